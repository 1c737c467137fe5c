package stores;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.service.BffService;

import javax.inject.Inject;

/**
 * Fetches one store from the backend and tells the answer on the main thread: the store, network
 * trouble, an error, or, when the answer holds no usable store, the fallback.
 */
public class ComboTab {
    public interface Callback {
        void onStart();

        void onStore(Store store);

        void onNetworkError();

        void onError(String message);

        void onFallback();
    }

    private final BffService bffService;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Inject
    public ComboTab(BffService bffService) {
        this.bffService = bffService;
    }

    public void fetchStore(String storeId, Callback callback) {
        callback.onStart();
        bffService.getStore2(storeId, new BffService.ResultCallback<Store>() {
            @Override
            public void onResult(Store store) {
                mainThread.post(() -> callback.onStore(store));
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
                mainThread.post(callback::onFallback);
            }

            @Override
            public void onNetworkError() {
                mainThread.post(callback::onNetworkError);
            }

            @Override
            public void onError(Throwable error) {
                mainThread.post(() -> callback.onError(error.getMessage()));
            }
        });
    }
}
