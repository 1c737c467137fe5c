/*
 * Screen showing a find-code title, image and message, with retry.
 */
package findcode;

public interface FindCodeView {
    void setTitle(int resId);

    void showImage(int resId);

    void showMessage(int resId);

    void onRetry();
}
