package com.syrafen.privaria.payeezy.model;

/**
 * Answer of GET securitytokens, filled by Gson through PayeezyConverterFactory. Nothing in the app
 * reads its fields yet, so none are declared.
 */
public class TokenResponse {
}
