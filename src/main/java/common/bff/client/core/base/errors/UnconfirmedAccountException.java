package common.bff.client.core.base.errors;

/**
 * A 403 whose first error code is unconfirmedAccount: the account's email is not confirmed yet.
 */
public class UnconfirmedAccountException extends Exception {
    public UnconfirmedAccountException() {
        super("unconfirmedAccount");
    }
}
