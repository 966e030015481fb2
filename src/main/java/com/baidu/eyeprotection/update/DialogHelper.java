/*
 * Shared base for the update presenters. It inflates a one-line message view, keeps at most one
 * tracked dialog on screen, and shows long toasts with enlarged text. Subclasses call trackDialog
 * after show(), so any earlier dialog is cancelled first.
 */
package com.baidu.eyeprotection.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.eyeprotection.R;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    /**
     * Holds the dialog currently on screen; trackDialog keeps it at zero or one entries.
     */
    List<AlertDialog> dialogs = new ArrayList<>();

    View createMessageView(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the dialog supplies the layout parameters once this is
        // set as its view.
        View view = inflater.inflate(R.layout.dialog_message, null);

        TextView tvMsg = (TextView) view.findViewById(R.id.message);

        tvMsg.setText(msg);
        return view;
    }

    /**
     * Cancels every dialog tracked so far before adding the new one, so each dialog shown through
     * here replaces the previous one.
     */
    void trackDialog(AlertDialog dialog) {
        dismissAll();
        dialogs.add(dialog);
    }

    void dismissAll() {
        for (AlertDialog dialog : dialogs) {
            dialog.cancel();
        }
        dialogs.clear();
    }

    void showToast(Context context, String msg) {
        Toast to = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        View v = to.getView();
        // The toast's first child is expected to be its text view. Each check falls through
        // quietly, so an unexpected layout just keeps the default size instead of 16sp.
        if (v instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) v;
            if (layout.getChildCount() > 0) {
                View tv = layout.getChildAt(0);
                if (tv instanceof TextView) {
                    ((TextView) tv).setTextSize(16);
                }
            }
        }
        to.show();
    }
}
