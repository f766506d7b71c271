/*
 * Creates VipMessageDetailPresenter instances for Dagger in two steps. First the constructor
 * receives the AppComponent; then VipMessageDetailPresenter_MembersInjector assigns mErrorHandler
 * from the second provider. That replaces the handler the constructor took from the component. The
 * factory holds no instance, so every get() builds a new presenter.
 */
package com.renvotec.goingnews.mvp.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VipMessageDetailPresenter_Factory implements Factory<VipMessageDetailPresenter> {
  private final Provider<AppComponent> appComponentProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public VipMessageDetailPresenter_Factory(
      Provider<AppComponent> appComponentProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.appComponentProvider = appComponentProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  @Override
  public VipMessageDetailPresenter get() {
    return provideInstance(appComponentProvider, mErrorHandlerProvider);
  }

  public static VipMessageDetailPresenter provideInstance(
      Provider<AppComponent> appComponentProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    VipMessageDetailPresenter instance = new VipMessageDetailPresenter(appComponentProvider.get());
    VipMessageDetailPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    return instance;
  }

  public static VipMessageDetailPresenter_Factory create(
      Provider<AppComponent> appComponentProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new VipMessageDetailPresenter_Factory(appComponentProvider, mErrorHandlerProvider);
  }

  /**
   * Calls only the constructor, so mErrorHandler keeps the AppComponent's handler and no field
   * injection takes place.
   */
  public static VipMessageDetailPresenter newVipMessageDetailPresenter(AppComponent appComponent) {
    return new VipMessageDetailPresenter(appComponent);
  }
}
