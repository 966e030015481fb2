/*
 * UI layer over UpdateCheckProxy. startCheck begins a check, onCheckStart shows a non-cancelable
 * checking dialog, and onResult or onError closes it, with a toast where needed, before forwarding
 * the same event to the outer listener. After release, context is null and every callback returns
 * early, so late delayed results touch no UI and reach no listener.
 */
package com.baidu.eyeprotection.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.baidu.eyeprotection.R;

/**
 * description: UI part of version update check
 */
public class UpdateDialogPresenter extends DialogHelper implements UpdateListener {

    Context context;
    UpdateCheckProxy checker;
    UpdateListener listener;

    public UpdateDialogPresenter(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
        // Passes this presenter as the proxy's listener, so every check event runs through the
        // methods below first.
        this.checker = new UpdateCheckProxy(context, this);
    }

    @Override
    public void onCheckStart() {
        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = createMessageView(context, context.getString(R.string.download_checking));
        builder.setView(view);
        // Not cancelable, so the checking dialog stays until onResult or onError calls dismissAll.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        trackDialog(dialog);
        if(listener != null) {
            listener.onCheckStart();
        }
    }

    @Override
    public void onError(UpdateError error) {
        if (context == null) {
            return;
        }

        switch (error) {
            // NoError is what UpdateCheckProxy sends for a failed check, so the checking dialog is
            // dismissed here. NetFail is sent before any dialog is shown, so only the toast is
            // needed.
            case NoError:
                dismissAll();
                showToast(context, context.getString(R.string.update_not_connect));
                break;
            case NetFail:
                showToast(context, context.getString(R.string.update_not_connect));
                break;
        }

        if (listener!=null) {
            listener.onError(error);
        }
    }
    public void startCheck(UpdateInfo.UpdateMode mode) {
        checker.startCheck(mode);
    }

    @Override
    public void onResult(boolean success, UpdateInfo info) {
        if (context == null) {
            return;
        }
        // The checking dialog closes whether or not an update was found.
        dismissAll();
        if (!success) {
            showToast(context, context.getString(R.string.download_no_update));
        }
        if (listener!=null) {
            listener.onResult(success, info);
        }
    }
    /**
     * checker becomes null, so startCheck must not be called after this.
     */
    public void release() {
        context = null;
        checker.release();
        checker = null;
    }
}
