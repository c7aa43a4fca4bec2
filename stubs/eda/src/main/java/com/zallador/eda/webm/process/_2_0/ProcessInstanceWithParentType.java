// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A process instance with the instance that started it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessInstanceWithParentType", propOrder = {"parent"})
public class ProcessInstanceWithParentType extends ProcessInstanceType {

    @XmlElement(name = "Parent")
    protected ProcessParentType parent;

    public void setParent(ProcessParentType value) {
        this.parent = value;
    }
}
