package com.talrero.configuration.proxy;

import com.talrero.sc.config.api.ConfigurationEvent;
import com.talrero.sc.config.api.ConfigurationListener;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ConfigurationProxy is a dynamic proxy that will invoke any method to return values obtained
 * from an instance of com.talrero.sc.config.api.ConfigurationAgent.  The following types
 * of method invocations are currently supported:
 * <br>
 * <br>public String get[property key](){..}
 * <br>public Short get[property key](){..}
 * <br>public Integer get[property key](){..}
 * <br>public Long get[property key](){..}
 * <br>public Float get[property key](){..}
 * <br>public Double get[property key](){..}
 * <br>public String get[property key](){..} for Password entries
 * <br>public Boolean get[property key](){..}
 * <br>public Map get[property key](){..}
 * <br>public List get[property key](){..}
 * <br>
 * <br>The following are examples of how the configuration file is expected
 * to look.  The key attribute of the entry node will be mapped to the matching
 * to the method that is called by a dynamic proxy.  i.e. getField1() will
 * return &lt;String&gt;&ltvalue1&lt;/String&gt; and so on.  Note:  The order
 * and num of keys does not matter.
 * <br>
 * <br>&lt;?xml version="1.0"?&gt;
 * <br>&lt;!DOCTYPE configuration SYSTEM "./properties.dtd"&gt;
 * <br>
 * <br>&ltconfiguration&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field1" type="String"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;value&gt;value1&lt;/value&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field2" type="Integer"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;value&gt;2&lt;/value&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field3" type="Long"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;value&gt;3&lt;/value&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field4" type="Float"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;value&gt;4.4&lt;/value&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field5" type="Double"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;value&gt;5.5&lt;/value&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field6" type="Boolean"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;value&gt;true&lt;/value&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field7" type="List"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;list-value&gt;value7&lt;/list-value&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&nbsp;&nbsp;&lt;entry key="field8" type="Map"&gt;
 * <br>&nbsp;&nbsp;&nbsp;&lt;map-value name="j2eeManager" value="value8"/&gt;
 * <br>&nbsp;&nbsp;&lt;/entry&gt;
 * <br>&lt;/configuration&gt;
 * <br>
 */
public class ConfigurationProxy implements InvocationHandler {
    /**
     * Replaced whole on each accepted reload; each invocation reads whichever document is current.
     */
    private volatile Document document;

    /**
     * Constant names must match the entry's type attribute exactly, including case; valueOf throws
     * IllegalArgumentException for anything else, such as "int".
     */
    private static enum ConfigurationType {String, Short, Integer, Long, Float, Double, Password, Boolean, Map, List}

    ;

