/*
 * Moves a leaf image along one of three motion paths. The caller sets the horizontal and vertical
 * ranges after layout, calls start to pick a path at random, and then calls update with a progress
 * value for each frame. Each motion turns progress into a phase through easeValue and computes an
 * offset within the ranges, which update applies with setX and setY. The position is recomputed
 * from progress alone; the current coordinates are passed to the motions, but none of them read
 * those coordinates.
 */
package com.baidu.eyeprotection.business.train.eyes_moving_step;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.eyeprotection.core.FloatMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 演示落叶动画效果的view<br>
 * <br>
 * 功能：<br>
 * <br>
 * 1. 开始时在三种飞舞方式中随机选一种<br>
 */
public class Leaf extends ImageView {
  /**
   * 叶子可左右飞舞的最大极限范围
   */
  private float horizontalRange = 0;

  /**
   * 叶子可上下飞舞的最大极限范围
   */
  private float verticalRange = 0;

  /**
   * 叶子的飞舞方式
   */
  private interface LeafMotion {
    /**
     * 刷新坐标
     * 
     * @param progress 动画进程
     * @param leafX 叶子x坐标
     * @param leafY 叶子y坐标
     */
    void update(float progress, float leafX, float leafY);

    /**
     * get x value
     * 
     * @return x value
     */
    float getX2();

    /**
     * get y value
     * 
     * @return y value
     */
    float getY2();
  }

  /**
   * wave motion按照三角波往返飞舞
   */
  private class WaveMotion implements LeafMotion {
    @Override
    public void update(float progress, float leafX, float leafY) {
      // 左右往返飞舞：频率稍高
      x2 =
          computeWave(progress, horizontalRange, 23);
      // 上下往返飞舞：频率小，很缓慢
      y2 =
          computeWave(progress, verticalRange, 7);
    }

    /**
     * Triangle wave over a phase from 0 to 1: phases 0, 0.25, 0.5 and 0.75 give 0, half the range,
     * the full range and half the range again.
     */
    private float computeWave(float progress, float range, int waveCount) {
      float value = easeValue(progress, 1F / waveCount);
      if (value <= 0.5) {
        value *= 2;
        value *= range;
      } else {
        value = (1 - value) * 2;
        value *= range;
      }
      return value;
    }

    @Override
    public float getX2() {
      return x2;
    }

    @Override
    public float getY2() {
      return y2;
    }

    private float x2 = 0;

    private float y2 = 0;
  }

  /**
   * drift motion按照漂移这种飞舞
   */
  private class DriftMotion implements LeafMotion {
    /**
     * x is a triangle wave squeezed into the band [d, 1-d], where d swings between 0 and 0.4 on
     * the slower phase; y is a sawtooth that moves from 0 to verticalRange once per phase period.
     */
    @Override
    public void update(float progress, float leafX, float leafY) {
      // 漂移范围为左右均匀飞舞
      float phase = easeValue(progress, 0.25006253F);
      float phase2 = easeValue(progress, 0.031257816F);
      final float drift = 0.4F;
      final float offset = 0;
      // d = (1 - cos(2π·phase)) / 2 · 0.4, so a phase of 0 gives d = 0 and the full width, and a
      // phase of 0.5 gives d = 0.4, which confines x to 0.4 to 0.6.
      float drift2 =
          ((float) Math.cos(Math.PI + phase * 2F * Math.PI) + 1F) / 2F * drift;
      if (phase2 < 0.5F) {
        phase2 *= 2F;
      } else {
        phase2 = 1F - phase2;
        phase2 *= 2F;
      }
      // Maps a triangle value t from 0 to 1 onto d + (1 - 2d)·t, which stays between d and 1 - d.
      phase2 = (1F - drift2 * 2F) * phase2;
      phase2 = phase2 + drift2;
      phase2 = phase2 + offset;
      x2 = phase2 * horizontalRange;
      // 游动范围为上下均匀游动
      y2 = phase * verticalRange;
    }

    @Override
    public float getX2() {
      return x2;
    }

    @Override
    public float getY2() {
      return y2;
    }

    private float x2 = 0;

    private float y2 = 0;
  }

