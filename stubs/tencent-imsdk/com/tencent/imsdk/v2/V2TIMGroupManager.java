// Stand-in for Tencent IM SDK V2 (6.3+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: no IM service is reached; a group's members are who joined it on this device (V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.Set;

public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;

    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        Set<String> members = V2TIMManager.getInstance().groups.get(groupID);
        if (callback == null) return;
        if (members == null) callback.onError(V2TIMManager.ERR_SDK_NOT_INITIALIZED, "Group not found");
        else callback.onSuccess(members.size());
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        Set<String> members = V2TIMManager.getInstance().groups.get(groupID);
        if (callback == null) return;
        if (members == null) callback.onError(V2TIMManager.ERR_SDK_NOT_INITIALIZED, "Group not found");
        else callback.onSuccess(new V2TIMGroupMemberInfoResult(members));
    }
}
