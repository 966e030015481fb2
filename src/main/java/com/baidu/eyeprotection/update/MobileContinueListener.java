/*
 * Continue button of the mobile-data prompt: it only closes the dialog, so the running download
 * carries on over mobile data.
 */
package com.baidu.eyeprotection.update;

import android.content.DialogInterface;

class MobileContinueListener implements DialogInterface.OnClickListener{
    MobileContinueListener(MobilePromptRunnable o){
        owner = o;
    }
    final MobilePromptRunnable owner;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
