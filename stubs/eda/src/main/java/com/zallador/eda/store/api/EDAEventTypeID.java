// Stand-in for the EDA event store's event type id (outside code): the members the project calls.
package com.zallador.eda.store.api;

import javax.xml.namespace.QName;

/**
 * An event type given as "{namespace}name".
 */
public class EDAEventTypeID {

    private final QName qName;

    public EDAEventTypeID(String eventType) {
        qName = QName.valueOf(eventType);
    }

    public String getNamespace() {
        return qName.getNamespaceURI();
    }

    public String getName() {
        return qName.getLocalPart();
    }
}
