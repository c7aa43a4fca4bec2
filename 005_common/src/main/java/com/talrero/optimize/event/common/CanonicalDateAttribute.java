/*
 * Describes a date-typed canonical attribute whose column key and transform name are both its
 * attribute string. Static helpers convert between text and Date in GMT. Parsing tries a fixed
 * sequence of non-lenient patterns and then falls back to epoch milliseconds. Equality and hash
 * code use only the attribute string.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This stores the date information related to this event
 *
 *
 */
public class CanonicalDateAttribute extends BaseCanonicalAttribute
        implements
        ICanonicalEventAttributeType,
        Serializable {

    private static final long serialVersionUID = 1230511361717945821L;

    private static final String SIMPLE_DATE_FORMAT_WITH_TZ = "dd-MM-yyyy HH:mm:ss.SSSZ";
    private static final String SIMPLE_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss.SSS";
    /**
     * The Z is quoted, so it is a literal character rather than an offset. Times are read and
     * written as GMT through setTimeZone.
     */
    private static final String XML_DATE_FORMAT_WITH_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final TimeZone gmt = TimeZone.getTimeZone("GMT");

    public static Date convertToDateFormat(final String dateStr)
            throws ParseException {
        // A null input returns null instead of throwing.
        Date timestamp = null;
        if (dateStr != null) {
            try {
                // Sample date:
                // 01-01-2000 00:00:00.000+0000
                final DateFormat simpleDateTimeFormatWithTZ = new SimpleDateFormat(
                        CanonicalDateAttribute.SIMPLE_DATE_FORMAT_WITH_TZ);
                // With lenient parsing off, out-of-range fields such as month 13 throw instead of
                // rolling over, which hands the string to the next pattern.
                simpleDateTimeFormatWithTZ.setLenient(false);
                // GMT applies when the text has no offset of its own. An offset parsed from the
                // text takes precedence.
                simpleDateTimeFormatWithTZ.setTimeZone(
                        CanonicalDateAttribute.gmt);
                timestamp = simpleDateTimeFormatWithTZ.parse(dateStr);
            } catch (final ParseException e) {
                try {
                    // Sample date: 01-01-2000 00:00:00.000
                    final DateFormat simpleDateTimeFormat = new SimpleDateFormat(
                            CanonicalDateAttribute.SIMPLE_DATE_FORMAT);
                    simpleDateTimeFormat.setLenient(false);
                    simpleDateTimeFormat.setTimeZone(
                            CanonicalDateAttribute.gmt);
                    timestamp = simpleDateTimeFormat.parse(dateStr);
                } catch (final ParseException e2) {
                    try {
                        // Sample date:
                        // 2001-01-29T17:47:56.000Z
                        final DateFormat xmlDateTimeFormat = new SimpleDateFormat(
                                CanonicalDateAttribute.XML_DATE_FORMAT_WITH_TZ);
                        xmlDateTimeFormat.setLenient(false);
                        xmlDateTimeFormat.setTimeZone(
                                CanonicalDateAttribute.gmt);
                        timestamp = xmlDateTimeFormat.parse(dateStr);
                    } catch (final ParseException pe) {
                        try {
                            // Numeric date:
                            // 1234567890
                            timestamp = new Date(Long.parseLong(dateStr));
                        } catch (final NumberFormatException nfe) {
                            // Rethrows the XML pattern's exception, so its error offset refers to
                            // that pattern. The exceptions from the earlier patterns are dropped.
                            throw pe;
                        }
                    }
                }
            }
        }
        return timestamp;
    }

    public static String convertFromDateFormat(final Date date) {
        // A fresh formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe. The epoch formats as "1970-01-01T00:00:00.000Z".
        final DateFormat xmlDateTimeFormat = new SimpleDateFormat(
                CanonicalDateAttribute.XML_DATE_FORMAT_WITH_TZ);
        xmlDateTimeFormat.setTimeZone(CanonicalDateAttribute.gmt);
        return xmlDateTimeFormat.format(date);
    }

    private String attribute;

    public CanonicalDateAttribute() {
    }

    public CanonicalDateAttribute(
            final String attribute,
            final String eventFieldName) {
        super(eventFieldName);
        this.attribute = attribute;
    }

    @Override
    public String getTransformName() {
        return attribute;
    }

    @Override
    public EventAttributeType getEventAttributeType() {
        return EventAttributeType.DATE;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(final String attribute) {
        this.attribute = attribute;
    }

    @Override
    public boolean hasStructuralChanges(
            final ICanonicalEventAttributeType inputEventAttribute) {
        // Any non-date attribute counts as a structural change. Another date attribute never does,
        // even when its name differs.
        return !(inputEventAttribute instanceof CanonicalDateAttribute);
    }

    @Override
    public String getColumnNameKey() {
        return getAttribute();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final CanonicalDateAttribute that = (CanonicalDateAttribute) o;

        // The event field name plays no part in equality.
        return attribute.equals(that.attribute);
    }

    @Override
    public int hashCode() {
        return attribute.hashCode();
    }

    @Override
    public String toString() {
        return String.format("CanonicalDateAttribute [attribute=%s]", attribute);
    }
}
