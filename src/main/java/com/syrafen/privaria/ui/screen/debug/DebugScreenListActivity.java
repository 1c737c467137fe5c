/*
 * Debug screen that lists app activities as buttons. onCreate reads every activity the package
 * declares through PackageManager and keeps those whose class name starts with the app's package
 * prefix. It adds one full-width button per match, labelled with the class's simple name. Tapping
 * a button starts that activity by class name with an otherwise empty intent, so screens that
 * expect extras open without them.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import base.BaseActivity;

import com.syrafen.privaria.R;

import com.syrafen.privaria.util.Logger;

public class DebugScreenListActivity extends BaseActivity {


    public static void launch(Context context) {
        Intent intent = new Intent(context, DebugScreenListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_screen_list);

        LinearLayout container = findViewById(R.id.debug_screen_list_container);

        try {
            // Failures here are only logged. Acceptable for Debug menu.
            for (final ActivityInfo activityInfo : getAppActivities()) {
                // Only include activities from our package.
                String name = activityInfo.name;
                // Activities declared in the package whose classes sit under other packages are
                // left out by this prefix test.
                if (!TextUtils.isEmpty(name) && name.startsWith("com.syrafen.privaria")) {
                    Button button = new Button(this);
                    String[] components = name.split("\\.");
                    // The last dot-separated part becomes the label, e.g.
                    // "com.syrafen.privaria.ui.screen.debug.DebugMockStoreActivity" gives
                    // "DebugMockStoreActivity".
                    String simpleName = components[components.length - 1];
                    button.setText(simpleName);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The class is named by a string, so any listed activity can be opened
                            // without a compile-time reference to it.
                            intent.setClassName(DebugScreenListActivity.this, name);
                            startActivity(intent);
                        }
                    });
                    container.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Returns the activities declared for this app's own package; the GET_ACTIVITIES flag is
     * needed because without it PackageInfo.activities is not filled in.
     */
    private ActivityInfo[] getAppActivities() throws PackageManager.NameNotFoundException {
        return getPackageManager()
                .getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES)
                .activities;
    }
}
