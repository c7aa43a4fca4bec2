/*
 * Stand-in for the configuration library's kind of remote update.
 */
package com.talrero.sc.config.ws;

public enum updateType {
    CREATE, UPDATE, DELETE
}
