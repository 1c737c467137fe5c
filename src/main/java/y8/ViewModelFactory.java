/*
 * Hands the ViewModelProvider whatever the injected Provider builds, after checking that it is of
 * the class requested. Whether each call gives a new instance is up to the provider.
 */
package y8;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Lets the ViewModelProvider create a view model the component builds.
 */
public class ViewModelFactory<T extends ViewModel> implements ViewModelProvider.Factory {
    private final Provider<T> provider;

    @Inject
    public ViewModelFactory(Provider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends ViewModel> V create(Class<V> modelClass) {
        T model = provider.get();
        // A factory bound to one view-model type refuses any other class instead of returning the
        // wrong object; this check is what makes the unchecked cast below hold.
        if (!modelClass.isInstance(model)) {
            throw new IllegalArgumentException("can't create " + modelClass.getName());
        }
        return (V) model;
    }
}
