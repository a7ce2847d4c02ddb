/*
 * Mutable bean that UserApi uses as both request body and result for login, register, password
 * reset and the profile calls. Any single message usually fills only some fields and leaves the
 * rest null.
 */
package com.valrira.iot.model;

/**
 * An account as the REST server sends and takes it; the password travels as its upper-case MD5.
 */
public class User {
    private String id;
    private String mobile;
    /**
     * Holds the digest described above, never the typed text, so hash it before setting it on a
     * request.
     */
    private String password;
    private String token;
    private String smsCaptcha;
    private String code;
    private String nickname;
    private String realname;
    /**
     * MineFragment hands this string to Glide as the image source.
     */
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSmsCaptcha() {
        return smsCaptcha;
    }

    public void setSmsCaptcha(String smsCaptcha) {
        this.smsCaptcha = smsCaptcha;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
