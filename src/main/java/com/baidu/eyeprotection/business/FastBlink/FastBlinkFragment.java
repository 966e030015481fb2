/*
 * Runs a fast-blink exercise: a 2000 ms fade-in step, then six 6000 ms steps that drive an Eye
 * view and grow a Seed drawing parsed from the flower type's seed SVG. Each blink step's fraction
 * feeds eye.update and is also mapped onto one overall progress value, so the seed grows across
 * all six steps together. onStepStart fades out the eye and then hides it as steps finish.
 */
package com.baidu.eyeprotection.business.FastBlink;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.fast_blink_step.Eye;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerType;
import com.baidu.eyeprotection.base.AnimatorTrainFragment;
import com.baidu.eyeprotection.core.TagLogger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class FastBlinkFragment extends AnimatorTrainFragment {
	TagLogger logger = new TagLogger(FastBlinkFragment.class.getSimpleName());
	private Eye eye = null;
	private Seed seed = null;
	float lastProgress = 0;

	@Override
	protected void onStepUpdate(int currentStep, float elapsedFraction) {
		switch (currentStep) {
		case 0:
			eye.setAlpha(elapsedFraction);
			waterView.setAlpha(elapsedFraction);
			break;
		default:
			eye.update(0L, 0.0F, 0L, elapsedFraction);
			// Step k covers progress (k-1)/6 to k/6. For step 3 at fraction 0.5 that is 2/6 +
			// 0.5/6, about 0.417.
			elapsedFraction = (currentStep - 1) * 1.0F / 6F + elapsedFraction * (1.0F / 6F);
			// Progress never goes backwards when the interpolated fraction falls, so the seed does
			// not shrink.
			if (elapsedFraction < lastProgress) {
				elapsedFraction = lastProgress;
			}
			lastProgress = elapsedFraction;
			seed.updateProgress(elapsedFraction, 0);
			break;
		}
	}

	@Override
	protected void onStepStart(int currentStep) {
		// Called with the step that just ended: after step 1 the eye fades out over 2000 ms, and
		// after step 2 it is hidden.
		switch (currentStep) {
		case 0:
			break;
		case 1:
			ObjectAnimator animator = ObjectAnimator.ofFloat(eye, "Alpha", 1, 0);
			animator.setDuration(2000L);
			animator.start();
			break;
		case 2:
			eye.setVisibility(View.GONE);
			break;
		}
		eye.reset();
	}

	protected Interpolator createInterpolator() {
		// offset and atenuate are computed once and captured by the interpolator. It returns (1 +
		// (cos(c * input) + offset) * atenuate) / 2 scaled by 0.95, where c is a fixed constant.
		final double offset = -Math.cos(3.7699111843077517);
		final double atenuate = 1 / (Math.cos(4.5553093477052) + offset);
		return new Interpolator() {

			@Override
			public float getInterpolation(float input) {
				return (1 + (float) ((Math.cos((1 / 1.658) * (1.5 * 2 * Math.PI)
						* (input * 0.246)) + offset) * atenuate)) / 2 * 0.95F;
			}

		};
	}

	View waterView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fast_blink_layout, container, false);
		eye = (Eye) view.findViewById(R.id.fast_eye);
		eye.setAlpha(0);
		eye.setBlinkParams(R.drawable.ic_eye_open, R.drawable.ic_eye_close, 0.125F, 0.02F);
		waterView = view.findViewById(R.id.image_fast_blink_water);
		waterView.setAlpha(0);
		Vibrator vibrator;
		vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
		eye.setVibrator(vibrator, 50L);
		eye.setActivityContext(getActivity());

		try {
			seed = (Seed) view.findViewById(R.id.seed);
			FlowerInfo flowerInfo = FlowerManager.getInstance().findFlower(getFlowerId());
			FlowerType flowerType = FlowerManager.getInstance().findFlowerType(flowerInfo.getIndex());
			seed.setSVG(new ByteArrayInputStream(flowerType.getSeedSvg()));
		} catch (Exception e) {
			// A failure is only logged. A Seed left without a parsed document has no branch or
			// leaf names, so updateProgress returns early.
			logger.error(e.toString());
		}
		Step blinkStep = new Step(6000, createInterpolator());
		List<Step> steps = new ArrayList<>();
		steps.add(new Step(2000, new LinearInterpolator()));
		// The same Step object is added six times, so all blink steps share one interpolator
		// instance. The total duration is 2000 + 6 * 6000 = 38000 ms.
		for (int i = 6; i > 0; --i) {
			steps.add(blinkStep);
		}
		setSteps(steps);
		setDuration(getDuration());
		bindGuideButton(view.findViewById(R.id.fast_guide), R.id.ok_btn, new FastBlinkGuideListener(this, view));
		return view;
	}

}
