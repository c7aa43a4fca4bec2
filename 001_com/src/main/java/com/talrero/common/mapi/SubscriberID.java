/*
 * Identifies a subscriber by an object type and a mapiID, and carries a Filter that takes no part
 * in identity. Since equals and hashCode read only objectType and mapiID, two instances that
 * differ only in filter are the same key in a hash map or set.
 */
package com.talrero.common.mapi;

import java.io.Serializable;

public class SubscriberID implements Serializable {
    private String objectType;
    private String mapiID;
    private Filter filter;

    private static final long serialVersionUID = 7438308131808023199L;

    public SubscriberID(String objectType, String mapiID, Filter filter) {
        this.objectType = objectType;
        this.mapiID = mapiID;
        this.filter = filter;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getMapiID() {
        return mapiID;
    }


    public Filter getFilter() {
        return filter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriberID that = (SubscriberID) o;

        if (!this.objectType.equals(that.objectType)) return false;
        if (!this.mapiID.equals(that.mapiID)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares. For a type hashing to 97 and an ID
        // hashing to 98, the result is 29 * 97 + 98 = 2911.
        int result = this.objectType.hashCode();
        result = 29 * result + mapiID.hashCode();
        return result;
    }
}
