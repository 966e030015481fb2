/*
 * Hides a medal's new-badge and forwards the tap to the adapter's MedalTapListener with the slot
 * position, item view and flower captured when the medal was bound.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.view.View;
import android.widget.ImageView;

import com.baidu.eyeprotection.flower.FlowerInfo;

class MedalItemClickListener implements View.OnClickListener {
    final MedalWallAdapter adapter;
    final int position;
    final View view;
    final FlowerInfo medal;

    MedalItemClickListener(MedalWallAdapter adapter, int position, View view, FlowerInfo medal) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
        this.medal = medal;
    }

    @Override
    public void onClick(View v) {
        // The tag is the new-badge ImageView that bindMedal stored on the thumbnail.
        ImageView newBadge = (ImageView) v.getTag();
        newBadge.setVisibility(View.GONE);
        adapter.listener.onMedalClick(position, view, medal);
    }
}
