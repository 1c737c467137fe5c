package widgets;

/**
 * A size choice in a SizeSelector: it knows the id of its size and shows itself selected or not.
 */
public interface SizeWidget {
    void setIdentifier(String identifier);

    String getIdentifier();

    void showSelected();

    void showUnselected();
}
