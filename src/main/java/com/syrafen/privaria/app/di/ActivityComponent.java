package com.syrafen.privaria.app.di;

import com.syrafen.privaria.ui.screen.changepassword.ChangePasswordActivity;
import com.syrafen.privaria.ui.screen.generalpushnotificationprompt.GeneralPushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.syrafen.privaria.ui.screen.pushnotificationprompt.PushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.signin.SignInActivity;
import com.syrafen.privaria.ui.screen.support.SupportActivity;
import com.syrafen.privaria.ui.screen.webview.WebViewActivity;

import dagger.Subcomponent;

/**
 * Injects the screens.
 */
@Subcomponent
public interface ActivityComponent {
    void inject(WebViewActivity activity);

    void inject(SignInActivity activity);

    void inject(ChangePasswordActivity activity);

    void inject(SupportActivity activity);

    void inject(LocationPromptActivity activity);

    void inject(GeneralPushNotificationPromptActivity activity);

    void inject(PushNotificationPromptActivity activity);
}
