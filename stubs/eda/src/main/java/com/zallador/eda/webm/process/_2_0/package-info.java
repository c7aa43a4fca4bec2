// Stand-in for the EDA process event schema (outside code): the namespace of its elements.
@XmlSchema(namespace = "http://namespaces.zallador.com/EDA/WebM/Process/2.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zallador.eda.webm.process._2_0;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
