package injection;

import core.common.app.ui.element.modifier.ModifierSectionView;

/**
 * Injects the modifier sections that the menu screens add at run time. The app's
 * ActivityComponent is one; screens reach it as getApp().getAppComponent().getActivityComponent().
 */
public interface SaucesComponent {
    void injectSection(ModifierSectionView view);

    void bind(ModifierSectionView view);
}
