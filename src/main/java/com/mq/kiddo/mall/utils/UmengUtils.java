/*
 * Turns user actions in the mall app into custom analytics events, each sent through the Umeng
 * MobclickAgent.onEventObject call with one event id and a freshly built attribute map. Most
 * methods follow one path: Kotlin Intrinsics null checks on the arguments, then a gate on
 * CommonUtils.getUserIdLength(Setting.INSTANCE) that returns early when it is 0, then a map
 * carrying user_id plus event-specific keys, usually with device_id from Util.getAndroidID and
 * operation_time from DateUtils.formatYMDHms(System.currentTimeMillis()). The page-component
 * events fill their map through the CommonUtils helpers newTwoEntryHashMap, putDeviceInfo and
 * putEntryWithTime instead of inline puts. bbsClickCouponPosition is the one method with no gate
 * and no user or device fields. The class holds no state of its own; each call reads the shared
 * Setting singleton at call time and hands its map to the SDK.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * @describe 友盟统计
 */
public final class UmengUtils {
    /**
     * Shared instance alongside all-static methods; the methods read no instance fields, so
     * calling through INSTANCE or through the class name behaves the same.
     */
    public static final UmengUtils INSTANCE = new UmengUtils();

    /**
     * Private so that INSTANCE is the only object of this class.
     */
    private UmengUtils() {
    }

    /**
     * Records enter_item_page with six attributes: device_id, user_id, operation_time, item_id,
     * item_name and enter_path. Each argument is copied unchanged, so an enterPath of "home"
     * arrives as enter_path = "home".
     */
    public static void enterGoodDetailPage(Context context, String itemId, String itemName, String enterPath) {
        // These four checks run before the user-id gate, so a null argument throws even when the
        // user id length is 0 and nothing would have been sent.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Intrinsics.checkNotNullParameter(enterPath, "enterPath");
        // Setting.INSTANCE is read once into a local so the gate and the later user_id lookup use
        // the same object.
        Setting setting = Setting.INSTANCE;
        // Every method in this class returns before building anything when the user id length is
        // 0, so nothing is recorded for an empty user id. This check also runs before
        // getUserInfo() is read.
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        // A new map for each call; the SDK receives this instance, and no map is shared between
        // events.
        Map<String, Object> hashMap = new HashMap<>();
        String androidID = Util.getAndroidID(context);
        // Throws if getAndroidID returned null, so device_id is not stored as null in this method;
        // the quoted text is only the exception message.
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        hashMap.put("device_id", androidID);
        // getUserInfo() is reached only after the gate passed, that is, when the user id length is
        // nonzero.
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        // The timestamp is taken while the map is built, just before the SDK call, so it reflects
        // the moment of the action.
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        hashMap.put("operation_time", formatYMDHms);
        hashMap.put("item_id", itemId);
        hashMap.put("item_name", itemName);
        hashMap.put("enter_path", enterPath);
        // Event id enter_item_page; changing this string or any key changes what the analytics
        // side receives under that event.
        MobclickAgent.onEventObject(context, "enter_item_page", hashMap);
    }

    /**
     * Records "item_page" when a goods' detail has loaded: the item-detail layout (device_id, user_id,
     * operation_time, item_id, item_name).
     */
    public static void clickGoodDetailPage(Context context, String itemId, String itemName) {
        // This method has no Intrinsics checks, unlike enterGoodDetailPage, so null arguments are
        // not rejected and flow into the map as values.
        Setting setting = Setting.INSTANCE;
        // The gate is the first statement here; with a zero-length user id the method has no
        // effect at all.
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        // Starts from the item_id and item_name entries built by CommonUtils.newTwoEntryHashMap
        // and adds the rest with plain puts; the raw Map type accepts values of any type.
        Map params = CommonUtils.newTwoEntryHashMap("item_id", itemId, "item_name", itemName);
        // No checkNotNullExpressionValue follows, so a null from getAndroidID would be stored as a
        // null value, which HashMap allows.
        params.put("device_id", Util.getAndroidID(context));
        params.put("user_id", setting.getUserInfo().getUserId());
        params.put("operation_time", DateUtils.formatYMDHms(System.currentTimeMillis()));
        // Same attribute names as enterGoodDetailPage minus enter_path, but sent under the
        // separate event id item_page.
        MobclickAgent.onEventObject(context, "item_page", params);
    }

