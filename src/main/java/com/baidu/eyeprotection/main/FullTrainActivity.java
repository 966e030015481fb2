/*
 * Shows the full-training entry screen with a back action and a jump link, and can open the splash
 * or go straight to training. The static instance is set only in onViewSplash and cleared in
 * onCreate and onDestroy. So getInstance returns this activity only after it launched the splash,
 * until a new one is created or this one is destroyed.
 */
package com.baidu.eyeprotection.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.business.train.TrainActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.main.Splash.SplashActivity;
import com.baidu.eyeprotection.main.permission.NotificationGuide;

public class FullTrainActivity extends EPActivity {

    private static FullTrainActivity instance = null;

    public static FullTrainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_train);
        ((ActionBar) findViewById(R.id.actionbar)).setOnClickListener(new FullTrainBackListener(this));
        findViewById(R.id.txtJump).setOnClickListener(new FullTrainClickListener(this));
        NotificationGuide.initNotificationGuide(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly instead of taking the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onViewSplash(View view) {
        instance = this;
        Intent intent = new Intent(this, SplashActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    final void jumpToTrain() {
        // This screen finishes before TrainActivity starts, so it is not left in the back stack
        // under training.
        super.finish();
        Intent intent = new Intent(this, TrainActivity.class);
        Bundle bundle = new Bundle();
        // Passes TRAIN_SCENE_ALL_TRAIN, value 5, to TrainActivity under TRAIN_TYPE.
        bundle.putInt(Config.TRAIN_TYPE, Config.TRAIN_SCENE_ALL_TRAIN);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
