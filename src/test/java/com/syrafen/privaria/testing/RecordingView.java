package com.syrafen.privaria.testing;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A view interface whose every call is recorded (method name and arguments), for driving a
 * presenter without its screen.
 */
public final class RecordingView<V> {
    public final V view;
    private final List<Object[]> calls = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public RecordingView(Class<V> type) {
        view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            names.add(method.getName());
            calls.add(args == null ? new Object[0] : args);
            return null;
        }));
    }

    public boolean called(String name) {
        return names.contains(name);
    }

    /** The arguments of the last call of that name; fails when there was none. */
    public Object[] last(String name) {
        int index = names.lastIndexOf(name);
        if (index < 0) {
            throw new AssertionError(name + " was not called; calls: " + names);
        }
        return calls.get(index);
    }

    public List<Object> args(String name) {
        return Arrays.asList(last(name));
    }
}
