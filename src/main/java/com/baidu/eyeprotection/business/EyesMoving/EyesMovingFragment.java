/*
 * Shows a leaf image, decoded from the current flower's stored bytes, bouncing across the layout
 * for three equal animation steps, with a guide panel bound to the ok button.
 */
package com.baidu.eyeprotection.business.EyesMoving;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.base.AnimatorTrainFragment;

import java.util.ArrayList;
import java.util.List;

public class EyesMovingFragment extends AnimatorTrainFragment {
    Leaf leaf = null;

    /**
     * The step index is ignored, so every step replays the same path.
     */
    @Override
    protected void onStepUpdate(int currentStep, float elapsedFraction) {
        // 调用叶子的更新函数
        leaf.updatePosition(elapsedFraction, 0);
    }

    @Override
    protected void onStepStart(int currentStep) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.eyes_moving_layout, container, false);
        leaf = (Leaf) layout.findViewById(R.id.leaf);
        // With speed 20 the leaf crosses its horizontal range 20 times per step, while it moves
        // down and back up once (see Leaf.updatePosition).
        leaf.setSpeed(20);
        // 取出一张新的叶片图片
        byte[] image = FlowerManager.getInstance().findFlower(getFlowerId()).getData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        leaf.setImageBitmap(bitmap);
        layout.addOnLayoutChangeListener(new EyesMovingLayoutListener(this));
        List<Step> steps = new ArrayList<>();
        // Three 14000 ms linear steps. setDuration below reads their 42000 ms total, so setSteps
        // must run first.
        steps.add(new Step(7000 * 2, new LinearInterpolator()));
        steps.add(new Step(7000 * 2, new LinearInterpolator()));
        steps.add(new Step(7000 * 2, new LinearInterpolator()));
        setSteps(steps);
        // Registered with a delay of 7000 * 3 = 21000 ms.
        addTask(new EyesMovingEndTask(this), 7000 * 3);
        leaf.setTime(10000);
        leaf.setFrequency(20);
        bindGuideButton(layout.findViewById(R.id.eyes_moving_guide), R.id.ok_btn, new EyesMovingGuideListener(this, layout));
        setDuration(getDuration());
        return layout;
    }
}
