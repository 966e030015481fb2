/*
 * Starts a normal mode update check on each click. The presenter is kept weakly in pendingUpdate,
 * and results go to an UpdateCheckListener that reaches the activity through this listener.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

import com.baidu.eyeprotection.update.UpdateDialogPresenter;
import com.baidu.eyeprotection.update.UpdateInfo;

import java.lang.ref.WeakReference;

class UpdateClickListener implements View.OnClickListener {
    final OptionActivity activity;

    UpdateClickListener(OptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击立即检查的回调
        final UpdateDialogPresenter presenter = new UpdateDialogPresenter(activity, new UpdateCheckListener(this));
        activity.pendingUpdate = new WeakReference<Object>(presenter);
        presenter.startCheck(UpdateInfo.UpdateMode.Normal);
    }
}
