/*
 * Assigns the presenter's package-visible mErrorHandler field from a provider. It does this either
 * through injectMembers on an existing instance or through the static injectMErrorHandler, which
 * the factory calls right after construction. Each call asks the provider again and overwrites the
 * field with its answer.
 */
package com.renvotec.goingnews.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VipMessageDetailPresenter_MembersInjector implements MembersInjector<VipMessageDetailPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public VipMessageDetailPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<VipMessageDetailPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new VipMessageDetailPresenter_MembersInjector(mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(VipMessageDetailPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  public static void injectMErrorHandler(VipMessageDetailPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }
}
