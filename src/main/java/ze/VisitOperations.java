package ze;

import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

/**
 * The user's current visit at a stall: fetch it, end it. Each call reports onStart, then one
 * outcome, then onFinish, all on the main thread.
 */
public class VisitOperations {
    public interface FetchCallback {
        void onStart();

        void onSuccess(Visit visit);

        /** No visit is open. */
        void onEmpty();

        void onError(String error);

        /** The session is not allowed to see visits (signed out or expired). */
        void onCancel();

        void onFinish();
    }

    public interface EndCallback {
        void onStart();

        void onSuccess();

        /** There was no visit to end. */
        void onEmpty();

        void onError(String error);

        void onFinish();
    }

    private final BffService service;

    VisitOperations(BffService service) {
        this.service = service;
    }

    public void fetchVisit(FetchCallback callback) {
        callback.onStart();
        service.getCurrentVisit2(new MainThreadCallback<Visit>() {
            @Override
            protected void onAnswer(Visit visit) {
                if (visit == null || visit.getVisitId() == null) {
                    callback.onEmpty();
                } else {
                    callback.onSuccess(visit);
                }
                callback.onFinish();
            }

            @Override
            protected void onFailure(Throwable error) {
                if (status(error) == 403) {
                    callback.onCancel();
                } else {
                    callback.onError(String.valueOf(error.getMessage()));
                }
                callback.onFinish();
            }
        });
    }

    public void endVisit(Visit visit, EndCallback callback) {
        callback.onStart();
        if (visit == null) {
            callback.onEmpty();
            callback.onFinish();
            return;
        }
        service.endVisit2(visit, new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                callback.onSuccess();
                callback.onFinish();
            }

            @Override
            protected void onFailure(Throwable error) {
                callback.onError(String.valueOf(error.getMessage()));
                callback.onFinish();
            }
        });
    }
}
