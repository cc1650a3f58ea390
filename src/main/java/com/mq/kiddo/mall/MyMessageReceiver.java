/*
 * Push-message receiver that turns a tapped notification into an activity launch; the other
 * callbacks only check their arguments for null. onNotificationOpened parses the extras JSON into
 * a string map and reads type, subType, jumpType and jumpParam, with missing keys read as empty
 * strings. It then picks a screen in three tiers: an empty jumpParam opens the message center,
 * type "1" opens an order, logistics or refund page by subType, and everything else is routed by
 * jumpType. Some jumpType and jumpParam pairs return without launching anything.
 */
package com.mq.kiddo.mall;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.mq.kiddo.mall.network.constant.HttpConstant;
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity;
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity;
import com.mq.kiddo.mall.ui.goods.activity.GoodsComboActivity;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity;
import com.mq.kiddo.mall.ui.goods.activity.GoodsMNActivity;
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity;
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity;
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity;
import com.mq.kiddo.mall.ui.groupon.activity.GrouponDetailActivity;
import com.mq.kiddo.mall.ui.groupon.activity.SuperGrouponDetailActivity;
import com.mq.kiddo.mall.ui.main.WebViewActivity;
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity;
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity;
import com.mq.kiddo.mall.ui.moment.activity.UserActivity;
import com.mq.kiddo.mall.ui.moment.activity.UserFollowActivity;
import com.mq.kiddo.mall.ui.order.activity.LogisticsActivity;
import com.mq.kiddo.mall.ui.order.activity.NewRefundDetailActivity;
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity;
import com.mq.kiddo.mall.ui.zunxiang.activity.TakeDetailActivity;
import com.mq.kiddo.mall.ui.zunxiang.activity.ZunXiangCardActivity;
import com.mq.kiddo.mall.utils.Constant;
import com.mq.kiddo.mall.utils.Setting;

import com.google.gson.Gson;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义消息接收器
 */
public final class MyMessageReceiver extends MessageReceiver {
    public static final String REC_TAG = "receiver";
    public static final Companion Companion = new Companion(null);

