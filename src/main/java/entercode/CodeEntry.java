package entercode;

/**
 * The stall code as the keypad builds it: up to MAX_DIGITS digits.
 */
final class CodeEntry {
    static final int MAX_DIGITS = 3;

    private final StringBuilder digits = new StringBuilder();

    /** False when the code is already full. */
    boolean add(int digit) {
        if (digits.length() >= MAX_DIGITS) {
            return false;
        }
        digits.append(digit);
        return true;
    }

    void deleteLast() {
        if (digits.length() > 0) {
            digits.setLength(digits.length() - 1);
        }
    }

    void clear() {
        digits.setLength(0);
    }

    boolean isEmpty() {
        return digits.length() == 0;
    }

    @Override
    public String toString() {
        return digits.toString();
    }
}
