/*
 * Draws a pot of fully opened flowers from an SVG document. The caller loads the document and sets
 * a flower count and colors, then calls applyFlowerSettings. That call counts the flower elements,
 * applies the colors, opens the chosen flowers at full progress and redraws. onDraw paints the
 * document first, then the image's own drawing on top, and skips the SVG until one has loaded.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vector.svg.model.SvgDocument;

import java.io.InputStream;

/**
 * 花盆<br>
 * <br>
 * 功能：<br>
 * <br>
 * 1. 对盆花更新、绘制<br>
 */
public class PottedFlowers extends ImageView {

    /**
     * 花朵的SVG动画
     */
    private SvgDocument flowerAnimation = null;

    /**
     * 显示的花朵数
     */
    private int flowerCount = 0;

    /**
     * 各个花朵的颜色
     */
    private int[] flowerColors;

    /**
     * 设置花瓣个数
     * 
     * @param flowerCount 花瓣个数
     * @return PottedFlowers for chain
     */
    public PottedFlowers setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
        return this;
    }

    /**
     * 加载SVG动画文件
     * 
     * @param svgAnimation SVG动画数据流
     * @return PottedFlowers for chain
     */
    public PottedFlowers loadAnimation(InputStream svgAnimation) {
        // Any exception or error while parsing is dropped; flowerAnimation keeps its earlier
        // value, null on the first load, so the later calls and drawing skip the SVG.
        try {
            this.flowerAnimation = SvgDocument.parse(svgAnimation);
        } catch (Exception e) {

        } catch (Throwable e) {

        }

        return this;
    }

    /**
     * 设置各个盆栽的基色
     * 
     * @param stemColors 各个盆栽的基色
     * @return PottedFlowers for chain
     */
    public PottedFlowers setFlowerColors(int[] stemColors) {
        this.flowerColors = stemColors;
        return this;
    }

    /**
     * 需要在各种参数设置完后再调用<br>
     * <br>
     * 功能:<br>
     * 1. 统计花朵数<br>
     * 2. 设置花朵颜色<br>
     * 3. 显示花朵
     */
    public void applyFlowerSettings() {
        if (this.flowerAnimation != null) {
            int flowerTotal;
            // 统计花朵数
            for (flowerTotal = 1; this.flowerAnimation.setFlowerOpen(new StringBuilder().append("flower")
                    .append(flowerTotal).toString(), false); flowerTotal++)
                ;
            flowerTotal--;

            // 设置花瓣基色
            for (int i = 0; i != this.flowerColors.length; i++) {
                this.flowerAnimation.setAttribute(new StringBuilder().append("flowerColor")
                        .append(i + 1).toString(), this.flowerColors[i]);
            }

            // 如果未设置花瓣个数，那么就显示所有花瓣，否则按照花瓣数显示花瓣
            if (this.flowerCount == 0)
                this.flowerCount = flowerTotal;
            for (int i = 1; i <= this.flowerCount; i++) {
                this.flowerAnimation.setFlowerOpen(new StringBuilder().append("flower").append(i)
                        .toString(), true);
                // 动画不播放，直接设置为完成状态，最大值为1F
                this.flowerAnimation.setFlowerProgress(new StringBuilder().append("flower")
                        .append(i).toString(), 1F);
            }

            // 重绘一下
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.flowerAnimation != null) {
            this.flowerAnimation.draw(canvas);
        }
        // The image's own drawing is painted after the SVG, so it sits on top.
        super.onDraw(canvas);
    }

    public PottedFlowers(Context context) {
        super(context);
    }

    public PottedFlowers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PottedFlowers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
