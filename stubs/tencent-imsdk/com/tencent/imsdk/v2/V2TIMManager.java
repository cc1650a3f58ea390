// Stand-in for Tencent IM SDK V2 (6.3+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: no IM service is reached; initSDK answers false; the rest works on this device only: login keeps the
// user; a group created here can be joined and dismissed, and its member list is who joined it here (its creator
// included); a message sent to a group that this device's user joined is accepted (the service hands a message back
// to no listener of its own sender, and no other member is logged in here), to any other group it is refused.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {

    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    private static final int ERR_NOT_MEMBER = 10007;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final CopyOnWriteArrayList<V2TIMSDKListener> listeners = new CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        listeners.remove(listener);
    }

    /** The IM service is not available: answers false. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return false;
    }

    public void unInitSDK() {
    }

    /** Each group created here, with the users who joined it here. */
    final Map<String, Set<String>> groups = new ConcurrentHashMap<>();

    private String user;

    public void login(String userID, String userSig, V2TIMCallback callback) {
        user = userID;
        if (callback != null) callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        notAvailable(callback);
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        groups.put(groupID, ConcurrentHashMap.newKeySet());
        if (user != null) groups.get(groupID).add(user);
        if (callback != null) callback.onSuccess(groupID);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (groups.containsKey(groupID) && user != null) groups.get(groupID).add(user);
        inGroup(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        if (groups.remove(groupID) != null) {
            if (callback != null) callback.onSuccess();
        } else notAvailable(callback);
    }

    private void inGroup(String groupID, V2TIMCallback callback) {
        if (!groups.containsKey(groupID)) notAvailable(callback);
        else if (callback != null) callback.onSuccess();
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (user == null || !groups.containsKey(groupID) || !groups.get(groupID).contains(user)) {
            if (callback != null) callback.onError(ERR_NOT_MEMBER, "Not a member of the group");
            return null;
        }
        if (callback != null) callback.onSuccess(new V2TIMMessage());
        return String.valueOf(System.nanoTime());
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
    }

    public void addGroupListener(V2TIMGroupListener listener) {
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    private static void notAvailable(V2TIMCallback callback) {
        if (callback != null) callback.onError(ERR_SDK_NOT_INITIALIZED, "IM service not available");
    }
}
