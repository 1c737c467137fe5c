package environment;

import android.content.Context;
import android.net.Uri;

import com.syrafen.privaria.R;

import javax.inject.Inject;

/**
 * Which backend the app talks to (the bff_base_url setting, or the privaria.bffUrl property):
 * production unless it is this machine or a non-production host.
 */
public class EnvironmentConfig {
    public static final class Environment {
        public final String baseUrl;
        public final boolean isProduction;

        Environment(String baseUrl, boolean isProduction) {
            this.baseUrl = baseUrl;
            this.isProduction = isProduction;
        }
    }

    private final Environment environment;

    @Inject
    public EnvironmentConfig(Context context) {
        String baseUrl = System.getProperty("privaria.bffUrl", context.getString(R.string.bff_base_url));
        String host = Uri.parse(baseUrl).getHost();
        boolean local = host == null || host.equals("localhost") || host.startsWith("127.") || host.equals("10.0.2.2");
        environment = new Environment(baseUrl, !local && !baseUrl.contains("nonprod"));
    }

    public Environment getEnvironment() {
        return environment;
    }
}
