package ze;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.service.BffService;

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
    private final Handler main = new Handler(Looper.getMainLooper());

    VisitOperations(BffService service) {
        this.service = service;
    }

    public void fetchVisit(FetchCallback callback) {
        callback.onStart();
        service.getCurrentVisit2(new BffService.DataCallback<Visit>() {
            @Override
            public void onResult(Visit visit) {
                main.post(() -> {
                    if (visit == null || visit.getVisitId() == null) {
                        callback.onEmpty();
                    } else {
                        callback.onSuccess(visit);
                    }
                    callback.onFinish();
                });
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
                fail(error.getMessage());
            }

            @Override
            public void onForbidden() {
                main.post(() -> {
                    callback.onCancel();
                    callback.onFinish();
                });
            }

            @Override
            public void onNetworkError() {
                fail("network error");
            }

            @Override
            public void onError(Throwable error) {
                fail(String.valueOf(error.getMessage()));
            }

            private void fail(String message) {
                main.post(() -> {
                    callback.onError(message);
                    callback.onFinish();
                });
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
        service.endVisit2(visit, new BffService.VoidCallback() {
            @Override
            public void onSuccess() {
                main.post(() -> {
                    callback.onSuccess();
                    callback.onFinish();
                });
            }

            @Override
            public void onForbidden() {
                fail("forbidden");
            }

            @Override
            public void onNetworkError() {
                fail("network error");
            }

            @Override
            public void onError(Throwable error) {
                fail(String.valueOf(error.getMessage()));
            }

            private void fail(String message) {
                main.post(() -> {
                    callback.onError(message);
                    callback.onFinish();
                });
            }
        });
    }
}
