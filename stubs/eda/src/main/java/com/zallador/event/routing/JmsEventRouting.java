// Stand-in for the event-routing service (outside code): routes each event as XML to a topic on the messaging server.
package com.zallador.event.routing;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Marshals each event body to XML as the element its $Event$Type header names, and sends it with its
 * header entries as string properties in a TextMessage to one topic.
 */
public class JmsEventRouting implements EventRouting {

    public static final String EVENT_TYPE = "$Event$Type";

    private final Connection connection;

    private final String topic;

    public JmsEventRouting(ConnectionFactory factory, String topic) throws JMSException {
        this.connection = factory.createConnection();
        this.topic = topic;
    }

    public Header createEventHeader() {
        return new RoutedHeader();
    }

    public Event createXmlEvent(final Header header, final Object body) {
        return new Event() {
            public Header getHeader() {
                return header;
            }

            public Object getBody() {
                return body;
            }
        };
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void sendAsync(Event event, Callback callback) {
        Map<String, Object> properties = ((RoutedHeader) event.getHeader()).properties;
        try {
            StringWriter xml = new StringWriter();
            Marshaller marshaller = JAXBContext.newInstance(event.getBody().getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(new JAXBElement(QName.valueOf(String.valueOf(properties.get(EVENT_TYPE))),
                    event.getBody().getClass(), event.getBody()), xml);
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            try {
                TextMessage message = session.createTextMessage(xml.toString());
                for (Map.Entry<String, Object> property : properties.entrySet()) {
                    message.setStringProperty(property.getKey(), String.valueOf(property.getValue()));
                }
                MessageProducer producer = session.createProducer(session.createTopic(topic));
                producer.send(message);
            } finally {
                session.close();
            }
        } catch (Exception e) {
            callback.onFailure(true, e);
            return;
        }
        callback.onComplete(true);
    }

    /**
     * Closes the connection to the messaging server; later sends fail.
     */
    public void close() throws JMSException {
        connection.close();
    }

    private static class RoutedHeader implements Header {

        private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        public Header setAllProperties(Map<String, Object> properties) {
            this.properties.putAll(properties);
            return this;
        }
    }
}
