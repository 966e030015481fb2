/*
 * Passes the click and its view on to CheckFragment.showInfoDialog.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

/**
 * The info button of CheckFragment: shows how to be found.
 */
class InfoButtonClickListener implements View.OnClickListener {
    final CheckFragment fragment;

    InfoButtonClickListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfoDialog(v);
    }
}
