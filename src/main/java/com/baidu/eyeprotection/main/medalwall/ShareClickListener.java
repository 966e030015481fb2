/*
 * Handles taps on the four share buttons of a MedalDialog. It checks the availability flag for the
 * tapped id, runs that platform's share and reports the platform.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.stats.ReportManager;

class ShareClickListener implements View.OnClickListener {
    final MedalDialog target;
    final int[] shareButtons;
    final boolean[] shareAvailable;

    ShareClickListener(MedalDialog target, int[] shareButtons, boolean[] shareAvailable) {
        this.target = target;
        this.shareButtons = shareButtons;
        this.shareAvailable = shareAvailable;
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped id to its index in shareButtons; an unavailable platform gets a
        // centred toast and returns before any share or report.
        for(int i=0;i<shareButtons.length;i++){
            if(shareButtons[i] == v.getId() && ! shareAvailable[i]){
                Toast toast = Toast.makeText(target.context, R.string.share_unavailable, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }

        // Report codes: 1 Weixin chat, 2 moments, 3 Weibo, 4 QQ; an unknown id leaves 0 and
        // nothing is reported.
        int sharePlatform = 0;
        switch (v.getId()){
            case R.id.image_medal_detail_share_pengyouquan:{
                target.shareToWeixin(true);
                sharePlatform = 2;
                break;
            }
            case R.id.image_medal_detail_share_weixin:{
                target.shareToWeixin(false);
                sharePlatform = 1;
                break;
            }
            case R.id.image_medal_detail_share_weibo:{
                target.shareToWeibo();
                sharePlatform = 3;
                break;
            }
            case R.id.image_medal_detail_share_qq:{
                target.shareToQq();
                sharePlatform = 4;
                break;
            }
        }
        if(sharePlatform != 0) {
            ReportManager.EventType eventType = ReportManager.EventType.Share;
            // Shares from a dialog opened after training are reported under a separate event type.
            if(target.afterTrain) {
                eventType = ReportManager.EventType.ShareAfterTrain;
            }
            ReportManager.getInstance().getCommonChannel().report(eventType, sharePlatform);
        }
    }
}
