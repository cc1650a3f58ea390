/*
 * Maps level code strings to drawable resource IDs through a singleton whose static HashMap is
 * filled once when the class loads.
 */
package com.mq.kiddo.mall.live.utils;

import com.mq.kiddo.mall.R;

import java.util.HashMap;

public final class UserLevel {
    public static final UserLevel INSTANCE = new UserLevel();
    private static final HashMap<String, Integer> userLevel = new HashMap<>();

    public final int getLevelIcon(String code) {
        // Codes missing from the map, including null, fall back to the same drawable as code "1".
        if (INSTANCE.getUserLevel().containsKey(code)) {
            return INSTANCE.getUserLevel().get(code);
        } else {
            return R.drawable.ic_live_user_level_k;
        }
    }

    public final HashMap<String, Integer> getUserLevel() {
        return userLevel;
    }

    private UserLevel() {
    }

    static {
        userLevel.put("-1", R.drawable.ic_live_user_level_kc);
        userLevel.put("1", R.drawable.ic_live_user_level_k);
        userLevel.put("2", R.drawable.ic_live_user_level_kb);
        userLevel.put("3", R.drawable.ic_live_user_level_ka);
    }
}
