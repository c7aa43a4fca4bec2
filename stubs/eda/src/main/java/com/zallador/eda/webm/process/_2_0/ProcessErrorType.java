// Stand-in for the EDA process event schema (outside code): a JAXB type with the setters the project calls.
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A process error: its message, stack trace and service name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessErrorType", propOrder = {"errorMessage", "errorStackTrace", "serviceName"})
public class ProcessErrorType {

    @XmlElement(name = "ErrorMessage")
    protected String errorMessage;

    @XmlElement(name = "ErrorStackTrace")
    protected String errorStackTrace;

    @XmlElement(name = "ServiceName")
    protected String serviceName;

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public void setErrorStackTrace(String value) {
        this.errorStackTrace = value;
    }

    public void setServiceName(String value) {
        this.serviceName = value;
    }
}
