package nc;

import com.privaria.bff.mobile.client.model.VersionCheckResult;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the start's version check found, for the home screen to act on: an update that must be
 * installed, or one that is offered once per run.
 */
@Singleton
public class VersionStatus {
    private boolean updateRequired;
    private boolean updateAvailable;
    private boolean offered;

    @Inject
    public VersionStatus() {
    }

    public void setResult(VersionCheckResult result) {
        updateRequired = result != null && result.isUpdateRequired();
        updateAvailable = result != null && result.isUpdateAvailable();
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    /** True once for an available, not required update; later calls give false. */
    public boolean takeUpdateOffer() {
        if (updateAvailable && !updateRequired && !offered) {
            offered = true;
            return true;
        }
        return false;
    }
}
