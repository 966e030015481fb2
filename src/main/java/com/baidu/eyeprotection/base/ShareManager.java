/*
 * Singleton that shares an image with text to apps chosen by int code: 1 Weibo, 2 Weixin chat, 3
 * Weixin timeline, 4 QQ. share passes each code to its own path. Every path first checks that the
 * app is installed, and shows a centered toast if it isn't. Weibo and QQ write the image to a
 * temporary PNG and send it with an ACTION_SEND intent. Weixin uses the Weixin SDK and falls back
 * to such an intent when the request is not sent. getShareTargets reports installation for all
 * four codes at once.
 */
package com.baidu.eyeprotection.base;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.StorageUtils;
import com.baidu.eyeprotection.core.TagLogger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 分享入口core
 *
 */
public class ShareManager {
    /**
     * Created eagerly; all callers share its logger and its last-shown toast.
     */
    private static final ShareManager instance = new ShareManager();
    private TagLogger logger = new TagLogger("Share");
    /**
     * Last toast from showToast, kept so the next call can cancel it instead of queueing behind
     * it.
     */
    Toast toast;
    
    /**
     * 传入构造的参数
     *
     */
    public static class ShareParams {
        public Context context;
        public String title;
        public String text;
        /**
         * Wrapped directly for the SDK share and written to a file for intent shares.
         */
        public Bitmap image;
        /**
         * Used only on the Weixin path, where it is encoded to PNG bytes as the message preview.
         */
        public Bitmap thumbnail;
   
        public ShareParams(Context context) {
            this.context = context;
        }
    }
    
    public static ShareManager getInstance() {
        return instance;
    }
    
    /**
     * save the image as a temporary png file in storage
     */
    private File saveTempImage(Bitmap image) {
        File file = null;
        // Returns null when storage isn't writable; callers treat null as failure.
        if (!StorageUtils.isStorageWritable()) {
            return file;
        }
        
        String dir = StorageUtils.getStorageDirectory() + "/temp/";
        // nextInt can be negative, giving names like share_weixin-12345.png. Every target uses
        // this same prefix.
        String filename = dir + "share_weixin"
                + new Random().nextInt() + ".png";
        logger.warn("generate temp image at " + filename);
        File newFile = new File(filename);
        // On a name collision the old file is deleted first, so createNewFile starts from nothing.
        if(newFile.exists()) {
            if(!newFile.delete()) logger.error("delete fail");
        }
        
        FileOutputStream out = null;
        try {
            // mkdirs also returns false when the directory already exists, so "mkdir fail" is
            // logged on every call after the first.
            if(!new File(dir).mkdirs()) logger.error("mkdir fail");
            if(!newFile.createNewFile()) logger.error("create fail");
            out = new FileOutputStream(newFile);
            // PNG is lossless, so the quality value 90 is ignored.
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // Set only after the write finishes, so any IOException leaves the result null.
            file = newFile;
        } catch (IOException e) {
            logger.error(e.toString());
        }
        return file;
    }
    
    /**
     * prepare a transaction id
     */
    private String buildTransactionId(String section) {
        // With null at 1234 ms the result is "1234"; with "img" it is "img1234". Only the null
        // form is used in this class.
        return section == null? String.valueOf(System.currentTimeMillis()):
                section + System.currentTimeMillis();
    }
    