    /**
     * Single-key map (user_id), sent as "click_save_tuwen" when the detail's "save all" saves the goods poster.
     */
    public static void clickSaveTuwen(Context context) {
        // No argument checks; only the gate and user_id, so getAndroidID and DateUtils are not
        // called for this event.
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        MobclickAgent.onEventObject(context, "click_save_tuwen", hashMap);
    }

    /**
     * Records pay_success_page with device_id, user_id, operation_time and the caller's
     * pageSource.
     */
    public static void paySuccess(Context context, String pageSource) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageSource, "pageSource");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        hashMap.put("device_id", androidID);
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        hashMap.put("operation_time", formatYMDHms);
        // The key is pageSource in camelCase, unlike the snake_case keys elsewhere;
        // clickOrderCommit uses the same key, so both events carry the source under one attribute
        // name.
        hashMap.put("pageSource", pageSource);
        MobclickAgent.onEventObject(context, "pay_success_page", hashMap);
    }

    /**
     * Records click_content_styleswitch; contentStyle is copied unchanged into content_style.
     */
    public static void clickKiddolContentStyleSwitch(Context context, String contentStyle) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(contentStyle, "contentStyle");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        hashMap.put("device_id", androidID);
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        hashMap.put("operation_time", formatYMDHms);
        // The key content_style has an underscore that the event id click_content_styleswitch
        // lacks; both strings are matched exactly, so keep each as written.
        hashMap.put("content_style", contentStyle);
        MobclickAgent.onEventObject(context, "click_content_styleswitch", hashMap);
    }

    /**
     * Records click_tab_bar; the position string goes under tab_bar_position, a different key from
     * the plain position used by the vertical and horizontal navigation events.
     */
    public static void clickMainNavigation(Context context, String position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(position, "position");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        hashMap.put("device_id", androidID);
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        hashMap.put("operation_time", formatYMDHms);
        hashMap.put("tab_bar_position", position);
        MobclickAgent.onEventObject(context, "click_tab_bar", hashMap);
    }

    /**
     * Records click_theme_stand. The map starts with page_id and page_name, and the CommonUtils
     * helpers below add component and user data to the same instance.
     */
    public static void clickThemeStand(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        // newTwoEntryHashMap returns the seeded map; every later helper call receives this exact
        // object, and it is the one passed to onEventObject.
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        // Java evaluates the inner call first: putDeviceInfo gets the map, the component_name key
        // and value, the context, the device_id key and setting, and its return value becomes the
        // user_id value that putEntryWithTime receives along with the operation_time key. The
        // quoted expression texts are passed as plain string arguments.
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_theme_stand", params);
    }

    /**
     * Builds the same map as clickThemeStand and differs only in the event id
     * click_marketing_stand.
     */
    public static void clickMarketingStand(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        // The nesting fixes the order: putDeviceInfo finishes before putEntryWithTime starts,
        // because its result is an argument of the outer call.
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_marketing_stand", params);
    }

    /**
     * Sent as click_hotspot_component; apart from the event id this matches clickThemeStand.
     */
    public static void clickHotSpotComponent(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_hotspot_component", params);
    }

    /**
     * Sent as click_search_bar; the event id names no page, so the page is told apart only by
     * page_id and page_name.
     */
    public static void clickHomeSearchBar(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_search_bar", params);
    }

    /**
     * Like clickThemeStand plus a position entry, sent as click_vertical_navigation. For position
     * "3" the map holds position = "3" next to page_id, page_name and the helper-added entries.
     */
    public static void clickVerNavigation(Context context, String pageId, String pageName, String componentName, String position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(position, "position");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        // Put after the helpers run; a HashMap keeps one value per key, so this value replaces any
        // earlier one under position.
        params.put("position", position);
        MobclickAgent.onEventObject(context, "click_vertical_navigation", params);
    }

    /**
     * Mirror of clickVerNavigation; the two build identical maps and differ only in the event id
     * click_horizontal_navigation.
     */
    public static void clickHorNavigation(Context context, String pageId, String pageName, String componentName, String position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(position, "position");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        // Same last-put rule as in clickVerNavigation: position is written after the helper calls.
        params.put("position", position);
        MobclickAgent.onEventObject(context, "click_horizontal_navigation", params);
    }

    /**
     * Sent as click_capsule_component; the event id and the method name use different words, so
     * search for both when tracing this event.
     */
    public static void clickEggMachineComponent(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_capsule_component", params);
    }

    /**
     * Sent as click_video_component with the standard page-component map and nothing extra.
     */
    public static void clickVideoComponent(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_video_component", params);
    }

    /**
     * Sent as click_parallel_carousel_component, a separate event from click_carousel_component
     * used by clickDynamicCarousel, so the two carousels stay apart in reports.
     */
    public static void clickParallelCarousel(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_parallel_carousel_component", params);
    }

    /**
     * Sent as click_carousel_component; only the event id separates it from clickParallelCarousel.
     */
    public static void clickDynamicCarousel(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_carousel_component", params);
    }

    /**
     * Sent as click_magazine_component with the standard page-component map.
     */
    public static void clickMagazineComponent(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_magazine_component", params);
    }

    /**
     * Adds navigation_name after the helpers; sent as click_top_navigation. clickIconNavigation
     * builds the identical map under another event id.
     */
    public static void clickTopNavigation(Context context, String pageId, String pageName, String componentName, String navigationName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(navigationName, "navigationName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        // Put last, so it wins over any navigation_name a helper might have placed.
        params.put("navigation_name", navigationName);
        MobclickAgent.onEventObject(context, "click_top_navigation", params);
    }

    /**
     * Same map as clickTopNavigation, sent as click_icon_navigation.
     */
    public static void clickIconNavigation(Context context, String pageId, String pageName, String componentName, String navigationName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(navigationName, "navigationName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        params.put("navigation_name", navigationName);
        MobclickAgent.onEventObject(context, "click_icon_navigation", params);
    }

    /**
     * Sent as click_renovated_page_share; the event id speaks of a renovated page where the method
     * name speaks of a dynamic tool bar.
     */
    public static void clickDynamicToolBarShare(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_renovated_page_share", params);
    }

    /**
     * Companion of clickDynamicToolBarShare with the same map, sent as click_renovated_page_cart.
     */
    public static void clickDynamicToolBarAddCart(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_renovated_page_cart", params);
    }

    /**
     * Standard page-component map plus coupon_id, sent as click_coupon_component.
     */
    public static void clickCouponComponent(Context context, String pageId, String pageName, String componentName, String couponId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(couponId, "couponId");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        // couponId passed its null check above, so coupon_id holds a non-null string.
        params.put("coupon_id", couponId);
        MobclickAgent.onEventObject(context, "click_coupon_component", params);
    }

    /**
     * Sent as click_clock_component with the standard page-component map.
     */
    public static void clickClockComponent(Context context, String pageId, String pageName, String componentName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_clock_component", params);
    }

    /**
     * Builds its map differently from the sibling component events: putDeviceInfo's return value
     * is stored directly as user_id with no putEntryWithTime call, and operation_time is added
     * afterwards with inline DateUtils code.
     */
    public static void clickTopMarginComponent(Context context, String pageId, String pageName, String componentName, String topMarginPageType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(topMarginPageType, "topMarginPageType");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        // putDeviceInfo runs before put, so any changes it makes to params are in place before
        // user_id is stored.
        params.put("user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting));
        params.put("topmargin_page_type", topMarginPageType);
        // checkNotNullExpressionValue on the next line throws if formatYMDHms returned null.
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_topmargin_component", params);
    }

    /**
     * Records click_cashier_back with only device_id, user_id and operation_time; context is the
     * sole argument.
     */
    public static void clickCashierBack(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        hashMap.put("device_id", androidID);
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        hashMap.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_cashier_back", hashMap);
    }

    /**
     * Records a date switch of the vertical distribution group-buy component, with the group id.
     */
    public static void groupOnDistVesSwitchTime(Context context, String groupId) {
        // Only context is null-checked; groupId may be null and would be stored as given under
        // group_id.
        Intrinsics.checkNotNullParameter(context, "context");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        // Neither getAndroidID nor formatYMDHms is null-checked in this method, so either could
        // place a null value in the map.
        hashMap.put("device_id", Util.getAndroidID(context));
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        hashMap.put("group_id", groupId);
        hashMap.put("operation_time", DateUtils.formatYMDHms(System.currentTimeMillis()));
        // Event id group_on_dist_ver_switch_time; its wording differs from the method name, so
        // search for both when tracing it.
        MobclickAgent.onEventObject(context, "group_on_dist_ver_switch_time", hashMap);
    }

    /**
     * Standard page-component map plus item_id, sent as click_group_activity_component_hor.
     */
    public static void clickGroupOnComponentHor(Context context, String pageId, String pageName, String componentName, String itemId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        // itemId is checked non-null above, so item_id holds a real string.
        params.put("item_id", itemId);
        MobclickAgent.onEventObject(context, "click_group_activity_component_hor", params);
    }

    /**
     * Same map as clickGroupOnComponentHor; only the event id suffix _ver differs.
     */
    public static void clickGroupOnComponentVer(Context context, String pageId, String pageName, String componentName, String itemId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        params.put("item_id", itemId);
        MobclickAgent.onEventObject(context, "click_group_activity_component_ver", params);
    }

    /**
     * Standard page-component map plus item_id, sent as click_seckill_component_hor.
     */
    public static void clickSecSkillComponentHor(Context context, String pageId, String pageName, String componentName, String itemId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        params.put("item_id", itemId);
        MobclickAgent.onEventObject(context, "click_seckill_component_hor", params);
    }

    /**
     * Same map as clickSecSkillComponentHor; only the event id suffix _ver differs.
     */
    public static void clickSecSkillComponentVer(Context context, String pageId, String pageName, String componentName, String itemId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        params.put("item_id", itemId);
        MobclickAgent.onEventObject(context, "click_seckill_component_ver", params);
    }

    /**
     * Standard page-component map plus item_id, sent as click_itemlist_component.
     */
    public static void clickItemListComponent(Context context, String pageId, String pageName, String componentName, String itemId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        params.put("item_id", itemId);
        MobclickAgent.onEventObject(context, "click_itemlist_component", params);
    }

    /**
     * Same layout plus "order_type", "order_name" and "item_id"; sent as "click_goods_order".
     */
    public static void clickGoodsOrder(Context context, int orderType, String pageId, String pageName, String componentName, String orderName, String itemId) {
        // No argument checks here; orderType is a primitive int, so it cannot be null, but the
        // string arguments can be.
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("page_id", pageId, "page_name", pageName);
        CommonUtils.putEntryWithTime(params, "user_id", CommonUtils.putDeviceInfo(params, "component_name", componentName, context, "getAndroidID(context)", "device_id", setting), "formatYMDHms(System.currentTimeMillis())", "operation_time");
        // Autoboxed to Integer, so order_type is the one numeric value in this map: an orderType
        // of 2 is sent as the number 2, not the string "2".
        params.put("order_type", orderType);
        params.put("order_name", orderName);
        params.put("item_id", itemId);
        MobclickAgent.onEventObject(context, "click_goods_order", params);
    }

    /**
     * Sends "position" and "page_name" as "bbs_click_coupon_position".
     */
    public static void bbsClickCouponPosition(Context context, String position, String pageName) {
        // Unlike the rest of the class there is no user-id gate and no device_id, user_id or
        // operation_time, so this event is sent whatever getUserIdLength would return, and Setting
        // is not read.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("position", position);
        hashMap.put("page_name", pageName);
        // The map holds exactly the two caller values, which may be null since nothing checks
        // them.
        MobclickAgent.onEventObject(context, "bbs_click_coupon_position", hashMap);
    }

    /**
     * Item-detail event keyed by item_id and item_name through newTwoEntryHashMap; mGoodsId is
     * stored under item_id.
     */
    public static void clickItemDownloadImages(Context context, String mGoodsId, String itemName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        // Event id click_item_download_images; the map matches the item_page layout.
        MobclickAgent.onEventObject(context, "click_item_download_images", params);
    }

    /**
     * Same five-key item map as clickItemDownloadImages, sent as click_item_share.
     */
    public static void clickItemShare(Context context, String mGoodsId, String itemName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_item_share", params);
    }

    /**
     * Same five-key item map, sent as click_item_cart.
     */
    public static void clickItemCart(Context context, String mGoodsId, String itemName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_item_cart", params);
    }

    /**
     * Item map plus brand_id and brand_name, sent as click_item_brand.
     */
    public static void clickItemBrand(Context context, String mGoodsId, String itemName, String brandId, String brandName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Intrinsics.checkNotNullParameter(brandId, "brandId");
        Intrinsics.checkNotNullParameter(brandName, "brandName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        // Insertion order carries no meaning in a HashMap; only the keys and values reach the SDK.
        params.put("brand_id", brandId);
        params.put("brand_name", brandName);
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_item_brand", params);
    }

    /**
     * Item map plus circle_id, sent as click_item_circle_detail.
     */
    public static void clickItemCircleDetail(Context context, String mGoodsId, String itemName, String circleId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Intrinsics.checkNotNullParameter(circleId, "circleId");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        HashMap params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        // Here putEntryWithTime receives circle_id and circleId as its entry, together with the
        // operation_time key, where the page-component events give it user_id.
        CommonUtils.putEntryWithTime(params, "circle_id", circleId, "formatYMDHms(System.currentTimeMillis())", "operation_time");
        MobclickAgent.onEventObject(context, "click_item_circle_detail", params);
    }

    /**
     * Same five-key item map, sent as click_item_circle_more.
     */
    public static void clickItemCircleMore(Context context, String mGoodsId, String itemName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_item_circle_more", params);
    }

    /**
     * Same five-key item map, sent as click_item_service.
     */
    public static void clickItemService(Context context, String mGoodsId, String itemName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_item_service", params);
    }

    /**
     * Same five-key item map, sent as click_item_collect.
     */
    public static void clickItemCollect(Context context, String mGoodsId, String itemName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGoodsId, "mGoodsId");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map params = CommonUtils.newTwoEntryHashMap("item_id", mGoodsId, "item_name", itemName);
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        params.put("device_id", androidID);
        params.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        params.put("operation_time", formatYMDHms);
        MobclickAgent.onEventObject(context, "click_item_collect", params);
    }

    /**
     * One of three tab events with a single user_id entry and no device or time; this one is
     * click_item_content_list.
     */
    public static void clickGoodsDetailTabMore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        MobclickAgent.onEventObject(context, "click_item_content_list", hashMap);
    }

    /**
     * Same single-key shape, sent as click_item_content_detail.
     */
    public static void clickGoodsDetailTabMoment(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        MobclickAgent.onEventObject(context, "click_item_content_detail", hashMap);
    }

    /**
     * Same single-key shape, sent as click_item_detail.
     */
    public static void clickGoodsDetailTabDetail(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        MobclickAgent.onEventObject(context, "click_item_detail", hashMap);
    }

    /**
     * Records click_item_action_button; only item_id identifies the item, because the item name is
     * not sent, and actionButtonType goes under action_button_type.
     */
    public static void clickGoodDetailActionButton(Context context, String itemId, String actionButtonType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Intrinsics.checkNotNullParameter(actionButtonType, "actionButtonType");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        hashMap.put("device_id", androidID);
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        hashMap.put("operation_time", formatYMDHms);
        hashMap.put("item_id", itemId);
        hashMap.put("action_button_type", actionButtonType);
        MobclickAgent.onEventObject(context, "click_item_action_button", hashMap);
    }

    /**
     * Builds the same four keys as paySuccess, including the camelCase pageSource, and sends them
     * as click_item_order_commit, so the same source value can be matched across the commit and
     * payment events.
     */
    public static void clickOrderCommit(Context context, String pageSource) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pageSource, "pageSource");
        Setting setting = Setting.INSTANCE;
        if (CommonUtils.getUserIdLength(setting) == 0) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        String androidID = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(androidID, "getAndroidID(context)");
        hashMap.put("device_id", androidID);
        hashMap.put("user_id", setting.getUserInfo().getUserId());
        String formatYMDHms = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(formatYMDHms, "formatYMDHms(System.currentTimeMillis())");
        hashMap.put("operation_time", formatYMDHms);
        hashMap.put("pageSource", pageSource);
        MobclickAgent.onEventObject(context, "click_item_order_commit", hashMap);
    }
}
