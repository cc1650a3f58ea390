// Stand-in for Tencent IM SDK V2 (6.3+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: the members who joined a group on this device.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class V2TIMGroupMemberInfoResult {
    private final List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();

    V2TIMGroupMemberInfoResult(Collection<String> userIDs) {
        for (String id : userIDs) members.add(new V2TIMGroupMemberFullInfo(id));
    }

    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
        return members;
    }
}