    /**
     * Method will return a dynamic proxy that will return values obtained from filename.
     *
     * @param clazz    The interface/class to proxy
     * @param filename The file to read values from
     *
     * @return The dynamic proxy.  Cast the returned Object to the correct interface for use.
     * @throws Exception If an exception occurs while reading/parsing the configuration file an
     *                   exception will be thrown.
     */
    public static Object newInstance(Class<?> clazz, String filename) throws Exception {
        // Proxy.newProxyInstance accepts only interfaces, so clazz must be an interface.
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new ConfigurationProxy(filename));
    }

    /**
     * Method will return a dynamic proxy that will return values obtained from filename.
     * The returned dynamic proxy will register the given ChangeListener with the ConfigurationAgent.
     * All events will be caught by the ChangeListener and optionally reloaded by the ConfigurationProxy/ConfigurationAgent.
     *
     * @param clazz    The interface/class to proxy
     * @param filename The file to read values from
     * @param listener A listener to register for notification of configuration changes, via the ConfigurationAgent
     *
     * @return The dynamic proxy.  Cast the returned Object to the correct interface for use.
     * @throws Exception If an exception occurs while reading/parsing the configuration file an
     *                   exception will be thrown.
     */
    public static Object newInstance(Class<?> clazz, String filename, ChangeListener listener) throws Exception {
        // Changes to filename are passed to listener and may replace the parsed document.
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new ConfigurationProxy(filename, listener));
    }


    /**
     * If the agent has no data yet, this blocks until the first configuration event for filename
     * delivers it.
     */
    private ConfigurationProxy(String filename) throws Exception {
        com.talrero.sc.config.api.ConfigurationAgent agent = ConfigurationAgent.instance();

        Notifier notifier = new Notifier();

        byte[] data = agent.read(filename);

        if (data == null) {
            BlockingAgentListener listener = new BlockingAgentListener(notifier);

            agent.startListening(filename, listener);

            // wait must hold the notifier's monitor or it throws IllegalMonitorStateException; the
            // listener sets data and notifies under the same lock.
            synchronized (notifier) {
                while (notifier.getData() == null) {
                    notifier.wait();
                }
            }

            data = notifier.getData();

            // This listener serves only the first load; later changes go through the intercept
            // listener.
            agent.stopListening(listener);
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External general entities are turned off, so entity references in the file cannot pull
        // in outside content.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Handler rethrows errors, so an invalid document fails the constructor; warnings are
        // dropped.
        builder.setErrorHandler(new Handler());
        InputSource source = new InputSource(new ByteArrayInputStream(data));
        document = builder.parse(source);
    }

    private ConfigurationProxy(String filename, ChangeListener listener) throws Exception {
        this(filename);

        com.talrero.sc.config.api.ConfigurationAgent agent = ConfigurationAgent.instance();
        AgentInterceptListener interceptor = new AgentInterceptListener(listener);
        agent.startListening(filename, interceptor);
    }

    /**
     * Method is the call back to invoke results from the configuration agent.
     *
     * @param proxy  The proxy object
     * @param m      The method to be invoked
     * @param args   The args to pass to the method
     *
     * @return The results of calling the method.
     */
    public Object invoke(Object proxy, Method m, Object[] args) {
        String name = m.getName();

        // Only getters are served; every other call, including toString, equals and hashCode on
        // the proxy, throws.
        if (name.startsWith("get")) {
            return handleGetInvocation(m);
        } else {
            throw new RuntimeException("Invalid method for invocation");
        }
    }

    /**
     * Method will parse out the requested entry from the configuration file, convert to the proper type,
     * and return its value.
     *
     * @param method The method to be invoked
     *
     * @return The converted value of the requested configuration entry
     */
    private Object handleGetInvocation(Method method) {
        Object result = null;
        String value = null;
        // Strips the "get" prefix: getField1 becomes Field1, which is matched against key
        // attributes ignoring case.
        String identifier = method.getName().substring(3);

        Node node = getNodeForIdentifier(identifier);

        if (node == null) {
            String message = "No matching property found for method: " + method.getName();

            throw new RuntimeException(message);
        } else {
            NamedNodeMap attributes = node.getAttributes();
            Node attribute = attributes.getNamedItem("type");

            // Every entry must carry a type attribute.
            ConfigurationType type = ConfigurationType.valueOf(attribute.getNodeValue());

            switch (type) {
                case String:
                    // The return type must be exactly the expected class, so a primitive int or a
                    // supertype such as Object is rejected. String and Password read all text
                    // under the entry, not only the value child.
                    validateReturnType(method.getReturnType(), String.class);
                    result = node.getTextContent().trim();

                    break;
                // Handled exactly like String; the text is returned as stored.
                case Password:
                    validateReturnType(method.getReturnType(), String.class);
                    result = node.getTextContent().trim();

                    break;
                case Integer:
                    validateReturnType(method.getReturnType(), Integer.class);
                    // Without a value child, getNodeValue returns null and trim throws
                    // NullPointerException; text that does not parse throws NumberFormatException.
                    value = getNodeValue(node).trim();
                    result = Integer.parseInt(value);

                    break;
                case Short:
                    validateReturnType(method.getReturnType(), Short.class);
                    value = getNodeValue(node).trim();
                    // Values outside -32768..32767 throw NumberFormatException.
                    result = Short.parseShort(value);

                    break;
                case Long:
                    validateReturnType(method.getReturnType(), Long.class);
                    value = getNodeValue(node).trim();
                    result = Long.parseLong(value);

                    break;
                case Float:
                    validateReturnType(method.getReturnType(), Float.class);
                    value = getNodeValue(node).trim();
                    result = Float.parseFloat(value);

                    break;
                case Double:
                    validateReturnType(method.getReturnType(), Double.class);

                    value = getNodeValue(node).trim();
                    result = Double.parseDouble(value);

                    break;
                case Boolean:
                    validateReturnType(method.getReturnType(), Boolean.class);

                    value = getNodeValue(node).trim();
                    // parseBoolean gives true only for "true" in any case; any other text reads as
                    // false.
                    result = Boolean.parseBoolean(value);

                    break;
                case Map:
                    validateReturnType(method.getReturnType(), Map.class);
                    result = getMapValue(node);

                    break;
                case List:
                    validateReturnType(method.getReturnType(), List.class);
                    result = getListValue(node);

                    break;
            }
        }

        return result;
    }

    /**
     * Compares Class objects by identity, so a List entry needs a List return type, not ArrayList
     * or Collection.
     */
    private void validateReturnType(Class<?> returnType, Class<?> expected) {
        if (returnType != expected) {
            throw new RuntimeException("Invalid return type for invocation");
        }
    }

    /**
     * Method will return the node that matches the requested identifier.
     *
     * @param identifier The entry key to match
     *
     * @return The node that matches the requested identifier.
     */
    private Node getNodeForIdentifier(String identifier) {
        // Only direct entry children of the root are searched, and the first matching key wins
        // when keys repeat.
        Node node = null;
        Node root = document.getDocumentElement();
        NodeList children = root.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if ((child instanceof Element) && (child.getNodeName().equals("entry"))) {
                NamedNodeMap attributes = child.getAttributes();
                Node attribute = attributes.getNamedItem("key");

                if (identifier.equalsIgnoreCase(attribute.getNodeValue())) {
                    node = child;

                    break;
                }
            }
        }

        return node;
    }

    /**
     * Method returns the textvalue of the node's &lt;value&gt; configuration entry.
     *
     * @param node The entry node to parse
     *
     * @return The textvalue of the node's &lt;value&gt; configuration entry.
     */
    private String getNodeValue(Node node) {
        // Returns the text of the first direct child named value, or null when there is none.
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeName().equals("value")) {
                return child.getTextContent();
            }
        }

        return null;
    }

    /**
     * Method returns a Map based on the node's &lt;map-value&gt; configuration entries
     *
     * @param node The entry node to parse
     *
     * @return A Map based on the node's &lt;map-value&gt; configuration entries
     */
    private Map<String, String> getMapValue(Node node) {
        // Both name and value attributes are required; a repeated name keeps its last value, and
        // an entry without map-value children gives an empty map.
        Map<String, String> map = new HashMap<String, String>();
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeName().equals("map-value")) {
                NamedNodeMap attributes = child.getAttributes();
                Node key = attributes.getNamedItem("name");
                Node value = attributes.getNamedItem("value");

                map.put(key.getNodeValue().trim(), value.getNodeValue().trim());
            }
        }

        return map;
    }

    /**
     * Method returns a List based on the node's &lt;list-value&gt; configuration entries.
     *
     * @param node The entry node to parse
     *
     * @return A List based on the node's &lt;list-value&gt; configuration entries.
     */
    private List<String> getListValue(Node node) {
        // Keeps document order; an entry without list-value children gives an empty list.
        List<String> list = new ArrayList<String>();
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeName().equals("list-value")) {
                list.add(child.getTextContent().trim());
            }
        }

        return list;
    }

    /**
     * Utility class to handle exceptions during the parsing of the configuration file.
     */
    public class Handler implements ErrorHandler {
        public void warning(SAXParseException exception) throws SAXException {
        }

        public void error(SAXParseException exception) throws SAXException {
            exception.printStackTrace();

            // Rethrowing stops the parse, so the exception reaches the caller of parse.
            throw exception;
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            exception.printStackTrace();

            throw exception;
        }
    }

    /**
     * Utility class to store a the read values from the ConfigurationAgent.
     */
    public class Notifier {
        /**
         * Read and written under this object's monitor, together with wait and notify.
         */
        private byte[] data;

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }

    /**
     * ConfigurationListener that hands the arriving configuration data to a waiting Notifier.
     */
    public class BlockingAgentListener implements ConfigurationListener {
        private Notifier notifier;

        public BlockingAgentListener(Notifier notifier) {
            this.notifier = notifier;
        }

        /**
         * Setting data and notifying happen under one lock, so the waiting constructor sees the
         * data when it wakes.
         */
        public byte[] handleConfigurationEvent(ConfigurationEvent event) {
            synchronized (notifier) {
                notifier.setData(event.getData());
                notifier.notify();
            }

            // The data is handed back to the agent unchanged.
            return event.getData();
        }
    }


    /**
     * ConfigurationListener that will intercept any configuration change before
     * sending the data to the proxy's ChangeListener.
     */
    private class AgentInterceptListener implements ConfigurationListener {
        private ChangeListener listener;

        public AgentInterceptListener(ChangeListener listener) {
            this.listener = listener;
        }

        /**
         * If the ChangeListener's {@link ChangeListener#handleChangeNotification(ChangeEvent)}
         * method returns true, then this method will update the proxy's Document
         * instance.
         *
         * @param event The configuration event received by the ConfigurationAgent.
         *
         * @return The event's byte[] data.
         */
        public byte[] handleConfigurationEvent(ConfigurationEvent event) {
            byte[] data = event.getData();
            ChangeEvent ce = new ChangeEvent(this);
            // A false return leaves the current document in place.
            boolean reload = listener.handleChangeNotification(ce);

            if (reload) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    builder.setErrorHandler(new Handler());
                    InputSource source = new InputSource(new ByteArrayInputStream(data));
                    // document is assigned only after a successful parse, so a failed reload keeps
                    // serving the previous values.
                    document = builder.parse(source);
                } catch (Exception e) {
                    // Parse failures are reported to the listener, not to the agent.
                    listener.handleException(e);
                }
            }

            // The data is returned unchanged whether or not it was reloaded.
            return data;
        }
    }

    /**
     * Reads the sample file relative to the working directory; base.config.path must be set, or
     * ConfigurationAgent fails to initialize.
     */
    public static void main(String[] args) throws Exception {
        String fn = "./util/SampleConfigurationProperties.xml";

        TestInterface i = (TestInterface) ConfigurationProxy.newInstance(TestInterface.class, fn);

        System.out.println("Field1: " + i.getField1());
        System.out.println("Field2: " + i.getField2());
        System.out.println("Field3: " + i.getField3());
        System.out.println("Field4: " + i.getField4());
        System.out.println("Field5: " + i.getField5());
        System.out.println("Field6: " + i.getField6());
        System.out.println("Field7: " + i.getField7());
        System.out.println("Field8: " + i.getField8());
    }

    /**
     * Each return type matches the type attribute of its sample entry exactly, as
     * validateReturnType requires.
     */
    public interface TestInterface {
        public String getField1();

        public Integer getField2();

        public Long getField3();

        public Float getField4();

        public Double getField5();

        public Boolean getField6();

        public List<String> getField7();

        public Map<String, String> getField8();
    }
}
