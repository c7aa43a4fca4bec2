// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A process step model: its id and display name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessStepModelType", propOrder = {"id", "displayName"})
public class ProcessStepModelType {

    @XmlElement(name = "ID")
    protected String id;

    @XmlElement(name = "DisplayName")
    protected String displayName;

    public void setID(String value) {
        this.id = value;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }
}
