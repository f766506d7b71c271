// Stands in for com.tencent.cloud.tuikit.roomkit.model.RoomStore of TUIRoomKit (own code, from the
// callers): the kit's room screen never shrinks to a floating window here.
package com.tencent.cloud.tuikit.roomkit.model;

public class RoomStore {

    public boolean isInFloatWindow() {
        return false;
    }
}
