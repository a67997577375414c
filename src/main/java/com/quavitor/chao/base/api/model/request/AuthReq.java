/*
 * Carries the fields of a login or bind request: area code and phone number, a numeric
 * verification code, an auth code and an encrypted token. Each field is a plain getter and setter
 * pair with no checks, so an unset string stays null.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Body of the login and bind requests.
 */
public class AuthReq extends BaseBean {

    private String area_code;
    private String phone_number;
    /**
     * A primitive int, so it can never be null and stays 0 when the caller never sets it.
     */
    private int verification_code;
    private String auth_code;
    private String encrypted_token;

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getVerification_code() {
        return verification_code;
    }

    public void setVerification_code(int verification_code) {
        this.verification_code = verification_code;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getEncrypted_token() {
        return encrypted_token;
    }

    public void setEncrypted_token(String encrypted_token) {
        this.encrypted_token = encrypted_token;
    }
}
