/*
 * An ImageView that draws a parsed SVG and grows its numbered branch and leaf parts in order as
 * progress moves from 0 to 1. addAnimation queues a tween worth 1 / seedCount of progress. update
 * plays only the head of the queue and fixes its start time and start progress on first use, so
 * tweens run one after another. Progress maps to a part index plus a partial amount for that part.
 * setSVG, then reset, must come before update so the part names exist.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vector.svg.model.SvgDocument;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class Seed extends ImageView {
    private List<String> branchNames = new ArrayList();
    private List<String> leafNames   = new ArrayList();
    private SvgDocument svg;
    private Queue<Seed.SeedTween> animations   = new ArrayDeque();
    private int                   seedCount;
    private float                 duration     = 0.0F;
    private float                 progress     = 0.0F;
    private int                   lastCount    = 0;


    public Seed(Context context) {
        super(context);
    }

    public Seed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Seed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Indexes branches first, then leaves: with 3 branches, index 4 sets leaf2; indexes past the
     * last part are ignored.
     */
    private void updateSeedAt(float amount, int index) {
        if (index < this.branchNames.size() + this.leafNames.size()) {
            if (index < this.branchNames.size()) {
                this.svg.setBranch(amount, this.branchNames.get(index));
            } else {
                this.svg.setLeaf(amount, this.leafNames.get(index - this.branchNames.size()));
            }

            this.invalidate();
        }

    }

    // Collects the "branchN" and "leafN" parts present in the SVG and resets them.
    private void loadSeedParts() {
        this.branchNames.clear();
        this.leafNames.clear();
        int index = 1;

        String name;
        while (true) {
            name = "branch" + index;
            // Discovery stops at the first missing number, so part names must run without gaps
            // from 1; each probe also sets the found part to 0.
            if (!this.svg.setBranch(0.0F, name)) {
                for (index = 1; this.svg.setLeaf(0.0F, name = "leaf" + index); ++index) {
                    this.leafNames.add(name);
                }

                this.invalidate();
                return;
            }

            this.branchNames.add(name);
            ++index;
        }
    }

    public Seed configure(int count, float tweenDuration) {
        this.seedCount = count;
        this.duration = tweenDuration;
        return this;
    }

    public void reset() {
        this.loadSeedParts();
        this.progress = 0.0F;
        this.lastCount = 0;
        this.animations.clear();
    }

    public void update(long totalTime, float timeRatio, long stepTime, float swing) {
        if (!this.animations.isEmpty() && (!this.branchNames.isEmpty() || !this.leafNames.isEmpty())) {
            Seed.SeedTween tween = this.animations.peek();
            if (tween.isUnset()) {
                // The tween starts at the current time ratio and at the progress where the
                // previous tween stopped.
                tween.setRange(timeRatio, this.progress);
            }

            this.progress = tween.computeProgress(timeRatio);
            int index;
            // Nothing is drawn while progress is still about zero.
            if (this.progress > 1.0E-4F) {
                // With 10 parts and progress 0.232, index is 2 and part 2 gets amount 0.32.
                index = (int)(this.progress * (float)(this.branchNames.size() + this.leafNames.size()));
                // Moving to a new part first draws the previous one and any passed over at full
                // amount.
                if (index != this.lastCount) {
                    for (int i = this.lastCount; i < index; i++) {
                        this.updateSeedAt(1.0F, i);
                    }
                    this.lastCount = index;
                }

                this.updateSeedAt(this.progress * (float)(this.branchNames.size() + this.leafNames.size()) - (float)this.lastCount, this.lastCount);
            }

            // The tween leaves the queue only after its duration has passed in time-ratio units.
            if (tween.hasElapsed(timeRatio)) {
                this.animations.remove();
            }

        }
    }

    public void addAnimation() {
        if (!(this.progress >= 1.0F)) {
            this.animations.add(new Seed.SeedTween(1.0F / (float)this.seedCount, this.duration));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.svg != null) {
            this.svg.draw(canvas);
        }

    }

    /**
     * Parse errors are swallowed and svg keeps its previous value; while it is null, onDraw draws
     * only the ImageView content.
     */
    public void setSVG(InputStream stream) {
        try {
            this.svg = SvgDocument.parse(stream);
        } catch (Exception ex) {
        }

    }

    /**
     * A startValue or endValue of -1 marks a range that update has not yet set.
     */
    private static class SeedTween {
        private float startValue = -1.0F;
        private float endValue   = -1.0F;
        private float amount     = 0.0F;
        private float duration   = 0.0F;

        public SeedTween(float amount, float duration) {
            this.amount = amount;
            this.duration = duration;
        }

        public void setRange(float start, float end) {
            this.startValue = start;
            this.endValue = end;
        }

        public boolean isUnset() {
            return this.startValue == -1.0F || this.endValue == -1.0F;
        }

        public boolean hasElapsed(float time) {
            return time - this.startValue >= this.duration;
        }

        public float computeProgress(float time) {
            // Returns 1 at once if this tween would reach full growth, jumps to end + amount once
            // elapsed, and otherwise interpolates: amount 0.0667, duration 0.0417, end 0.2, start
            // 0.5 and time 0.52 give 0.2 + 0.48 * 0.0667 ≈ 0.232.
            return this.endValue + this.amount >= 1.0F ? 1.0F : (this.hasElapsed(time) ? this.endValue + this.amount : this.endValue + (time - this.startValue) / this.duration * this.amount);
        }
    }
}
