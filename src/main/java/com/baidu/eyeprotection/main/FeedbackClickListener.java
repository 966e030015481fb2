/*
 * Opens the feedback input screen: UfoSDK builds the intent for the option activity, which then
 * starts it on every click.
 */
package com.baidu.eyeprotection.main;

import android.content.Intent;
import android.view.View;

import com.baidu.ufosdk.UfoSDK;

class FeedbackClickListener implements View.OnClickListener {
    final OptionActivity activity;

    FeedbackClickListener(OptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = UfoSDK.getInputIntent(activity);
        activity.startActivity(it);
    }
}
