// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of a ProcessStepInstanceChange event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessStepInstanceChangeType", propOrder = {"processModel", "processInstance", "processStepModel", "processStepInstance", "businessData", "status"})
public class ProcessStepInstanceChangeType {

    @XmlElement(name = "ProcessModel")
    protected ProcessModelType processModel;

    @XmlElement(name = "ProcessInstance")
    protected ProcessInstanceType processInstance;

    @XmlElement(name = "ProcessStepModel")
    protected ProcessStepModelType processStepModel;

    @XmlElement(name = "ProcessStepInstance")
    protected ProcessStepInstanceType processStepInstance;

    @XmlElement(name = "BusinessData")
    protected ProcessBusinessDataAnyType businessData;

    @XmlElement(name = "Status")
    protected String status;

    public void setProcessModel(ProcessModelType value) {
        this.processModel = value;
    }

    public void setProcessInstance(ProcessInstanceType value) {
        this.processInstance = value;
    }

    public void setProcessStepModel(ProcessStepModelType value) {
        this.processStepModel = value;
    }

    public void setProcessStepInstance(ProcessStepInstanceType value) {
        this.processStepInstance = value;
    }

    public void setBusinessData(ProcessBusinessDataAnyType value) {
        this.businessData = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }
}
