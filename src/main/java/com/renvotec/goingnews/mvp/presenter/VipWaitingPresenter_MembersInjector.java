package com.renvotec.goingnews.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Assigns the presenter's package-visible mErrorHandler field from a provider. It does this either
 * through injectMembers on an existing instance or through the static injectMErrorHandler, which
 * the factory calls right after construction. Each call asks the provider again and overwrites the
 * current value.
 */
public final class VipWaitingPresenter_MembersInjector implements MembersInjector<VipWaitingPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public VipWaitingPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<VipWaitingPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new VipWaitingPresenter_MembersInjector(mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(VipWaitingPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  public static void injectMErrorHandler(VipWaitingPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }
}
