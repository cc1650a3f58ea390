package app.login.ui;

import android.view.View;

import com.mq.kiddo.mall.ui.login.config.CustomXmlConfig$1;

/**
 * Only closes the login page; unlike LoginPageClickListener it neither starts MainActivity nor
 * finishes the activity.
 */
public final class QuitLoginClickListener implements View.OnClickListener {
    public final CustomXmlConfig$1 owner;

    public QuitLoginClickListener(CustomXmlConfig$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.this$0.mAuthHelper.quitLoginPage();
    }
}
