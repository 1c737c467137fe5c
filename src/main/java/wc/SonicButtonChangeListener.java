package wc;

/**
 * Listens to a Sonic button; the buttons take it and, as yet, report nothing to it.
 */
public interface SonicButtonChangeListener {
}
