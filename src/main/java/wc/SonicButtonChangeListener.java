package wc;

/**
 * Listener type the app's buttons accept (SonicButtonView, SonicImageButton); the buttons keep no
 * listener and nothing implements it.
 */
public interface SonicButtonChangeListener {
}
