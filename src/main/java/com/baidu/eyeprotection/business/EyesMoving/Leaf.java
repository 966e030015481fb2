/*
 * Bounces an image view inside the ranges given to setRangeX and setRangeY, with its position
 * computed only from the step's elapsed fraction.
 */
package com.baidu.eyeprotection.business.EyesMoving;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Leaf extends ImageView {
    private float scaleX = 1;
    private float scaleY = 1;
    private float speed = 0;
    private int rangeX = 0;
    private int rangeY = 0;

    public Leaf(Context context) {
        super(context);
    }

    public Leaf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Leaf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Leaf setSpeed(int speed) {
        this.speed = speed;
        return this;
    }

    public void updatePosition(float elapsedFraction, long desc) {
        float t;
        int index;
        float x;
        float y;

        // x moves back and forth: even laps move right and odd laps move left. With rangeX 100,
        // speed 20 and fraction 0.125, t is 250, which is lap 2, so x is 50.
        t = rangeX * speed * elapsedFraction;
        index = (int) t / rangeX;
        x = t - index * rangeX;

        if (index % 2 == 0) {
            setX(x);
        } else {
            setX(rangeX - x);
        }
        // Vertically there are only two laps per step: down, then back up.
        t = rangeY * 2 * elapsedFraction;
        index = (int) t / rangeY;
        y = t - index * rangeY;

        if (index % 2 == 0) {
            setY(y);
        } else {
            setY(rangeY - y);
        }
    }

    public Leaf setRangeX(int range) {
        // Subtracts the view's own width so its far edge stays inside the range, which means the
        // view must already be laid out. A result of 0 makes the integer division in
        // updatePosition throw.
        rangeX = range - getWidth();
        return this;
    }

    public Leaf setRangeY(int range) {
        rangeY = range - getHeight();
        return this;
    }

    private float frequency;
    private int time;

    public void setFrequency(float f) {
        frequency = f;
    }

    public void setTime(int t) {
        time = t;
    }

}
