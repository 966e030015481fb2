/*
 * Passes the click, with the clicked view, on to CheckFragment.onButtonClick.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

/**
 * The check button of CheckFragment.
 */
class CheckButtonClickListener implements View.OnClickListener {
    final CheckFragment fragment;

    CheckButtonClickListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onButtonClick(v);
    }
}
