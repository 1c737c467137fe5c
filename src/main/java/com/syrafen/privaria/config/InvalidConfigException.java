package com.syrafen.privaria.config;

/**
 * A config whose values don't have the types the app reads them as.
 */
public class InvalidConfigException extends Exception {
    public InvalidConfigException(String message) {
        super(message);
    }
}
