// Stand-in for the EDA process event schema's JAXB object factory (outside code).
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes the event bodies known to a JAXB context built on this package.
 */
@XmlRegistry
public class ObjectFactory {

    public ProcessInstanceChangeType createProcessInstanceChangeType() {
        return new ProcessInstanceChangeType();
    }

    public ProcessStepInstanceChangeType createProcessStepInstanceChangeType() {
        return new ProcessStepInstanceChangeType();
    }

    public ProcessInstanceErrorType createProcessInstanceErrorType() {
        return new ProcessInstanceErrorType();
    }

    public ProcessStepInstanceErrorType createProcessStepInstanceErrorType() {
        return new ProcessStepInstanceErrorType();
    }
}
