/*
 * Base activity for the app's screens, which fixes them in portrait orientation and tints
 * translucent system bars with the main app color on API 19 and above. It also reports page
 * statistics through ReportManager's common channel. Each onCreate reports its source page, read
 * from an int extra that startActivity stamps on outgoing intents, taken from the PageType
 * matching the calling class. Time on screen runs from onCreate or onResume to onPause and is
 * reported as TotalShowtime.
 */
package com.baidu.eyeprotection.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.stats.ReportManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Calendar;

public class EPActivity extends Activity {
    private SystemBarTintManager tintManager;
    /**
     * Millisecond timestamp of the last onCreate or onResume; onPause subtracts it from the
     * current time.
     */
    long startTime = 0L;
    
    @TargetApi(19)
    public void setupSystemBar() {
        // The translucent status and navigation flags exist only from API 19, so on older devices
        // the bars keep their default look and tintManager stays null.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            
            // Created after the flags are added, because the tint manager checks the window's
            // translucent flags when it is built.
            tintManager = new SystemBarTintManager(this);

            tintManager.setTintColor(ContextCompat.getColor(this, R.color.app_main_color));
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
        }
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 屏幕请求
        
        startTime = Calendar.getInstance().getTimeInMillis();
        
        // get resource id from bundle, and notify report manager
        Intent intent = getIntent();
        if(intent != null){
            // 0 is the default when the extra is absent and means "no source page", so only
            // nonzero ids are reported.
            int pageResourceId = intent.getIntExtra("bundleKey_PageResourceId", 0);
            if(pageResourceId != 0){
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PageSource, pageResourceId);
            }
        }
       
        setupSystemBar();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Elapsed time in ms. The int cast keeps the value correct up to about 24.8 days of
        // continuous display.
        long now = Calendar.getInstance().getTimeInMillis();
        now -= startTime;
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.TotalShowtime, (int)now);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the clock means a resumed screen reports only its new visible period. For
        // example, a screen shown again after a pause and kept visible for 5 s reports about 5000
        // ms, not the time since creation.
        startTime = Calendar.getInstance().getTimeInMillis();
    }
    
    @Override
    public void startActivity(Intent intent, Bundle options) {
        // automatically add resource id to every activity created
        if(intent != null
            && intent.getIntExtra("bundleKey_PageResourceId", 0) == 0){     // don't replace if specified explicitly
            // The first PageType whose pageClass is exactly this runtime class wins, so subclasses
            // are not matched. If no PageType matches, the intent is left unchanged.
            for (ReportManager.PageType pageType : ReportManager.PageType.values()) {
                if(pageType.pageClass == getClass())
                {
                    intent.putExtra("bundleKey_PageResourceId", pageType.pageId);
                    break;
                }
            }
        }
        
        // Activity's one-argument startActivity delegates here with null options, so those
        // launches are stamped too.
        super.startActivity(intent, options);
    }   
}
