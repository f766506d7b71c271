// Stands in for com.tencent.cloud.tuikit.roomkit.utils.UserModelManager of TUIRoomKit (own code, from
// the callers): holds the one user model of the kit.
package com.tencent.cloud.tuikit.roomkit.utils;

public class UserModelManager {
    private static final UserModelManager INSTANCE = new UserModelManager();
    private final UserModel userModel = new UserModel();

    public static UserModelManager getInstance() {
        return INSTANCE;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
