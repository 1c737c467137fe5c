package com.syrafen.privaria.app.di;

import android.content.Context;

import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.ui.screen.fooddetail.condiments.AddCondimentsActivity;
import com.syrafen.privaria.ui.widget.HorizontalPickerWidget;

import dagger.Subcomponent;
import injection.SaucesComponent;
import session.OrderSelections;

/**
 * Injects the screens (and, as a SaucesComponent, the modifier sections they add), and gives the
 * shared order state to the components that depend on it.
 */
@Subcomponent
public interface ActivityComponent extends SaucesComponent {
    void inject(HorizontalPickerWidget widget);

    void inject(AddCondimentsActivity activity);

    OrderAheadBag getOrderAheadBag();

    OrderSelections getOrderSelections();

    ModifierDependencies getModifierDependencies();

    BagItemPersistence getBagItemPersistence();

    Context getContext();
}
