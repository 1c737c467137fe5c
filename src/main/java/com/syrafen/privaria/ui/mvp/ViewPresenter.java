package com.syrafen.privaria.ui.mvp;

/**
 * Holds the screen a presenter talks to. The view is null while no screen is attached, so a
 * backend answer that arrives after the screen has gone is dropped.
 */
public abstract class ViewPresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void attach(V view) {
        attachView(view);
    }

    public void detach() {
        detachView();
    }

    protected boolean hasView() {
        return view != null;
    }
}
