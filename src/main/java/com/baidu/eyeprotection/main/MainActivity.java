/*
 * Hosts the home screen: a pull-up list of four feature cards, a top-right menu dialog, an
 * accomplishment tip, an optional operations button and a landing image shown on cold start.
 * onCreate binds the blue filter service, builds the list and then either plays the landing
 * animation or goes straight to checkPreviousVersion. The service connection fills
 * blueFilterManager; until it does, refreshBlueFilterItem and refreshTrainProgress return without
 * changing the cards. onResume and window focus gains re-run those refreshes, and onDestroy
 * unbinds the service and drops uiHandler.
 */
package com.baidu.eyeprotection.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.base.PullUpList;
import com.baidu.eyeprotection.business.blueFilter.BlueFilterController;
import com.baidu.eyeprotection.business.blueFilter.BlueFilterService;
import com.baidu.eyeprotection.business.blueFilter.BlueFilterSettingActivity;
import com.baidu.eyeprotection.business.blueFilter.TimeSettingCallback;
import com.baidu.eyeprotection.business.permissionGuide.PermissionGuide;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.business.reward.ConfigManager.ConfigKey;
import com.baidu.eyeprotection.business.train.PartTrain;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.AppVersion;
import com.baidu.eyeprotection.core.PropertyManager;
import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.main.Splash.SplashPage;
import com.baidu.eyeprotection.main.medalwall.MedalWallActivity;
import com.baidu.eyeprotection.main.permission.NotificationGuide;
import com.baidu.eyeprotection.main.permission.UpdateChecker;
import com.baidu.eyeprotection.main.record.RecordActivity;
import com.baidu.eyeprotection.stats.ReportManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * App main page
 */
public class MainActivity extends EPActivity implements View.OnClickListener, TimeSettingCallback, MainItemSource {
    TagLogger logger = new TagLogger(MainActivity.class.getSimpleName());

    // blue filter controller, cleared when unbinding from the blue filter service
    BlueFilterController blueFilterManager;

    ///services binding
    private ServiceConnection blueFilterConnection = new BlueFilterConnection(this);

    /**
     * BIND_AUTO_CREATE starts the service for this binding if it is not already running;
     * blueFilterConnection fills blueFilterManager once connected.
     */
    private void bindBlueFilterService(){
        Intent intent = new Intent(this, BlueFilterService.class);
        bindService(intent, blueFilterConnection, BIND_AUTO_CREATE);
    }

    private void unbindBlueFilterService(){
        // Cleared before unbinding so the refresh methods treat the controller as gone from this
        // point on.
        blueFilterManager = null;

        unbindService(blueFilterConnection);
    }

    ///UI objects definition
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set at the very start of onDestroy, before super.onDestroy, so any code that checks it sees
     * true for the whole teardown.
     */
    boolean destroyed = false;

    private Dialog menuDialog;
    private PullUpList pullUpList;

    @BindView(R.id.text_operate)
    TextView operateText;
    @BindView(R.id.btn_operate)
    FrameLayout operateBtn;

    //fade animation for landing page
    private void showLandingPage(boolean skipLandingPage) {
        if (!skipLandingPage) {
            final ImageView landingImage = (ImageView) findViewById(R.id.landingpage);
            landingImage.setImageBitmap(SplashPage.decodeSampledBitmap(getResources(), R.drawable.landingpage, -1, -1));
            // An alpha animation from 1 to 1 changes nothing on screen; it only holds the landing
            // image fully visible for 2000 ms.
            ObjectAnimator stayAnimator = ObjectAnimator.ofFloat(landingImage,"alpha",1f,1f);
            stayAnimator.setDuration(2000);
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(landingImage,"alpha",1f,0);
            fadeOutAnimator.setDuration(10);
            fadeOutAnimator.addListener(new LandingFadeOutListener(this, landingImage));
            // The main page stays hidden while the landing image is up; showing it again is left
            // to LandingFadeOutListener.
            findViewById(R.id.main_activity_page).setVisibility(View.GONE);
            AnimatorSet animatorSet = new AnimatorSet();
            // Plays the 2000 ms hold, then the 10 ms fade-out.
            animatorSet.play(stayAnimator).before(fadeOutAnimator);
            animatorSet.start();
        } else {
            findViewById(R.id.main_activity_page).setVisibility(View.VISIBLE);
            findViewById(R.id.landingpage).setVisibility(View.GONE);
            // Without the landing page, the version check runs right away instead of after the
            // animation.
            checkPreviousVersion();
        }
    }