  /**
   * sway motion按照枫叶旋转这种飞舞
   */
  private class SwayMotion implements LeafMotion {
    /**
     * Traces a figure eight through the centre point (horizontalRange/2, verticalRange/2). Phases
     * below 0.5 circle a centre at 0.75 of the height and the rest circle a centre at 0.25, with
     * radius 0.25 of the height, so y stays within 0 to verticalRange.
     */
    @Override
    public void update(float progress, float leafX, float leafY) {
      // 旋转点x为水平范围的中点
      baseX = horizontalRange / 2;
      // 旋转半径为上下范围的四分之一
      amplitude = verticalRange * 0.25F;
      final float acInv = 0.2F; // 2/10
      // Progress is shifted by 0.05 before the phase is taken with period 0.2.
      progress -= 0.05F;
      progress =
          easeValue(progress, acInv);
      if (progress <= 0.5) {
        // At phase 0.5 this branch gives angle -3π/2 and the other gives -π/2; both place the leaf
        // at the centre point, so the switch of baseY causes no jump.
        angle = (float) (0.5 * Math.PI + progress * -4 * Math.PI);
      } else {
        angle = (float) (-0.5 * Math.PI + (progress - 0.5) * 4 * Math.PI);
      }
      baseY =
          progress <= 0.5 ? verticalRange * 0.75F : verticalRange * 0.25F;
    }

    @Override
    public float getX2() {
      return baseX + amplitude * (float) Math.cos(angle);
    }

    @Override
    public float getY2() {
      return baseY - amplitude * (float) Math.sin(angle);
    }

    // 旋转点x,y
    private float baseX = 0;

    private float baseY = 0;

    // 旋转半径
    private float amplitude = 0;

    // 当前角度
    private float angle = 0;
  }

  /**
   * 按照progress获得一个用于飞舞计算的相位值
   * 
   * @param progress value upon which we base
   * @param accIn period
   * @return value between 0F and 1F
   */
  private static float easeValue(float progress, float accIn) {
    // All three motions take their phase from this one call, so changing it changes every path.
    return FloatMath.fractionalPart(progress, accIn);
  }

  /**
   * 各种动画类型
   */
  private List<LeafMotion> motions = new ArrayList<LeafMotion>();

  /**
   * 当前的motion
   */
  private LeafMotion currentMotion = null;

  /**
   * 设置左右飞舞范围<br>
   * <br>
   * 注意：需要在View Layout完成之后才行
   * 
   * @param leafWidth 可活动区域的宽度
   * @return leaf for chain
   */
  public Leaf setHorizontalRange(int leafWidth) {
    // The range is the area width minus the leaf's own width, so the leaf fits at the far edge; an
    // area of 300 and a leaf of 40 give 260. getWidth is 0 before layout.
    this.horizontalRange = leafWidth - this.getWidth();
    return this;
  }

  /**
   * 开启动画
   * 
   * 注意：
   * <ul>
   * <li>setHorizontalRange/setVerticalRange必须做完</li>
   * </ul>
   */
  public void start() {
    // 三种effect的初始化
    motions.add(new WaveMotion());
    motions.add(new DriftMotion());
    motions.add(new SwayMotion());
    // 左右，上下，旋转三种效果随机选一个
    Random r = new Random();
    int index = r.nextInt(motions.size());
    currentMotion = motions.get(index);
    // 先刷新确保坐标
    currentMotion.update(0, 0, 0);
    this.setX(currentMotion.getX2());
    this.setY(currentMotion.getY2());
  }

  /**
   * 刷新叶子位置
   * 
   * @param current 当前已经走掉的时间
   * @param elapsed 上一次时间到当前走掉的时间
   * @param duration 共计duration
   * @param progress 0F-1F
   */
  public void update(long current, float elapsed, long duration, float progress) {
    // Does nothing until start has chosen a motion.
    if (currentMotion != null) {
      currentMotion.update(progress, this.getX(), this.getY());
      this.setX(currentMotion.getX2());
      this.setY(currentMotion.getY2());
    }
  }

  /**
   * 设置上下飞舞范围<br>
   * <br>
   * 注意：需要在View Layout完成之后才行
   * 
   * @param leafHeight 可活动区域的高度
   * @return leaf for chain
   */
  public Leaf setVerticalRange(int leafHeight) {
    // The range is the area height minus the leaf's own height, which likewise needs a measured
    // view.
    this.verticalRange = leafHeight - this.getHeight();
    return this;
  }

  public Leaf(Context context) {
    super(context);
  }

  public Leaf(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Leaf(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
