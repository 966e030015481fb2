/*
 * Runs a three-page introductory pager before the full training screen. onCreate builds one
 * SplashPage per guide image, places the indicator, wires the adapter, page listener and button,
 * and finally swaps in a faster scroller. currentPage is shared state: onPageSelected and the
 * adapter's setPrimaryItem both write it, and goNext reads it to choose between paging forward and
 * launching TrainActivity. Page bitmaps are freed in two steps: every page but the last in
 * releaseImages on the goNext exit, and the last page in onDestroy.
 */
package com.baidu.eyeprotection.main.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.business.train.TrainActivity;
import com.baidu.eyeprotection.common_ui.PagerIndicator;
import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.main.FullTrainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends EPActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private PagerIndicator indicator;
    /**
     * One entry per guide image, in display order. The adapter reads this list directly, so it
     * must be filled before setAdapter runs in onCreate.
     */
    List<SplashPage> pages = new ArrayList();
    int currentPage = 0;
    private Button startButton;
    /**
     * Button label per page index: the first two pages show the "next" string and the last the
     * "continue" string. Any index of 3 or more would throw ArrayIndexOutOfBoundsException, so the
     * length must match the page count.
     */
    private int[] buttonTextIds = new int[]{R.string.welcome_btn_next, R.string.welcome_btn_next,
            R.string.welcome_btn_contiune};

    private PagerAdapter pagerAdapter = new SplashPagerAdapter(this);

    /**
     * Converts dp to pixels and rounds to nearest: at density 1.5, 264 dp gives (int)(396 + 0.5) =
     * 396 px.
     */
    private int dpToPx(float value) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private void closeFullTrain() {
        // Finishes the full-training screen only if an instance is currently registered; otherwise
        // nothing happens.
        FullTrainActivity fullTrainActivity = FullTrainActivity.getInstance();
        if (fullTrainActivity != null) {
            fullTrainActivity.finish();
        }
    }

    void updateButtonText(int index) {
        String text = getString(buttonTextIds[index]);
        startButton.setText(text);
    }

    /**
     * The last page is reached when currentPage is at least pages.size() - 1, which is 2 for three
     * pages. There it closes the full-training screen, frees bitmaps, starts training and
     * finishes. Otherwise it asks the pager for the next page and refreshes the label from
     * currentPage.
     */
    final void goNext() {
        if (currentPage >= pages.size() - 1) {
            closeFullTrain();
            releaseImages();
            openTrainActivity();
            finish();
        } else {
            viewPager.setCurrentItem(currentPage + 1);
            updateButtonText(currentPage);
        }
    }

    private void openTrainActivity() {
        Intent intent = new Intent(this, TrainActivity.class);
        Bundle bundle = new Bundle();
        // Tells TrainActivity to run the all-train scene.
        bundle.putInt(Config.TRAIN_TYPE, Config.TRAIN_SCENE_ALL_TRAIN);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Places the indicator 18 dp below a vertically centred 264 dp image. Example: on a 1920 px
     * tall screen at density 3 the image is 792 px, so the top gap is (1920 - 792) / 2 = 564. The
     * margin is then 564 + 846 = 1410 px.
     */
    private void adjustIndicatorMargin() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // 图片高度264dp
        int topPadding = (outMetrics.heightPixels - dpToPx(264)) / 2;
        int bottomPadding = topPadding + dpToPx(264 + 18);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        // Edits the existing params object in place; it runs in onCreate, before the indicator is
        // first laid out.
        lp.setMargins(0, bottomPadding, 0, 0);
    }

    private void releaseImages() {
        // Stops one short of the end, so every page but the last is recycled here; the last page's
        // bitmap is recycled in onDestroy.
        for (int index = 0; index < pages.size() - 1; ++index) {
            (pages.get(index)).recycle();
        }
        // Then requests finalization and garbage collection so the memory of the recycled bitmaps
        // can be reclaimed.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Swaps the pager's private field "mScroller" for a scroller with a fixed 200 ms duration. Any
     * reflection failure keeps the default paging speed.
     */
    private void setScrollerDuration() {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(),
                    new LinearInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.setDuration(200);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate, on the way into the splash.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        indicator = (PagerIndicator) findViewById(R.id.pageIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Image order is guide 2, 3, 1. SplashPage pairs each one by index with its title list,
        // which follows the same order.
        int[] imgs = new int[]{R.drawable.ic_eye_guide_2, R.drawable.ic_eye_guide_3, R.drawable.ic_eye_guide_1};
        for (int i = 0; i < imgs.length; i++) {
            SplashPage page = SplashPage.create(this, imgs[i], i);
            pages.add(page);
        }

        adjustIndicatorMargin();
        indicator.setPageCount(pages.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        startButton = (Button) findViewById(R.id.start_up_button);
        startButton.setOnClickListener(new NextButtonListener(this));
        // Shows the label for page 0 before the first tap.
        updateButtonText(currentPage);
        // Runs last because it needs viewPager already looked up.
        setScrollerDuration();
    }

    @Override
    protected void onDestroy() {
        // Only the last page is recycled here. The other pages are recycled by releaseImages,
        // which runs only on the goNext exit path.
        viewPager.removeOnPageChangeListener(this);
        (pages.get(pages.size() - 1)).recycle();
        pages.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes the splash with an exit animation and consumes the event; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_to_left, R.anim.out_to_right);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage in step with swipes as well as button taps, so goNext and the adapter
        // see the page actually shown.
        currentPage = position;
        indicator.setCurrentPage(position);
    }
}
