/*
 * Animates a tree drawn from a parsed SvgDocument whose parts use numbered keys: branchN, flowerN
 * and leafN. loadAnimation parses the document and resets the flower counters. initTree sorts the
 * branches against the vase level and registers the leaves. openNextFlower opens flowers one at a
 * time with a short redraw animation. startGrow drives updateAnimation from a TimeAnimator, which
 * grows or shrinks the branches and then the leaves. Callback reports when all flowers are open or
 * the leaves are done.
 */
package com.baidu.eyeprotection.common_ui;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.baidu.eyeprotection.core.TagLogger;
import com.vector.svg.model.SvgDocument;
import com.vector.svg.model.SvgParseException;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowerView extends View {

	TagLogger logger = new TagLogger(FlowerView.class.getSimpleName());
	
	SvgDocument animation = null;
	
	int openCount = 0;
	
	private boolean fullyOpened = false;
	private boolean finished = false;
	
	private ValueAnimator animator;

	private boolean grow = false;
	private TimeAnimator growAnimator;
	
	/**
	 * Held weakly, so this view does not keep the callback alive; getCallback returns null once
	 * the callback is collected.
	 */
	private WeakReference<Callback> callbackRef = null;

	/**
	 * Taken from getLevel("vase") in initTree. A branch whose progress reaches this value counts
	 * as open.
	 */
	private float threshold;
	/**
	 * Each map pairs a key with its animation value. A branch key sits in openBranches or
	 * closedBranches, never both.
	 */
	private Map<String, Float> openBranches = new HashMap<String, Float>();
	private Map<String, Float> closedBranches = new HashMap<String, Float>();
	private Map<String, Float> leaves = new HashMap<String, Float>();

    /**
     * Optional series; onDraw plots it as a red polyline when it is set.
     */
    public List<Integer> points;

    public interface Callback {
		void onFinished();
		void onFullyOpened();
	}

	public FlowerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowerView(Context context) {
		super(context);
	}

    private boolean isAboveThreshold(String key) {
        return  animation.getProgress(key) >= threshold ;
    }

	public void initTree() {
		if (animation == null) return;
		threshold = animation.getLevel("vase");

		openBranches.clear();
		closedBranches.clear();
		leaves.clear();


		// sort the branches into open and closed ones
		int branchIdx = 1;
		// Resets branch1, branch2, ... to 0 and sorts each one that still reports nonzero
		// progress. The key that misses is still checked once before the loop stops.
		while (true) {
			String key = "branch" + branchIdx;
			boolean hit = animation.setBranch(0f, key);
			if (animation.getProgress(key) != 0) {
                //判断当前值的大小，是否要闭眼
                if (isAboveThreshold(key)) {
                    Log.i("close_eye_blink","init "+key);
                    openBranches.put(key, 0f);
                } else {
                    closedBranches.put(key,0f);
                }
			}
			if (!hit) {
				break;
			}
			branchIdx ++;
		}

		// count flowers
		int flowerCount = 1;
		// Calls setFlowerOpen(key, false) for flower1, flower2, ... until one misses.
		while (true) {
			String key = "flower" + flowerCount;
			boolean hit = animation.setFlowerOpen(key, false);
			if (!hit) {
				break;
			}
			flowerCount ++;
		}

		int leavesIdx = 1;
		while (true) {
			String key = "leaf" + leavesIdx;
			boolean hit = animation.setLeaf(0.0f, key);
			// The key is stored before the hit check, so the first missing leaf also lands in
			// leaves. With leaf1 to leaf3 present, the map holds leaf1 to leaf4.
			leaves.put(key, 0f);
			if (!hit) {
				break;
			}
			leavesIdx ++;
		}

		invalidate();
	}

	public void updateAnimation(long dt, boolean reverse) {
		if (animation == null) return;

		if (!openBranches.isEmpty()) {
			// allDone stays 1 only if every open branch was already at 1 before this step's
			// increment.
			int allDone = 1;
			List<String> toOpen = new ArrayList<String>();
            List<String> toClose = new ArrayList<String>();

			for (Map.Entry<String, Float> entry : openBranches.entrySet()) {
				String key = entry.getKey();
				float v = entry.getValue();

				if (v < 1.0f) {
					allDone = 0;
				}

                // A branch that has shrunk below zero and is under the threshold moves to
                // closedBranches at 0.
                if (v < 0f && !isAboveThreshold(key)) {
                    v = 0f;
                    toClose.add(key);
                }
				// Branches move 0.0001 per millisecond, so going from 0 to 1 takes 10 s; at dt 16
				// one step adds 0.0016. The stored value is not clamped, only the value passed to
				// setBranch.
				v = v + (reverse ? -0.000100000005f : 0.000100000005f) * dt;
				animation.setBranch(Math.max(0f, Math.min(1f, v)), key);


				// Any closed branch that isParentOf reports under this open branch is queued to
				// open from 0.
				for (Map.Entry<String, Float> closedBranch : closedBranches.entrySet()) {
					String ckey = closedBranch.getKey();
                    //判断当前的key是否是当前key的父亲
					if (animation.isParentOf(key, ckey)) {
                        Log.i("close_eye_blink","add "+ckey);
						toOpen.add(ckey);
					}
				}
				entry.setValue(v);
			}
			invalidate();

			// Moves are applied after the loop because changing a HashMap while iterating its
			// entry set throws ConcurrentModificationException.
			for (String key : toOpen) {
				openBranches.put(key, 0f);
				closedBranches.remove(key);
			}

            for (String key : toClose) {
                closedBranches.put(key, 0f);
                openBranches.remove(key);
            }

			if (allDone > 0) {
				// Leaves advance one at a time, in HashMap iteration order rather than numeric
				// order. Growing picks the first leaf not yet at 1; shrinking picks the last leaf
				// before the first one at 0. If none qualifies, key stays leaf1, which initTree
				// always stores.
				if (!leaves.isEmpty()) {
					String key = "leaf1";
					int count = 0;
					int allFinish = 0;
					for (Map.Entry<String, Float> entry : leaves.entrySet()) {
						String k = entry.getKey();
						float v = entry.getValue();
						count ++;
						if (!reverse) {
							if (v != 1.0f) {
								key = k;
								break;
							}

							if (count == leaves.size()) {
								allFinish = 1;
							}
						} else {
							if (v == 0f) {
								break;
							}
							key = k;
						}
					}

					float v = leaves.get(key);
					// Leaves move ten times faster than branches: 0.001 per millisecond, so 1 s
					// from 0 to 1.
					v = v + (reverse ? -0.0009999999f : 0.0009999999f) * dt;
					v = Math.max(0f, Math.min(1f, v));

					animation.setLeaf(v, key);
					leaves.put(key, v);

					invalidate();

					// Once every leaf is at 1, onFinished fires on each following update for as
					// long as that holds.
					if (allFinish > 0) {
						finished = true;
						if (getCallback() != null) {
							getCallback().onFinished();
						}
					}
				} else {
					finished = true;
					if (getCallback() != null) {
						getCallback().onFinished();
					}
				}
			}
		} else {
            Log.i("close_eye_blink","close_eye_blink empty");
        }

	}

	public void loadAnimation(InputStream in, boolean detectFlowers) {
		try {
			// If parsing throws, animation and the counters keep their previous values and the
			// error is logged.
			animation = SvgDocument.parse(in);

			openCount = 0;
			fullyOpened = false;
			finished = false;
			
			if (detectFlowers) {
				int flowerCount = 1;
				while (true) {
					String key = "flower" + flowerCount;
					boolean hit = animation.setFlowerOpen(key, false);
					if (!hit) {
						break;
					}
					flowerCount ++;
				}
			}
		} catch (SvgParseException e) {
			logger.error(e.toString());
		}
	}
	
	public void setProperty(String name, int value) {
		if (animation != null)
			animation.setAttribute(name, value);
	}
	
	public boolean isFullyOpened() {
		return fullyOpened;
	}

	public boolean isFinished() {
		return this.finished;
	}

	
	public void openNextFlower() {
		if (animation == null) return;
		
		if (fullyOpened) return;
		
		// cancel the previous animation
		if (animator != null && animator.isRunning()) {
			// Ending the running animation early forces the current flower's progress to 1 before
			// the next flower opens.
			animator.end();
			
			String key = "flower"+openCount;
			animation.setFlowerProgress(key, 1f);
		}
		

		openCount ++;
		
		
		// mark as fully opened when there is no next flower
		boolean hit = animation.setFlowerOpen("flower" + openCount, true);
		// With three flowers, the fourth call moves openCount to 4 and flower4 misses, so
		// fullyOpened is set and onFullyOpened fires. Later calls return at the fullyOpened check.
		if (!hit) {
			fullyOpened = true;
			if (getCallback() != null) {
				getCallback().onFullyOpened();
			}

			Log.i("FlowerView", "FullyOpened");
		}

		// Create the opening up animation
		animator = ValueAnimator.ofFloat(0f, 1f);
		// Only the update ticks matter: each one invalidates the view, for 500 ms.
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
		animator.setDuration(500);
		animator.start();
	}
	

	public Callback getCallback() {
		if (this.callbackRef == null) {
			return null;
		}
		
		Callback callback = this.callbackRef.get();
		if (callback == null) {
			return null;
		}
		
		return callback;
	}
	
	public boolean isAnimating() {
		return animator != null && animator.isRunning();
	}

	/**
	 * While growth runs, the tree grows with grow set and shrinks back without it.
	 */
	public void setGrow(boolean grow) {
		this.grow = grow;
	}

	/**
	 * Runs updateAnimation on every frame until stopGrow. A running growth is left as it is.
	 */
	public void startGrow() {
		if (growAnimator != null && growAnimator.isRunning()) return;
		growAnimator = new TimeAnimator();
		growAnimator.setTimeListener(new TimeAnimator.TimeListener() {
			@Override
			public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
				// grow is read on every frame, so setGrow changes direction while the animator
				// runs. deltaTime is in milliseconds, matching the rates in updateAnimation.
				updateAnimation(deltaTime, !grow);
			}
		});
		growAnimator.start();
	}

	public void stopGrow() {
		if (growAnimator != null) {
			growAnimator.cancel();
			growAnimator = null;
		}
	}

	public int getOpenCount() {
		return openCount;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (animation != null)
			animation.draw(canvas);

        if (points != null) {
            for (int i = 0; i < points.size() - 1; i++) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(3.0f);
                // Points are spaced 3 px apart horizontally and shifted 200 px down.
                canvas.drawLine(i * 3, points.get(i) + 200, (i + 1) * 3, points.get(i + 1) + 200, paint);
            }
        }
	}

	public void setCallback(Callback callback) {
		callbackRef = new WeakReference<Callback>(callback);
	}

}
