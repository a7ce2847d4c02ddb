/*
 * Bean filled from the getOssStsToken response. It carries the key id, the key secret and the
 * session token, which an upload client uses together.
 */
package com.valrira.iot.model;

/**
 * Temporary credentials for uploads to the object store.
 */
public class OssStsToken {
    private String accessKeyId;
    /**
     * The secret half of the key pair.
     */
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
