package com.syrafen.privaria.app.di;

import com.syrafen.privaria.ui.screen.fooddetail.condiments.AddCondimentsActivity;
import com.syrafen.privaria.ui.widget.HorizontalPickerWidget;

import com.syrafen.privaria.app.bag.OrderAheadBag;

import dagger.Subcomponent;
import injection.SaucesComponent;
import session.OrderSelections;

/**
 * Injects the screens, and gives the shared order state to components that depend on it.
 */
@Subcomponent
public interface ActivityComponent extends SaucesComponent {
    void inject(HorizontalPickerWidget widget);

    void inject(AddCondimentsActivity activity);

    OrderAheadBag getOrderAheadBag();

    OrderSelections getOrderSelections();

    ModifierDependencies getModifierDependencies();
}
