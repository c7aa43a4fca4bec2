// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parent of a process instance: its model and instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessParentType", propOrder = {"processModel", "processInstance"})
public class ProcessParentType {

    @XmlElement(name = "ProcessModel")
    protected ProcessModelType processModel;

    @XmlElement(name = "ProcessInstance")
    protected ProcessInstanceType processInstance;

    public void setProcessModel(ProcessModelType value) {
        this.processModel = value;
    }

    public void setProcessInstance(ProcessInstanceType value) {
        this.processInstance = value;
    }
}
