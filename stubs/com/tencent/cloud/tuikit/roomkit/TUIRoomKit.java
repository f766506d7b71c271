// Stands in for com.tencent.cloud.tuikit.roomkit.TUIRoomKit (own code, from the callers): no video room
// service here. Login, createRoom and enterRoom succeed and are reported to the listeners on the main
// thread (so a listener added right after the call hears them); the room then lasts until exitRoom()
// or destroyRoom(), which stand for the user leaving or ending it in the kit's own room screen. A room this
// kit created stays its owner's to end with destroyRoom() even after a guest on the same kit has left it.
package com.tencent.cloud.tuikit.roomkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.roomkit.model.entity.RoomInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class TUIRoomKit {
    private static final TUIRoomKit INSTANCE = new TUIRoomKit();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TUIRoomKitListener> listeners = new CopyOnWriteArrayList<>();
    private RoomInfo currentRoom, createdRoom;

    public enum RoomScene {
        MEETING
    }

    public static TUIRoomKit sharedInstance(Context context) {
        return INSTANCE;
    }

    public void addListener(TUIRoomKitListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TUIRoomKitListener listener) {
        listeners.remove(listener);
    }

    public void login(int sdkAppId, String userId, String userSig) {
        notifyListeners(l -> l.onLogin(0, ""));
    }

    public void createRoom(RoomInfo roomInfo, RoomScene scene) {
        currentRoom = createdRoom = roomInfo;
        notifyListeners(l -> l.onRoomCreate(0, ""));
        notifyListeners(l -> l.onRoomEnter(0, ""));
    }

    public void enterRoom(RoomInfo roomInfo) {
        currentRoom = roomInfo;
        notifyListeners(l -> l.onRoomEnter(0, ""));
    }

    public void exitRoom() {
        if (currentRoom != null) {
            currentRoom = null;
            notifyListeners(TUIRoomKitListener::onExitRoom);
        }
    }

    public void destroyRoom() {
        if (currentRoom != null || createdRoom != null) {
            currentRoom = createdRoom = null;
            notifyListeners(TUIRoomKitListener::onDestroyRoom);
        }
    }

    private void notifyListeners(Consumer<TUIRoomKitListener> event) {
        mainHandler.post(() -> listeners.forEach(event));
    }
}
