/*
 * Base for canonical attribute types that holds the event field name. The one-argument constructor
 * and the setter both reject a null or blank name. The no-argument constructor leaves the name
 * null.
 */
package com.talrero.optimize.event.common;

public abstract class BaseCanonicalAttribute
        implements
        ICanonicalEventAttributeType {

    private String _eventFieldName;

    public BaseCanonicalAttribute() {
    }

    public BaseCanonicalAttribute(final String eventFieldName) {
        // Trimming before the check means a name made only of spaces is rejected as well.
        if ((eventFieldName == null) || "".equals(eventFieldName.trim())) {
            throw new IllegalArgumentException("EventFieldName null or empty");
        }
        _eventFieldName = eventFieldName;
    }

    @Override
    public String getEventFieldName() {
        return _eventFieldName;
    }

    public void setEventFieldName(final String eventFieldName) {
        if ((eventFieldName == null) || "".equals(eventFieldName.trim())) {
            throw new IllegalArgumentException("EventFieldName null or empty");
        }
        _eventFieldName = eventFieldName;
    }
}
