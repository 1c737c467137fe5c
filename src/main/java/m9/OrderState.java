package m9;

/**
 * The state of an order being put together: loading, ready with its data, or failed.
 */
public abstract class OrderState {
    private OrderState() {
    }

    public static final class Loading extends OrderState {
    }

    public static final class Success extends OrderState {
        private final Object data;

        public Success(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }

    public static final class Error extends OrderState {
        private final String message;

        public Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
