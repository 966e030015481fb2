/*
 * Draws a medal illustration once its ImageView has been laid out. Posted by MedalDialog, it reads
 * the view's size, renders the background and then the flower into a new bitmap, and stores both
 * on the dialog.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.vector.svg.model.SvgDocument;

class MedalImageRenderer implements Runnable {
    final MedalDialog target;
    final ImageView imageView;
    final SvgDocument background;
    final SvgDocument flower;

    MedalImageRenderer(MedalDialog target, ImageView imageView, SvgDocument background, SvgDocument flower) {
        this.target = target;
        this.imageView = imageView;
        this.background = background;
        this.flower = flower;
    }

    @Override
    public void run() {
        target.imageWidth = imageView.getWidth();
        target.imageHeight = imageView.getHeight();
        // Bitmap.createBitmap throws for a zero width or height, so this relies on the view having
        // a size by the time it runs.
        target.bitmap = Bitmap.createBitmap(target.imageWidth, target.imageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(target.bitmap);
        background.draw(canvas);
        flower.draw(canvas);
        imageView.setImageBitmap(target.bitmap);
    }
}
