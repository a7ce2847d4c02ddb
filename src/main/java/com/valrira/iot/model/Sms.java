package com.valrira.iot.model;

/**
 * A request for an SMS code of a type (register_code or reset_password_code).
 */
public class Sms {
    private String mobile;
    private String type;

    public Sms(String mobile, String type) {
        this.mobile = mobile;
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
