package ze;

import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

/**
 * The visit calls, each reported on the main thread as onStart, then one outcome, then onFinish.
 */
public class VisitOperations {

    public interface FetchCallback {
        void onStart();

        /** The user's open visit. */
        void onSuccess(Visit visit);

        /** The user has no open visit. */
        void onEmpty();

        void onError(String error);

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

    private final BffService bffService;

    VisitOperations(BffService bffService) {
        this.bffService = bffService;
    }

    public void fetchVisit(final FetchCallback callback) {
        callback.onStart();
        bffService.getCurrentVisit2(new MainThreadCallback<Visit>() {
            @Override
            protected void onAnswer(Visit visit) {
                if (visit != null && visit.isOpen()) {
                    callback.onSuccess(visit);
                } else {
                    callback.onEmpty();
                }
                callback.onFinish();
            }

            @Override
            protected void onFailure(Throwable error) {
                // No current visit is answered 404.
                if (status(error) == 404) {
                    callback.onEmpty();
                } else {
                    callback.onError(String.valueOf(error.getMessage()));
                }
                callback.onFinish();
            }
        });
    }

    public void endVisit(Visit visit, final EndCallback callback) {
        callback.onStart();
        if (visit == null) {
            callback.onEmpty();
            callback.onFinish();
            return;
        }
        bffService.endVisit2(visit, new MainThreadCallback<Void>() {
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
