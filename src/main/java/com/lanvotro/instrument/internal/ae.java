/*
 * Wraps a Compose MutableIntState and delegates every read and write to it. After each write it
 * calls a(value, listener) with the listener set through a(db), so changes can be observed.
 */
package com.lanvotro.instrument.internal;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ae implements MutableIntState, ah {

    private db<Object> b;
    private MutableIntState a;

    ae(MutableIntState state) {
        this.a = state;
    }

    @Override
    public final Integer component1() {
        return a.component1();
    }

    @Override
    public final Function1<Integer, Unit> component2() {
        return a.component2();
    }

    @Override
    public final int getIntValue() {
        return a.getIntValue();
    }

    @Override
    public final void setIntValue(int value) {
        a.setIntValue(value);
        // The notification follows the delegated write, so the listener sees the value already
        // stored. Until a(db) is called, the listener is null.
        a(value, b);
    }

    @Override
    public final Integer getValue() {
        return a.getValue();
    }

    @Override
    public final void setValue(int value) {
        a.setValue(value);
        a(value, b);
    }

    @Override
    public final void setValue(Integer value) {
        a.setValue(value);
        a(value, b);
    }

    @Override
    public final void a(db<Object> listener) {
        this.b = listener;
    }

}
