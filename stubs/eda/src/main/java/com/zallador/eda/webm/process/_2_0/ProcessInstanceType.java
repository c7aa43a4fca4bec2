// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A process instance: its id, iteration and display name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessInstanceType", propOrder = {"id", "iteration", "displayName"})
public class ProcessInstanceType {

    @XmlElement(name = "ID")
    protected String id;

    @XmlElement(name = "Iteration")
    protected BigInteger iteration;

    @XmlElement(name = "DisplayName")
    protected String displayName;

    public void setID(String value) {
        this.id = value;
    }

    public void setIteration(BigInteger value) {
        this.iteration = value;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }
}
