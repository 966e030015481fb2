package com.baidu.eyeprotection.main.medalwall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Posted to the view so that it runs after layout, when getWidth and getHeight are real. It draws
 * the background, then the flower. A zero size makes createBitmap throw.
 */
class MedalImageRenderer implements Runnable {
    final MedalDialog target;
    final ImageView imageView;
    final com.a.a.a.e background;
    final com.a.a.a.e flower;

    MedalImageRenderer(MedalDialog target, ImageView imageView, com.a.a.a.e background, com.a.a.a.e flower) {
        this.target = target;
        this.imageView = imageView;
        this.background = background;
        this.flower = flower;
    }

    @Override
    public void run() {
        target.imageWidth = imageView.getWidth();
        target.imageHeight = imageView.getHeight();
        target.bitmap = Bitmap.createBitmap(target.imageWidth, target.imageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(target.bitmap);
        background.a(canvas);
        flower.a(canvas);
        imageView.setImageBitmap(target.bitmap);
    }
}
