/*
 * Builds a dependency container that hands out coroutine dispatchers, a diagnostic coroutine
 * scope, the process Lifecycle, a RoktLifeCycleObserver, a FontFamilyStore and a RoktSdkConfig
 * from a caller's Context and font path map. The static factory() returns a Factory whose create
 * checks both inputs and constructs the component, and the constructor wires every provider once
 * in initialize, so each getter only calls get(). Providers wrapped in DoubleCheck build their
 * object on the first get and return that same instance afterwards, while the context and font map
 * are wrapped as fixed instances. The diagnostic scope is built from the main dispatcher provider,
 * the observer from the lifecycle and context providers, and the font store from the font map
 * provider.
 */
package com.raltetia.core.di;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.raltetia.common.api.FontFamilyStore;
import com.raltetia.common.api.RoktLifeCycleObserver;
import com.raltetia.core.models.RoktSdkConfig;
import com.raltetia.core.models.RoktSdkConfig_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class DaggerCommonComponent {
  private DaggerCommonComponent() {
  }

  /**
   * Each call returns a new Factory, and each create on it builds a separate component with its
   * own cached instances.
   */
  public static CommonComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements CommonComponent.Factory {
    @Override
    public CommonComponent create(Context context, Map<String, String> fontFilePathMap) {
      // A null context or font map fails here with a NullPointerException, before any provider is
      // wired.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(fontFilePathMap);
      return new CommonComponentImpl(context, fontFilePathMap);
    }
  }

  private static final class CommonComponentImpl implements CommonComponent {
    private final CommonComponentImpl commonComponentImpl = this;

    private Provider<CoroutineDispatcher> providesIODispatcherProvider;

    private Provider<CoroutineDispatcher> providesMainDispatcherProvider;

    private Provider<CoroutineScope> diagnosticScopeProvider;

    private Provider<Lifecycle> processLifecycleProvider;

    private Provider<Context> contextProvider;

    private Provider<RoktLifeCycleObserver> roktLifeCycleObserverProvider;

    private final Context context;

    private final Map<String, String> fontFilePathMap;

    private Provider<Map<String, String>> fontFilePathMapProvider;

    private Provider<FontFamilyStore> fontFamilyStoreProvider;

    private Provider<RoktSdkConfig> roktSdkConfigProvider;

    /**
     * Both arguments are kept as fields for getContext and getFontMap and are also wrapped as
     * providers, so the module factories that need them can receive them.
     */
    private CommonComponentImpl(Context contextParam, Map<String, String> fontFilePathMapParam) {
      this.context = contextParam;
      this.fontFilePathMap = fontFilePathMapParam;
      initialize(contextParam, fontFilePathMapParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Context contextParam,
        final Map<String, String> fontFilePathMapParam) {
      // Providers are assigned in dependency order: the main dispatcher, lifecycle, context and
      // font map providers are set before the factories that take them as arguments, since a field
      // read earlier would still be null.
      this.providesIODispatcherProvider = DoubleCheck.provider(CommonModule_ProvidesIODispatcherFactory.create());
      this.providesMainDispatcherProvider = DoubleCheck.provider(CommonModule_ProvidesMainDispatcherFactory.create());
      this.diagnosticScopeProvider = DoubleCheck.provider(CommonModule_DiagnosticScopeFactory.create(providesMainDispatcherProvider));
      this.processLifecycleProvider = DoubleCheck.provider(CommonModule_ProcessLifecycleFactory.create());
      // InstanceFactory returns the object passed to create on every get, with no lazy
      // construction.
      this.contextProvider = InstanceFactory.create(contextParam);
      this.roktLifeCycleObserverProvider = DoubleCheck.provider(CommonModule_RoktLifeCycleObserverFactory.create(processLifecycleProvider, contextProvider));
      this.fontFilePathMapProvider = InstanceFactory.create(fontFilePathMapParam);
      this.fontFamilyStoreProvider = DoubleCheck.provider(CommonModule_FontFamilyStoreFactory.create(fontFilePathMapProvider));
      this.roktSdkConfigProvider = DoubleCheck.provider(RoktSdkConfig_Factory.create());
    }

    @Override
    public Context getContext() {
      return context;
    }

    @Override
    public CoroutineDispatcher getCoroutineIODispatcher() {
      // The first call creates the dispatcher through the module factory; later calls return that
      // cached dispatcher.
      return providesIODispatcherProvider.get();
    }

    @Override
    public CoroutineDispatcher getCoroutineMainDispatcher() {
      return providesMainDispatcherProvider.get();
    }

    @Override
    public CoroutineScope getDiagnosticScope() {
      return diagnosticScopeProvider.get();
    }

    @Override
    public RoktLifeCycleObserver getRoktLifeCycleObserver() {
      return roktLifeCycleObserverProvider.get();
    }

    @Override
    public Map<String, String> getFontMap() {
      return fontFilePathMap;
    }

    @Override
    public FontFamilyStore getFontFamilyStore() {
      return fontFamilyStoreProvider.get();
    }

    @Override
    public Lifecycle getLifecycle() {
      // Returns the same cached Lifecycle that the observer provider was built with.
      return processLifecycleProvider.get();
    }

    @Override
    public RoktSdkConfig getRoktSdkConfig() {
      return roktSdkConfigProvider.get();
    }
  }
}
