// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of a ProcessInstanceChange event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessInstanceChangeType", propOrder = {"processModel", "processInstance", "status"})
public class ProcessInstanceChangeType {

    @XmlElement(name = "ProcessModel")
    protected ProcessModelType processModel;

    @XmlElement(name = "ProcessInstance")
    protected ProcessInstanceWithParentType processInstance;

    @XmlElement(name = "Status")
    protected String status;

    public void setProcessModel(ProcessModelType value) {
        this.processModel = value;
    }

    public void setProcessInstance(ProcessInstanceWithParentType value) {
        this.processInstance = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }
}
