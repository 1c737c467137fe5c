/*
 * Shows a static instruction layout as a modal screen that has no presenter or logic of its own.
 */
package com.syrafen.privaria.ui.screen.mobilepayinstruction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrafen.privaria.R;

import base.BaseActivity;

public class MobilePayInstructionActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MobilePayInstructionActivity.class));
        // Applies the MODAL transition to the caller; onCreate records the same type.
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injects through the activity component even though this class declares no injected
        // fields.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_pay_instruction);

        transitionType = "MODAL";
    }
}
