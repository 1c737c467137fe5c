/*
 * retry shows progress, fetches the maintenance URL from AppConfig over OkHttp and reduces the
 * answer to one boolean, which finished applies on the main thread: it stores it through
 * AuthManager, hides progress and picks one of two dialogs. An absent URL, a network failure, a
 * non-success status, an empty body or unparsable JSON all count as maintenance over. attach must
 * come before retry, since both retry and finished use the view.
 */
package maintenance;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.privaria.bff.mobile.client.model.MaintenanceModeResponse;
import com.syrafen.privaria.config.AppConfig;

import java.io.IOException;

import javax.inject.Inject;

import auth.AuthManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the maintenance endpoint again when the user retries. Still enabled: the user is told and
 * must wait out the countdown before the next try. Over, or no answer: the flags are cleared and
 * the user is told, as the foreground check does.
 */
public class MaintenanceModePresenter {
    private final AppConfig config;
    private final AuthManager appSettings;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls back on its own threads; the view is only touched through this handler.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private MaintenanceModeView view;

    @Inject
    public MaintenanceModePresenter(AppConfig config, AuthManager appSettings) {
        this.config = config;
        this.appSettings = appSettings;
    }

    public void attach(MaintenanceModeView view) {
        this.view = view;
    }

    public void retry() {
        view.showProgress();
        String url = config.getMaintenanceModeUrl();
        if (url == null || url.isEmpty()) {
            // Posted rather than called directly, so the answer comes after showProgress on the
            // same path as a network reply.
            mainThread.post(() -> finished(false));
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainThread.post(() -> finished(false));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean enabled = false;
                // try-with-resources closes the body whatever the outcome, releasing the
                // connection.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        MaintenanceModeResponse state = new Gson().fromJson(body.string(), MaintenanceModeResponse.class);
                        // A type equal to OA_DISABLED, ignoring case, overrides an enabled flag
                        // and counts as over.
                        enabled = state != null && state.isEnabled()
                                && !MaintenanceModeResponse.OA_DISABLED.equalsIgnoreCase(state.getType());
                    }
                } catch (JsonParseException e) {
                    enabled = false;
                }
                final boolean stillEnabled = enabled;
                mainThread.post(() -> finished(stillEnabled));
            }
        });
    }

    private void finished(boolean stillEnabled) {
        // Stored before the dialogs, so every answer, including false, resets the flag for the
        // rest of the app.
        appSettings.setMaintenanceEnabled(stillEnabled);
        view.hideProgress();
        if (stillEnabled) {
            view.showEnabledDialog();
            // The countdown only starts while maintenance goes on; the over branch needs no
            // further retry.
            view.startRetryCountdown();
        } else {
            view.showDisabledDialog();
        }
    }
}
