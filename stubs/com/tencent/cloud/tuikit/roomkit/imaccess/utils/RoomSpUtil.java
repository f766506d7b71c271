// Stands in for com.tencent.cloud.tuikit.roomkit.imaccess.utils.RoomSpUtil of TUIRoomKit (own code, from
// the callers): the kit keeps this flag for its own screens, which do not exist here, so nothing reads it.
package com.tencent.cloud.tuikit.roomkit.imaccess.utils;

public class RoomSpUtil {

    public static void saveAlreadyEnterRoom(boolean entered) {
    }
}
