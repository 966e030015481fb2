/*
 * Shows one medal (a flower) in a full-width dialog and lets the user share an image of it. The
 * constructor looks up the flower. If the dialog comes right after a training and the medal isn't
 * flagged, it also loads operation data that overrides the text. show() then builds the dialog,
 * wires the close, dismiss and share listeners, binds the text and draws the SVG illustration.
 * Sharing goes through createShareBitmap, which renders an off-screen share layout with the same
 * text and illustration code; the bitmap then goes to the Weixin SDK, or to a temp file for a SEND
 * intent. dismiss() and isShowing() need show() to have run first, since dialog is null until
 * then.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.BackgroundResources;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.StorageUtils;
import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerRecord;
import com.baidu.eyeprotection.flower.FlowerType;
import com.baidu.eyeprotection.main.medalwall.data.MedalOperateData;
import com.baidu.eyeprotection.stats.ReportManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vector.svg.model.SvgDocument;
import com.vector.svg.model.SvgParseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

//勋章对话框
public class MedalDialog {

    //toast提示
    Toast toast;

    //弹出对话框
    Dialog dialog;

    /**
     * Last rendered illustration. drawMedalIllustration sets it on the immediate path and
     * MedalImageRenderer on the deferred one, so building a share image replaces it.
     */
    Bitmap bitmap;

    /**
     * View size captured by MedalImageRenderer when it renders after layout; both stay 0 until
     * then.
     */
    int imageWidth;
    int imageHeight;

    /**
     * Text overrides, loaded only for a medal shown after training that isn't already flagged;
     * null otherwise.
     */
    MedalOperateData operateData;

    //是否在训练完成后显示
    boolean afterTrain;
    final Context context;
    final FlowerInfo medal;
    final boolean highlighted;

    //日志
    TagLogger logger = new TagLogger("MedalView");

    /**
     * -1 means the records' max count decides how many flowers are open; any other value is used
     * as is.
     */
    int flowerCountOverride = -1;

    /**
     * Counter passed to the report each time show() runs after training, so the first report sends
     * 0.
     */
    int shownCount = 0;

    /**
     * Builds a per-call name from the current time in milliseconds; a null prefix counts as empty,
     * so the result is then just the digits.
     */
    private String timestampName(String prefix) {
        if (prefix == null) prefix = "";
        return prefix + System.currentTimeMillis();
    }

    /**
     * Cancels any toast this dialog still has up, so repeated messages replace one another instead
     * of queuing.
     */
    private void showToast(Context c, String msg) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Looks up the flower by id. Missing records or no active session are only logged, and the
     * dialog is still built. An unknown id leaves medal null and highlighted false.
     */
    public MedalDialog(Activity context, int flowerId, boolean afterTrain) {
        this.afterTrain = afterTrain;

        this.context = context;
        FlowerInfo f = FlowerManager.getInstance().findFlower(flowerId);
        if (f != null) {
            FlowerRecord flowerRecord = f.getRecords();
            if (flowerRecord != null) {
                if (!flowerRecord.hasActiveSession()) {
                    logger.error("data error");
                }
            } else {
                logger.error("data error");
            }
            this.medal = f;
            // highlighted marks a medal whose flag is on; it decides both the new badge and
            // whether operation data applies.
            this.highlighted = f.getRecords().hasFlagOn();

            // Operation data only replaces text for a medal opened after training that isn't
            // already flagged.
            if (afterTrain && !highlighted) {
                operateData = MedalOperateData.getOperateData();
            }
        } else {
            logger.error("error with show MedalView,flower id error(" + flowerId + ")");
            this.medal = null;
            this.highlighted = false;
        }
    }

    /**
     * Must be called before show() or any share, since drawMedalIllustration reads the override;
     * returns this so it chains after the constructor.
     */
    public MedalDialog setFlowerCount(int flowerCount) {
        this.flowerCountOverride = flowerCount;
        return this;
    }

    //保存临时图片
    File saveTempImage(Bitmap b) {
        // Returns null when storage isn't writable or writing fails; the Weibo and QQ paths treat
        // null as a storage failure.
        if (StorageUtils.isStorageWritable()) {
            String storageDir = StorageUtils.getStorageDirectory() + "/temp/";
            // A random int suffix, which may be negative, gives each share its own file name; a
            // leftover file with the same name is deleted first.
            String filePath = storageDir + "share_weixin" + new Random().nextInt() + ".png";
            logger.warn("generate temp image at " + filePath);
            File file = new File(filePath);

            if (file.exists()) {
                if (!file.delete()) {
                    logger.error("delete fail");
                }
            }
            try {
                File dir = new File(storageDir);
                if (!dir.mkdirs()) {
                    logger.error("mkdir fail");
                }
                if (!file.createNewFile()) {
                    logger.error("create fail");
                }
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 90 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                return file;
            } catch (IOException e) {
                logger.error(e.toString());
                return null;
            }
        } else {
            return null;
        }
    }

    //显示勋章信息对话框
    public void show() {
        // A new Dialog is built on each call, so the listeners and images below are set up afresh
        // every time.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.medal_view);
        // The constructor only accepts an Activity, so this cast holds.
        dialog.setOwnerActivity((Activity) context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Window attributes are set after show() so the dialog spans the screen width and wraps
        // its content height.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);

        View rootView = window.getDecorView().findViewById(R.id.layout_medal_detail);
        // A tap on the root view around the card dismisses the dialog.
        rootView.setOnClickListener(new DismissClickListener(this));

        View medalDetailContainer = rootView.findViewById(R.id.layout_medal_detail_container);
        // The do-nothing listener makes the card clickable, so taps on it are consumed there
        // instead of reaching the root and dismissing.
        medalDetailContainer.setOnClickListener(new NoOpClickListener(this));

        View closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new CloseClickListener(this));

        setupShareButtons(rootView);
        bindMedalText(rootView, medal);
        // Width and height of 0 take the deferred path: the image is drawn once the view has been
        // laid out.
        drawMedalIllustration(rootView.findViewById(R.id.image_medal_detail_illustration), medal, 0, 0);

        // Only dialogs shown after a training are reported, with the running show count as the
        // value.
        if (afterTrain) {
            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.FullTrainResultShow, shownCount++);
        }
    }

    //启动活动安全
    void startIntentSafely(Intent intent) {
        // A missing target app ends in a log line and a short toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.error(e.toString());
            Toast.makeText(context, Math.random() * 256 % 2 == 0 ? "木有鱼丸" : "木有粗面", Toast.LENGTH_SHORT).show();
        }
    }

    //设置分享按钮
    void setupShareButtons(View v) {
        boolean weixinAvailable = WXAPIFactory.createWXAPI(context, "WEIXIN_APP_ID_PLACEHOLDER").isWXAppInstalled();
        // Availability flags line up by index with shareButtons below; both Weixin entries,
        // moments and chat, use the same install check.
        final boolean[] shareAvailable = new boolean[]{
                weixinAvailable,
                weixinAvailable,
                AppUtils.isPackageInstalled(context, "com.sina.weibo"),
                AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")};

        int[] shareButtons = {
                R.id.image_medal_detail_share_pengyouquan,
                R.id.image_medal_detail_share_weixin,
                R.id.image_medal_detail_share_weibo,
                R.id.image_medal_detail_share_qq,
        };

        ShareClickListener shareClickListener = new ShareClickListener(this, shareButtons, shareAvailable);
        // Every button stays visible and clickable even when its app is missing; the shared
        // listener shows the unavailable toast in that case.
        for (int i = 0; i < shareButtons.length; i++) {
            View shareButton = v.findViewById(shareButtons[i]);
            shareButton.setOnClickListener(shareClickListener);
            shareButton.setClickable(true);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    //绑定勋章名称
    void bindMedalText(View holder, FlowerInfo m) {
        FlowerManager flowerManager = FlowerManager.getInstance();
        FlowerType flowerType = flowerManager.findFlowerType(m.getIndex());

        TextView nameText = (TextView) holder.findViewById(R.id.text_medal_name);
        TextView descriptionText = (TextView) holder.findViewById(R.id.text_medal_description);
        ImageView newFlag = (ImageView) holder.findViewById(R.id.image_medal_detail_new);

        // The title is the type name and the medal colour joined by a dash; the description falls
        // back to the type's text when the medal name is empty.
        String title = flowerType.getName() + "-" + m.getColor();
        String des = m.getName();
        if (des.length() == 0) des = flowerType.getDescription();

        // Operation data overrides each field only where its value is non-null.
        if (operateData != null) {
            if (operateData.getTitle() != null) title = operateData.getTitle();
            if (operateData.getDescription() != null) des = operateData.getDescription();
        }

        nameText.setText(title);
        descriptionText.setText(des);

        // A layout without the new badge view is left alone; otherwise the badge shows only for a
        // highlighted medal.
        if (newFlag != null) {
            if (highlighted) {
                newFlag.setVisibility(View.VISIBLE);
            } else {
                newFlag.setVisibility(View.GONE);
            }
        }
    }

    //绘制勋章插图
    void drawMedalIllustration(View holder, FlowerInfo m, final int width, final int height) {
        FlowerManager flowerManager = FlowerManager.getInstance();
        FlowerType flowerType = flowerManager.findFlowerType(m.getIndex());


        try {
            // The flower shape comes from the type's SVG bytes and the backdrop from the resource
            // for the medal's level.
            SvgDocument flower = SvgDocument.parse(new ByteArrayInputStream(flowerType.getBytes()));
            SvgDocument background = SvgDocument.parse(BackgroundResources.getInstance().openStream(m.getLevel()));

            // Each colour id goes into attribute flowerColor1, flowerColor2 and so on, by
            // position.
            int[] ids = m.getIds();
            for (int i = 0; i < ids.length; i++) {
                String identifier = "flowerColor" + (i + 1);
                flower.setAttribute(identifier, ids[i]);
            }

            // flowerCountOverride takes precedence over the record's max count unless it is still
            // -1.
            int flowerCount;
            if (flowerCountOverride != -1) {
                flowerCount = flowerCountOverride;
            } else {
                flowerCount = m.getRecords().getMaxCount();
            }
            // Opens flower1 through flowerN and closes the rest, until setFlowerOpen reports no
            // such element. With a count of 3 and five flowers in the SVG, 1 to 3 open, 4 and 5
            // close, and the loop stops at flower6.
            for (int i = 1; true; i++) {
                boolean show = i <= flowerCount;
                String identifier = "flower" + i;
                boolean succeed = flower.setFlowerOpen(identifier, show);
                if (!succeed) {
                    break;
                }
            }

            // Only a call with both sizes non-zero draws now; otherwise the size isn't known yet
            // and rendering waits for layout.
            boolean immediate = width != 0 && height != 0;
            if (immediate) {
                final ImageView imageView = (ImageView) holder;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // The background is drawn first so the flower sits on top of it.
                background.draw(canvas);
                flower.draw(canvas);
                imageView.setImageBitmap(bitmap);
            } else {
                final ImageView imageView = (ImageView) holder;
                // post runs the renderer on the UI thread after pending layout, when the ImageView
                // has its real size.
                imageView.post(new MedalImageRenderer(this, imageView, background, flower));
            }
        } catch (SvgParseException e) {
            // A parse failure leaves the image view without a bitmap on either path.
            logger.error(e.toString());
        }
    }


    //分享到微信
    void shareToWeixin(boolean timeline) {
        // The share image is rendered up front; the same bitmap feeds the SDK message, its
        // thumbnail and the temp-file fallback.
        Bitmap b = createShareBitmap();

        IWXAPI api = WXAPIFactory.createWXAPI(context, "WEIXIN_APP_ID_PLACEHOLDER", false);

        boolean supported = api.isWXAppInstalled();

        // When Weixin isn't installed, a centred toast is shown and nothing is sent.
        if (!supported) {
            // 微信不能用
            Toast toast = Toast.makeText(context, R.string.share_unavailable, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://eyecare.example/";
        WXImageObject imgObj = new WXImageObject(b);

        // The message starts from the webpage object, then its media object is replaced by the
        // image, so the image is what gets sent.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.mediaObject = imgObj;

        // The thumbnail is a quarter of each side by integer division; a 1095 by 1968 bitmap gives
        // 273 by 492.
        int thumbWidth = b.getWidth() / 4;
        int thumbHeight = b.getHeight() / 4;
        Bitmap thumb = ThumbnailUtils.extractThumbnail(b, thumbWidth, thumbHeight);
        msg.thumbData = AppUtils.bitmapToPng(thumb, false);
        String des = context.getResources().getString(R.string.share_content);
        msg.description = des;
        msg.title = des;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = timestampName(null); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // timeline selects the moments scene; otherwise the message goes to a chat session.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        boolean suc = api.sendReq(req);
        logger.warn("share " + (suc ? "success" : "failed"));
        // If the SDK call fails, the image is saved to a temp file and Weixin's own share screen
        // is launched with it instead.
        if (!suc) {
            File file = saveTempImage(b);
            if (file == null) {
                return;
            }
            String activityName;
            // Timeline and chat each have their own target activity in the Weixin app.
            if (timeline) {
                activityName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
            } else {
                activityName = "com.tencent.mm.ui.tools.ShareImgUI";
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", activityName);
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");

            // The fallback intent carries the saved file as its stream, the same flags and extras
            // pattern the Weibo and QQ paths use.
            int intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
            intent.setFlags(intentFlag);
            Uri u = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, u);

            intent.putExtra("Kdescription", context.getResources().getString(R.string.share_content));
            startIntentSafely(intent);
        }
        // The bitmap is recycled once the request or the fallback intent has been made.
        b.recycle();
    }

    //消失对话框
    public void dismiss() {
        // cancel also fires any cancel listener before dismissing; dialog is null until show()
        // runs.
        dialog.cancel();
    }

    //对话框是否显示
    public boolean isShowing() {
        // Needs show() to have run, since dialog is null before that; the medal wall checks for a
        // null dialog first.
        return dialog.isShowing();
    }

    //创建共享位图
    Bitmap createShareBitmap() {
        // The share layout is 365 by 656 dp; the illustration inside it is drawn 649 dp high.
        int layoutWidth = AppUtils.dpToPx(365.0F);
        int layoutHeight = AppUtils.dpToPx(656.0F);
        View v = LayoutInflater.from(context).inflate(R.layout.share_view, null);
        bindMedalText(v, medal);
        // Non-zero sizes force the immediate path, which also replaces the dialog's bitmap field.
        drawMedalIllustration(v.findViewById(R.id.image_medal_detail_illustration), medal, layoutWidth, AppUtils.dpToPx(649.0F));
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The inflated view has no parent, so it is measured and laid out by hand at the exact
        // size; without this it would have no size and draw nothing.
        v.measure(View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, layoutWidth, layoutHeight);


        // RGB_565 stores no alpha channel, matching the bitmaps used for the illustration.
        Bitmap b = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        return b;
    }

    //分享到微博
    void shareToWeibo() {
        // Saves the share image to a temp file and hands it to the Weibo app through a SEND
        // intent, with the share text as subject and body.
        Bitmap b = createShareBitmap();
        File file = saveTempImage(b);
        if (file != null) {
            Intent intent = new Intent();
            intent.setPackage("com.sina.weibo");
            intent.setAction("android.intent.action.SEND");

            intent.setType("image/*");
            int intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
            intent.setFlags(intentFlag);

            Uri u = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, u);

            String description = context.getResources().getString(R.string.share_content);
            intent.putExtra(Intent.EXTRA_SUBJECT, description);
            intent.putExtra(Intent.EXTRA_TEXT, description);

            startIntentSafely(intent);
        } else {
            // A failed save shows the storage-failure message, the same string the QQ path uses.
            showToast(context, context.getString(R.string.share_storage_fail_qq));
        }
    }

    //分享到qq
    void shareToQq() {
        // Same flow as Weibo, but the intent names a QQ activity explicitly instead of only the
        // package.
        Bitmap b = createShareBitmap();
        File file = saveTempImage(b);
        if (file != null) {
            Intent intent = new Intent();
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setAction("android.intent.action.SEND");

            intent.setType("image/*");
            int intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
            intent.setFlags(intentFlag);

            Uri u = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, u);
            String description = context.getResources().getString(R.string.share_content);

            intent.putExtra(Intent.EXTRA_SUBJECT, description);
            intent.putExtra(Intent.EXTRA_TEXT, description);

            startIntentSafely(intent);
        } else {
            showToast(context, context.getString(R.string.share_storage_fail_qq));
        }
    }
}
