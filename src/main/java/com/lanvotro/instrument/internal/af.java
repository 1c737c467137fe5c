/*
 * Wraps a Compose SnapshotMutableStateImpl and delegates value, policy and state-record operations
 * to it. After each setValue it calls a(value, listener) with the listener set through a(db).
 */
package com.lanvotro.instrument.internal;

import androidx.compose.runtime.SnapshotMutableStateImpl;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.snapshots.StateRecord;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class af<T> extends SnapshotMutableStateImpl<T> implements ah {

    private SnapshotMutableStateImpl<T> a;
    private db<Object> b;

    af(SnapshotMutableStateImpl<T> state) {
        // The superclass starts with the wrapped state's current value and policy, but every
        // overridden read and record call goes to the wrapped state, so these methods never
        // consult the superclass's own records.
        super(state.getValue(), state.getPolicy());
        this.a = state;
    }

    @Override
    public final T component1() {
        return a.component1();
    }

    @Override
    public final Function1<T, Unit> component2() {
        return a.component2();
    }

    @Override
    public final StateRecord getFirstStateRecord() {
        return a.getFirstStateRecord();
    }

    @Override
    public final SnapshotMutationPolicy<T> getPolicy() {
        return a.getPolicy();
    }

    @Override
    public final T getValue() {
        return a.getValue();
    }

    @Override
    public final StateRecord mergeRecords(StateRecord previous, StateRecord current, StateRecord applied) {
        return a.mergeRecords(previous, current, applied);
    }

    @Override
    public final void prependStateRecord(StateRecord value) {
       a.prependStateRecord(value);
    }

    @Override
    public final void setValue(T value) {
        a.setValue(value);
        a(value, b);
    }

    @Override
    public final void a(db<Object> listener) {
        this.b = listener;
    }
}
