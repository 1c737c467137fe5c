package common.bff.client.core.base.errors;

/**
 * A non-2xx answer, with its status and the code of the first error in its body (null if none).
 */
public class ServerErrorException extends Exception {
    private final int statusCode;
    private final String errorCode;

    public ServerErrorException(int statusCode, String errorCode) {
        super(statusCode + ": " + errorCode);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
