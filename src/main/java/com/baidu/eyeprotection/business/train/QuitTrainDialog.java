/*
 * Owns the single quit-confirmation dialog for one TrainActivity. showQuitDialog builds and shows
 * it. isShowing lets the activity avoid restarting a step while the dialog is up. dismissDialog
 * closes it.
 */
package com.baidu.eyeprotection.business.train;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.eyeprotection.R;

class QuitTrainDialog {

    TrainActivity activity;

    private AlertDialog dialog;

    QuitTrainDialog(TrainActivity activity) {
        this.activity = activity;
    }

    void showQuitDialog(boolean showExitSW) {
        // A dialog that is already on screen is left alone, so a back press followed by onStop
        // does not stack two dialogs.
        if (null == dialog || !dialog.isShowing()) {
            LayoutInflater factory = activity.getLayoutInflater();
            View quitDialogView = factory.inflate(R.layout.quit_train_dialog, null);
            TextView contentView = (TextView) quitDialogView.findViewById(R.id.title_content);
            // true selects the exit_train_stopwording text, which onStop uses; false selects the
            // plain quit text, which the back key uses.
            contentView.setText(showExitSW ? R.string.exit_train_stopwording : R.string.quit_train_content);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(quitDialogView);
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new QuitDialogCancelListener(this));
        }
    }

    boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    /**
     * Precondition: showQuitDialog has run at least once, because dialog is null until then.
     */
    void dismissDialog() {
        dialog.dismiss();
    }
}
