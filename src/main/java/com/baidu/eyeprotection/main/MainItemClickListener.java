/*
 * Turns a tapped list position into a menu id by reading the tag of the adapter's prebuilt row and
 * passing it to onMenuItemClicked; rows without a tag are ignored.
 */
package com.baidu.eyeprotection.main;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View itemView = (View) activity.mainAdapter.getItem(position);
        Object o = itemView.getTag();
        if (null != o) {
            activity.onMenuItemClicked(((Integer) o).intValue());
        }
    }
}
