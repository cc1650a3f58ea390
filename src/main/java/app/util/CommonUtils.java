/*
 * Static helpers that build strings, maps and hash values, read and write fields of the app's
 * Setting and entity objects, and set up Android views, dialogs, windows and activities. The class
 * has no fields, and several methods change a passed StringBuilder, map, set, Setting, Parcel or
 * view in place before returning text or a value. Many string helpers differ only in how the
 * builder starts: new StringBuilder(text) throws NullPointerException on a null first string,
 * while append(null) writes the word null. The hash helpers compute (hash + value) * multiplier,
 * and int overflow wraps silently.
 */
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
 * Static helpers; arguments are written in the order each method uses them.
 */
public class CommonUtils {

    /**
     * Creates a new entry on every call, so two callers never share one; sceneType and list go
     * straight to the entry's setters.
     */
    public static RequestPermissionEventEntry newPermissionEntry(int sceneType, List list) {
        RequestPermissionEventEntry entry = new RequestPermissionEventEntry();
        entry.setScenesType(sceneType);
        entry.setPermissionList(list);
        return entry;
    }

    /**
     * Returns the builder rather than a String so callers can keep appending; for example "n=", 3,
     * "!" holds n=3!. A null message throws, since the builder is created from it.
     */
    public static StringBuilder concatIntBetween(String message, int value, String suffix) {
        return new StringBuilder(message).append(value).append(suffix);
    }

    /**
     * Stores value under key but returns result, not value.
     */
    public static Integer putIntoMap(int value, HashMap map, Integer key, int result) {
        // Any earlier mapping for key is replaced, and value is boxed to Integer before it is
        // stored.
        map.put(key, value);
        return result;
    }

    /**
     * Gives the same text as concatIntBetween but starts from an empty builder, so a null message
     * becomes the four letters null instead of throwing.
     */
    public static StringBuilder buildIntMessage(String message, int value, String suffix) {
        return new StringBuilder().append(message).append(value).append(suffix);
    }

    /**
     * String.valueOf turns null into the text null, so text "abc" with value 2 gives 5, and a null
     * text with 2 gives 6.
     */
    public static int stringLengthPlus(String text, int value) {
        return String.valueOf(text).length() + value;
    }

    public static StringBuilder buildLongMessage(String message, long value, String suffix) {
        return new StringBuilder(message).append(value).append(suffix);
    }

    /**
     * Every link of the chain must be non-null, and pos must lie within the sku list, else
     * List.get throws IndexOutOfBoundsException.
     */
    public static Object getSkuAt(CartItem cartItem, int pos) {
        return cartItem.getItemDTO().getSkuDTOS().get(pos);
    }

