/*
 * Stand-in for the secure-string type of the security library: holds a secret as characters;
 * toString gives the clear value.
 */
package com.talrero.sc;

import java.io.Serializable;

public class WmSecureString implements Serializable {

    private static final long serialVersionUID = 1L;

    private final char[] value;

    public WmSecureString(String value) {
        this.value = value.toCharArray();
    }

    public String toString() {
        return new String(value);
    }
}
