package com.baidu.eyeprotection.business.train.train_finish_step;

import android.view.View;

import com.baidu.eyeprotection.main.medalwall.MedalDialog;

class ShareClickListener implements View.OnClickListener {
    final FullTrainFinishFragment fragment;

    ShareClickListener(FullTrainFinishFragment instance) {
        this.fragment = instance;
    }

    @Override
    public void onClick(View view) {
        // Rebuilds the dialog with the same arguments as onCreateView if resume() cleared it, then
        // shows it.
        if (fragment.medalWall == null) {
            fragment.medalWall = new MedalDialog(fragment.getActivity(),
                    fragment.trainSession.getFlowerId(), true);
            fragment.medalWall.setFlowerCount(fragment.trainSession.getStep());
        }
        fragment.medalWall.show();
    }
}
