/*
 * Builds every list row up front: one inflated item view per MenuItem, tagged with that item's id,
 * followed by a trailing Cuctus tip row. getView ignores convertView and returns the prebuilt view
 * for the position, so rows are never recycled. The same Cuctus row is returned as the pull up
 * callback, and findItemView maps an id back to its row through the tags.
 */
package com.baidu.eyeprotection.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.PullUpCallback;
import com.baidu.eyeprotection.base.PullUpSource;
import com.baidu.eyeprotection.main.Splash.SplashPage;

import java.util.ArrayList;
import java.util.List;

public class MainItemAdapter extends BaseAdapter implements PullUpSource {
    private List<View> itemViews = new ArrayList<View>();
    private PullUpCallback footerView = null;
    private Context context;

    public MainItemAdapter(final Context context, MainItemSource source, List<MenuItem> items) {
        this.context = context;

        for (MenuItem menu: items) {
            final View v = LayoutInflater.from(context).inflate(R.layout.layout_main_item, null);
            final ImageView icon = (ImageView) v.findViewById(R.id.image);
            final TextView title = (TextView) v.findViewById(R.id.title);
            final TextView subtitle = (TextView) v.findViewById(R.id.subtitle);

            // The icon is decoded through SplashPage.decodeSampledBitmap, with MATCH_PARENT and
            // WRAP_CONTENT passed as the requested size values.
            icon.setImageBitmap(SplashPage.decodeSampledBitmap(context.getResources(), menu.getIconResId(),
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setText(menu.getTitle());
            subtitle.setText(menu.getSubtitle());
            // The tag holds the menu id, which MainItemClickListener and findItemView read back.
            v.setTag(menu.getId());

            itemViews.add(v);
        }

        // 底部可展开的提示项
        final Cuctus v = (Cuctus) LayoutInflater.from(context).inflate(R.layout.layout_main_more, null);
        // The tip row uses R.id.tip_item as both its view id and its tag, so
        // findItemView(R.id.tip_item) returns it.
        v.setId(R.id.tip_item);
        v.setTag(R.id.tip_item);
        itemViews.add(v);

        footerView = v;
    }

    @Override
    public int getCount() {
        return itemViews.size();
    }

    @Override
    public Object getItem(int position) {
        return itemViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return itemViews.get(position);
    }

    public View findItemView(int id) {
        for (View v: itemViews) {
            // Every row built here has an Integer tag, so the cast holds for all of them; the
            // first row whose tag matches is returned, and null is returned if none matches.
            if (((Integer) v.getTag()).intValue() == id) {
                return v;
            }
        }
        return null;
    }

    @Override
    public PullUpCallback getCallback() {
        return footerView;
    }
}
