/*
 * Keeps the current and new password texts and a saving flag, and drives a ChangePasswordView from
 * them. Each text or focus change sets the field indicators (0 valid, 1 invalid, 2 unverified) and
 * error lines, then updateSaveButton recomputes the button from all three. save re-reads both
 * texts, stops on bad input or a reused password, sends a ChangePassword through BffService and
 * maps the answer or failure onto the view. attachView must come before the change handlers, which
 * call the view without a null check.
 */
package ac;

import com.privaria.bff.mobile.client.model.ChangePassword;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import util.ProfileUtils;

import javax.inject.Inject;

import common.bff.client.core.base.errors.ServerErrorException;

/**
 * Changes the signed-in user's password. Save is enabled while the current password is given and
 * the new one meets the password rule; a new password equal to the current one is refused here.
 */
public class ChangePasswordPresenter {
    private final BffService bffService;
    private ChangePasswordView view;
    private String oldPassword = "";
    private String newPassword = "";
    private boolean saving;

    @Inject
    public ChangePasswordPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(ChangePasswordView view) {
        this.view = view;
        updateSaveButton();
    }

    public void detachView() {
        view = null;
    }

    public void oldPasswordChanged(String text) {
        oldPassword = text == null ? "" : text;
        // Empty text is only unverified here; it turns invalid once focus leaves the empty field.
        view.setOldPasswordIndicator(oldPassword.isEmpty() ? 2 : 0);
        if (!oldPassword.isEmpty()) {
            view.hideOldPasswordError();
        }
        updateSaveButton();
    }

    public void oldPasswordFocusChanged(boolean hasFocus, String text) {
        if (!hasFocus && (text == null || text.isEmpty())) {
            view.setOldPasswordIndicator(1);
            view.showOldPasswordError();
        }
    }

    public void newPasswordChanged(String text) {
        newPassword = text == null ? "" : text;
        // A new password that breaks the rule shows as unverified with its rule line; it turns
        // invalid only when focus leaves.
        if (ProfileUtils.isValidPassword(newPassword)) {
            view.setNewPasswordIndicator(0);
            view.hideNewPasswordError();
        } else {
            view.setNewPasswordIndicator(2);
            view.showNewPasswordLoading();
        }
        updateSaveButton();
    }

    public void newPasswordFocusChanged(boolean hasFocus, String text) {
        if (!hasFocus && !ProfileUtils.isValidPassword(text)) {
            view.setNewPasswordIndicator(1);
            view.showNewPasswordLoading();
        }
    }

    /**
     * The texts are taken again here rather than trusted from the change handlers.
     */
    public void save(String oldText, String newText) {
        oldPassword = oldText == null ? "" : oldText;
        newPassword = newText == null ? "" : newText;
        if (oldPassword.isEmpty() || !ProfileUtils.isValidPassword(newPassword)) {
            updateSaveButton();
            return;
        }
        // The reuse check runs before any request: for example, "Abc12345!" in both fields shows
        // the reuse error and sends nothing.
        if (oldPassword.equals(newPassword)) {
            view.showReuseError();
            return;
        }
        // Setting saving first disables the button while the request is out.
        saving = true;
        updateSaveButton();
        ChangePassword change = new ChangePassword.Builder()
                .setCurrentPassword(oldPassword)
                .setNewPassword(newPassword)
                .build();
        bffService.changePassword2(change, new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void nothing) {
                // Cleared even when the view is gone, so a later attach can enable the button
                // again.
                saving = false;
                if (view != null) {
                    updateSaveButton();
                    view.showChangeSuccess();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                saving = false;
                if (view == null) {
                    return;
                }
                updateSaveButton();
                String code = errorCode(error);
                // Either reuse code shows the reuse error; any other server error marks the
                // current password invalid; anything else shows a generic error with no message.
                if ("passwordReused".equals(code) || "passwordReuse".equals(code)) {
                    view.showReuseError();
                } else if (error instanceof ServerErrorException) {
                    view.setOldPasswordIndicator(1);
                    view.showBadPasswordError();
                } else {
                    view.showError(null);
                }
            }
        });
    }

    private void updateSaveButton() {
        if (view == null) {
            return;
        }
        // Reuse is not checked here, so the button can be enabled for equal passwords and save
        // then refuses them.
        if (!saving && !oldPassword.isEmpty() && ProfileUtils.isValidPassword(newPassword)) {
            view.enableSaveButton();
        } else {
            view.disableSaveButton();
        }
    }
}
