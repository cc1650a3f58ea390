/*
 * Builds and sends WeChat Open SDK share requests for images, web links, text, videos and mini
 * program cards, and checks whether the WeChat app is on the device. Each send method creates an
 * IWXAPI, wraps its content in a media object inside a WXMediaMessage, and stamps the request with
 * an id from buildTransaction. It then picks a scene and calls sendReq, turning any exception into
 * a short failure toast. The two bitmap-first mini program methods save the bitmap to a file and
 * compress it in the background, so their request goes out only from the compressor's success
 * callback, after the method has returned.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.viewmodel.ViewUtils;
import app.util.permission.NonGifFilter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import image.compress.core.CompressListener;
import image.compress.core.ImageCompressor;

public class ShareUtils {
    private static final int THUMB_SIZE2 = 540;
    private static final int HEIGHT_SIZE = 4966;

    /**
     * Saves the bitmap, compresses it and, on success, reads the compressed bytes and hands them
     * to shareLiveXiaoChengXu as the card cover. shareUrl is passed on as the live id and content
     * as the title, so the card opens the live page for shareUrl. The method returns before the
     * share is sent.
     */
    public static void shareMiniProgram(Context context, Bitmap bitmap, String shareUrl, String content) {
        // The compressor is given a File, so the bitmap is written to one first.
        File file = PicUtils.saveBitmapFile(context, bitmap);
        ImageCompressor.Builder builder = new ImageCompressor.Builder(context);
        builder.load(file);
        builder.quality = 127;
        // Compressed output is written under the app's private files directory.
        builder.cachePath = context.getFilesDir().getPath();
        builder.filter = NonGifFilter.INSTANCE;
        builder.listener = new CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                try {
                    // Reading the file can throw IOException; it is only printed here, so a failed
                    // read sends nothing and shows no toast.
                    shareLiveXiaoChengXu(context, FileTypeUtil.getBytesByFile(file), shareUrl, content);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {

            }
        };
        // Starts the compression; the listener above runs when it finishes.
        builder.launch();
    }

    /**
     * Like shareMiniProgram, but builds the mini program card itself from the caller's page path
     * and a truncated title and description. The outer catch only covers saving the bitmap and
     * setting up the compressor. Anything that fails inside the success callback, such as a null
     * title or description, is printed by the inner catch and shows no toast.
     */
    public static void shareMomentMiniProgram(Context context, Bitmap bitmap, String shareUrl, String title, String description, String path) {
        try {
            File file = PicUtils.saveShareBitmapFile(context, bitmap);
            ImageCompressor.Builder builder = new ImageCompressor.Builder(context);
            builder.load(file);
            builder.quality = 127;
            builder.cachePath = context.getFilesDir().getPath();
            builder.filter = NonGifFilter.INSTANCE;
            builder.listener = new CompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    try {
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "http://app.shop.example/#/";
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                        miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";
                        miniProgramObj.path = path;

                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        // Keeps at most the first 30 characters: a 45-character title becomes its
                        // first 30, while one of 30 or fewer passes through unchanged.
                        String shareTitle = !title.isEmpty() && title.length() > 30 ? title.substring(0, 30) : title;
                        String shareDescription = !description.isEmpty() && description.length() > 30 ? description.substring(0, 30) : description;
                        msg.title = shareTitle;
                        msg.description = shareDescription;
                        // The cover is the compressed file's bytes, not the original bitmap.
                        msg.thumbData = FileTypeUtil.getBytesByFile(file);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("miniProgram");
                        req.message = msg;
                        // This card always goes to a chat; no scene choice is offered.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            };
            builder.launch();


        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a request id that changes every millisecond by appending the current time in
     * milliseconds to the type, so "img" at millisecond 1234 gives "img1234". A null type yields
     * just the digits.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns true only if some installed package's name equals the WeChat package name exactly; a
     * null package list or no match gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                final String name = pinfo.get(i).packageName;
                if (name.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWxAppInstalledAndSupported(Context context) {
        // Asks the SDK first and only scans the installed packages when the SDK reports the app
        // missing, so a true result from either check wins.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        boolean sIsWXAppInstalledAndSupported = iwxapi.isWXAppInstalled();
        if (!sIsWXAppInstalledAndSupported) {
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    final String name = pinfo.get(i).packageName;
                    if (name.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Shares the bitmap as a full image, with a compressed JPEG made from it as the thumbnail.
     * shareType 1 sends to a chat and 2 to the timeline; any other value leaves scene as the new
     * request holds it. Any exception, including one from a null bitmap, ends in the failure
     * toast.
     */
    public static void shareImage(final Context context, final Bitmap bitmap, final int shareType) {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            WXImageObject imageObject = new WXImageObject(bitmap);
            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            Bitmap thumbBmp = Bitmap.createBitmap(bitmap);
            msg.thumbData = ViewUtils.compressJpegUnder32k(thumbBmp);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;

            switch (shareType) {
                case 1:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case 2:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
            }
            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the three-argument shareImage, but puts content into the message description and
     * registers the app id before sending.
     */
    public static void shareImage(final Context context, final Bitmap bitmap, final String content, final int shareType) {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            // shareVideo also registers before sending; the other share methods send without
            // registering.
            wxApi.registerApp("YOUR_WX_APP_ID");

            WXImageObject imageObject = new WXImageObject(bitmap);
            final WXMediaMessage msg = new WXMediaMessage();
            msg.description = content;
            msg.mediaObject = imageObject;
            Bitmap thumbBmp = Bitmap.createBitmap(bitmap);
            msg.thumbData = ViewUtils.compressJpegUnder32k(thumbBmp);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;

            switch (shareType) {
                case 1:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case 2:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
            }
            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param shareType 1 、分享到我人对话
     *                  2、分享到朋友圈
     *                  3、分享到我的微信收藏
     */
    public static void shareLink(final Context context, final String title, final String content, final String shareUrl, final Bitmap bitmap, final int shareType) {
        // Shares a web page card with title, description and thumbnail. Type 3 adds the favorites
        // scene, which the image methods do not offer.
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = shareUrl;

            WXMediaMessage msg = new WXMediaMessage(webObj);
            msg.description = content;
            msg.title = title;
            msg.mediaObject = webObj;

            // With no bitmap, the bundled ic_kiddol drawable is decoded and used as the thumbnail,
            // so callers may pass null here.
            if (null == bitmap) {
                msg.thumbData = ViewUtils.compressJpegUnder32k(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_kiddol));
            } else {
                msg.thumbData = ViewUtils.compressJpegUnder32k(Bitmap.createBitmap(bitmap));
            }


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;

            switch (shareType) {
                case 1:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case 2:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
                case 3:
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                    break;
            }
            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a mini program card that opens the live page for the given id, always to a chat.
     * thumbData is used as given, with no compression here; shareMiniProgram supplies already
     * compressed bytes. The title doubles as the description.
     */
    public static void shareLiveXiaoChengXu(final Context context, byte[] thumbData, String id, String title) {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://app.shop.example/#/";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";     // 小程序原始id
            // The path carries the live id and the current user's invitation code; for id "42" and
            // code "AB" it is "/livePackage/index?liveId=42&inviteCode=AB". An exception while
            // reading the code ends in the toast.
            miniProgramObj.path = "/livePackage/index?liveId=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();            //小程序页面路径;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = title;
            msg.thumbData = thumbData;// 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话

            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享微信小程序
     */
    public static void shareXiaoChengXu(final Context context, Bitmap bitmap, String id, String title, int shareType) {
        // Here shareType chooses which mini program page the card opens, not the scene; the card
        // always goes to a chat.
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://app.shop.example/#/";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";     // 小程序原始id
            // Every listed branch appends the current user's invitation code, and many also embed
            // id. An unlisted type, such as 18, falls through to default and leaves path unset.
            switch (shareType) {
                case 1:
                    // With id "88" and code "AB", type 1 gives "pagesA/detail/index?id=88_1_AB".
                    miniProgramObj.path = "pagesA/detail/index?id=" + id + "_1_" + Setting.INSTANCE.getUserInfo().getInvitationCode();            //小程序页面路径;
                    break;
                case 2:
                    // The stored flag picks the list page: "1" selects the pagesA variant, while
                    // any other value, including the default "0" when nothing is stored, selects
                    // pages.
                    String category_new = MMKVUtil.decodeString("CATEGORY_NEW", "0");
                    miniProgramObj.path = (category_new.equals("1") ? "pagesA/goodslist" : "pages/goodslist") + "/index?brandId=" + id + "_" + Setting.INSTANCE.getUserInfo().getInvitationCode();            //小程序页面路径;
                    break;
                case 3:
                    // Also appends the application name after one more underscore.
                    miniProgramObj.path = "pagesA/pkgUpgrades/index?id=" + id + "_1_" + Setting.INSTANCE.getUserInfo().getInvitationCode() + "_" + KiddoApplication.Companion.getAppName();
                    break;
                case 4:
                    // Types 4 and 8 to 10 pass id as a named query parameter, rather than joining
                    // it with underscores as types 1 to 3 do.
                    miniProgramObj.path = "pages/index/sub-page?id=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 5:
                    miniProgramObj.path = "pagesA/activity/index?inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 6:
                    miniProgramObj.path = "pagesA/newProduct/index?inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 7:
                    miniProgramObj.path = "pagesA/ranking/index?inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 8:
                    miniProgramObj.path = "pagesA/nmgoods/index?id=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 9:
                    miniProgramObj.path = "pagesA/joinTeam/detail?grouponId=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 10:
                    miniProgramObj.path = "pagesA/article/detail?mediumId=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 11:
                    miniProgramObj.path = "pages/index/index?inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 12:
                    miniProgramObj.path = "superGroupPackage/detail/index?grouponId=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 13:
                    // Types 13 and 14 open the same activity page and differ only in the type
                    // parameter, 3 versus 1.
                    miniProgramObj.path = "assistPackage/activity/index?type=3&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode() + "&assistId=" + id;
                    break;
                case 14:
                    miniProgramObj.path = "assistPackage/activity/index?type=1&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode() + "&assistId=" + id;
                    break;
                case 15:
                    miniProgramObj.path = "levelPackage/package/index?gradeCode=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 16:
                    miniProgramObj.path = "levelPackage/good/index?gradeCode=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 17:
                    miniProgramObj.path = "activityPackage/wishList/index?inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 21:
                    // The embedded web address is percent-encoded so it travels as a single query
                    // value, with the invitation code added at its end.
                    miniProgramObj.path = "/pages/h5/index?complete=1&pathH5=https%3A%2F%2Factivity.shop.example%2F%23%2Fkedou%3FinviteCode%3D" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 22:
                    // Builds the same live page path that shareLiveXiaoChengXu uses.
                    miniProgramObj.path = "/livePackage/index?liveId=" + id + "&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 26:
                    miniProgramObj.path = "pages/common/webview?path=recruit&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 27:
                    miniProgramObj.path = "pages/common/webview?inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                case 100:
                    miniProgramObj.path = "pages/common/webview?path=turnTable&inviteCode=" + Setting.INSTANCE.getUserInfo().getInvitationCode();
                    break;
                default:
            }

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = title;
            // The cover is a compressed JPEG made from the bitmap; a null bitmap throws and ends
            // in the toast.
            msg.thumbData = ViewUtils.compressJpegUnder64k(Bitmap.createBitmap(bitmap)); // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话

            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享微信小程序
     */
    public static void shareTeamInviteMiniProgram(final Context context, Bitmap bitmap, String title, String path) {
        // Sends a chat mini program card to a page path the caller built, with the title cut to 30
        // characters and an empty description.
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://app.shop.example/#/";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";     // 小程序原始id
            miniProgramObj.path = path;            //小程序页面路径;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            // A 45-character title keeps its first 30 characters; a null title throws and shows
            // the failure toast.
            String shareTitle = !title.isEmpty() && title.length() > 30 ? title.substring(0, 30) : title;
            msg.title = shareTitle;
            msg.description = "";
            msg.thumbData = ViewUtils.compressJpegUnder64k(Bitmap.createBitmap(bitmap)); // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话

            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }


    public static void shareText(final Context context, final String text, final int shareType) {
        // Shares plain text and uses the same string as the message description. Types 1, 2 and 3
        // pick chat, timeline and favorites.
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            switch (shareType) {
                case 1:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case 2:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
                case 3:
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                    break;
            }
            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * @param shareType 1、分享给微信好友 。2、分享到朋友圈
     */
    public static void shareToWx(final Context context, final String title, final String content, final String shareUrl, final Bitmap bitmap, final int shareType) {
        // Shares a web page card like shareLink, but without a fallback thumbnail: a null bitmap
        // makes createBitmap throw and ends in the failure toast. Only types 1 and 2 set a scene.
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = shareUrl;

            WXMediaMessage msg = new WXMediaMessage(webObj);
            msg.title = title;
            msg.description = content;

            msg.thumbData = ViewUtils.compressJpegUnder64k(Bitmap.createBitmap(bitmap));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("wxfriend");
            req.message = msg;

            switch (shareType) {
                case 1:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case 2:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
            }
            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }


    public static void shareVideo(final Context context, final String videoUrl, final String title, final String content, final int shareType) {
        // Shares a video by its URL with a title and description only; no thumbnail is set.
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            wxApi.registerApp("YOUR_WX_APP_ID");

            WXVideoObject videoObj = new WXVideoObject();
            videoObj.videoUrl = videoUrl;

            WXMediaMessage msg = new WXMediaMessage(videoObj);
            msg.title = title;
            msg.description = content;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            switch (shareType) {
                case 1:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case 2:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
            }
            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

}
