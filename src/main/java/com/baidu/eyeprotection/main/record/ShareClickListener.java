/*
 * Shares a rendered image of the appraisal dialog through ShareManager, using share_content as
 * both title and text. On success it reports the target and the dialog's minute figures.
 */
package com.baidu.eyeprotection.main.record;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.ShareManager;
import com.baidu.eyeprotection.stats.ReportManager;

class ShareClickListener implements View.OnClickListener {
    final AppraiseDialog owner;
    /**
     * The code bindShareButton gave this button: moment 3, weixin 2, weibo 1, qq 4.
     */
    final int shareType;

    ShareClickListener(AppraiseDialog owner, int shareType) {
        this.owner = owner;
        this.shareType = shareType;
    }

    @Override
    public void onClick(View view) {
        Bitmap bitmap = owner.createShareBitmap();
        ShareManager.ShareParams params = new ShareManager.ShareParams(owner.context);
        // The thumbnail is a quarter of the bitmap in each dimension, so a 400 by 800 image gives
        // 100 by 200.
        params.thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth() / 4,
                bitmap.getHeight() / 4);
        params.image = bitmap;
        params.text = owner.context.getResources().getString(R.string.share_content);
        params.title = owner.context.getResources().getString(R.string.share_content);
        // Nothing is reported when share returns false.
        if (ShareManager.getInstance().share(shareType, params)) {
            int reportType = 0;
            // Maps share codes to report values: 3 to 2, 2 to 1, 1 to 3 and 4 to 4; any other code
            // reports 0.
            switch (shareType) {
                case 3:
                    reportType = 2;
                    break;
                case 2:
                    reportType = 1;
                    break;
                case 1:
                    reportType = 3;
                    break;
                case 4:
                    reportType = 4;
                    break;
                default:
                    break;
            }
            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.RecordShare,
                    reportType);
            // dayMinutes here holds the minutes the dialog was created with.
            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.RecordShare_TodayTime,
                    owner.dayMinutes);
            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.RecordShare_TotalTime,
                    owner.totalTime);
        }
    }
}
