/*
 * Carries the author, metadata type and callback of a metadata-names request; they are set once by
 * the constructor and only read afterwards.
 */
package com.talrero.common.mapi;

import com.talrero.optimize.management.intf.IMetadataNamesCallback;
import com.talrero.optimize.management.intf.IMetadataPublisher;

public class MapiMetaNamesRequest {

    private String author;

    private IMetadataPublisher.MetadataType type;

    private IMetadataNamesCallback callback;

    public MapiMetaNamesRequest(String author, IMetadataPublisher.MetadataType type, IMetadataNamesCallback callback) {
        this.author = author;
        this.type = type;
        this.callback = callback;
    }

    public String getAuthor() {
        return author;
    }

    public  IMetadataNamesCallback getCallback() {
        return callback;
    }

    public IMetadataPublisher.MetadataType getType() {
        return type;
    }

    public String toString()
    {
        // A null type throws a NullPointerException here because of the explicit toString call,
        // while a null author prints as "null".
        return "MapiMetaNamesRequest: " +
                "type: " + type.toString() +
                " author: " + author;
    }
}
