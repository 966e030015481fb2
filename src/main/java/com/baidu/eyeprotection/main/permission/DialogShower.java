/*
 * Common type for the dialog classes; its nested callback is run when a dialog's flow ends.
 */
package com.baidu.eyeprotection.main.permission;

public interface DialogShower {

    public interface DismissCallback {
        public void onDismiss();
    }
}
