package provider;

import com.privaria.bff.mobile.client.model.DeviceInfoRequest;
import com.privaria.bff.mobile.client.model.EncryptionInfo;
import com.privaria.bff.mobile.client.service.APIService;

import java.io.IOException;

import retrofit2.Response;

/**
 * Gives the payment client the BFF call that opens a card session (POST
 * wallets/me/creditCards/sessionToken): public key, cipher algorithm and session token id.
 */
public class DeviceInfoProvider {

    public interface Service {
        /** Blocking; network failures are thrown. */
        Response<EncryptionInfo> requestEncryptionInfo(DeviceInfoRequest request) throws IOException;
    }

    private final Service service;

    public DeviceInfoProvider(final APIService apiService) {
        this.service = request -> apiService.getEncryptionInfo(request).execute();
    }

    public Service getService() {
        return service;
    }
}
