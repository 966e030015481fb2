/*
 * Builds and shows a rating dialog as soon as it is constructed. The constructor sizes the window,
 * wires the close, train-again and four share buttons, and fills the views from one of four static
 * portrait entries chosen by itemIndex. createShareBitmap reuses the same binding on an off-screen
 * share layout and paints it into a bitmap for ShareClickListener. The context, dayMinutes,
 * totalTime and dialog fields are package-visible so the listener classes can read them.
 */
package com.baidu.eyeprotection.main.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.ShareManager;
import com.baidu.eyeprotection.core.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Dialog that rates a day with one of four portraits chosen from dayMinutes, and offers share
 * buttons and a train-again button.
 */
public class AppraiseDialog {
    /**
     * Entries are in tier order, and itemIndex returns 0 to 3, so this list must stay ordered from
     * lowest to highest minutes.
     */
    private static List<AppraiseItem> appraiseItems = new ArrayList<AppraiseItem>();

    static {
        appraiseItems.add(new AppraiseItem(R.string.appraise_dog_title, R.drawable.ic_dog_200,
                R.string.appraise_dog));
        appraiseItems.add(new AppraiseItem(R.string.appraise_pig_title, R.drawable.ic_pig_200,
                R.string.appraise_pig));
        appraiseItems.add(new AppraiseItem(R.string.appraise_monkey_title, R.drawable.ic_monkey_200,
                R.string.appraise_monkey));
        appraiseItems.add(new AppraiseItem(R.string.appraise_tiger_title, R.drawable.ic_lion_200,
                R.string.appraise_tiger));
    }

    /**
     * Total minutes across all days, shown in total_time_num and reported on share.
     */
    int totalTime;
    /**
     * Minutes for the chosen day, which decide the portrait tier and the train-again choice.
     */
    int dayMinutes;
    Context context;

    private View view;
    private Date date;
    Dialog dialog;

    public AppraiseDialog(Activity context, int totalTime, int dayMinutes, Date date) {
        this.context = context;
        this.totalTime = totalTime;
        this.dayMinutes = dayMinutes;
        this.date = date;

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.appraise_dialog);
        dialog.setOwnerActivity(context);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first, and its window is then widened to fill the screen while its
        // height wraps the content.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);

        view = window.getDecorView();
        view.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
        view.findViewById(R.id.train_again_btn).setOnClickListener(new TrainAgainClickListener(this));
        // Each share button is looked up in this map by the same type code that its
        // ShareClickListener later passes to ShareManager.
        Map<Integer, Boolean> isEnableMap = ShareManager.getInstance().getShareTargets(this.context);
        bindShareButton(view, R.id.moment, 3, isEnableMap.get(3));
        bindShareButton(view, R.id.weixin, 2, isEnableMap.get(2));
        bindShareButton(view, R.id.weibo, 1, isEnableMap.get(1));
        bindShareButton(view, R.id.qq, 4, isEnableMap.get(4));
        bindItem(view);
        Calendar pickedDate = Calendar.getInstance();
        pickedDate.setTime(this.date);
        // Train-again appears only for today with under 9 minutes (tiers 0 and 1). For example, 8
        // minutes gives 8/3=2, which is tier 1, so the button shows; 9 minutes gives tier 2 and
        // the appraisal text instead.
        if (itemIndex() < 2 && AppUtils.isSameDay(pickedDate, Calendar.getInstance())) {
            view.findViewById(R.id.train_again_btn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.appraise_text).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.train_again_btn).setVisibility(View.GONE);
            view.findViewById(R.id.appraise_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills either the dialog's decor view or the share layout, so both layouts need these view
     * ids.
     */
    private void bindItem(View container) {
        AppraiseItem item = currentItem();
        ((TextView) (container.findViewById(R.id.appraise_text_date))).setText(item.dateText);
        ((ImageView) (container.findViewById(R.id.portrait))).setImageResource(item.imageRes);
        ((TextView) (container.findViewById(R.id.title)))
                .setText(item.titleRes);
        ((TextView) container.findViewById(R.id.train_num)).setText(Integer.toString(dayMinutes));
        ((TextView) container.findViewById(R.id.total_time_num)).setText(Integer.toString(totalTime));
        ((TextView) container.findViewById(R.id.appraise_text)).setText(item.textRes);
    }

    private void bindShareButton(View view, int id, int shareType, boolean isEnable) {
        View button = view.findViewById(id);
        button.setOnClickListener(new ShareClickListener(this, shareType));
        button.setVisibility(View.VISIBLE);
    }

    /**
     * The returned entry is shared by every dialog, so dateText is rewritten on each call to this
     * dialog's date in M.dd form.
     */
    private AppraiseItem currentItem() {
        AppraiseItem result = appraiseItems.get(itemIndex());
        result.dateText = AppUtils.formatDate(date, "M.dd");
        return result;
    }

    /**
     * Tiers by dayMinutes / 3: values 0 to 2 give 0, 3 to 8 give 1, 9 to 14 give 2, and 15 or more
     * give 3.
     */
    private int itemIndex() {
        int index = dayMinutes / 3;
        int ret;
        if (index == 0) {
            ret = 0;
        } else if (index < 3) {
            ret = 1;
        } else if (index < 5) {
            ret = 2;
        } else {
            ret = 3;
        }

        return ret;
    }

    /**
     * Renders the share card off screen: it inflates record_share without a parent, binds it like
     * the dialog, measures and lays it out at exactly record_share_width by record_share_height,
     * then draws it into a bitmap of that size.
     */
    final Bitmap createShareBitmap() {
        int width = context.getResources().getDimensionPixelSize(R.dimen.record_share_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.record_share_height);
        View content = LayoutInflater.from(context).inflate(R.layout.record_share, null);
        bindItem(content);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, width, height);

        // RGB_565 stores no alpha channel, so transparent areas of the layout come out opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        content.draw(canvas);

        return bitmap;
    }

    /**
     * AppraiseClickListener uses this to decide whether to build a new dialog.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Holds one tier's title, portrait and text resource ids, plus the date text that currentItem
     * sets.
     */
    private static class AppraiseItem {
        public AppraiseItem(int titleRes, int imageRes, int textRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
            this.textRes = textRes;
        }

        public int titleRes;
        public int imageRes;
        public int textRes;
        public String dateText;
    }
}
