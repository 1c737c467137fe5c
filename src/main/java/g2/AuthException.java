package g2;

/**
 * Why a sign-in failed: cancelled by the user, or refused with the backend's error code (such as
 * "emailAlreadyExists" or "userLockedOutByFraud"), or another failure whose message tells it.
 */
public class AuthException extends Exception {
    private final String errorCode;
    private final boolean cancelled;

    public AuthException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.cancelled = false;
    }

    private AuthException() {
        super("cancelled");
        this.errorCode = null;
        this.cancelled = true;
    }

    /** The user closed the sign-in page. */
    public static AuthException cancelled() {
        return new AuthException();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The backend's error code, or null. */
    public String getErrorCode() {
        return errorCode;
    }
}