    /**
     * The builder is created from first, so first must be non-null; a null second is written as
     * null.
     */
    public static StringBuilder concatStrings(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Writes prefix then key and hands back the entry's value so the caller can append it next;
     * the entry's own key is never read here.
     */
    public static Object appendKeyAndGetValue(StringBuilder sb, String prefix, String key, Map.Entry entry) {
        sb.append(prefix);
        sb.append(key);
        return entry.getValue();
    }

    public static StringBuilder joinStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * A null retrofit fails at once through the Kotlin check; expression is only the text put into
     * the exception message if create returns null.
     */
    public static Object createApiService(Retrofit retrofit, Class service, String expression) {
        Intrinsics.checkNotNull(retrofit);
        Object apiService = retrofit.create(service);
        Intrinsics.checkNotNullExpressionValue(apiService, expression);
        return apiService;
    }

    public static StringBuilder concatThreeStrings(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * initialCapacity only presizes the builder and never changes the text, while a negative value
     * throws NegativeArraySizeException; "id", 7 gives id7.
     */
    public static String buildStringInt(int initialCapacity, String text, int value) {
        return new StringBuilder(initialCapacity).append(text).append(value).toString();
    }

    public static StringBuilder concatThreeBuilt(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * Follows the same capacity rule as buildStringInt; "t=", 5L, "ms" gives t=5ms.
     */
    public static String formatMixedMessage(int initialCapacity, String message, long value, String suffix) {
        return new StringBuilder(initialCapacity).append(message).append(value).append(suffix).toString();
    }

    public static StringBuilder concatFiveStrings(String first, String second, String third, String four, String five) {
        return new StringBuilder().append(first).append(second).append(third).append(four).append(five);
    }

    public static String buildTwoParts(int initialCapacity, String first, String second) {
        return new StringBuilder(initialCapacity).append(first).append(second).toString();
    }

    /**
     * Each call returns a new mutable map with one entry; HashMap accepts a null key or value.
     */
    public static HashMap newSingleEntryMap(String key, String value) {
        HashMap params = new HashMap();
        params.put(key, value);
        return params;
    }

    /**
     * 0.0 hashes to 0, so 0.0, 2, 31 gives 62; -0.0 hashes differently from 0.0.
     */
    public static int hashDoubleMix(double field, int value, int multiplier) {
        return ((Double.hashCode(field) + value) * multiplier);
    }

    public static HashMap newHashMapPair(String key, String value) {
        HashMap params = new HashMap();
        params.put(key, value);
        return params;
    }

    public static String buildThreeParts(int initialCapacity, String first, String second, String third) {
        return new StringBuilder(initialCapacity).append(first).append(second).append(third).toString();
    }

    /**
     * If key1 equals key2, value2 overwrites value1 and the map ends with one entry.
     */
    public static HashMap newTwoEntryMap(String key1, String value1, String key2, String value2) {
        HashMap params = new HashMap();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    /**
     * Kotlin's trim drops only leading and trailing whitespace, so "  a b " becomes "a b".
     */
    public static String getEditTextContent(EditText editText) {
        return StringsKt.trim(editText.getText().toString()).toString();
    }

    public static HashMap newTwoEntryHashMap(String key1, String value1, String key2, String value2) {
        HashMap params = new HashMap();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    /**
     * "a" hashes to 97, so "a", 0, 31 gives 3007; a null content throws NullPointerException.
     */
    public static int hashStringMix(String content, int value, int multiplier) {
        return ((content.hashCode() + value) * multiplier);
    }

    /**
     * Appends the stored user's invitation code and returns the builder's whole text;
     * getUserInfo() must be non-null.
     */
    public static String appendInvitationCode(Setting setting, StringBuilder builder) {
        builder.append(setting.getUserInfo().getInvitationCode());
        return builder.toString();
    }

    /**
     * Throws NullPointerException if the component, its form data or its sub data list is null.
     */
    public static Iterator<SubData> getSubDataIterator(ComponentData componentData) {
        return componentData.getFormData().getSubData().iterator();
    }

    public static String appendExceptionMessage(Exception e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    /**
     * Unlike the HashMap helpers, a LinkedHashMap iterates in insertion order.
     */
    public static LinkedHashMap newLinkedEntryMap(String key, String value) {
        LinkedHashMap param = new LinkedHashMap();
        param.put(key, value);
        return param;
    }

    /**
     * Uses string concatenation, so a null text with value 5 gives null5.
     */
    public static String concatStringInt(String text, int value) {
        return text + value;
    }

    /**
     * Iteration yields key1 before key2; if the keys are equal, value2 replaces value1 and the
     * entry keeps its first slot.
     */
    public static LinkedHashMap newLinkedTwoEntryMap(String key1, String value1, String key2, String value2) {
        LinkedHashMap params = new LinkedHashMap();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    /**
     * endOffset is added to the length, so it is usually zero or negative: "abcdef" with start 1
     * and endOffset -2 gives "bcd". A range outside the string throws StringIndexOutOfBoundsException.
     */
    public static String substringRange(String text, int endOffset, int start) {
        return text.substring(start, text.length() + endOffset);
    }

    /**
     * ratio is divided by total before formatting, so 1 over 4 gives 0.25 before rounding; a zero
     * total gives Infinity or NaN instead of throwing.
     */
    public static void appendFormattedRatio(double ratio, double total, StringBuilder builder, char suffix) {
        builder.append(TextFormat.formatDoubleMaxTwoDecimal(ratio / total));
        builder.append(suffix);
    }

    public static String concatStringIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Does the same division as appendFormattedRatio but formats through formatDoubleTwoDecimal,
     * then the whole builder text replaces the TextView's text, so this must run on the view's UI
     * thread.
     */
    public static void setFormattedRatioText(double ratio, double total, StringBuilder builder, TextView textView) {
        builder.append(TextFormat.formatDoubleTwoDecimal(ratio / total));
        textView.setText(builder.toString());
    }

    /**
     * Evaluation runs left to right from a string, so the ints are written, not added: "a", 1,
     * "b", 2 gives a1b2.
     */
    public static String concatMixedFour(String text1, int value1, String text2, int value2) {
        return text1 + value1 + text2 + value2;
    }

    public static String concatMixedFive(String text1, int value1, String text2, int value2, String text3) {
        return text1 + value1 + text2 + value2 + text3;
    }

    /**
     * Long.hashCode(5) is 5, so 5, 1, 31 gives 186.
     */
    public static int hashLongMix(long field, int value, int multiplier) {
        return ((Long.hashCode(field) + value) * multiplier);
    }

    /**
     * The ints are boxed to Integer.
     */
    public static void putFourEntries(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        // Entries are put in order, so a repeated key keeps the later value.
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }

    public static String concatStringLong(String text, long value) {
        return text + value;
    }

    /**
     * finishAffinity closes this activity and those immediately below it in the task with the same
     * affinity; packageContext only supplies the package for the explicit Intent, and activity
     * starts it.
     */
    public static void finishAndStartActivity(Activity activity, Activity packageContext, Class activityClass) {
        activity.finishAffinity();
        activity.startActivity(new Intent(packageContext, activityClass));
    }

    /**
     * The Uri is written through its toString, and a null uri gives the text null.
     */
    public static String concatUri(String text, Uri uri) {
        return text + uri;
    }

    /**
     * Writes the int first, then the double; a reader must read them in that order, and a null
     * doubleValue throws when it is unboxed.
     */
    public static void writeIntAndDouble(Parcel parcel, int intValue, Double doubleValue) {
        parcel.writeInt(intValue);
        parcel.writeDouble(doubleValue);
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Class.toString prefixes class or interface, so String.class adds "class java.lang.String"
     * after prefix.
     */
    public static String concatClassName(String prefix, Class clazz) {
        return prefix + clazz;
    }

    /**
     * labelResId is resolved through the view's context, so it must be a string resource there or
     * getString throws.
     */
    public static void setWheelLabel(View view, int labelResId, WheelView wheelView) {
        wheelView.setLabel(view.getContext().getString(labelResId));
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    public static void fillUserCredentials(Setting setting, String name, String nickName, String password, String token) {
        setting.setName(name);
        setting.setNickName(nickName);
        setting.setPwd(password);
        setting.setToken(token);
    }

    public static String concatPair(String content, String suffix) {
        return content + suffix;
    }

    /**
     * Besides the head URL and bind flag, this replaces the stored user info with a newly
     * constructed UserEntity, so methods such as appendInvitationCode then read that new object's
     * fields.
     */
    public static void fillHeadInfo(Setting setting, String headUrl, boolean hasBind) {
        setting.setHeadUrl(headUrl);
        setting.setHasBind(hasBind);
        setting.setUserInfo(new UserEntity());
    }

    /**
     * An empty list hashes to 1, so an empty list with 0 and 31 gives 31.
     */
    public static int hashListMix(List goodsSkuDTOList, int value, int scale) {
        return ((goodsSkuDTOList.hashCode() + value) * scale);
    }

    public static String concatThreeBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static void logError(String message, Throwable throwable) {
        String message1 = message + throwable;
    }

    public static String concatThreeParts(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * between goes in through append(char), so '-' adds the dash itself, not its code 45: "a",
     * '-', "b" gives a-b.
     */
    public static void appendCharBetween(StringBuilder builder, String before, char between, String after) {
        builder.append(before);
        builder.append(between);
        builder.append(after);
    }

    public static String concatFourParts(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /**
     * Appends text and then shows the whole builder, so earlier builder content appears in the
     * TextView too.
     */
    public static void setTextWithAppend(StringBuilder builder, String text, TextView textView) {
        builder.append(text);
        textView.setText(builder.toString());
    }

    public static String concatFiveParts(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    /**
     * getUserInfo() and its user id must both be non-null, else NullPointerException.
     */
    public static int getUserIdLength(Setting setting) {
        return setting.getUserInfo().getUserId().length();
    }

    public static void appendThreeParts(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }

    public static String appendUrlLog(String text, StringBuilder builder) {
        builder.append(UMLogUtils.makeUrl(text));
        return builder.toString();
    }

    public static void formatException(String message, Exception exception) {
        String message1 = message + exception;
    }

    public static void appendFourParts(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * value appears as decimal digits and suffix as a char, so 12 and '%' add 12%.
     */
    public static String buildIntCharString(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Checks the three values in order and stops at the first null, whose paired name goes into
     * the thrown exception; later values are then not checked.
     */
    public static void checkNotNullParameters(String value1, String name1, String value2, String name2, String value3, String name3) {
        Intrinsics.checkNotNullParameter(value1, name1);
        Intrinsics.checkNotNullParameter(value2, name2);
        Intrinsics.checkNotNullParameter(value3, name3);
    }

    public static String buildIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * key's entry goes in first; if the formatted time is null, the expression check throws and
     * timeKey is never written.
     */
    public static void putEntryWithTime(HashMap map, String key, String value, String expression, String timeKey) {
        map.put(key, value);
        String dateTime = DateUtils.formatYMDHms(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(dateTime, expression);
        map.put(timeKey, dateTime);
    }

    /**
     * Appends raw milliseconds since the epoch as digits, not a formatted date.
     */
    public static String buildTimeString(StringBuilder builder, String suffix) {
        builder.append(System.currentTimeMillis());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Duplicates are dropped, so four equal strings add one element at most.
     */
    public static void addAllToSet(HashSet set, String first, String second, String third, String fourth) {
        set.add(first);
        set.add(second);
        set.add(third);
        set.add(fourth);
    }

    public static String buildStringChar(StringBuilder builder, String text, char suffix) {
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }

    public static String buildStringChars(StringBuilder builder, String text, char suffix1, char suffix2) {
        builder.append(text);
        builder.append(suffix1);
        builder.append(suffix2);
        return builder.toString();
    }

    /**
     * Long overflow wraps silently.
     */
    public static long computeLinearLong(long value, long factor, long increment, long offset) {
        // Computes value times factor, plus offset, plus increment: 3, 4, 5, 6 gives 3*4+6+5 = 23.
        return value * factor + offset + increment;
    }

    public static String buildTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so a path of spaces counts as not
     * empty; getCoverResourceDTO() must be non-null.
     */
    public static boolean isCoverPathEmpty(GoodsEntity entity) {
        return TextUtils.isEmpty(entity.getCoverResourceDTO().getPath());
    }

    public static String buildThreeStrings(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    /**
     * Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so a null grade
     * code matches only a null argument.
     */
    public static boolean isGradeCodeEqual(Setting setting, String gradeCode) {
        return Intrinsics.areEqual(setting.getUserInfo().getGradeCode(), gradeCode);
    }

    public static String buildListChar(StringBuilder builder, List list, char suffix) {
        builder.append(list);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * exists() is also true when path names a directory.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String buildBoolChar(StringBuilder builder, boolean value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Kotlin checks turn a null entity or a missing groupon template into an immediate
     * NullPointerException instead of a failure further on.
     */
    public static long getGrouponNowTime(GoodsEntity entity) {
        Intrinsics.checkNotNull(entity);
        GrouponTemplateDTO grouponTemplateDTO = entity.getGrouponTemplateDTO();
        Intrinsics.checkNotNull(grouponTemplateDTO);
        return grouponTemplateDTO.getNowTime();
    }

    public static String putDeviceInfo(HashMap params, String key, String value, Context context, String expression, String deviceIdKey, Setting setting) {
        // Two entries go in: key to value, then deviceIdKey to the device id.
        params.put(key, value);
        // If getAndroidID returns null, the check throws after key is already in params but before
        // deviceIdKey is written.
        String uuid = Util.getAndroidID(context);
        Intrinsics.checkNotNullExpressionValue(uuid, expression);
        params.put(deviceIdKey, uuid);
        // The return value is the stored user id and is unrelated to params; getUserInfo() must be
        // non-null.
        return setting.getUserInfo().getUserId();
    }

    /**
     * The inflater comes from parent's context, while root supplies layout params; with
     * attachToRoot true and a non-null root, the returned view is root rather than the inflated
     * layout.
     */
    public static View inflateLayout(ViewGroup parent, int resId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, root, attachToRoot);
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * requestWindowFeature must run before the dialog's content is added, so call this before
     * setContentView or Android throws.
     */
    public static Window setupDialogWindow(Dialog dialog, int feature, boolean canceledOnTouchOutside, boolean cancelable) {
        dialog.requestWindowFeature(feature);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        return dialog.getWindow();
    }

    public static StringBuffer newStringBufferOf(String message) {
        return new StringBuffer().append(message);
    }

    /**
     * Changes to the returned attributes apply once they are passed back through
     * window.setAttributes.
     */
    public static WindowManager.LayoutParams setWindowPadding(Window window, int left, int top, int right, int bottom) {
        window.getDecorView().setPadding(left, top, right, bottom);
        return window.getAttributes();
    }

    /**
     * append(char) writes the character itself, so 'a' gives a, not 97.
     */
    public static StringBuilder newBuilderOfChar(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder buildFourParts(int initialCapacity, String first, String second, String third, String fourth) {
        return new StringBuilder(initialCapacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder printStackAndBuild(Exception e, String text) {
        // The trace is printed first; the returned builder starts with text.
        e.printStackTrace();
        return new StringBuilder(text);
    }

    public static float lerpFloat(float value, float origin, float scale, float offset) {
        // Computes (value - origin) times scale, plus offset: 5, 2, 3, 1 gives (5-2)*3+1 = 10.
        return (value - origin) * scale + offset;
    }

    public static StringBuilder newBuilderOf(String text) {
        return new StringBuilder().append(text);
    }

    /** Stops the sound of the home page, which comes only from its video players. */
    public static void stopAudio() {
        GSYVideoManager.releaseAllVideos();
    }
}
