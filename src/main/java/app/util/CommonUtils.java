package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.goods.bean.CartItem;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.GrouponTemplateDTO;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.SubData;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.utils.Util;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.commonsdk.debug.UMLogUtils;


import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import retrofit2.Retrofit;

/**
 * Static helpers; arguments are written in the order each method uses them, whatever their names
 * say.
 */
public class CommonUtils {

    public static RequestPermissionEventEntry newPermissionEntry(int sceneType, List list) {
        RequestPermissionEventEntry entry = new RequestPermissionEventEntry();
        entry.setScenesType(sceneType);
        entry.setPermissionList(list);
        return entry;
    }

    public static StringBuilder concatIntBetween(String message, int value, String suffix) {
        return new StringBuilder(message).append(value).append(suffix);
    }

    /**
     * Stores field under key but returns value, not field.
     */
    public static Integer putIntoMap(int field, HashMap items, Integer key, int value) {
        items.put(key, field);
        return value;
    }

    public static StringBuilder buildIntMessage(String message, int value, String suffix) {
        return new StringBuilder().append(message).append(value).append(suffix);
    }

    /**
     * String.valueOf turns null into "null", so a null text counts as length 4.
     */
    public static int stringLengthPlus(String text, int value) {
        return String.valueOf(text).length() + value;
    }

    public static StringBuilder buildLongMessage(String message, long value, String suffix) {
        return new StringBuilder(message).append(value).append(suffix);
    }

    public static Object getSkuAt(CartItem cartItem, int pos) {
        return cartItem.getItemDTO().getSkuDTOS().get(pos);
    }

