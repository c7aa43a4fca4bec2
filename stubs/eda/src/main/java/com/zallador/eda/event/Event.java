// Stand-in for the EDA event envelope package (outside code): a JAXB package that event bodies are
// marshalled together with.
package com.zallador.eda.event;

/**
 * The EDA event envelope.
 */
public class Event {
}
