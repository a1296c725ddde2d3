/*
 * Login request holding phone and mm as plain strings, with matching getters and setters and no
 * checks.
 */
package com.calverex.pcheck.model.request;

public class LoginReq {
    String phone;
    String mm;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public String getPhone() {
        return phone;
    }

    public String getMm() {
        return mm;
    }
}