    /**
     * Does nothing beyond the null check; checkNotNullParameter throws NullPointerException naming
     * the parameter when an argument is null.
     */
    @Override
    public void onMessage(Context context, CPushMessage message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "cPushMessage");
    }

    /**
     * Arrival of a notification is only null-checked here.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intrinsics.checkNotNullParameter(extraMap, "extraMap");
    }

    /**
     * Only passes the null checks; unlike onNotificationOpened, no page is opened for these
     * clicks.
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intrinsics.checkNotNullParameter(extraMap, "extraMap");
    }

    /**
     * Opens the page selected by the notification's type, subType, jumpType and jumpParam.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraJson) {
        // Every branch that reaches the launch at the end sets intent, and extraKey is set on
        // every type "1" route; branches that cannot pick a page return early instead.
        String extraKey;
        Intent intent;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intrinsics.checkNotNullParameter(extraJson, "extraMap");
        // Gson reads the extras JSON object into a Map, and the four values read below are cast to
        // String, so they must be JSON strings; a JSON number would come back as a Double and fail
        // the cast.
        Map<String, String> extraMap = (Map) new Gson().fromJson(extraJson, Map.class);
        String typeValue = (String) extraMap.get("type");
        // A missing key becomes the empty string so the comparisons below never see null; an empty
        // value matches no case and falls through to the defaults, e.g. a missing jumpType gives
        // "" with hashCode 0, which ends at the message-center fallback.
        if (typeValue == null) {
            typeValue = "";
        }
        String type = typeValue;
        String jumpParamValue = (String) extraMap.get("jumpParam");
        if (jumpParamValue == null) {
            jumpParamValue = "";
        }
        String jumpParam = jumpParamValue;
        String subTypeValue = (String) extraMap.get("subType");
        if (subTypeValue == null) {
            subTypeValue = "";
        }
        String subType = subTypeValue;
        String jumpTypeValue = (String) extraMap.get("jumpType");
        if (jumpTypeValue == null) {
            jumpTypeValue = "";
        }
        String jumpType = jumpTypeValue;
        // An empty jumpParam wins over every type: type "1" with jumpParam "" still opens the
        // message center rather than an order page.
        if (jumpParam.length() == 0) {
            intent = new Intent(context, MessageCenterActivity.class);
            // Starting an activity from a context that
            // is not an Activity needs this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (Intrinsics.areEqual(type, "1")) {
            // Type "1" routes by subType. Each case matches the hashCode first, where a
            // one-character string hashes to its char code ("3" is 51), and then confirms with
            // equals. "3" opens logistics keyed by trackNumber, and "4", "5" and "7" to "11" open
            // the refund detail keyed by refundOrderId. Anything else, including "" and "6", opens
            // the order detail keyed by orderId.
            switch (subType.hashCode()) {
                case 51:
                    if (subType.equals("3")) {
                        intent = new Intent(context, LogisticsActivity.class);
                        extraKey = "trackNumber";
                        break;
                    }
                    intent = new Intent(context, OrderDetailActivity.class);
                    extraKey = "orderId";
                    break;
                case 52:
                    if (subType.equals("4")) {
                        intent = new Intent(context, NewRefundDetailActivity.class);
                        extraKey = "refundOrderId";
                        break;
                    }
                    intent = new Intent(context, OrderDetailActivity.class);
                    extraKey = "orderId";
                    break;
                case 53:
                    if (subType.equals("5")) {
                        intent = new Intent(context, NewRefundDetailActivity.class);
                        extraKey = "refundOrderId";
                        break;
                    }
                    intent = new Intent(context, OrderDetailActivity.class);
                    extraKey = "orderId";
                    break;
                default:
                    // This second switch on the same hash covers subtypes outside 51 to 53; a
                    // two-character string hashes as 31 * first char + second char, so "10" is 31
                    // * 49 + 48 = 1567 and "11" is 1568.
                    switch (subType.hashCode()) {
                        case 55:
                            if (subType.equals("7")) {
                                intent = new Intent(context, NewRefundDetailActivity.class);
                                extraKey = "refundOrderId";
                                break;
                            }
                            intent = new Intent(context, OrderDetailActivity.class);
                            extraKey = "orderId";
                            break;
                        case 56:
                            if (subType.equals("8")) {
                                intent = new Intent(context, NewRefundDetailActivity.class);
                                extraKey = "refundOrderId";
                                break;
                            }
                            intent = new Intent(context, OrderDetailActivity.class);
                            extraKey = "orderId";
                            break;
                        case 57:
                            if (subType.equals("9")) {
                                intent = new Intent(context, NewRefundDetailActivity.class);
                                extraKey = "refundOrderId";
                                break;
                            }
                            intent = new Intent(context, OrderDetailActivity.class);
                            extraKey = "orderId";
                            break;
                        case 1567:
                            if (subType.equals("10")) {
                                intent = new Intent(context, NewRefundDetailActivity.class);
                                extraKey = "refundOrderId";
                                break;
                            }
                            intent = new Intent(context, OrderDetailActivity.class);
                            extraKey = "orderId";
                            break;
                        case 1568:
                            if (subType.equals("11")) {
                                intent = new Intent(context, NewRefundDetailActivity.class);
                                extraKey = "refundOrderId";
                                break;
                            }
                            intent = new Intent(context, OrderDetailActivity.class);
                            extraKey = "orderId";
                            break;
                        default:
                            intent = new Intent(context, OrderDetailActivity.class);
                            extraKey = "orderId";
                            break;
                    }
            }
            // The one extra name chosen above carries jumpParam as the id for whichever page was
            // picked.
            intent.putExtra(extraKey, jumpParam);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Other types route by jumpType with the same hashCode-then-equals pattern. An unknown
            // jumpType, or one whose hash matches but whose text differs, opens the message
            // center. jumpTypes "5", "6" and "46" instead return without starting anything when
            // jumpParam is not one they list.
            switch (jumpType.hashCode()) {
                case 48:
                    if (jumpType.equals("0")) {
                        intent = new Intent(context, WebViewActivity.class);
                        // jumpType "0" hands jumpParam to the web view as the URL to load.
                        intent.putExtra("url", jumpParam);
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 49:
                    if (jumpType.equals("1")) {
                        intent = new Intent(context, DynamicActivity.class);
                        intent.putExtra("params", jumpParam);
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 51:
                    if (jumpType.equals("3")) {
                        // jumpTypes "3" and "4" pass jumpParam as the brand id or the category
                        // selector, each with an empty title extra.
                        intent = new Intent(context, BrandListActivity.class);
                        intent.putExtra("brandId", jumpParam);
                        intent.putExtra("title", "");
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 52:
                    if (jumpType.equals("4")) {
                        intent = new Intent(context, GoodsListActivity.class);
                        intent.putExtra("categoryIdOrList", jumpParam);
                        intent.putExtra("title", "");
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 53:
                    if (jumpType.equals("5")) {
                        // jumpParam "0", "1" or "2" selects GoodsNewlyActivity, GoodsThemeActivity
                        // or GoodsRankingActivity; any other jumpParam, even one with a colliding
                        // hash, returns and nothing is opened.
                        switch (jumpParam.hashCode()) {
                            case 48:
                                if (jumpParam.equals("0")) {
                                    intent = new Intent(context, GoodsNewlyActivity.class);
                                    break;
                                }
                                return;
                            case 49:
                                if (jumpParam.equals("1")) {
                                    intent = new Intent(context, GoodsThemeActivity.class);
                                    break;
                                }
                                return;
                            case 50:
                                if (jumpParam.equals("2")) {
                                    intent = new Intent(context, GoodsRankingActivity.class);
                                    break;
                                }
                                return;
                            default:
                                return;
                        }
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 54:
                    if (jumpType.equals("6")) {
                        // The same selection uses plain equality here: "0" opens the combo page,
                        // "1" opens the coupon list, and any other value returns.
                        if (Intrinsics.areEqual(jumpParam, "0")) {
                            intent = new Intent(context, GoodsComboActivity.class);
                        } else if (Intrinsics.areEqual(jumpParam, "1")) {
                            intent = new Intent(context, MyCouponListActivity.class);
                        } else {
                            return;
                        }
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 55:
                    if (jumpType.equals("7")) {
                        intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", jumpParam);
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 56:
                    if (jumpType.equals("8")) {
                        intent = new Intent(context, GoodsMNActivity.class);
                        intent.putExtra("id", jumpParam);
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                case 57:
                    if (jumpType.equals("9")) {
                        intent = new Intent(context, UserFollowActivity.class);
                        // UserFollowActivity receives index 1 together with jumpParam as userId.
                        intent.putExtra("index", 1);
                        intent.putExtra("userId", jumpParam);
                        break;
                    }
                    intent = new Intent(context, MessageCenterActivity.class);
                    break;
                default:
                    // The third and fourth nested switches handle two-character jumpTypes by hash:
                    // "10" is 1567, "11" 1568, "12" 1569, "44" 1664, "45" 1665 and "46" 1666.
                    switch (jumpType.hashCode()) {
                        case 1567:
                            if (jumpType.equals("10")) {
                                intent = new Intent(context, UserActivity.class);
                                // jumpType "10" ignores jumpParam and takes the user id from the
                                // user info held by Setting.INSTANCE.
                                intent.putExtra("userId", Setting.INSTANCE.getUserInfo().getUserId());
                                break;
                            } else {
                                intent = new Intent(context, MessageCenterActivity.class);
                                break;
                            }
                        case 1568:
                            if (jumpType.equals("11")) {
                                // Both groupon pages get jumpParam as grouponId plus fixed
                                // defaults: isFromPayActivity false, and empty templateId and
                                // orderId.
                                intent = new Intent(context, GrouponDetailActivity.class);
                                intent.putExtra("grouponId", jumpParam);
                                intent.putExtra("isFromPayActivity", false);
                                intent.putExtra("templateId", "");
                                intent.putExtra("orderId", "");
                                break;
                            } else {
                                intent = new Intent(context, MessageCenterActivity.class);
                                break;
                            }
                        case 1569:
                            if (jumpType.equals("12")) {
                                intent = new Intent(context, SuperGrouponDetailActivity.class);
                                intent.putExtra("grouponId", jumpParam);
                                intent.putExtra("isFromPayActivity", false);
                                intent.putExtra("templateId", "");
                                intent.putExtra("orderId", "");
                                break;
                            } else {
                                intent = new Intent(context, MessageCenterActivity.class);
                                break;
                            }
                        default:
                            switch (jumpType.hashCode()) {
                                case 1664:
                                    if (jumpType.equals("44")) {
                                        // jumpType "44" sets the flag and starts the activity
                                        // itself, then returns, so the shared flag and launch at
                                        // the end are skipped.
                                        intent = new Intent(context, TakeDetailActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("cardNo", jumpParam);
                                        context.startActivity(intent);
                                        return;
                                    }
                                    intent = new Intent(context, MessageCenterActivity.class);
                                    break;
                                case 1665:
                                    if (jumpType.equals("45")) {
                                        // jumpType "45" always opens ZunXiangCardActivity. With
                                        // jumpParam "6" it adds currentItem 4 and launches at
                                        // once; any other jumpParam opens it without that extra
                                        // through the shared launch below.
                                        if (Intrinsics.areEqual(jumpParam, "6")) {
                                            intent = new Intent(context, ZunXiangCardActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("currentItem", 4);
                                            context.startActivity(intent);
                                            return;
                                        }
                                        intent = new Intent(context, ZunXiangCardActivity.class);
                                        break;
                                    } else {
                                        intent = new Intent(context, MessageCenterActivity.class);
                                        break;
                                    }
                                case 1666:
                                    if (jumpType.equals("46")) {
                                        // jumpType "46" branches on the jumpParam hash: "14" is 31
                                        // * 49 + 52 = 1571, "15" is 1572 and "16" is 1573; any
                                        // other value returns without a launch.
                                        switch (jumpParam.hashCode()) {
                                            case 1571:
                                                if (jumpParam.equals("14")) {
                                                    intent = new Intent(context, WebViewActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    // The URL is built at tap time from the common web
                                                    // URL, "goldDetail?token=", the current token,
                                                    // "&timeStamp=" and the current millis; a token
                                                    // "abc" at time 123 gives
                                                    // <base>goldDetail?token=abc&timeStamp=123.
                                                    StringBuilder stringBuilder = new StringBuilder();
                                                    stringBuilder.append(Constant.INSTANCE.getCOMMON_WEB_URL());
                                                    stringBuilder.append("goldDetail?token=");
                                                    stringBuilder.append(Setting.INSTANCE.getToken());
                                                    stringBuilder.append("&timeStamp=");
                                                    stringBuilder.append(System.currentTimeMillis());
                                                    intent.putExtra("url", stringBuilder.toString());
                                                    context.startActivity(intent);
                                                    return;
                                                } else {
                                                    return;
                                                }
                                            case 1572:
                                                if (jumpParam.equals("15")) {
                                                    intent = new Intent(context, WebViewActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    StringBuilder stringBuilder2 = new StringBuilder();
                                                    // This page URL is just the web base URL followed by
                                                    // "/#/score", with no token or timestamp.
                                                    stringBuilder2.append(HttpConstant.INSTANCE.getWebBaseUrl());
                                                    stringBuilder2.append("/#/score");
                                                    intent.putExtra("url", stringBuilder2.toString());
                                                    context.startActivity(intent);
                                                    return;
                                                } else {
                                                    return;
                                                }
                                            case 1573:
                                                if (jumpParam.equals("16")) {
                                                    intent = new Intent(context, MyCouponListActivity.class);
                                                    break;
                                                } else {
                                                    return;
                                                }
                                            default:
                                                return;
                                        }
                                        break;
                                    }
                                    intent = new Intent(context, MessageCenterActivity.class);
                                    break;
                                default:
                                    intent = new Intent(context, MessageCenterActivity.class);
                                    break;
                            }
                    }
            }
            // Every route that broke out of the jumpType switch gets the new-task flag here;
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Shared launch point for the message-center fallback, the type "1" routes and the
        // jumpType routes that did not return early.
        context.startActivity(intent);
    }

    /**
     * The in-app notification callback null-checks every object argument, including openActivity
     * and openUrl, and assembles a description string of all arguments; nothing is shown or
     * started.
     */
    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intrinsics.checkNotNullParameter(extraMap, "extraMap");
        Intrinsics.checkNotNullParameter(openActivity, "openActivity");
        Intrinsics.checkNotNullParameter(openUrl, "openUrl");
        String stringBuilder = "onNotificationReceivedInApp" + ", title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl;
    }

    /**
     * Removal of a notification is only null-checked.
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messageId, "messageId");
    }

    /**
     * Companion declares only its constructors; the public one takes a marker argument and
     * delegates to the private one, and that is how the static Companion field above is created.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
