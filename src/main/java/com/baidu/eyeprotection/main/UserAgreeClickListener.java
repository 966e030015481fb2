/*
 * Closes CheckFragment's infoDialog when the button it is attached to is clicked; it changes no
 * fragment state and starts nothing else.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

/**
 * The OK of CheckFragment's info dialog.
 */
class UserAgreeClickListener implements View.OnClickListener {
    final CheckFragment fragment;

    UserAgreeClickListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.infoDialog.dismiss();
    }
}
