// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A process step instance: its iteration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessStepInstanceType", propOrder = {"iteration"})
public class ProcessStepInstanceType {

    @XmlElement(name = "Iteration")
    protected BigInteger iteration;

    public void setIteration(BigInteger value) {
        this.iteration = value;
    }
}
