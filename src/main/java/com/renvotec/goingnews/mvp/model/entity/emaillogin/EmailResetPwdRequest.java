/*
 * Request body for resetting an email account's password: the email, the new password and its
 * confirmation, and a validation code. It has the registration request's fields minus platform,
 * and setters only.
 */
package com.renvotec.goingnews.mvp.model.entity.emaillogin;

/**
 * 邮箱重置密码请求
 */
public class EmailResetPwdRequest {

    private String email;
    private String password;
    private String confirmPassword;
    private String validateCode;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
