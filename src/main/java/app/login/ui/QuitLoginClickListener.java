/*
 * Handles a click by asking the owner's auth helper to quit the login page; it starts and finishes
 * no activity.
 */
package app.login.ui;

import android.view.View;

import com.mq.kiddo.mall.ui.login.config.BaseUIConfig;

public final class QuitLoginClickListener implements View.OnClickListener {
    public final BaseUIConfig owner;

    public QuitLoginClickListener(BaseUIConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.mAuthHelper.quitLoginPage();
    }
}
