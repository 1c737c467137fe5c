package paymentcard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view for a presenter under test: records each call as "name" or "name:firstArgument".
 * Boolean questions answer true.
 */
public final class ViewRecorder {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<Object[]> args = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public <V> V as(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            calls.add(method.getName() + (a != null && a.length > 0 && !(a[0] instanceof List) ? ":" + a[0] : ""));
            args.add(a);
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    /** Runs the main looper until a call starting with the prefix arrives (10 s at most). */
    public boolean await(String prefix) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The arguments of the last call of that name. */
    public Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(name) || calls.get(i).startsWith(name + ":")) {
                return args.get(i);
            }
        }
        return null;
    }
}
