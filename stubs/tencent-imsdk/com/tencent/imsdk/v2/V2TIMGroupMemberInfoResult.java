// Stand-in for Tencent IM SDK V2 (6.3+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: no IM service is reached.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMemberInfoResult {
    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
        return new ArrayList<>();
    }
}
