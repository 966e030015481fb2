/*
 * Full-screen overlay view that tints the screen with one translucent colour. Colour and alpha
 * come from a JSON config loaded at construction. show() and hide() add the view to the
 * WindowManager and remove it, and the attached flag makes repeated calls do nothing. show() calls
 * updateLayoutParams() before each attach, which picks the overlay window's size and type by API
 * level. Strength maps to alpha as a fraction of maxAlpha, and onDraw fills the whole view with
 * that colour.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baidu.eyeprotection.business.reward.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BlueFilterView extends View
{
	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Paint paint = new Paint();
	/**
	 * maxAlpha is the alpha at strength 1.0 and alpha is the current tint; these defaults stay in
	 * place when the config is missing.
	 */
	private int maxAlpha = 77;
	private int alpha = 26;
	private int red = 255;
	private int green = 168;
	private int blue = 0;
	/**
	 * True while the view is added to the window manager; it stops the view from being added twice
	 * or removed when it was never added.
	 */
	private boolean attached = false;

	public BlueFilterView(Context context)
	{
		super(context);
		init(context);
	}
	
	public BlueFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public BlueFilterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Keys are read in order, so a JSONException partway through keeps the values already read and
	 * leaves the rest unchanged. The red channel comes from the key reg. A null config keeps every
	 * default.
	 */
	public void loadConfig() {
		String configValue = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.BlueFilterColor);
		
		if (configValue != null) {
			try {
				JSONObject jsonColorValue = (JSONObject) (new JSONTokener(configValue)).nextValue();
				maxAlpha = jsonColorValue.getInt("maxAlpha");
				alpha = jsonColorValue.getInt("defaultAlpha");
				red = jsonColorValue.getInt("reg");
				green = jsonColorValue.getInt("green");
				blue = jsonColorValue.getInt("blue");
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * All three constructors route here, so the config is read once per instance at creation;
	 * later config changes take effect only through another loadConfig() call.
	 */
	public void init(Context context) {
		this.context = context;
		windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		loadConfig();
	}
	
	/**
	 * A failed addView is swallowed and attached stays false, so a later show() tries again.
	 */
	public void show() {
		if (!attached) {
			updateLayoutParams();
			try {
				this.windowManager.addView(this, this.layoutParams);
				attached = true;
			} catch (Exception e) {
				e.toString();
			}
		}
	}
	
	/**
	 * A failed removeView also leaves attached unchanged, so a later hide() tries again.
	 */
	public void hide() {
		if (attached) {
			try {
				windowManager.removeView(this);
				attached = false;
			} catch (Exception e) {
				e.toString();
			}
		}
	}
	
	/**
	 * On API 23 and up the height is the longer real display side plus the navigation and status
	 * bar heights, with width -1 (MATCH_PARENT). For example, a 1080x1920 real size with 126 px
	 * and 63 px bars gives a height of 2109. On 13 to 22 both sides are MATCH_PARENT. Below 13 the
	 * oversize height is used, and the window is shifted up by the status bar height.
	 */
	public void updateLayoutParams() {
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		
		if (Build.VERSION.SDK_INT >= 23) {
			// SDK >= 23
			Point point = new Point();
			// getRealSize includes system decorations; the earlier getWidth and getHeight values
			// are kept if it reports a zero size.
			windowManager.getDefaultDisplay().getRealSize(point);
			if (point.x > 0 && point.y > 0) {
				width = point.x;
				height = point.y;
			}
			
			height = Math.max(width, height) + getNavigationBarHeight() + getStatusBarHeight();
			width = -1;
		} else if (Build.VERSION.SDK_INT >= 13) {
			// 13<= SDK < 23			
			width = -1;
			height = -1;
		} else {
			// SDK < 13
			height = Math.max(width, height) + getNavigationBarHeight() + getStatusBarHeight();
			width = -1;
		}
		// From API 26 an app overlay may only use TYPE_APPLICATION_OVERLAY.
		layoutParams = new WindowManager.LayoutParams(width, height, Build.VERSION.SDK_INT >= 26
			? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST, 
			66328,
			PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.CENTER;
		
		if (Build.VERSION.SDK_INT < 13) {
			layoutParams.x = 0;
			layoutParams.y = -getStatusBarHeight();
		} else {
			layoutParams.x = 0;
			layoutParams.y = 0;
		}
	}
	
	/**
	 * Inverse of setFilterStrength; with the defaults 26 and 77 it returns about 0.338.
	 */
	public float getFilterStrength() {
		return ((float)alpha)/maxAlpha;
	}
	
	/**
	 * Looks up the platform dimen resource by name and returns 0 when the device defines none;
	 * getStatusBarHeight works the same way.
	 */
	public int getNavigationBarHeight() {
		int navigationBarHeight = 0;
		Resources resources = getResources();
		int navigationBarHeightResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (navigationBarHeightResourceId > 0) {
			navigationBarHeight = resources.getDimensionPixelSize(navigationBarHeightResourceId);
		}
		
		return navigationBarHeight;
	}
	
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		Resources resources = getResources();
		int statusBarHeightResourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarHeightResourceId > 0) {
			statusBarHeight = resources.getDimensionPixelSize(statusBarHeightResourceId);
		}
		
		return statusBarHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The colour is rebuilt on each draw, so an alpha set by setFilterStrength shows on the
		// next frame.
		paint.setColor(Color.argb(alpha, red, green, blue));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}
	
	/**
	 * Expects strength as a fraction, where 1.0 gives maxAlpha, and truncates the product: with
	 * maxAlpha 77, a strength of 0.5 gives alpha 38. postInvalidate may be called from a thread
	 * other than the UI thread.
	 */
	public void setFilterStrength(float strength) {
		alpha = (int)(maxAlpha * strength);
		postInvalidate();
	}
}
