/*
 * Holds one splash page: its guide image resource, its position and the view built from them.
 * create only records the inputs. getView inflates the layout on first call, decodes the image
 * down-sampled toward a 264 dp square, sets the title chosen by position, and caches the view for
 * later calls. recycle frees the bitmap shown in the image view and drops that reference; the
 * cached view is kept but shows no image.
 */
package com.baidu.eyeprotection.main.Splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;

public class SplashPage {

    /**
     * Indexed by position, so position must be 0 to 2; the order matches the image order in
     * SplashActivity.
     */
    private int[] titleIds = new int[] {R.string.welcome_title_text2, R.string.welcome_title_text3, R.string.welcome_title_text1};

    private int position;
    private TextView titleView;
    private ImageView imageView;
    private int imageResId;
    private View view;
    private Context context;

    private int dpToPx(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Returns 1 when the image already fits both sides; otherwise it returns the smaller of the
     * rounded height and width ratios. Example: a 1080x1620 image with 792x792 requested gives
     * height round(2.05) = 2 and width round(1.36) = 1, so 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return sampleSize;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds set, reads only the image
     * size. The second decodes with the computed sample size in RGB_565, which uses 2 bytes per
     * pixel against 4 for ARGB_8888. Each pass opens a new stream because the first one has been
     * read through.
     */
    public static Bitmap decodeSampledBitmap(Resources resource, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(resource.openRawResource(resId), null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable   = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(resource.openRawResource(resId), null, options);
    }

    /**
     * Only stores fields; nothing is inflated or decoded until getView.
     */
    public static SplashPage create(Context context, int imageResId, int position) {
        SplashPage page = new SplashPage();
        page.context = context;
        page.imageResId = imageResId;
        page.position = position;
        return page;
    }

    private void setTitle(int position) {
        String text = context.getString(titleIds[position]);
        titleView.setText(text);
    }

    /**
     * Repeated calls return the same View object. The adapter relies on this when it removes a
     * page and when it matches views to keys. Returns null if inflation yields nothing.
     */
    public View getView() {
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.splash_screen, null);
            if (view == null) {
                return null;
            } else {
                imageView = (ImageView) view.findViewById(R.id.splash_image);
                if (imageView != null) {
                    // Both requested sides are 264 dp, the same image height adjustIndicatorMargin
                    // assumes.
                    int imgHeight = dpToPx(264);
                    Bitmap bitmap = decodeSampledBitmap(context.getResources(), imageResId, imgHeight, imgHeight);
                    imageView.setImageBitmap(bitmap);
                }

                titleView = (TextView) view.findViewById(R.id.splash_title);
                setTitle(position);
            }
        }
        return view;
    }

    /**
     * Recycles the bitmap only if it is not already recycled, clears the view's image and detaches
     * the drawable's callback. A second call finds imageView null and does nothing.
     */
    public void recycle() {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && (drawable instanceof BitmapDrawable)) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Clears the view's image so it no longer points at the recycled bitmap.
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        imageView = null;
    }
}
