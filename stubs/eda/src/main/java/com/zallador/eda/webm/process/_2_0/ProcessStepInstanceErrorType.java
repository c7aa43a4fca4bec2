// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of a ProcessStepInstanceError event: a process error with its step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessStepInstanceErrorType", propOrder = {"processStepModel", "processStepInstance"})
public class ProcessStepInstanceErrorType extends ProcessInstanceErrorType {

    @XmlElement(name = "ProcessStepModel")
    protected ProcessStepModelType processStepModel;

    @XmlElement(name = "ProcessStepInstance")
    protected ProcessStepInstanceType processStepInstance;

    public void setProcessStepModel(ProcessStepModelType value) {
        this.processStepModel = value;
    }

    public void setProcessStepInstance(ProcessStepInstanceType value) {
        this.processStepInstance = value;
    }
}
