/*
 * Wraps the IM SDK for one live room as a process-wide singleton. loginRoom registers three
 * listeners on the SDK and then logs in. From then on the SDK listener turns an offline kick into
 * a UserKickEvent, the message listener reads each group custom message as UTF-8 text for
 * ChatManage, and the group listener maps members who join or leave to AudienceInfo for the single
 * OnMemberChangeListener. Room calls forward their outcome to a CommonCallback, and destroy
 * detaches the same three listeners, clears the member listener and logs out, undoing loginRoom.
 */
package com.mq.kiddo.mall.live.im;

import com.mq.kiddo.mall.live.bean.AudienceInfo;
import com.mq.kiddo.mall.live.event.UserKickEvent;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The live room on Tencent IM: logs in, creates/joins/dismisses the room's group, reports the
 * audience to one listener, hands received barrages to ChatManage and posts UserKickEvent when
 * this account is logged in elsewhere. Callbacks answer code 0 on success, else IM's error code.
 */
public class IMRoomManager {
    /**
     * Created eagerly, so getInstance returns the same object to every caller, and all callers
     * share chatManage and the member listener.
     */
    private static final IMRoomManager INSTANCE = new IMRoomManager();

    private final ChatManage chatManage = new ChatManage();
    /**
     * Only one listener is held: setting a new one replaces the old, and destroy clears it. Every
     * group callback checks it for null, so events that arrive while none is set are dropped.
     */
    private OnMemberChangeListener memberChangeListener;

    private final V2TIMSDKListener sdkListener = new V2TIMSDKListener() {
        @Override
        public void onKickedOffline() {
            EventBusUtil.post(new UserKickEvent());
        }
    };

    private final V2TIMSimpleMsgListener msgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            // Only the payload bytes are passed on, read as UTF-8 text; the message ID, group and
            // sender are not used.
            chatManage.receiveBarrage(new String(customData, StandardCharsets.UTF_8));
        }
    };

    private final V2TIMGroupListener groupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            // Returns before building the list, so no AudienceInfo objects are made when nobody is
            // listening.
            if (memberChangeListener == null) return;
            List<AudienceInfo> list = new ArrayList<>();
            for (V2TIMGroupMemberInfo info : memberList) {
                list.add(toAudience(info));
            }
            memberChangeListener.onMemberEnter(groupID, list);
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            if (memberChangeListener != null) memberChangeListener.onMemberLeave(groupID, toAudience(member));
        }
    };

    public static IMRoomManager getInstance() {
        return INSTANCE;
    }

    public void setMemberChangeListener(OnMemberChangeListener listener) {
        this.memberChangeListener = listener;
    }

    public void loginRoom(String userId, String userSig, final CommonCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        // The listeners are registered before login is started. They are fields rather than
        // objects made per call, so destroy can remove these same three objects.
        manager.addIMSDKListener(sdkListener);
        manager.addSimpleMsgListener(msgListener);
        manager.addGroupListener(groupListener);
        manager.login(userId, userSig, toCallback(callback));
    }

    public void createRoom(String roomId, String roomName, String coverUrl, final CommonCallback callback) {
        // On success the message slot of the callback carries the new group ID rather than text,
        // as in onCallback(0, groupId). roomId is passed as the group ID to create.
        V2TIMManager.getInstance().createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, roomId, roomName,
                new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String groupId) {
                        if (callback != null) callback.onCallback(0, groupId);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) callback.onCallback(code, desc);
                    }
                });
    }

    public void joinRoom(String roomId, String message, CommonCallback callback) {
        // message is the join request text handed to the SDK; the outcome comes back through
        // toCallback.
        V2TIMManager.getInstance().joinGroup(roomId, message, toCallback(callback));
    }

    public void destroyRoom(String roomId, CommonCallback callback) {
        V2TIMManager.getInstance().dismissGroup(roomId, toCallback(callback));
    }

    /**
     * Reports the group's online count, then its member list, to the member listener.
     */
    public void getGroupOnlineMemberCount(String roomId) {
        V2TIMGroupManager groupManager = V2TIMManager.getGroupManager();
        // The count request and the member-list request are started one after the other but
        // answered independently. Failures of either are ignored, and nothing reaches the
        // listener.
        groupManager.getGroupOnlineMemberCount(roomId, new V2TIMValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (memberChangeListener != null) memberChangeListener.onOnlineMember(count);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // The ALL filter with a next-sequence of 0 asks for the first page of members only; no
        // later page is requested.
        groupManager.getGroupMemberList(roomId, V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL, 0,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        if (memberChangeListener == null) return;
                        List<AudienceInfo> list = new ArrayList<>();
                        for (V2TIMGroupMemberFullInfo info : result.getMemberInfoList()) {
                            list.add(toAudience(info));
                        }
                        memberChangeListener.onGroupMemberList(list);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    public void destroy() {
        V2TIMManager manager = V2TIMManager.getInstance();
        manager.removeIMSDKListener(sdkListener);
        manager.removeSimpleMsgListener(msgListener);
        manager.removeGroupListener(groupListener);
        memberChangeListener = null;
        // Logout is started last, after the listeners are detached, and with no callback, so its
        // outcome is not reported.
        manager.logout(null);
    }

    /**
     * Copies only the user ID, nickname and face URL. The member-list path passes
     * V2TIMGroupMemberFullInfo here as well, so both the list and the enter/leave events use this
     * one mapping.
     */
    private static AudienceInfo toAudience(V2TIMGroupMemberInfo info) {
        AudienceInfo audience = new AudienceInfo();
        audience.setMemberId(info.getUserID());
        audience.setName(info.getNickName());
        audience.setAvatar(info.getFaceUrl());
        return audience;
    }

    /**
     * Adapts the SDK's no-value callback. Success becomes code 0 with an empty message, and an
     * error passes the SDK's code and description through. A null CommonCallback makes both
     * outcomes silent.
     */
    private static V2TIMCallback toCallback(final CommonCallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onCallback(0, "");
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onCallback(code, desc);
            }
        };
    }

    /**
     * Receives audience updates in the single listener slot: the first page of members and the
     * online count from getGroupOnlineMemberCount, plus live enter and leave events from the group
     * listener.
     */
    public interface OnMemberChangeListener {
        void onGroupMemberList(List<AudienceInfo> list);

        void onOnlineMember(int count);

        void onMemberEnter(String groupId, List<AudienceInfo> memberList);

        void onMemberLeave(String groupId, AudienceInfo info);
    }
}
