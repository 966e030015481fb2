/*
 * Records flower training sessions and reports statistics, as a lazily created singleton. Each
 * record call looks up the flower, adds a session to its FlowerRecord and persists through
 * FlowerManager. Energy-earning sessions for the current flower add to trainedTime.
 * setCurrentFlower resets that total, and onFlowerAccomplished reports it, so the current flower
 * must be set before its sessions are recorded.
 */
package com.baidu.eyeprotection.business.reward;

import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerRecord;
import com.baidu.eyeprotection.flower.FlowerType;
import com.baidu.eyeprotection.stats.ReportChannel;
import com.baidu.eyeprotection.stats.ReportManager;

import java.util.Calendar;

public class TrainingRecorder {
    
    TagLogger logger = new TagLogger(TrainingRecorder.class.getSimpleName());

    /**
     * Creates the instance on first call under the class lock, checking again inside the lock so
     * two racing threads do not both create one.
     */
    public static TrainingRecorder getInstance() {
        if (instance == null) {
            synchronized (TrainingRecorder.class) {
                if (instance == null)
                    instance = new TrainingRecorder();
            }
        }
        return instance;
    }

    public void setCurrentFlower(int flowerId) {
        currentFlowerId = flowerId;
        trainedTime = 0;
    }

    public void onFlowerAccomplished(int flowerId, int timesByType) {
        logger.warn("flower " + flowerId + " accomplished with count " + timesByType);

        FlowerInfo flower = FlowerManager.getInstance().findFlower(flowerId);
        FlowerRecord record = flower.getRecords();
        // preMax and isNotFirstGet are read before addSession, so the reports compare against the
        // record as it was before this session.
        int preMax = record.getMaxCount();
        boolean isNotFirstGet = record.hasActiveSession();
        
        ReportChannel reporter = ReportManager.getInstance().getCommonChannel();

        reporter.report(ReportManager.EventType.GetMedal_FirstTimeGet, isNotFirstGet ? 0 : 1);
        // Reports 1 only when the new count beats the previous best: preMax 3 and timesByType 5
        // give 1.
        reporter.report(ReportManager.EventType.GetMedal_Update, timesByType > preMax ? 1 : 0);

        FlowerType type = FlowerManager.getInstance().findFlowerType(flower.getIndex());
        reporter.report(ReportManager.EventType.GetMedal_Type, type.getTypeId());

        reporter.report(ReportManager.EventType.GetMedal_Color, flower.getColor());

        // Saved as an active session with the count, the energy flag set and zero time.
        record.addSession(true, timesByType, Calendar.getInstance().getTimeInMillis(), true, 0L);
                
        FlowerManager.getInstance().persist();
        reportFullTrainTime(flowerId);
    }

    public void recordActiveTraining(int flowerId, boolean getEnergy, long timeSpent) {

        // Negative time is logged and nothing is recorded or added.
        if (timeSpent < 0L) {
            logger.error("train time error");
            return;
        }

        FlowerInfo flower = FlowerManager.getInstance().findFlower(flowerId);
        FlowerRecord record = flower.getRecords();

        record.addSession(true, -1, Calendar.getInstance().getTimeInMillis(), getEnergy, timeSpent);

        FlowerManager.getInstance().persist();
        if ((flowerId == currentFlowerId) && getEnergy)
            trainedTime += timeSpent;
    }

    void reportFullTrainTime(int currentFlowerId) {
        // Reports only when the id matches the current flower, a flower is set (not -1) and some
        // time has been accumulated.
        if (currentFlowerId == this.currentFlowerId) {
            if (this.currentFlowerId == -1 || trainedTime == 0)
                return;
        } else {
            return;
        }
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.FullTrainTimeUsage, trainedTime);
    }

    public void recordPassiveTraining(int flowerId, boolean getEnergy, long timeSpent) {

        if (timeSpent < 0L) {
            logger.error("train time error");
            return;
        }

        FlowerInfo flower = FlowerManager.getInstance().findFlower(flowerId);
        FlowerRecord record = flower.getRecords();
        record.addSession(false, -1, Calendar.getInstance().getTimeInMillis(), getEnergy, timeSpent);

        FlowerManager.getInstance().persist();

        if ((flowerId == currentFlowerId) && getEnergy)
            trainedTime += timeSpent;

    }
    
    static TrainingRecorder instance;
    /**
     * -1 means no current flower, so nothing accumulates or is reported.
     */
    int currentFlowerId = -1;
    int trainedTime = 0;
}
