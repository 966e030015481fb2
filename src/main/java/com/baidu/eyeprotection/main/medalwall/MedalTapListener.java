/*
 * Callback for a tap on a medal at a given index, with its view and flower.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.view.View;

import com.baidu.eyeprotection.flower.FlowerInfo;

//勋章点击
public interface MedalTapListener {
    void onMedalClick(int index, View v, FlowerInfo flowerInfo);
}
