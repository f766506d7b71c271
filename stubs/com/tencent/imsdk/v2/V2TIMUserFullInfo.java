// Stands in for com.tencent.imsdk.v2.V2TIMUserFullInfo of the Tencent IM SDK (own code, from the callers).
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
