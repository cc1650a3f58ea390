/*
 * Exposes one eagerly created shared instance; the private constructor blocks others.
 */
package com.mq.kiddo.mall.ui.login;

public final class UserManager {
    public static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }
}
