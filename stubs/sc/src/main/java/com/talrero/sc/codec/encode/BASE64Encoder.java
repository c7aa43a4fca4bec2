/*
 * Stand-in for the security library's Base64 codec, on java.util.Base64.
 */
package com.talrero.sc.codec.encode;

import java.util.Base64;

public class BASE64Encoder {

    public byte[] decodeToBytes(char[] encoded) {
        return Base64.getDecoder().decode(new String(encoded));
    }
}
