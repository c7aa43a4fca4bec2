/*
 * Fills a target object's properties from an XML document by reflection. populate takes the root
 * element, gathers every "property" element at any depth, skips those nested inside an "object"
 * element, and for each one builds an argument array from its typed child elements and invokes a
 * bean-style set or append method named from the "name" attribute. Typed children become strings,
 * numbers, booleans, lists, results of getters on the target, or newly built objects that get
 * their own nested properties. After all top-level properties are applied, a finalizeProperties
 * method on the target is invoked if the lookup finds one.
 */
package com.talrero.optimize.util;

import com.cylatro.util.ConfigManager;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMObjectPopulator
{

	private final String TAG_NAME_PROPERTY = "property";

	private final String TAG_DATA_BOOL = "boolean";
	private final String TAG_DATA_LIST = "list";

	private final String TAG_DATA_BYTE = "byte";

	private final String TAG_DATA_SHORT = "short";

	private final String TAG_DATA_INT = "integer";

	private final String TAG_DATA_LONG = "long";

	private final String TAG_DATA_DOUBLE = "double";

	private final String TAG_DATA_STR = "string";

	private final String TAG_DATA_METHOD = "method";

	/**
	 * Marks a nested object; property elements anywhere beneath it belong to that object, not to
	 * the target.
	 */
	private final String TAG_DATA_OBJECT = "object";
	/**
	 * The object whose methods are invoked for top-level properties and for "method" values; fixed
	 * at construction.
	 */
	private Object _object;

	private HashMap _primitiveTypeMap;

	public DOMObjectPopulator(Object object)
	{
		_primitiveTypeMap = new HashMap();
		_object = object;
		configurePrimitiveTypes();
	}

	private void configurePrimitiveTypes()
	{
		_primitiveTypeMap.put("java.lang.Byte", "byte");
		_primitiveTypeMap.put("java.lang.Short", "short");
		_primitiveTypeMap.put("java.lang.Integer", "int");
		_primitiveTypeMap.put("java.lang.Long", "long");
		_primitiveTypeMap.put("java.lang.Float", "float");
		_primitiveTypeMap.put("java.lang.Double", "double");
		_primitiveTypeMap.put("java.lang.Long", "long");
		_primitiveTypeMap.put("java.lang.Boolean", "boolean");

	}

	/**
	 * Populates an object based on an Document
	 * 
	 * @param xml
	 *            The XML document with the object
	 */
	public void populate(Document xml)
	{
		Element rootElement = xml.getDocumentElement();
		handleProperties(rootElement);
	}

	/**
	 * getElementsByTagName searches all descendants, so nested object properties are found too and
	 * must be filtered later; finalizeProperties runs once, after every property has been handled,
	 * and a failure there is only logged.
	 */
	private void handleProperties(Element element)
	{
		// Flatten the XML hierarchy into a list
		NodeList properties = element.getElementsByTagName(TAG_NAME_PROPERTY);
		handleProperties(properties);
		// try to find if there is a "complete" method
		Method completeMethod = ReflectionUtil.getMethod(_object, "finalizeProperties", null);
		if (completeMethod != null) {
			try {
				completeMethod.invoke(_object);
			}
			catch (Exception ex) {
				LoggingUtil.logString(this.getClass(), Level.ERROR, "Could not invoke complete method", ex);
			}
		}

	}

	private void handleProperties(NodeList properties)
	{
		for (int i = 0; i < properties.getLength(); i++) {
			Node node = properties.item(i);
			// Properties inside an object element are applied by handleDataObject to the new
			// object, so handling them here would call methods on the wrong target.
			if (!isInsideObject(node)) {
				handleNode(_object, node);
			}
		}
	}

	private boolean isInsideObject(Node node)
	{
		Node root = node.getOwnerDocument().getDocumentElement();
		// Walks ancestors up to, but not including, the document root; for root > property >
		// object > property the inner property returns true and the outer one false.
		for (Node parent = node.getParentNode(); parent != null && parent != root; parent = parent.getParentNode()) {
			if (TAG_DATA_OBJECT.equals(parent.getNodeName())) {
				return true;
			}
		}
		return false;
	}

	private void handleNode(Object targetObject, Node node)
	{
		NodeList childNodes = node.getChildNodes();
		// The "name" attribute is required: without it getNamedItem gives null and getNodeValue
		// throws a NullPointerException.
		String propertyName = node.getAttributes().getNamedItem("name").getNodeValue();
		String methodPrefix = getMethodPrefix(node.getAttributes().getNamedItem("type"));
		ArrayList propertyValues = new ArrayList();
		// Each non-null child value becomes one method argument in document order, so <property
		// name="port"><integer>80</integer></property> calls setPort with one Integer 80;
		// whitespace text nodes give null and are dropped.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node dataNode = childNodes.item(i);
			Object actualObject = getActualObject(dataNode);
			if (actualObject != null) {
				propertyValues.add(getActualObject(dataNode));
			}
		}
		setProperty(targetObject, methodPrefix, propertyName, propertyValues.toArray());
	}

	private String getMethodPrefix(Node node)
	{
		// Only a type attribute equal to "append", in any case, selects the append prefix; a
		// missing or other value gives "set".
		if (node == null) {
			return "set";
		}
		String methodPrefix = node.getNodeValue();
		if (methodPrefix != null && methodPrefix.equalsIgnoreCase("append")) {
			return "append";
		}
		return "set";
	}

	/**
	 * Dispatches on element name; text, comment and unknown elements give null, which every caller
	 * drops.
	 */
	private Object getActualObject(Node dataNode)
	{
		String nodeName = dataNode.getNodeName();
		if (nodeName.equals(TAG_DATA_LIST)) {
			return handleDataList(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_STR)) {
			return handleDataStr(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_BYTE)) {
			return handleDataByte(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_SHORT)) {
			return handleDataShort(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_INT)) {
			return handleDataInt(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_LONG)) {
			return handleDataLong(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_DOUBLE)) {
			return handleDataDouble(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_METHOD)) {
			return handleDataMethod(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_OBJECT)) {
			return handleDataObject(dataNode);
		}
		else if (nodeName.equals(TAG_DATA_BOOL)) {
			return handleDataBoolean(dataNode);
		}
		return null;
	}

	private ArrayList handleDataList(Node node)
	{
		NodeList listElements = node.getChildNodes();
		ArrayList actualList = new ArrayList(listElements.getLength());
		// Reads one wrapper level: each child of the list (such as an element tag) holds the typed
		// values, and values from all wrappers are flattened into a single list; a typed value
		// placed directly under the list is not read, since only its text children are examined.
		for (int i = 0; i < listElements.getLength(); i++) {
			Node elementNode = listElements.item(i);// e.g. <element>
			NodeList elementValues = elementNode.getChildNodes();
			for (int j = 0; j < elementValues.getLength(); j++) {
				Node elementDataNode = elementValues.item(j);// e.g. <string>
				Object listElement = getActualObject(elementDataNode);
				if (listElement != null) {
					actualList.add(listElement);
				}
			}
		}
		return actualList;
	}

	private Boolean handleDataBoolean(Node node)
	{
		String value = getDataText(node);
		// Boolean.valueOf yields true only for "true" ignoring case, so any other text becomes
		// false; with no text child the trim call throws.
		return Boolean.valueOf(value.trim());
	}

	private String handleDataStr(Node node)
	{
		return getDataText(node);
	}

	private Byte handleDataByte(Node node)
	{
		String value = getDataText(node);
		// The numeric parsers do not trim, so text with surrounding whitespace throws
		// NumberFormatException, which nothing here catches and which propagates out of populate.
		return Byte.parseByte(value);
	}

	private Short handleDataShort(Node node)
	{
		String value = getDataText(node);
		return Short.parseShort(value);
	}

	private Integer handleDataInt(Node node)
	{
		String value = getDataText(node);
		return Integer.parseInt(value);
	}

	private Long handleDataLong(Node node)
	{
		String value = getDataText(node);
		return Long.parseLong(value);
	}

	private Double handleDataDouble(Node node)
	{
		String value = getDataText(node);
		return Double.parseDouble(value);
	}

	/**
	 * Creates an object based on a DOM node
	 * 
	 * @param node
	 */
	private Object handleDataObject(Node node)
	{
		String className = null;
		ArrayList params = new ArrayList();
		ArrayList<Node> attrNodes = new ArrayList<>();

		// Loop through the properties that will be class properties
		NodeList objectAttributes = node.getChildNodes();
		for (int i = 0; i < objectAttributes.getLength(); i++) {
			Node attributeNode = objectAttributes.item(i);
			// The first child of "class" is read as the class name, and the first child of each
			// "param" is converted as a constructor argument, so whitespace before a param's typed
			// element makes that first child a text node and the argument is dropped.
			if (attributeNode.getNodeName().equals("class")) {
				Node attributeNodeValue = attributeNode.getChildNodes().item(0);
				className = attributeNodeValue.getNodeValue();
			}
			else if (attributeNode.getNodeName().equals("param")) {
				Node attributeNodeValue = attributeNode.getChildNodes().item(0);
				Object param = getActualObject(attributeNodeValue);
				if (param != null) {
					params.add(param);
				}
			}
			else if (attributeNode.getNodeName().equals(TAG_NAME_PROPERTY)) {
				attrNodes.add(attributeNode);
			}
		}

		// Create the new object
		Object retObj = null;
		if (className != null) {
			try {
				// The class is loaded through this class's loader without running its static
				// initializer; constructor arguments are passed in param order.
				Class tmpClass = Class.forName(className, false, getClass().getClassLoader());
				retObj = ReflectionUtil.createObject(tmpClass, params.toArray());
				// The deferred property elements are applied only after loadConfig, so values from
				// the XML are set after whatever loadConfig sets.
				ConfigManager.instance().loadConfig(retObj);

				for (Node propNode : attrNodes) {
					handleNode(retObj, propNode);
				}
				return retObj;
			}
			catch (ClassNotFoundException ex) {
				// the class cannot be loaded
				return null;
			}

		}

		return null;
	}

	private Object handleDataMethod(Node node)
	{
		// arg is one element and should be a string
		Node elementDataNode = node.getChildNodes().item(0);
		// The text is trimmed and turned into a getter name, e.g. "host" becomes "getHost", looked
		// up on the top-level target's class, not on any nested object.
		String value = elementDataNode.getNodeValue().trim();
		String methodName = beanGetMethod(value);
		Method method = ReflectionUtil.getMethod(_object.getClass(), methodName, null);
		try {
			// null for args
			Object result = method.invoke(_object);
			return result;
		}
		catch (Exception ex) {
			LoggingUtil.logString(this.getClass(), Level.ERROR, "Cannot handle data node, returning null", ex);
		}
		return null;
	}

	private String getDataText(Node node)
	{
		// Returns the first direct text child unchanged, without trimming; null if the node has no
		// text child.
		NodeList dataChildren = node.getChildNodes();
		for (int i = 0; i < dataChildren.getLength(); i++) {
			Node actualText = dataChildren.item(i);
			if (actualText.getNodeType() == Node.TEXT_NODE) {
				String dataStr = actualText.getNodeValue();
				return dataStr;
			}
		}
		return null;
	}

	private boolean setProperty(Object targetObject, String methodPrefix, String methodName, Object[] methodValue)
	{
		// With prefix "append" and name "debugClasses" this yields "appendDebugClasses";
		// getMethod2 selects the method using both that name and the argument values.
		methodName = beanSetMethod(methodPrefix, methodName);
		targetObject.getClass();
		Method method = ReflectionUtil.getMethod2(targetObject, methodName, methodValue);
		if (method == null) {
			// No matching method is not logged; the false result is ignored by handleNode, so the
			// property is silently skipped.
			return false;
		}

		// now we call the method
		try {
			method.invoke(targetObject, methodValue);
			return true;
		}
		catch (Exception ex) {
			// it's okay if there is an error, there is no need to propagate it
			// up, but just log it
			LoggingUtil.logString(this.getClass(), Level.ERROR, "Cannot set method property [" + methodName + "] returning false", ex);
			return false;
		}
	}

	/**
	 * Converts a property name into a method name with the given prefix
	 * 
	 * @param methodPrefix
	 *            The method prefix, e.g. 'set' or 'append'
	 * @param origName
	 *            The property name
	 * @return The method string
	 */
	private String beanSetMethod(String methodPrefix, String origName)
	{
		// Only the first character is upper-cased, using Locale.ROOT so the name does not depend
		// on the default locale; an empty property name makes substring throw
		// StringIndexOutOfBoundsException.
		String firstChar = origName.substring(0, 1);
		String remaining = origName.substring(1, origName.length());
		String newName = methodPrefix + firstChar.toUpperCase(Locale.ROOT) + remaining;
		return newName;
	}

	/**
	 * Converts a property name into a 'get' method name
	 * 
	 * @param origName
	 *            The property name
	 * @return The 'get' method string
	 */
	private String beanGetMethod(String origName)
	{
		// Same conversion as beanSetMethod with a fixed "get" prefix, so "host" becomes "getHost".
		String firstChar = origName.substring(0, 1);
		String remaining = origName.substring(1, origName.length());
		String newName = "get" + firstChar.toUpperCase(Locale.ROOT) + remaining;
		return newName;
	}
}
