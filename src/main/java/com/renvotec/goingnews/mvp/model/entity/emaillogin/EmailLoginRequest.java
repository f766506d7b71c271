/*
 * Request body for email login, carrying the email and password; it has setters only and no
 * getters.
 */
package com.renvotec.goingnews.mvp.model.entity.emaillogin;

/**
 * 邮箱登录请求
 */
public class EmailLoginRequest {

    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
