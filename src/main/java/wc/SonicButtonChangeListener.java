package wc;

/**
 * What a Sonic button tells of its changes; the buttons take one but report nothing yet.
 */
public interface SonicButtonChangeListener {
}
