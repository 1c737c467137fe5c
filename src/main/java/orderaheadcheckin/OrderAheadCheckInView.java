package orderaheadcheckin;

public interface OrderAheadCheckInView {
    void showOnLot();

    void showNotOnLot();

    void openEnterCode();

    void openConfirmation();

    /** Closes the screen (the activity's own finish). */
    void finish();
}
