// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A process model: its id, display name and version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessModelType", propOrder = {"id", "displayName", "version"})
public class ProcessModelType {

    @XmlElement(name = "ID")
    protected String id;

    @XmlElement(name = "DisplayName")
    protected String displayName;

    @XmlElement(name = "Version")
    protected String version;

    public void setID(String value) {
        this.id = value;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