    final void checkPreviousVersion() {
        // This local handler shadows the uiHandler field and is bound to the calling thread's
        // looper.
        Handler uiHandler = new Handler();

        MainPromptCallback callback = new MainPromptCallback(this, this);
        boolean firstTimeRun = false;
        Intent intent = getIntent();
        if (intent != null) {
            // The "firstTimeRun" extra is set by GuideActivity.onOpenEye.
            firstTimeRun = intent.getBooleanExtra("firstTimeRun", false);
        }
        AppVersion previousVersion = new AppVersion(ConfigManager.getInstance().getString(ConfigKey.PreviousVersion));

        AppVersion currentVersion = AppVersion.fromApp(this);

        // Compares against the version saved on the previous run; the current version is then
        // stored so the next launch compares against it.
        boolean versionUpgraded = currentVersion.isNewerThan(previousVersion);

        //save current version as previous version
        ConfigManager.getInstance()
                .putString(ConfigKey.PreviousVersion, currentVersion.toString()).commit();

        // The prompt work is deferred by 10 ms to a later pass of the message loop rather than run
        // inside this call.
        uiHandler.postDelayed(new DelayedTaskRunnable(this, this, firstTimeRun, callback, versionUpgraded),
                10);
    }

    /**
     * The three menu handlers report MenuClick with ids 1, 2 and 3 in turn and close the menu
     * dialog before navigating.
     */
    public void OnIllustrations(View v) {
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.MenuClick, 1);
        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        // Started for a result so onActivityResult can refresh the action bar red dot when the
        // medal wall closes.
        startActivityForResult(new Intent(this, MedalWallActivity.class), 0);
    }

    public void OnRecord(View v) {
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.MenuClick, 2);
        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        Intent intent = new Intent(this, RecordActivity.class);

        startActivity(intent);
    }

    public void OnSetting(View v) {
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.MenuClick, 3);
        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        Intent intent = new Intent(this, OptionActivity.class);

        startActivity(intent);
    }

    void initMainList() {
        pullUpList = (PullUpList) findViewById(R.id.list_main_page);

        //items for list resource
        List<MenuItem> items = new ArrayList<MenuItem>();

        items.add(new MenuItem(R.id.full_train_item, R.drawable.banner_eye_overall, getString(R.string.full_train), getString(R.string.full_train_duration)));
        items.add(new MenuItem(R.id.part_train_item, R.drawable.banner_eye_subject, getString(R.string.part_train), getString(R.string.part_train_duration)));
        items.add(new MenuItem(R.id.blue_filter_item, R.drawable.card_blueray, getString(R.string.filter_blue), getString(
            R.string.filter_blue_duration_on)));
        items.add(new MenuItem(R.id.knowledge_item, R.drawable.banner_eye_knowledge, getString(R.string.knowledge),
                getString(R.string.knowledge_subtitle)));

        // This activity is passed as the MainItemSource; findItemView on this adapter is what the
        // refresh methods use to reach card views.
        mainAdapter = new MainItemAdapter(this, this, items);
        pullUpList.setAdapter(mainAdapter);
        pullUpList.setupTouchListener();

        pullUpList.setOnItemClickListener(new MainItemClickListener(this));
    }

    MainItemAdapter mainAdapter;
    /**
     * Ids that match none of the four cards are ignored.
     */
    public void onMenuItemClicked(int id) {
        switch (id) {
            case R.id.full_train_item: {
                startFullTrain();
            } break;

            case R.id.part_train_item: {
                startPartTrain();
            } break;

            case R.id.blue_filter_item: {
                openBlueFilterSetting();
            } break;

            case R.id.knowledge_item: {
                openKnowledge();
            } break;
        }
    }

    public void refreshBlueFilterItem() {
        // Waits until both the service controller and the adapter exist; before the service
        // connects, the subtitle keeps the "on" text set in initMainList.
        if (blueFilterManager == null || mainAdapter == null) {
            return;
        }

        View view = mainAdapter.findItemView(R.id.blue_filter_item);
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.subtitle);
            if (blueFilterManager.isFilterOn()) {
                tv.setText(getString(R.string.filter_blue_duration_on));
            } else {
                tv.setText(getString(R.string.filter_blue_duration_off));
            }

            // notifyDataSetChanged is needed so the list redraws the changed subtitle.
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimeSelected() {
        refreshBlueFilterItem();
    }

    public void refreshTrainProgress() {
        // Returns early while blueFilterManager is null, so the train progress is not shown until
        // the blue filter service connects.
        if (blueFilterManager == null || mainAdapter == null) {
            return;
        }
        View view = mainAdapter.findItemView(R.id.full_train_item);
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.subtitle);

            int count = 0;
            for (FlowerInfo flower : FlowerManager.getInstance().getFlowers()) {
                if (flower.getRecords().hasActiveSession()){
                    count++;
                }
            }

            // Counts flowers with an active session, so 5 such flowers show the prefix followed by
            // "5/39".
            tv.setText(getString(R.string.main_train_progress_prefix) + count + "/39");
        }
    }

    public void startPartTrain() {
        Intent intent = new Intent(this, PartTrain.class);
        startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickPartTrain, 0);
    }

    public void openBlueFilterSetting() {
        Intent intent = new Intent(this, BlueFilterSettingActivity.class);
        startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickBFSetting, 0);
    }

    public void startFullTrain() {
        Intent intent = new Intent(this, FullTrainActivity.class);
        startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.FullTrainBegin, 0);
    }

    public void openKnowledge() {
        Intent intent = new Intent(this, KnowledgeActivity.class);
        startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickKnowledge, 0);
    }

    void showMenuDialog() {
        if (menuDialog == null || !menuDialog.isShowing()) {
            // Opening the menu hides the accomplishment tip and, if it was visible, records today
            // as acknowledged.
            dismissAccomplishTip();

            View customView = getLayoutInflater().inflate(R.layout.actionbar_dialog, null);
            customView.findViewById(R.id.image_tag_new).setVisibility(hasNewTrainTag() ? View.VISIBLE : View.INVISIBLE);
            customView.findViewById(R.id.image_record_tag_new).setVisibility(shouldShowRecordTag() ? View.VISIBLE : View.INVISIBLE);

            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setView(customView);
            // show() creates the window, so the layout parameters below can only be read and
            // changed after this call.
            menuDialog = b.show();

            WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
            // Anchors the dialog to the top-end corner, moved down by y_down25 and given width115.
            lp.gravity = Gravity.TOP | Gravity.END;

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            lp.y = getResources().getDimensionPixelOffset(R.dimen.y_down25);
            lp.width = getResources().getDimensionPixelOffset(R.dimen.width115);

            // Pushes the changed attributes to the dialog window so the new position and size take
            // effect.
            menuDialog.onWindowAttributesChanged(lp);

            refreshActionBarTag();
        }
    }

    boolean shouldShowRecordTag() {
        // Defaults to true, so the record tag and red dot show until the RecordGuideFlag key is
        // stored as false.
        return ConfigManager.getInstance().getBoolean(ConfigKey.RecordGuideFlag, true);
    }

    boolean hasNewTrainTag() {
        for (FlowerInfo flower : FlowerManager.getInstance().getFlowers()) {
            if (flower.getRecords().hasFlagOn()) {
                return true;
            }
        }

        return false;
    }

    void refreshActionBarTag() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        // The red dot shows when either a flower has a flag on or the record tag is due.
        actionbar.setRedDotVisible(hasNewTrainTag() || shouldShowRecordTag());
    }

    boolean shouldShowAccomplishTip() {
        long trainedMillis = 0;
        for (FlowerInfo flower : FlowerManager.getInstance().getFlowers()) {
            // Sums each flower's trained time for today as given by the current calendar.
            trainedMillis += flower.getRecords().totalDurationOn(Calendar.getInstance());
        }

        // The target defaults to 9 minutes, 9 * 60 * 1000 = 540000 ms.
        long targetMillis = ConfigManager.getInstance()
                .getLong(ConfigKey.RecommendDailyTrainMinutes, 9L)
                * 60 * 1000L;

        if (trainedMillis >= targetMillis) {
            long lastReported = ConfigManager.getInstance()
                    .getLong(ConfigKey.AccomplishedTime, 0L);
            // A stored time of 0 means the tip was never dismissed, so it shows as soon as the
            // target is met; a dismissal earlier today hides it until the next day.
            if (lastReported != 0) {
                Calendar lastCal = Calendar.getInstance();
                lastCal.setTimeInMillis(lastReported);

                if (AppUtils.isSameDay(lastCal, Calendar.getInstance())) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    void updateAccomplishTip() {
        findViewById(R.id.layout_accomplish_tip).setVisibility(
                shouldShowAccomplishTip() ? View.VISIBLE : View.INVISIBLE);
    }

    WeakReference<UpdateChecker> updateCheckerRef;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning activity result, whatever its code, refreshes the red dot.
        refreshActionBarTag();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.bind(this);
        bindBlueFilterService();
        // 关闭权限引导
        PermissionGuide.closeGuide();
        initMainList();

        //actionbar
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setOnClickListener(new MainBackListener(this));

        //check if need to show dot on the menu
        refreshActionBarTag();

        updateAccomplishTip();

        Intent intent = getIntent();
        // "skip_landing_page" is set only by GuideActivity; any other launch plays the landing
        // animation.
        boolean skipLandingPage = intent.getBooleanExtra("skip_landing_page", false);
        showLandingPage(skipLandingPage);

        Runnable statsRun = new PeriodicStatsRunnable(this);

        //skip the immediate statistics run when launched from a notification click
        boolean fromNotification = intent.getBooleanExtra("notifyClickReportId", false);

        if(!fromNotification){
            uiHandler.post(statsRun);
        }

        Runnable wxRegisterRun = new WxRegisterRunnable(this);

        // WeChat registration is deferred by 100 ms after the rest of onCreate.
        uiHandler.postDelayed(wxRegisterRun, 100);

        // 确保蓝光过滤服务开启
        if(!BlueFilterService.running){
            Intent i = new Intent(this, BlueFilterService.class);
            startService(i);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();

        // Pairs with the bind in onCreate; unbinding clears blueFilterManager first.
        unbindBlueFilterService();

        PropertyManager.save();

        // The field is cleared only after teardown; code that posts to it later must check for
        // null.
        uiHandler = null;

        // The checker is held weakly, so it is released only if it still exists.
        if (updateCheckerRef != null) {
            UpdateChecker checker = updateCheckerRef.get();
            if (checker != null) {
                checker.release();
            }
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingRunnable = null;

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels the pending task so it cannot fire while the activity is paused.
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 关闭权限引导
        PermissionGuide.closeGuide();

        refreshActionBarTag();

        // Rebinds the cards so badges and subtitles reflect changes made in other screens.
        if (pullUpList != null) {
            ((MainItemAdapter) pullUpList.getAdapter()).notifyDataSetChanged();
        }

        new NotificationGuide().showNotificationGuide(this, null);

        updateAccomplishTip();

        loadOperateData();

        refreshTrainProgress();
        refreshBlueFilterItem();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus, such as after a dialog or another activity closes, refreshes the cards
        // without a full resume.
        if (hasFocus) {
            refreshTrainProgress();
            refreshBlueFilterItem();
        }
    }

    void dismissAccomplishTip() {
        // Records the acknowledgment time only when the tip was actually visible, so a hidden tip
        // leaves the stored date unchanged.
        if (findViewById(R.id.layout_accomplish_tip).getVisibility() == View.VISIBLE) {
            findViewById(R.id.layout_accomplish_tip).setVisibility(View.INVISIBLE);

            ConfigManager.getInstance()
                    .putLong(ConfigKey.AccomplishedTime, Calendar.getInstance().getTimeInMillis());
        }
    }

    void loadOperateData() {
        String data = ConfigManager.getInstance().getString(ConfigKey.OperateData);
        if (data != null && AppUtils.getCloudCtrl().isShowOperateBtn()) {
            try {
                // The stored data must be a JSON object with both "text" and "url"; a missing key
                // makes getString throw JSONException.
                JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
                String text = json.getString("text");
                String url = json.getString("url");

                operateText.setText(text);
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setOnClickListener(new OnOperateClick(this, url));
                // On success this returns early. A switched-off button, missing data or a JSON
                // error falls through and hides the button.
                return;
            } catch (JSONException e) {
                logger.error("parse operate data error: " + e.toString());
            }
        }

        operateBtn.setVisibility(View.GONE);
    }
}
