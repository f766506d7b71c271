/*
 * Request body for email registration: the email, the password and its confirmation, a validation
 * code, and the platform. Nothing here compares password with confirmPassword; both are kept
 * exactly as set.
 */
package com.renvotec.goingnews.mvp.model.entity.emaillogin;

/**
 * 邮箱注册请求
 */
public class EmailRegRequest {

    private String email;
    private String password;
    private String confirmPassword;
    private String validateCode;
    private String platform;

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

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
