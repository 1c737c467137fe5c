package com.syrafen.privaria.testing;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view interface whose every call is recorded, as "name[arguments]" and with its arguments, for
 * driving a presenter without its screen. Questions answering a boolean answer false.
 */
public final class RecordingView<V> {
    public final V view;
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<Object[]> arguments = new CopyOnWriteArrayList<>();

    public RecordingView(Class<V> type) {
        view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            arguments.add(args == null ? new Object[0] : args);
            calls.add(method.getName() + Arrays.deepToString(args == null ? new Object[0] : args));
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    }

    public boolean called(String name) {
        return calls.stream().anyMatch(call -> call.startsWith(name + "["));
    }

    /** The arguments of the last call of that name; fails when there was none. */
    public Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(name + "[")) {
                return arguments.get(i);
            }
        }
        throw new AssertionError(name + " was not called; calls: " + calls);
    }

    public List<Object> args(String name) {
        return Arrays.asList(last(name));
    }
}
