/*
 * Request object holding one ThirdPlatformUser under clientUserReq, with a plain getter and
 * setter.
 */
package com.renvotec.goingnews.mvp.model.entity;

public class LoginRequest {

      /**
       * Package-private, and null until the setter is called.
       */
      ThirdPlatformUser clientUserReq;

    public ThirdPlatformUser getClientUserReq() {
        return clientUserReq;
    }

    public void setClientUserReq(ThirdPlatformUser clientUserReq) {
        this.clientUserReq = clientUserReq;
    }
}
