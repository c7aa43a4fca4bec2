/*
 * Stand-in for the configuration library's remote update: a file, by URI relative to the
 * configuration root, to create, update or delete, with its content and the passwords it uses.
 */
package com.talrero.sc.config.ws;

import java.io.Serializable;

public class ConfigurationUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String          URI;
    private updateType      type;
    private PasswordEntry[] passwords;
    private byte[]          bytes;

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public updateType getType() {
        return type;
    }

    public void setType(updateType type) {
        this.type = type;
    }

    public PasswordEntry[] getPasswords() {
        return passwords;
    }

    public void setPasswords(PasswordEntry[] passwords) {
        this.passwords = passwords;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
