package common.bff.client.core.base.auth;

import com.privaria.bff.mobile.client.model.AuthToken;

/**
 * Holds the signed-in user's token; null while nobody is signed in.
 */
public interface TokenStore {
    AuthToken getToken();
}
