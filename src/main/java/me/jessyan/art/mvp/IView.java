package me.jessyan.art.mvp;

import androidx.annotation.NonNull;

/**
 * 框架要求框架中的每个 View 都需要实现此类, 以满足规范
 */
public interface IView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    void showMessage(@NonNull String message);

    /**
     * 处理 presenter 回复的消息
     */
    void handleMessage(@NonNull Message message);
}
