/*
 * Holds four strings (device, vclass_token, private_token and uid), each read and written only
 * through its own getter and setter, with no checks, defaults or conversions.
 */
package com.dorrobex.moduleSocketIo;

/**
 * Every field starts null and keeps whatever its setter is given, null included.
 */
public class EmitBean {
    private String device;
    private String vclass_token;
    private String private_token;
    private String uid;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVclass_token() {
        return vclass_token;
    }

    public void setVclass_token(String vclass_token) {
        this.vclass_token = vclass_token;
    }

    public String getPrivate_token() {
        return private_token;
    }

    public void setPrivate_token(String private_token) {
        this.private_token = private_token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
