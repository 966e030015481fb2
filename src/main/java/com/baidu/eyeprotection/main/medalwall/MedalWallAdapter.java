/*
 * Shows the medal wall as a list whose rows each hold a fixed number of medal slots. The
 * constructor reads the slot count from the line layout, builds a grid of 1-based flower positions
 * with buildLayout, and passes it to MedalWallData, which turns it into content lines. getView
 * inflates a row, fills it with item views whose generated ids are kept in the row's tag, then
 * binds each flower to one item through bindMedal. Taps go through MedalItemClickListener to the
 * MedalTapListener, and resetMedals clears the per-flower flags that make bindMedal show the
 * new-badge.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.core.ViewIdGenerator;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerRecord;
import com.baidu.eyeprotection.main.medalwall.data.MedalWallContentLine;
import com.baidu.eyeprotection.main.medalwall.data.MedalWallData;
import com.baidu.eyeprotection.main.medalwall.data.MedalWallLine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class MedalWallAdapter extends BaseAdapter {
    TagLogger logger = new TagLogger(MedalWallAdapter.class.getSimpleName());
    Context context;
    List<MedalWallLine> lines;
    /**
     * One inner array per wall line, holding 1-based flower positions; built once in the
     * constructor and reused by refresh, so a changed config order is only picked up by a new
     * adapter.
     */
    int[][] layout;
    /**
     * Slot count per line, taken from the inflated line layout's MedalLinearLayout.
     */
    int medalsPerLine;
    MedalWallData wallData;
    /**
     * Read by MedalItemClickListener, which calls it on every medal tap.
     */
    MedalTapListener listener;

    public MedalWallAdapter(Context context, MedalTapListener listener) {
        this.context = context;
        this.listener = listener;
        // A line layout is inflated here only to learn its item count; medalsPerLine must be set
        // before buildLayout and getView use it.
        MedalLinearLayout lineLayout = ((MedalLinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.medal_wall_line, null)
                .findViewById(R.id.medal_layout_line));
        medalsPerLine = lineLayout.getItemCount();
        this.layout = buildLayout(FlowerManager.getInstance().getFlowerCount(), medalsPerLine);
        wallData = new MedalWallData(this.layout);
        lines = wallData.getLines();
    }

    /**
     * Rebuilds line data from current flower records with the existing layout, so counts and
     * badges update without recomputing the order.
     */
    public void refresh() {
        wallData = new MedalWallData(this.layout);
        lines = wallData.getLines();
        notifyDataSetChanged();
    }

    /**
     * Binds one flower to an item view: attaches the click listener, shows the decoded image and
     * new-badge only for flowers with an active session, and writes the count text.
     */
    void bindMedal(int position, View itemView, FlowerInfo info) {
       ImageView imageMedal = (ImageView) itemView.findViewById(R.id.image_medal_thumbnail);
       TextView medalName = (TextView) itemView.findViewById(R.id.text_medal_name);
       ImageView imageNew = (ImageView) itemView.findViewById(R.id.image_tag_new);

       imageMedal.setClickable(true);
       // The badge rides on the thumbnail's tag so the click listener can hide it without looking
       // it up again.
       imageMedal.setTag(imageNew);
       imageMedal.setOnClickListener(new MedalItemClickListener(this, position, itemView, info));

        // The badge is reset first because the same item view may have shown a flagged flower
        // before.
        imageNew.setVisibility(View.INVISIBLE);

        FlowerRecord record = info.getRecords();
        // Without an active session the thumbnail keeps whatever image the item layout or an
        // earlier bind left.
        if (record.hasActiveSession()) {
            byte[] data = info.getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Date date = new Date(info.getRecords().getMaxCountTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            imageMedal.setImageBitmap(bitmap);

            if (record.hasFlagOn()) {
                imageNew.setVisibility(View.VISIBLE);
            }
        }
        // Zero shows a fixed label, 5 shows "X 5", and anything over 99, such as 150, is capped as
        // "X 99+".
        int count = info.getRecords().countActive();

        if (count == 0) {
            medalName.setText("未解锁");
        } else if (count > 99) {
            medalName.setText("X 99+");
        } else {
            medalName.setText("X " + count);
        }
        itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Cycles through nine tub images by position; slot 7 gets tubs_08, and slot 9 wraps back to
     * tubs_01.
     */
    void setTubDrawable(int position, ImageView tub) {
        if (tub == null) {
            return;
        }

        switch (position % 9) {
        case 0:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_01));
            break;
        case 1:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_02));
            break;
        case 2:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_03));
            break;
        case 3:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_04));
            break;
        case 4:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_05));
            break;
        case 5:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_06));
            break;
        case 6:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_07));
            break;
        case 7:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_08));
            break;
        case 8:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_09));
            break;
        default:
            tub.setImageDrawable(context.getResources().getDrawable(R.drawable.tubs_01));
            break;
        }
    }

    /**
     * Returns the grid of 1-based flower positions, taken from the MedalIndex config when it
     * parses, otherwise filled in sequence.
     */
    int[][] buildLayout(int flowerCount, int eachLine) {
        String indexJson = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.MedalIndex);
        if (indexJson != null) {
            try {
                // The config is expected as an array of arrays, and each inner array must hold at
                // least eachLine ints; any extra values are ignored.
                JSONArray array = (JSONArray) new JSONTokener(indexJson).nextValue();
                if (array != null) {
                    int[][] result = new int[array.length()][eachLine];
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray li = (JSONArray) array.get(i);
                        for (int j = 0; j < eachLine; j++) {
                            result[i][j] = li.getInt(j);
                        }
                    }
                    return result;
                }
            } catch (JSONException e) {
                // A parse failure is logged and falls through to the sequential layout.
                logger.error(e.toString());
            }
        }

        // No configured order: place flowers line by line in sequence
        int lines = flowerCount / eachLine;
        // A partial last line adds one row: 10 flowers at 3 per line give 3 + 1 = 4 rows.
        lines += (((flowerCount % eachLine) > 0) ? 1 : 0);

        int[][] result = new int[lines][eachLine];
        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < eachLine; j++) {
                // Positions start at 1, so 4 rows of 3 give 1 to 12; MedalWallData turns positions
                // past the flower count, here 11 and 12, into empty placeholder flowers.
                result[i][j] = i * eachLine + j + 1;
            }
        }
        return result;
    }

    /**
     * Clears every flower record's flags, which bindMedal checks for the new-badge, and then
     * persists the change.
     */
    public void resetMedals() {
        List<FlowerInfo> infos = FlowerManager.getInstance().getFlowers();
        for (FlowerInfo info : infos) {
            info.getRecords().clearFlags();
        }
        FlowerManager.getInstance().persist();
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh line layout is inflated on every call, and it is the value returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalWallLine line = (MedalWallLine) getItem(position);
        final LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.medal_wall_line, null);
        // Only the first row hides its empty spacer view.
        if (position == 0) {
            final View emptyView = view.findViewById(R.id.medal_layout_line_empty);
            emptyView.setVisibility(View.GONE);
        }

        // Item views are created when there is no tagged view to reuse; their generated ids are
        // collected in order so binding can find them later.
        if (convertView == null || convertView.getTag() == null) {
            final View existView = view.findViewById(R.id.medal_layout_line);
            List<Integer> itemIds = new ArrayList<>();
            for (int i = 0; i < medalsPerLine; i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.medal_wall_item, null);
                // Derives the tub index as position * 3 + slot, so row 1, slot 2 maps to 5 and
                // gets tubs_06.
                setTubDrawable(position * 3 + i, (ImageView) itemView.findViewById(R.id.image_medal_tub));
                int itemId = ViewIdGenerator.generateId();
                itemView.setId(itemId);
                itemView.setVisibility(View.INVISIBLE);
                ((LinearLayout) existView).addView(itemView);

                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Keeps the width and height that addView assigned and adds weight 1 so the slots
                // share the line's spare space equally.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(params.width, params.height, 1);
                itemView.setLayoutParams(linearParams);

                itemIds.add(itemId);
            }
            existView.setTag(itemIds);
            convertView = existView;
        }

        MedalWallContentLine contentLine = (MedalWallContentLine) line;
        Object tagObject = convertView.getTag();
        if (tagObject instanceof List) {
            // Ids are consumed in the same order as the line's flowers, so flower i is bound to
            // the i-th created item.
            Iterator<Integer> iterator = ((List<Integer>) tagObject).iterator();
            for (int i = 0; i < contentLine.getFlowerCount(); i++) {
                FlowerInfo info = contentLine.getFlowerData(i);
                if (iterator.hasNext()) {
                    int nextId = iterator.next();
                    View itemView = convertView.findViewById(nextId);
                    if (itemView != null) {
                        bindMedal(i, itemView, info);
                    } else {
                        logger.error("id not sufficient to any item");
                    }
                } else {
                    logger.error("ui medal item not enough");
                }
            }
            // Any slots beyond the line's flower count stay in the layout but are hidden.
            while (iterator.hasNext()) {
                View itemView = convertView.findViewById(iterator.next());
                if (itemView != null) {
                    itemView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            logger.error("fatal element tag error");
        }
        return view;
    }

}
