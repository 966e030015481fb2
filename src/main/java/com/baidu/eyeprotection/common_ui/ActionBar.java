/*
 * Builds a title bar from an inflated layout. Styled attributes choose the title text and color,
 * the left and right icons, which side buttons stay, whether redDotView shows, and the title's
 * left padding. Each side button gets its own click listener class, built with this ActionBar. A
 * caller registers an OnActionBarClickListener through setOnClickListener. Only the attribute
 * constructor inflates the layout and fills the view fields.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.eyeprotection.AppRes;
import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.core.AppUtils;

public class ActionBar extends LinearLayout {

    private Context context;

    private String title;
    private int titleColorRes;
    private int leftIconRes;
    private int rightIconRes;
    private int titlePadding;
    private boolean leftButtonVisible;
    private boolean rightButtonVisible;
    private boolean showRedDot;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private View leftButton;
    private View rightButton;
    private TextView titleView;
    private ImageView redDotView;

    /**
     * Package-private, and set only through setOnClickListener(OnActionBarClickListener); it is
     * null until a caller registers one.
     */
    OnActionBarClickListener clickListener;

    public enum ButtonType {
        leftButton,
        RightButton
    }

    public interface OnActionBarClickListener {
        public void onClick(ButtonType button);
    }

    public ActionBar(Context context) {
        super(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Values are read by index from the ActionBar styleable array. A zero resource id or a
        // null title means the attribute was not given, and the matching view keeps its layout
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppRes.styleable.ActionBar, 0, 0);

        leftButtonVisible = a.getBoolean(26, false);
        rightButtonVisible = a.getBoolean(27, false);
        title = a.getString(29);
        titleColorRes = a.getResourceId(30, 0);
        leftIconRes = a.getResourceId(31, 0);
        rightIconRes = a.getResourceId(32, 0);
        showRedDot = a.getBoolean(33, false);

        // Inflation attaches aciton_bar as children of this bar, so the findViewById calls below
        // search that layout.
        LayoutInflater.from(context).inflate(R.layout.aciton_bar, this);
        leftImageView = (ImageView)findViewById(R.id.actionBarLeftImageView);
        leftButton = findViewById(R.id.actionbarLeftButton);
        leftButton.setOnClickListener(new ActionBarLeftClickListener(this));

        rightImageView = (ImageView)findViewById(R.id.actionBarRightImageView);
        rightButton = findViewById(R.id.actionbarRightButton);
        rightButton.setOnClickListener(new ActionBarRightClickListener(this));

        if (leftIconRes != 0) {
            leftImageView.setImageDrawable(context.getResources().getDrawable(leftIconRes));
        }

        if (rightIconRes != 0) {
            rightImageView.setImageDrawable(context.getResources().getDrawable(rightIconRes));
        }

        // A hidden button is removed from its parent rather than made GONE. leftButton and
        // rightButton still point at the detached views.
        if (!leftButtonVisible) {
            ((ViewGroup) leftButton.getParent()).removeView(leftButton);
        }
        if (!rightButtonVisible) {
            ((ViewGroup) rightButton.getParent()).removeView(rightButton);
        }

        titleView = (TextView)findViewById(R.id.actionbarTextView);

        if (title != null) {
            titleView.setText(title);
        }

        if (titleColorRes != 0) {
            titleView.setTextColor(getResources().getColor(titleColorRes));
        }

        redDotView = (ImageView)findViewById(R.id.actionBarRedDot);
        if (showRedDot) {
            redDotView.setVisibility(View.VISIBLE);
        }

        // Only the left padding is replaced. The default is 3 dp, converted by AppUtils.dpToPx.
        titlePadding = a.getDimensionPixelSize(28, AppUtils.dpToPx(context, 3.0F));
        titleView.setPadding(titlePadding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());

    }

    /**
     * INVISIBLE keeps redDotView's space in the layout, unlike GONE.
     */
    public void setRedDotVisible(boolean visible) {
        redDotView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type; the inherited
     * View.OnClickListener setter still works as before.
     */
    public void setOnClickListener(OnActionBarClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