    private void showToast(Context context, String text) {
        if(toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
    
    /**
     * Returns false after showing a toast when the app is missing or the image can't be saved.
     */
    private boolean shareToWeibo(ShareParams p) {
        boolean ret = false;        
        if(!isShareTargetAvailable(p.context, 1)) {
            showUnavailableToast(p.context);
        } else {
            File newFile = saveTempImage(p.image);
            if(newFile == null) {
                showToast(p.context, p.context.getString(R.string.share_storage_fail_weibo));
            } else {
                Intent intent = new Intent();
                // setPackage limits resolution to that app. If it has no matching activity,
                // startShareActivity catches the exception.
                intent.setPackage("com.sina.weibo");
                intent.setAction(Intent.ACTION_SEND); 
                intent.setType("image/*");
                // Adding these two flags equals OR-ing them, because they are distinct bits.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                intent.putExtra(Intent.EXTRA_SUBJECT, p.title);
                intent.putExtra(Intent.EXTRA_TEXT, p.text);
                startShareActivity(p.context, intent);
                // true means the intent was handed to startShareActivity, including the case where
                // it found no activity.
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * toTimeLine picks code 3 over 2 for the availability check, the SDK scene and the fallback
     * activity.
     */
    private boolean shareToWeixin(ShareParams p, boolean toTimeLine) {
        boolean ret = false;        
        // Codes 2 and 3 lead to the same installation check.
        if(!isShareTargetAvailable(p.context, toTimeLine ? 3 : 2)) {
            showUnavailableToast(p.context);
        } else {
            Bitmap image = p.image;
            
            // build wx
            IWXAPI api = WXAPIFactory.createWXAPI(p.context, "YOUR_WEIXIN_APP_ID", false);
            // The SDK object wraps the Bitmap itself, so storage is needed only if the fallback
            // runs.
            WXImageObject imgObj = new WXImageObject(image);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.thumbData = AppUtils.bitmapToPng(p.thumbnail, false);
            msg.description = p.text;
            
            // wx-sdk request
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Current time in ms, because the section argument is null.
            req.transaction = buildTransactionId(null);
            req.message = msg;
            // Timeline posts to the feed (code 3); otherwise the image goes to a chat (code 2).
            req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
           
            // start share
            boolean sendResult = api.sendReq(req);
            logger.warn("share " + (sendResult ? "success" : "failed"));
            
            // fall back to sharing through an intent
            if(!sendResult) {
                File newFile = saveTempImage(image);
                // If the fallback can't write the image, false is returned with no toast, unlike
                // the other paths.
                if(newFile == null) return ret;
                // Explicit activity class names pick the chat or timeline share screen directly.
                String className = toTimeLine ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI";
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.tencent.mm", className));
                intent.setAction(Intent.ACTION_SEND); 
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                // The text goes under the extra key Kdescription, not EXTRA_TEXT.
                intent.putExtra("Kdescription", p.text);
                startShareActivity(p.context, intent);
            }
            // Reached when the SDK request was sent or the fallback intent was started, so true
            // covers both cases.
            ret = true;
        }
        return ret;
    }
    
    private void showUnavailableToast(Context context) {
        // Centered, and not stored in the toast field, so showToast can't cancel it.
        Toast toast = Toast.makeText(context, R.string.share_unavailable, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * Same flow as the Weibo path, but aimed at one fixed activity in the QQ package.
     */
    private boolean shareToQq(ShareParams p) {
        boolean ret = false;
        if(!isShareTargetAvailable(p.context, 4)) {
            showUnavailableToast(p.context);
        } else {
            File newFile = saveTempImage(p.image);
            if(newFile == null) {
                showToast(p.context, p.context.getString(R.string.share_storage_fail_qq));
            } else {
                Intent intent = new Intent();
                // setClassName targets a single activity, so no other activity in the package is
                // considered.
                intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                intent.setAction(Intent.ACTION_SEND); 
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                intent.putExtra(Intent.EXTRA_SUBJECT, p.title);
                intent.putExtra(Intent.EXTRA_TEXT, p.text);
                startShareActivity(p.context, intent);
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * 获取可用的分享方式
     * @param context 运行环境
     * @return 分享方式映射（可用为true）
     */
    public Map<Integer, Boolean> getShareTargets(Context context) {
        // All four codes are always present, and codes 2 and 3 always carry the same value.
        Map<Integer, Boolean> targets = new HashMap<Integer, Boolean>();
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
        targets.put(2, api.isWXAppInstalled());
        targets.put(3, api.isWXAppInstalled());
        targets.put(1, AppUtils.isPackageInstalled(context, "com.sina.weibo"));
        targets.put(4, AppUtils.isPackageInstalled(context, "com.tencent.mobileqq"));
        return targets;
    }
    
    void startShareActivity(Context context, Intent intent) {
        try {
            // ActivityNotFoundException is caught, logged and shown as a short toast instead of
            // reaching the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.error(e.toString());
            Toast.makeText(context, Math.random() * 256 % 2 == 0 ? "木有鱼丸" : "木有粗面", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 分享
     * @param target 1 微博，2 微信，3 微信朋友圈，4 QQ
     * @param params 分享参数
     * @return 是否启动成功
     */
    public boolean share(int target, ShareParams params) {
        boolean ret = false;
        // Codes outside 1 to 4 return false and show no toast.
        switch(target) {
        case 1: // Weibo
            ret = shareToWeibo(params);
            break;
        case 2: // Weixin
            ret = shareToWeixin(params, false);
            break;
        case 3: // Weixin timeline
            ret = shareToWeixin(params, true);
            break;
        case 4: // QQ
            ret = shareToQq(params);
            break;
        }
        return ret;
    }
    
    /**
     * 检测某种分享方式是否已安装应用
     * @param context
     * @param type
     * @return true表示已安装
     */
    public boolean isShareTargetAvailable(Context context, int type) {
        // An unknown code counts as unavailable.
        switch(type) {
        case 1: // Weibo
            return AppUtils.isPackageInstalled(context, "com.sina.weibo");
        case 2: // Weixin
        case 3: // Weixin timeline
            // Weixin installation is checked through the SDK rather than by package name.
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
            return api.isWXAppInstalled();
        case 4: // QQ
            return AppUtils.isPackageInstalled(context, "com.tencent.mobileqq");
        default:
            return false;
        }
    }
}
