/*
 * Pager adapter that serves SplashActivity's page views straight from its pages list. It also
 * drives the button label as pages are created and shown. Each page's cached view is its own key
 * object, so isViewFromObject compares by identity.
 */
package com.baidu.eyeprotection.main.Splash;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SplashPagerAdapter extends PagerAdapter {
    final SplashActivity activity;

    SplashPagerAdapter(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((activity.pages.get(position)).getView());
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (activity.pages.get(position)).getView();
        // The label index is one less than currentPage, floored at 0; for example, currentPage 2
        // gives index 1.
        int index = activity.currentPage > 0 ?  activity.currentPage - 1 : 0;
        activity.updateButtonText(index);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(View view, int position, Object object) {
        activity.currentPage = position;
        // Only position 2, the last page, switches the label here, to the "continue" text.
        if (activity.currentPage == 2) {
            activity.updateButtonText(activity.currentPage);
        }
    }
}
