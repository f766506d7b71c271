// Stands in for com.tencent.cloud.tuikit.roomkit.model.entity.RoomInfo of TUIRoomKit (own code, from the callers).
package com.tencent.cloud.tuikit.roomkit.model.entity;

public class RoomInfo {
    public String roomId;
    public String name;
    public boolean isOpenMicrophone;
    public boolean isUseSpeaker;
    public boolean isOpenCamera;
}
