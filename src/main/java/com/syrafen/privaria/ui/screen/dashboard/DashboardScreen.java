package com.syrafen.privaria.ui.screen.dashboard;

import android.view.View;

/**
 * A screen the dashboard slides in over its home view, with the lifecycle the dashboard gives it:
 * only the top screen is resumed.
 */
public interface DashboardScreen {
    View getView();

    void start();

    void resume();

    void pause();

    void stop();

    void destroy();
}
