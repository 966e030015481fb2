/*
 * Runs the first-launch guide: three full-screen pages in a ViewPager, with a row of dot
 * indicators that follows the selected page. onCreate builds the page views, hands them to the
 * adapter and registers this activity as the page listener, so onPageSelected drives both the dot
 * state and the last page's license controls. currentPage and dots are shared between initDots and
 * selectDot, and initDots must run after pageViews is filled. The button handlers show or dismiss
 * the license dialog, and onOpenEye clears the "FirstGuide" option before moving on to
 * MainActivity.
 */
package com.baidu.eyeprotection.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.config.OptionModel;
import com.baidu.eyeprotection.main.Splash.SplashPage;
import com.baidu.eyeprotection.main.permission.LicenseDialog;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends EPActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * 装ViewPager的页面数据
     */
    private List<View> pageViews;
    private static final int[] guideImages = new int[] {
        R.drawable.guide1,
        R.drawable.guide2,
        R.drawable.guide3
    };

    private ImageView[] dots;
    private int currentPage;

    private Dialog licenseDialog;
    /**
     * Inflates a detached page layout and, if it holds the given image view, fills it with a
     * sampled bitmap of the resource; a layout without that view is returned as is.
     */
    private View createGuideView(int layoutId, int imageViewId, int imgResId) {
        View view = getLayoutInflater().inflate(layoutId,null);
        ImageView guideImageView = (ImageView) view.findViewById(imageViewId);
        if (guideImageView != null) {
            guideImageView.setImageBitmap(SplashPage.decodeSampledBitmap(getResources(), imgResId, -1, -1));
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        pageViews = new ArrayList<View>();
        pageViews.add(createGuideView(R.layout.guide_view1, R.id.guidebg1, R.drawable.guide1));
        pageViews.add(createGuideView(R.layout.guide_view2, R.id.guidebg2, R.drawable.guide2));
        pageViews.add(createGuideView(R.layout.guide_view3, R.id.guidebg3, R.drawable.guide3));

        // 绑定ViewPager和对应的处理Adapter
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        //初始化底部小点
        initDots();
    }

    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.dots);

        // One dot per page; the dots container must already hold at least that many ImageView
        // children, because each is taken by index.
        dots = new ImageView[pageViews.size()];
        // 循环取得小点图片
        for (int i = 0; i < pageViews.size(); i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(false);// 都设为未选中
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
        }
        // Page 0 starts selected, matching the ViewPager's initial page.
        currentPage = 0;
        dots[currentPage].setEnabled(true);// 设置为选中状态
    }

    private void selectDot(int position) {
        // Ignores out-of-range positions and reselection of the current page, so exactly one dot
        // stays enabled; with 3 pages, position 3 or -1 changes nothing.
        if (position < 0 || position > pageViews.size() - 1
                || currentPage == position) {
            return;
        }
        dots[position].setEnabled(true);// 选中
        dots[currentPage].setEnabled(false);// 取消选中

        currentPage = position;
    }

    public void onUserLicense(View view) {
        // Only creates a new dialog when none is showing, so repeated taps don't stack license
        // dialogs.
        if(licenseDialog == null || !licenseDialog.isShowing()) {
            licenseDialog = LicenseDialog.showLicense(this);
            licenseDialog.setCanceledOnTouchOutside(false);
        }
    }
    /**
     * Saving "FirstGuide" as false is what makes LaunchActivity open MainActivity directly on
     * later launches; finish() removes the guide from the back stack.
     */
    public void onOpenEye(View view) {
        // 设置已经引导
        OptionModel.SaveOpValue("FirstGuide", false);
        Intent intent = new Intent();
        //标记该版本的第一次启动
        intent.putExtra("firstTimeRun", true);
        // Tells MainActivity to skip its landing-page animation and go straight to the version
        // check.
        intent.putExtra("skip_landing_page", true);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    public void onAgreeUserLicense(View view) {
        if(licenseDialog != null) {
            licenseDialog.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }



    @Override
    public void onPageSelected(int position) {
        // The agreement checkbox and license link live on the last page, so they are wired only
        // once that page is selected; selecting it again replaces the listener and re-applies the
        // underline flag, which is harmless.
        if (position == pageViews.size() - 1) {
            CheckBox agree = (CheckBox) findViewById(R.id.eye_license_check);
            agree.setOnCheckedChangeListener(new GuideCheckedListener(this));
            TextView userLicense = (TextView) findViewById(R.id.open_eye_liencese);
            userLicense.setPaintFlags(userLicense.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        selectDot(position);
    }
}