    public static StringBuilder concatStrings(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Appends prefix and key only; the entry's value is returned for the caller to append.
     */
    public static Object appendEntryValue(StringBuilder sb, String prefix, String key, Map.Entry param) {
        sb.append(prefix);
        sb.append(key);
        return param.getValue();
    }

    public static StringBuilder joinStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static Object createApiService(Retrofit mRetrofit, Class service, String message) {
        Intrinsics.checkNotNull(mRetrofit);
        Object apiService = mRetrofit.create(service);
        Intrinsics.checkNotNullExpressionValue(apiService, message);
        return apiService;
    }

    public static StringBuilder concatThreeStrings(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * initialCapacity only presizes the builder and does not limit the length.
     */
    public static String buildIntStringInt(int initialCapacity, String key, int key1) {
        return new StringBuilder(initialCapacity).append(key).append(key1).toString();
    }

    public static StringBuilder concatThreeBuilt(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static String formatMixedMessage(int initialCapacity, String message, long value, String suffix) {
        return new StringBuilder(initialCapacity).append(message).append(value).append(suffix).toString();
    }

    public static StringBuilder concatFiveStrings(String first, String second, String third, String four, String five) {
        return new StringBuilder().append(first).append(second).append(third).append(four).append(five);
    }

    public static String buildThreeParts(int initialCapacity, String first, String second) {
        return new StringBuilder(initialCapacity).append(first).append(second).toString();
    }

    /**
     * Does the same as newHashMapPair.
     */
    public static HashMap newSingleEntryMap(String key, String value) {
        HashMap params = new HashMap();
        params.put(key, value);
        return params;
    }

    /**
     * Sums then multiplies in int arithmetic, so overflow wraps silently; with multiplier 31 this
     * is the usual hash-combining step.
     */
    public static int hashDoubleMix(double field, int value, int multiplier) {
        return ((Double.hashCode(field) + value) * multiplier);
    }

    public static HashMap newHashMapPair(String key, String value) {
        HashMap params = new HashMap();
        params.put(key, value);
        return params;
    }

    public static String buildFourParts(int initialCapacity, String message, String prefix, String suffix) {
        return new StringBuilder(initialCapacity).append(message).append(prefix).append(suffix).toString();
    }

    public static HashMap newTwoEntryMap(String key1, String value1, String key2, String value2) {
        HashMap params = new HashMap();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    public static String getEditTextContent(EditText editText) {
        return StringsKt.trim((CharSequence) editText.getText().toString()).toString();
    }

    public static HashMap newTwoEntryHashMap(String key1, String value1, String key2, String value2) {
        HashMap s = new HashMap();
        s.put(key1, value1);
        s.put(key2, value2);
        return s;
    }

    /**
     * A null content throws NullPointerException.
     */
    public static int hashStringMix(String content, int value, int multiplier) {
        return ((content.hashCode() + value) * multiplier);
    }

    public static String appendInvitationCode(Setting setting, StringBuilder method) {
        method.append(setting.getUserInfo().getInvitationCode());
        return method.toString();
    }

    public static Iterator<SubData> getSubDataIterator(ComponentData componentData) {
        return componentData.getFormData().getSubData().iterator();
    }

    public static String appendExceptionMessage(Exception e, StringBuilder method) {
        method.append(e.getMessage());
        return method.toString();
    }

    /**
     * LinkedHashMap keeps insertion order, so keys iterate as they were put.
     */
    public static LinkedHashMap newLinkedEntryMap(String orderId, String key) {
        LinkedHashMap param = new LinkedHashMap();
        param.put(orderId, key);
        return param;
    }

    public static String concatStringInt(String orderId, int key) {
        return orderId + key;
    }

    /**
     * Two pairs in insertion order: orderId to key, then param to messages.
     */
    public static LinkedHashMap newLinkedFourMap(String orderId, String key, String param, String messages) {
        LinkedHashMap s = new LinkedHashMap();
        s.put(orderId, key);
        s.put(param, messages);
        return s;
    }

    /**
     * param is added to the length, so it is usually zero or negative: "abcdef" with key 1 and
     * param -2 gives "bcd". A range outside the string throws StringIndexOutOfBoundsException.
     */
    public static String substringRange(String orderId, int param, int key) {
        return orderId.substring(key, orderId.length() + param);
    }

    public static void appendFormattedRatio(double ratio, double total, StringBuilder builder, char messages) {
        // Double division: total 0 yields Infinity or NaN, not an exception. Ratio 1 over total 4
        // formats 0.25.
        builder.append(TextFormat.formatDoubleMaxTwoDecimal(ratio / total));
        builder.append(messages);
    }

    public static String concatStringIntString(String orderId, int key, String param) {
        return orderId + key + param;
    }

    public static void setFormattedRatioText(double ratio, double total, StringBuilder builder, TextView textView) {
        // Same division as appendFormattedRatio; the result is appended to whatever the builder
        // already holds.
        builder.append(TextFormat.formatDoubleTwoDecimal(ratio / total));
        textView.setText(builder.toString());
    }

    public static String concatMixedFour(String orderId, int key, String param, int messages) {
        return orderId + key + param + messages;
    }

    public static String concatMixedFive(String orderId, int key, String value, int param, String messages) {
        return orderId + key + value + param + messages;
    }

    /**
     * Same overflow-wrapping mix as hashDoubleMix, using Long.hashCode.
     */
    public static int hashLongMix(long value, int param, int messages) {
        return ((Long.hashCode(value) + param) * messages);
    }

    /**
     * Pairs are firstKey to param, key to orderId, messages to value, fourthKey to param1; the
     * ints are boxed to Integer.
     */
    public static void putFourEntries(int param, HashMap s, String firstKey, int orderId, String key, int value, String messages, int param1, String fourthKey) {
        s.put(firstKey, param);
        s.put(key, orderId);
        s.put(messages, value);
        s.put(fourthKey, param1);
    }

    public static String concatStringLong(String orderId, long param) {
        return orderId + param;
    }

    /**
     * The intent uses key as its context and is launched from param after param's task stack is
     * finished.
     */
    public static void finishAndStartActivity(Activity param, Activity key, Class value) {
        param.finishAffinity();
        param.startActivity(new Intent(key, value));
    }

    /**
     * The Uri is added by its toString form.
     */
    public static String concatUri(String orderId, Uri param) {
        return orderId + param;
    }

    /**
     * Writes the int first, then the double; a reader must read them in that order, and a null key
     * throws when it is unboxed.
     */
    public static void writeIntAndDouble(Parcel param, int orderId, Double key) {
        param.writeInt(orderId);
        param.writeDouble(key);
    }

    public static String concatFragment(String param, Fragment key, String orderId) {
        return param + key + orderId;
    }

    public static String concatClassName(String param, Class key) {
        return param + key;
    }

    public static void setWheelLabel(View param, int key, WheelView wheelView) {
        wheelView.setLabel(param.getContext().getString(key));
    }

    public static String concatObject(String param, Object key) {
        return param + key;
    }

    /**
     * Arguments map in order: param to name, messages to nickname, orderId to password, key to
     * token.
     */
    public static void fillUserCredentials(Setting setting, String param, String messages, String orderId, String key) {
        setting.setName(param);
        setting.setNickName(messages);
        setting.setPwd(orderId);
        setting.setToken(key);
    }

    public static String concatPair(String content, String suffix) {
        return content + suffix;
    }

    /**
     * Also replaces the stored user info with a fresh empty UserEntity.
     */
    public static void fillHeadInfo(Setting setting, String param, boolean value) {
        setting.setHeadUrl(param);
        setting.setHasBind(value);
        setting.setUserInfo(new UserEntity());
    }

    /**
     * The result depends on the list's elements, so equal lists give equal values.
     */
    public static int hashListMix(List goodsSkuDTOList, int value, int scale) {
        return ((goodsSkuDTOList.hashCode() + value) * scale);
    }

    public static String concatThreeBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static void logError(String message, Throwable prefix) {
        String message1 = message + prefix;
    }

    public static String concatThreeParts(String content, String first, String second) {
        return content + first + second;
    }

    public static void appendCharBetween(StringBuilder builder, String content, char suffix, String prefix) {
        builder.append(content);
        builder.append(suffix);
        builder.append(prefix);
    }

    public static String concatFourParts(String content, String messages, String prefix, String suffix) {
        return content + messages + prefix + suffix;
    }

    public static void setTextWithAppend(StringBuilder method, String messages, TextView textView) {
        method.append(messages);
        textView.setText(method.toString());
    }

    public static String concatFiveParts(String builder, String content, String messages, String prefix, String suffix) {
        return builder + content + messages + prefix + suffix;
    }

    public static int getUserIdLength(Setting getInstance) {
        return getInstance.getUserInfo().getUserId().length();
    }

    public static void appendThreeParts(StringBuilder method, String messages, String prefix, String suffix) {
        method.append(messages);
        method.append(prefix);
        method.append(suffix);
    }

    public static String appendUrlLog(String messages, StringBuilder method) {
        method.append(UMLogUtils.makeUrl(messages));
        return method.toString();
    }

    public static void formatException(String message, Exception prefix) {
        String message1 = message + prefix;
    }

    public static void appendFourParts(StringBuilder method, String messages, String prefix, String suffix, String charSequence) {
        method.append(messages);
        method.append(prefix);
        method.append(suffix);
        method.append(charSequence);
    }

    /**
     * Appends the int in decimal, then the char, and returns the whole builder content.
     */
    public static String buildIntCharString(StringBuilder builder, int messages, char prefix) {
        builder.append(messages);
        builder.append(prefix);
        return builder.toString();
    }

    public static void assertEqualsPairs(String message, String prefix, String content, String messages, String suffix, String charSequence) {
        Intrinsics.checkNotNullParameter(message, prefix);
        Intrinsics.checkNotNullParameter(content, messages);
        Intrinsics.checkNotNullParameter(suffix, charSequence);
    }

    public static String buildIntString(StringBuilder builder, int messages, String content) {
        builder.append(messages);
        builder.append(content);
        return builder.toString();
    }

    public static void putEntryWithTime(HashMap message, String prefix, String suffix, String content, String messages) {
        message.put(prefix, suffix);
        // The timestamp is taken at call time, after the first pair is stored.
        String dateTime = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(dateTime, content);
        message.put(messages, dateTime);
    }

    public static String buildTimeString(StringBuilder builder, String messages) {
        // Appends the epoch time in milliseconds.
        builder.append(System.currentTimeMillis());
        builder.append(messages);
        return builder.toString();
    }

    /**
     * Duplicate arguments collapse, so the set grows by one to four entries.
     */
    public static void addAllToSet(HashSet message, String prefix, String suffix, String content, String messages) {
        message.add(prefix);
        message.add(suffix);
        message.add(content);
        message.add(messages);
    }

    public static String buildStringChar(StringBuilder builder, String prefix, char suffix) {
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    public static String buildStringChars(StringBuilder builder, String messages, char prefix, char suffix) {
        builder.append(messages);
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    public static long computeLinearLong(long charIdx, long adjustment, long delta, long p) {
        // Computes charIdx times adjustment, plus p, plus delta: 3, 4, 5, 6 gives 3*4+6+5 = 23.
        return charIdx * adjustment + p + delta;
    }

    public static String buildTwoStrings(StringBuilder method, String messages, String prefix) {
        method.append(messages);
        method.append(prefix);
        return method.toString();
    }

    public static boolean isCoverPathEmpty(GoodsEntity entity) {
        return TextUtils.isEmpty(entity.getCoverResourceDTO().getPath());
    }

    public static String buildThreeStrings(StringBuilder method, String messages, String prefix, String suffix) {
        method.append(messages);
        method.append(prefix);
        method.append(suffix);
        return method.toString();
    }

    public static boolean isGradeCodeEqual(Setting getInstance, String prefix) {
        return Intrinsics.areEqual(getInstance.getUserInfo().getGradeCode(), prefix);
    }

    public static String buildListChar(StringBuilder builder, List messages, char prefix) {
        // The list is appended through its toString form.
        builder.append(messages);
        builder.append(prefix);
        return builder.toString();
    }

    public static boolean fileExists(String key) {
        return new File(key).exists();
    }

    public static String buildBoolChar(StringBuilder builder, boolean messages, char prefix) {
        builder.append(messages);
        builder.append(prefix);
        return builder.toString();
    }

    public static long getGrouponNowTime(GoodsEntity entity) {
        Intrinsics.checkNotNull(entity);
        GrouponTemplateDTO grouponTemplateDTO = entity.getGrouponTemplateDTO();
        Intrinsics.checkNotNull(grouponTemplateDTO);
        return grouponTemplateDTO.getNowTime();
    }

    public static String putDeviceInfo(HashMap params, String messages, String value, Context context, String content, String messages1, Setting getInstance) {
        // Two entries go in: messages to value, then messages1 to the device id.
        params.put(messages, value);
        String uuid = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(uuid, content);
        params.put(messages1, uuid);
        return getInstance.getUserInfo().getUserId();
    }

    public static View inflateLayout(ViewGroup parent, int resId, ViewGroup root, boolean attachToRoot) {
        // The inflater uses parent's context; with attachToRoot false the view comes back
        // detached, with layout params taken from root.
        return LayoutInflater.from(parent.getContext()).inflate(resId, root, attachToRoot);
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder method, String messages) {
        method.append(parser.getPositionDescription());
        method.append(messages);
        return method.toString();
    }

    public static Window setupDialogWindow(Dialog dialog, int feature, boolean messages, boolean autoCancel) {
        // Dialog features must be requested before content is set, or the dialog throws.
        dialog.requestWindowFeature(feature);
        dialog.setCanceledOnTouchOutside(messages);
        dialog.setCancelable(autoCancel);
        return dialog.getWindow();
    }

    public static StringBuffer newStringBufferOf(String message) {
        return new StringBuffer().append(message);
    }

    public static WindowManager.LayoutParams setWindowPadding(Window window, int left, int top, int right, int bottom) {
        window.getDecorView().setPadding(left, top, right, bottom);
        // Changes to the returned attributes only apply after they are passed to
        // window.setAttributes.
        return window.getAttributes();
    }

    public static StringBuilder newBuilderOfChar(char messages) {
        return new StringBuilder().append(messages);
    }

    public static StringBuilder buildFiveParts(int initialCapacity, String thirdSuffix, String secondSuffix, String firstSuffix, String secondPrefix) {
        // Parts are appended in parameter order, whatever their names suggest.
        return new StringBuilder(initialCapacity).append(thirdSuffix).append(secondSuffix).append(firstSuffix).append(secondPrefix);
    }

    public static StringBuilder printStackAndBuild(Exception e, String messages) {
        // The trace is printed first; the returned builder starts with messages.
        e.printStackTrace();
        return new StringBuilder(messages);
    }

    public static float lerpFloat(float charIdx, float adjustment, float delta, float p) {
        // Computes (charIdx - adjustment) times delta, plus p: 5, 2, 3, 1 gives (5-2)*3+1 = 10.
        return (charIdx - adjustment) * delta + p;
    }

    public static StringBuilder newBuilderOf(String messages) {
        return new StringBuilder().append(messages);
    }

    /** Stops the sound of the home page, which comes only from its video players. */
    public static void stopAudio() {
        GSYVideoManager.releaseAllVideos();
    }
}
