/*
 * Holds the short-lived state of one training run: the chosen flower, the current step type,
 * progress, whether it is a full training, and accumulated time. create picks a flower id.
 * copyWithType makes a new session for each step with only the type changed, and TrainActivity
 * writes progress into its current session before copying it. The stream and image accessors look
 * the flower up through FlowerManager on every call instead of caching it.
 */
package com.baidu.eyeprotection.business.train;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.eyeprotection.business.reward.BackgroundResources;
import com.baidu.eyeprotection.business.reward.FlowerPicker;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 短暂的、一次性的状态，不进行数据库存储
 */

public class TrainSession {

    private int flowerId;
    //训练类型
    private int trainType;
    //完成进度
    private int step;
    //是否全型训练
    private boolean fullTrain;
    //累计训练时长
    private long elapsed = 0L;

    /**
     * Copies every field except trainType, which comes from the argument. For example, step 2 and
     * elapsed 30 carry over unchanged.
     */
    public static TrainSession copyWithType(int trainType, TrainSession otherSession) {
        TrainSession session = new TrainSession();
        session.flowerId = otherSession.flowerId;
        session.trainType = trainType;
        session.step = otherSession.step;
        session.fullTrain = otherSession.fullTrain;
        session.elapsed = otherSession.elapsed;
        return session;
    }

    public static TrainSession create(int trainType, boolean fullTrain) {

        // Only a full training uses pickFlower; every other training uses pickAccomplishedFlower.
        int flowerId = fullTrain ?
                FlowerPicker.getInstance().pickFlower() :
                FlowerPicker.getInstance().pickAccomplishedFlower();


        TrainSession session = new TrainSession();
        session.flowerId = flowerId;
        session.trainType = trainType;
        session.step = 0;
        session.fullTrain = fullTrain;
        return session;
    }

    private FlowerInfo getFlowerInfo() {
        return FlowerManager.getInstance().findFlower(flowerId);
    }

    private FlowerType getFlowerType() {
        // The flower type is looked up by the flower's index, not by flowerId.
        return FlowerManager.getInstance().findFlowerType(getFlowerInfo().getIndex());
    }

    /**
     * 返回当前花型的花朵SVG数据流
     */
    public InputStream openFlowerSvg() {
        byte[] flowerSvg = getFlowerType().getFlowerSvg();
        // Each call returns a new stream positioned at the start of the flower type's SVG bytes.
        return new ByteArrayInputStream(flowerSvg);
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * 增加训练时间
     */
    public void addDuration(long duration) {
        elapsed += duration;
    }

    /**
     * 返回鲜花id
     */
    public int getFlowerId() {
        return flowerId;
    }

    /**
     * 返回当前花型的种子SVG数据流
     */
    public InputStream openSeedSvg() {
        byte[] seedSvg = getFlowerType().getSeedSvg();
        return new ByteArrayInputStream(seedSvg);
    }

    /**
     * 按训练类型和花的等级打开场景资源流
     */
    public InputStream openBackgroundSvg() {
        // Unlike the other accessors, this one also depends on trainType, so two steps of the same
        // run can open different scenes.
        return BackgroundResources.getInstance().openSceneStream(trainType, getFlowerInfo().getLevel());
    }

    public int[] getFlowerColors() {
        return getFlowerInfo().getIds();
    }

    public Bitmap getBitmap() {
        byte[] bitmaparr = getFlowerInfo().getData();
        // BitmapFactory returns null when the stored bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(bitmaparr, 0, bitmaparr.length);
    }

    public int getStep() {
        return step;
    }

    public boolean isFullTrain() {
        return fullTrain;
    }

}
