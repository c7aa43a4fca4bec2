// Stand-in for the EDA process event schema (outside code): a JAXB type with the members the project calls.
package com.zallador.eda.webm.process._2_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Business data of a step: any XML elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessBusinessDataAnyType")
public class ProcessBusinessDataAnyType {

    @XmlAnyElement
    protected List<Object> any;

    /**
     * @return the live list of elements; what is added to it is marshalled.
     */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return any;
    }
}
