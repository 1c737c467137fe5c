/*
 * Debug screen with one switch bound to the combos setting in the injected AppPreferences. The
 * listener, set in onCreate, writes every change back at once. onResume sets the switch from the
 * stored value. When that value differs from the switch, setChecked also fires the listener, which
 * stores the same value again. onStop tells the injected LifecycleHandler before calling Callback
 * and the superclass.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.CompoundButton;

import core.shared.app.lifecycle.LifecycleHandler;
import base.BaseActivity;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.AppPreferences;

import javax.inject.Inject;

public class DebugCombosActivity
        extends BaseActivity {

    @Inject
    AppPreferences presenter;
    @Inject
    LifecycleHandler lifecycleHandler;

    private SwitchCompat combosSwitch;
    /**
     * Each change is written straight to preferences with no confirmation step.
     */
    private CompoundButton.OnCheckedChangeListener checkListener =
            (compoundButton, show) -> presenter.setCombosEnabled(show);

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugCombosActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first, so both injected fields are filled before the listener can fire.
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_combos);

        combosSwitch = findViewById(R.id.debug_combos_switch);
        combosSwitch.setOnCheckedChangeListener(checkListener);
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
        // Runs on every resume, so a value changed elsewhere while this screen was away is shown
        // when it returns.
        combosSwitch.setChecked(presenter.isCombosEnabled());
    }

    @Override
    protected void onStop() {
        lifecycleHandler.onStop();
        Callback.onStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }
}
