// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of a ProcessInstanceError event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessInstanceErrorType", propOrder = {"processModel", "processInstance", "processError"})
public class ProcessInstanceErrorType {

    @XmlElement(name = "ProcessModel")
    protected ProcessModelType processModel;

    @XmlElement(name = "ProcessInstance")
    protected ProcessInstanceType processInstance;

    @XmlElement(name = "ProcessError")
    protected ProcessErrorType processError;

    public void setProcessModel(ProcessModelType value) {
        this.processModel = value;
    }

    public void setProcessInstance(ProcessInstanceType value) {
        this.processInstance = value;
    }

    public void setProcessError(ProcessErrorType value) {
        this.processError = value;
    }
}
