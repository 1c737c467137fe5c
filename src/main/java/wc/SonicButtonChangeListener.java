package wc;

/**
 * Listens to a Sonic button's changes. The buttons keep no listener yet, so it has no callbacks.
 */
public interface SonicButtonChangeListener {
}
