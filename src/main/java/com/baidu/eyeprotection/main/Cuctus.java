/*
 * A RelativeLayout whose layout height grows while an upward pull goes on and is animated back
 * when the pull ends. onPull and onRelease drive a three-state field. stretch holds the added
 * height and anchorY the pull's starting y.
 */
package com.baidu.eyeprotection.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.PullUpCallback;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.TagLogger;

/**
 * Implements the {@link PullUpCallback} interface that changes the cactus height based
 * on the gesture state.
 *
 */
public class Cuctus extends RelativeLayout implements PullUpCallback {

    private ImageView branchView = null;
    private ImageView potView = null;

    /** Callback state machine states: state 0 is INIT, 1 is PULL and 2 is RELEASE. */
    int state = 0;

    /** states */
    private float stretch = 0;
    private float anchorY = 0;

    private ValueAnimator animator = null;
    private TagLogger log = new TagLogger("CLC_CUCTUS");

    public Cuctus(Context context) {
        super(context);
    }

    public Cuctus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Cuctus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    final float getBaseHeight() {
        return AppUtils.dpToPx(getContext(), 80);
    }

    private float getMaxHeight() {
        return AppUtils.dpToPx(getContext(), 121);
    }

    @Override
    public void onRelease() {
        if (state == 2) {
            return;
        }
        state = 2;
        if (branchView != null) {
            // Runs from -stretch to 0 over 250 ms, and only starts when branchView was found after
            // attach.
            animator = ValueAnimator.ofFloat(-stretch, 0);
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ExpandAnimatorListener(this));
            animator.start();
        }
        // Reset so the next pull starts from a new anchor.
        stretch = 0;
        anchorY = 0;
    }

    @Override
    public void onPull(float distance, float y) {
        // A new pull cancels any release animation that is still running.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // The first call of a pull only records the anchor; resizing starts with the next call.
        if (state != 1) {
            anchorY = y;
            stretch = 0;
            state = 1;
        } else {
            // Only upward movement counts, because min caps the exponent at 0, which gives no
            // stretch. The added height nears but never reaches max minus base. With y 462 above
            // the anchor, 1.0015^-462 is about 0.5, so half the range is added.
            stretch = (getMaxHeight() - getBaseHeight()) * (1 - (float) Math.pow(1.0015,
                    Math.min(0, y - anchorY)));
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) (getBaseHeight() + stretch);
            setLayoutParams(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        branchView = (ImageView) findViewById(R.id.cuctus_branch);
        potView = (ImageView) findViewById(R.id.cuctus_pot);
    }
}
