/*
 * Closes the login page through the auth helper, opens MainActivity unless the user came from
 * guest mode, and then finishes the hosting activity.
 */
package app.login.ui;

import android.content.Intent;
import android.view.View;

import com.mq.kiddo.mall.ui.login.config.BaseUIConfig;
import com.mq.kiddo.mall.ui.main.MainActivity;

public final class LoginPageClickListener implements View.OnClickListener {
    public final BaseUIConfig owner;

    public LoginPageClickListener(BaseUIConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        BaseUIConfig delegate = this.owner;
        delegate.mAuthHelper.quitLoginPage();
        BaseUIConfig config = delegate;
        // Guests go back to where they came from; everyone else lands on the main screen.
        if (!config.mFromGuest) {
            config.mActivity.startActivity(new Intent(delegate.mActivity, MainActivity.class));
        }
        // This runs on both branches, so a guest closes this activity without a new screen being
        // started here.
        delegate.mActivity.finish();
    }
}
