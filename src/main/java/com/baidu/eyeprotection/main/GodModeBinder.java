/*
 * Binds the god mode screen's views in the Butter Knife style. The constructor looks up four views
 * into the activity's fields and attaches debounced click listeners to three more views, each of
 * which calls an activity method. unbind reverses this by nulling those fields and detaching the
 * listeners. The binder keeps its own references to the clickable views so that unbind can detach
 * them.
 */
package com.baidu.eyeprotection.main;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baidu.eyeprotection.R;

public class GodModeBinder<T extends GodModeActivity> implements Unbinder {
    /**
     * target becomes null after unbind, and unbind uses that to detect a repeat call.
     */
    protected T target;

    private View finishTrainView;
    private View twoMinuteFailView;
    private View cleanStrategyView;

    public GodModeBinder(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType fails when the view is missing or has the wrong type, and the
        // quoted text names the field in that failure.
        target.trainTimesText = finder
            .findRequiredViewAsType(source, R.id.train_times, "field 'trainTimesText'", TextView.class);
        target.ownedCountText = finder
            .findRequiredViewAsType(source, R.id.owned_count, "field 'ownedCountText'", TextView.class);
        target.idSpinner = finder
            .findRequiredViewAsType(source, R.id.flower_id_spinner, "field 'idSpinner'", Spinner.class);
        target.countSpinner = finder
            .findRequiredViewAsType(source, R.id.flower_count_spinner, "field 'countSpinner'", Spinner.class);
        // Here the quoted description names the activity method that the click ends in.
        finishTrainView = finder.findRequiredView(source, R.id.finish_train, "method 'newMedal'");
        finishTrainView.setOnClickListener(new FinishTrainClickListener(this, target));
        twoMinuteFailView = finder.findRequiredView(source, R.id.two_minute_fail, "method 'failRecord'");
        twoMinuteFailView.setOnClickListener(new FailRecordClickListener(this, target));
        cleanStrategyView = finder.findRequiredView(source, R.id.clean_strategy, "method 'onCleanStrategy'");
        cleanStrategyView.setOnClickListener(new CleanStrategyClickListener(this, target));
    }

    /**
     * Clears the bound fields and click listeners; a second call throws.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.trainTimesText = null;
        target.ownedCountText = null;
        target.idSpinner = null;
        target.countSpinner = null;
        finishTrainView.setOnClickListener(null);
        finishTrainView = null;
        twoMinuteFailView.setOnClickListener(null);
        twoMinuteFailView = null;
        cleanStrategyView.setOnClickListener(null);
        cleanStrategyView = null;
        this.target = null;
    }
}
