// Stands in for com.tencent.cloud.tuikit.roomkit.TUIRoomKitListener of TUIRoomKit (own code, from the callers).
package com.tencent.cloud.tuikit.roomkit;

public interface TUIRoomKitListener {
    void onLogin(int code, String message);

    void onRoomCreate(int code, String message);

    void onRoomEnter(int code, String message);

    void onExitRoom();

    void onDestroyRoom();
}
