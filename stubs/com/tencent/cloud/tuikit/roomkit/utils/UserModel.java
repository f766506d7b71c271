// Stands in for com.tencent.cloud.tuikit.roomkit.utils.UserModel of TUIRoomKit (own code, from the callers).
package com.tencent.cloud.tuikit.roomkit.utils;

public class UserModel {
    public String userId;
    public String userSig;
}
