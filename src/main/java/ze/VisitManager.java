package ze;

import com.privaria.bff.mobile.client.service.BffService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the visit operations over the backend.
 */
@Singleton
public class VisitManager {
    private final VisitOperations operations;

    @Inject
    public VisitManager(BffService service) {
        operations = new VisitOperations(service);
    }

    public VisitOperations getVisitOperations() {
        return operations;
    }
}
