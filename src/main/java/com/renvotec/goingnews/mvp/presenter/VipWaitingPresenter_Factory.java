package com.renvotec.goingnews.mvp.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Creates VipWaitingPresenter instances for Dagger in two steps. First the constructor receives
 * the AppComponent; then VipWaitingPresenter_MembersInjector assigns mErrorHandler from the second
 * provider. That replaces the handler the constructor took from the component. The factory holds
 * no instance, so every get() returns a new presenter.
 */
public final class VipWaitingPresenter_Factory implements Factory<VipWaitingPresenter> {
  private final Provider<AppComponent> appComponentProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public VipWaitingPresenter_Factory(
      Provider<AppComponent> appComponentProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.appComponentProvider = appComponentProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  @Override
  public VipWaitingPresenter get() {
    return provideInstance(appComponentProvider, mErrorHandlerProvider);
  }

  public static VipWaitingPresenter provideInstance(
      Provider<AppComponent> appComponentProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    VipWaitingPresenter instance = new VipWaitingPresenter(appComponentProvider.get());
    VipWaitingPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    return instance;
  }

  public static VipWaitingPresenter_Factory create(
      Provider<AppComponent> appComponentProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new VipWaitingPresenter_Factory(appComponentProvider, mErrorHandlerProvider);
  }

  /**
   * Calls only the constructor, so mErrorHandler stays the AppComponent's handler and no field
   * injection happens.
   */
  public static VipWaitingPresenter newVipWaitingPresenter(AppComponent appComponent) {
    return new VipWaitingPresenter(appComponent);
  }
}
