/*
 * Debug screen for storing or clearing a custom menu value in DebugPreferences. onCreate fills the
 * text field from the stored value when one exists. It then wires a save button that hands the
 * typed text to saveMenu and a clear button that empties the field and removes the stored value.
 * Both paths show a toast and close the screen.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;

import com.syrafen.privaria.R;

import settings.DebugPreferences;

import util.InputLengthFilter;

import javax.inject.Inject;

public class DebugCustomMenuActivity extends BaseActivity {

    @Inject
    DebugPreferences menuStore;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DebugCustomMenuActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_custom_menu);

        EditText menuField = findViewById(R.id.debug_custom_menu_field_id);

        // The field stays empty when no custom menu is stored, so an empty field on open means
        // nothing is saved.
        if (menuStore.hasCustomMenu())
            menuField.setText(String.valueOf(menuStore.getCustomMenu()));

        Button save = findViewById(R.id.debug_custom_menu_button_save);
        Button clear = findViewById(R.id.debug_custom_menu_button_clear);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String menu = menuField.getText().toString();
                if (!InputLengthFilter.isValid(menu)) {
                    saveMenu(menu);
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuField.setText("");
                menuStore.clearCustomMenu();
                showToast("Custom Menu cleared");
                finish();
            }
        });
    }

    /**
     * Stores the text exactly as typed, confirms it with a toast that echoes the value, and
     * finishes the activity.
     */
    private void saveMenu(String menu) {
        menuStore.setCustomMenu(menu);
        showToast("Custom Menu " + menu + " saved");
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
