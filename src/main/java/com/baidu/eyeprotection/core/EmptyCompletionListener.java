/*
 * A completion listener that does nothing when a MediaPlayer finishes.
 */
package com.baidu.eyeprotection.core;

import android.media.MediaPlayer;

final class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {

    }


}
