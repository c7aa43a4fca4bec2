// Stand-in for the EDA event envelope package's JAXB object factory (outside code).
package com.zallador.eda.event;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Event createEvent() {
        return new Event();
    }
}
