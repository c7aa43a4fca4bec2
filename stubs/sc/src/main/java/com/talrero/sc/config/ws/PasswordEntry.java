/*
 * Stand-in for the configuration library's password entry of a remote update: a secret to store
 * under a handle of the password manager.
 */
package com.talrero.sc.config.ws;

import java.io.Serializable;

public class PasswordEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String handle;
    private String value;

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
