package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Makes a screen's view model through Dagger, for the ViewModelProvider of that screen.
 */
public class ViewModelFactory<T extends ViewModel> implements ViewModelProvider.Factory {
    private final Provider<T> provider;

    @Inject
    public ViewModelFactory(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    public <V extends ViewModel> V create(Class<V> modelClass) {
        return modelClass.cast(provider.get());
    }
}
