/*
 * Request body asking for an email validation code; it holds only the address.
 */
package com.renvotec.goingnews.mvp.model.entity.emaillogin;

/**
 * 获取邮箱验证码请求
 */
public class EmailValidCode {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
