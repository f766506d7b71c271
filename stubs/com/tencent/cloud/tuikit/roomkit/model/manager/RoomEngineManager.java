// Stands in for com.tencent.cloud.tuikit.roomkit.model.manager.RoomEngineManager of TUIRoomKit (own
// code, from the callers): it gives the room store.
package com.tencent.cloud.tuikit.roomkit.model.manager;

import com.tencent.cloud.tuikit.roomkit.model.RoomStore;

public class RoomEngineManager {
    private static final RoomEngineManager INSTANCE = new RoomEngineManager();
    private final RoomStore roomStore = new RoomStore();

    public static RoomEngineManager sharedInstance() {
        return INSTANCE;
    }

    public RoomStore getRoomStore() {
        return roomStore;
    }
}
