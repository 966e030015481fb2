/*
 * When the landing fade-out animation ends, this hides the image and the landing page, shows the
 * main page, and then has the main activity check the previous version.
 */
package com.baidu.eyeprotection.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.baidu.eyeprotection.R;

class LandingFadeOutListener extends AnimatorListenerAdapter {
    final MainActivity activity;
    final ImageView imageView;

    LandingFadeOutListener(MainActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // clearAnimation stops any view animation still attached to the image before it is hidden.
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
        activity.findViewById(R.id.landingpage).setVisibility(View.GONE);
        activity.findViewById(R.id.main_activity_page).setVisibility(View.VISIBLE);

        // The version check runs only after the main page has been made visible.
        activity.checkPreviousVersion();
    }
}
