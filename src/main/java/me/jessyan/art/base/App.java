package me.jessyan.art.base;

import androidx.annotation.NonNull;

import me.jessyan.art.di.component.AppComponent;

/**
 * 框架要求 Application 实现此接口, 以便 ArtUtils.obtainAppComponentFromContext 拿到 AppComponent
 */
public interface App {
    @NonNull
    AppComponent getAppComponent();
}
