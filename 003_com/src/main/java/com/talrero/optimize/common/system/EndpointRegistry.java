/*
 * Holds named network endpoints in memory and converts them to and from XML: an endpoint-registry
 * root with one endpoint element per entry, each carrying its values as attributes. fromXML parses
 * the bytes with external entity and external DTD loading turned off, builds an Endpoint from each
 * endpoint child and adds it through addEndpoint. The name-keyed map is the only state, and toXML
 * walks that map back into a DOM tree and serialises it with indentation. The parser's Handler
 * lets warnings pass and rethrows errors, so a malformed document makes fromXML throw.
 */
package com.talrero.optimize.common.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
 * This class represents the "./system/EndpointRegistry.xml" file.
 * 
 */	
public class EndpointRegistry {
	
	/**
	 * These attribute-name constants are the keys in Endpoint.toString output; the XML code below
	 * spells the same names as literals.
	 */
	public static final String HOST = "host";
	public static final String NAME = "name";
	public static final String ADDRESS = "address";
	public static final String PROTOCOL = "protocol";	
	public static final String PORT = "port";
	public static final String PATH = "path";
	public static final String REGISTRY_FILE = "./system/EndpointRegistry.xml";
	
	/**
	 * Keyed by endpoint name, so names are unique within a registry; iteration follows HashMap
	 * hashing, not insertion order.
	 */
	private HashMap<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	 
	/**
	 * Add an endpoint to this registry
	 * @param endpoint
	 */
	public void addEndpoint(Endpoint endpoint) {
		// A second endpoint with the same name replaces the first, so the last one added wins;
		// duplicate names in fromXML behave the same way.
		endpoints.put(endpoint.getName(), endpoint);
	}
	
	/**
	 * Return the endpoint matching the name specified
	 */
	public Endpoint getEndpoint(String name) {
		// Returns null when no endpoint has this name.
		return endpoints.get(name);
	}
	
	/**
	 * Return all the endpoints contained in this registry
	 */
	public List<Endpoint> getEndpoints() {
		
		// A new list is built on each call, so adding to or removing from it leaves the registry
		// unchanged, though the Endpoint objects themselves are shared.
		ArrayList<Endpoint> list = new ArrayList<Endpoint>();
		Set<Map.Entry<String, Endpoint>> set = endpoints.entrySet();
		for (Map.Entry<String, Endpoint> entry : set) {
			list.add(entry.getValue());
		}
		
		return list;
	}
	
	/**
	 * Build an endpoint registry from an XML representation
	 */
	public static EndpointRegistry fromXML(byte xmlBytes[]) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
        // Disable XML External Entity 
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);		
				
		// The three features above stop the parser from fetching external entities or an external
		// DTD, so only the supplied bytes are read; a parser that does not recognise a feature
		// makes setFeature throw.
		DocumentBuilder   parser   = dbf.newDocumentBuilder();
				    
    	parser.setErrorHandler(new Handler());
    	InputSource input = new InputSource(new ByteArrayInputStream(xmlBytes));	    

		Document 		document = parser.parse(input);
		Element 		root = document.getDocumentElement();
		EndpointRegistry    	registry = new EndpointRegistry();
        // Only direct children of the root are examined; whitespace text nodes are named #text and
        // fail the name test below, and deeper nested endpoint elements are never reached.
        NodeList elements = root.getChildNodes();
        int size = elements.getLength();
        for (int i = 0; i < size; i++)
        {
            Node element = elements.item(i);
            if (element.getNodeName().equals("endpoint"))
            {
            	Endpoint endpoint = new Endpoint();
        		NamedNodeMap attributes = element.getAttributes();
        		Node node;
        		// name, port and protocol are read without a null check, so each endpoint element
        		// must carry them; only host and path are treated as optional.
        		node = attributes.getNamedItem("name");
        		endpoint.setName(node.getNodeValue());
        		node = attributes.getNamedItem("host");
        		if (node != null) endpoint.setHost(node.getNodeValue());
        		// Address is not part of the XML format, so every parsed endpoint starts with a
        		// null address.
        		endpoint.setAddress(null);
        		node = attributes.getNamedItem("port");
        		// Example: port="8080" gives 8080L; a non-numeric value makes parseLong throw
        		// NumberFormatException and ends the whole parse.
        		endpoint.setPort(Long.parseLong(node.getNodeValue()));      		      		
        		node = attributes.getNamedItem("protocol");
        		endpoint.setProtocol(node.getNodeValue());        		
        		node = attributes.getNamedItem("path");
        		// A missing path becomes the empty string, while a missing host is left null.
        		if (node != null) endpoint.setPath(node.getNodeValue());     
        		else endpoint.setPath("");
	        	
	        registry.addEndpoint(endpoint); 
            }
        }
        
        return registry;
	}
	
    /**
     * Serializes this endpoint registry instance into an XML representation, and returns this
     * representation as a byte array.
     * @throws Exception
     * 
     */
    public byte[] toXML() throws Exception
    {
 	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder loader = factory.newDocumentBuilder();
	    
	    //----------------------------------------------------
	    // Create a document to hold the endpoint definition
	    //----------------------------------------------------
	    Document document = loader.newDocument();

 	    //----------------------------------------------------
	    // Create the endpoint-registry element
	    //----------------------------------------------------
        Element root = document.createElement("endpoint-registry");
        document.appendChild(root);
        
        //----------------------------------------------------
        // Create an endpoint element for each endpoint
        //----------------------------------------------------
    	Set<Map.Entry<String, Endpoint>> entries = endpoints.entrySet();
    	// Endpoints are written in the map's iteration order, which may differ from the order they
    	// were read or added.
    	for (Map.Entry<String, Endpoint> entry : entries) {  
    		Endpoint endpoint = entry.getValue();
    		Element element = document.createElement("endpoint");
        
    		// Define the attributes for this endpoint
    		element.setAttribute("name",  endpoint.getName());
    		element.setAttribute("host",  endpoint.getHost());
    		// The port is written as decimal text (8080 becomes "8080"), which fromXML parses
    		// back; the address is never written.
    		element.setAttribute("port",  String.valueOf(endpoint.getPort()));
    		element.setAttribute("protocol", endpoint.getProtocol());
    		element.setAttribute("path", endpoint.getPath());
        
    		// Add this endpoint element to the root
    		root.appendChild(element);
        
    	}

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        // Indentation only adds whitespace text nodes, which fromXML skips because it filters
        // children by node name.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        Source source = new DOMSource(document);
        ByteArrayOutputStream  bos = new ByteArrayOutputStream();
        Result output = new StreamResult(bos);
        transformer.transform(source, output);
        
        return bos.toByteArray();	    
    }
    
    /**
     * Parser error handler
     * 
     */
    private static class Handler implements ErrorHandler
    {
	    /**
	     * Warnings are dropped, so parsing continues past them.
	     */
	    public void warning(SAXParseException exception) throws SAXException
	    {
	    	// ignore warnings
	    }
	    
	    /**
	     * The stack trace is printed to standard error and the exception is rethrown, which makes
	     * parse, and so fromXML, fail.
	     */
	    public void error(SAXParseException exception) throws SAXException
	    {
	    	exception.printStackTrace();
	    	
	    	throw exception;
	    }
	    
	    public void fatalError(SAXParseException exception) throws SAXException
	    {
	    	exception.printStackTrace();
	    	
	    	throw exception;
	    }        
    }        

	/**
	 * This class represents an endpoint
	 * 
	 */
	public static class Endpoint {
		/**
		 * The port is 0 until setPort or the five-argument constructor sets it.
		 */
		private long port;
		private String name;
		private String host;
		/**
		 * The address is filled only through setAddress; neither constructor nor fromXML gives it
		 * a value.
		 */
		private String address;		
		private String protocol;
		private String path;
		
		/**
		 * The address is left null here.
		 */
		public Endpoint(String name, String protocol, String host, long port, String path) {
			this.port = port;
			this.name = name;
			this.host = host;
			this.protocol = protocol;
			this.path = path;
		}
		
		public Endpoint() {
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return this.name;
		}
		
		public void setHost(String name) {
			this.host = name;
		}
		
		public String getHost() {
			return this.host;
		}
		
		public void setAddress(String address) {
			this.address = address;
		}
		
		public String getAddress() {
			return address;
		}
		
		public void setPort(long port) {
			this.port = port;
		}
		
		public long getPort() {
			return this.port;
		}
		
		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}
		
		public String getProtocol() {
			return this.protocol;
		}
		
		public String getPath() {
			return this.path;
		}
		
		public void setPath(String path) {
			this.path = path;
		}
		
		public String toString() {
			// Produces, for example, "name=api, host=h1, protocol=http, port=8080, path=/v1,
			// address=null", with any null field printed as the word null.
			String EQUAL = "=";
			String SEPARATE = ", ";
			StringBuffer sb = new StringBuffer(128);
			sb.append(EndpointRegistry.NAME).append(EQUAL).append(this.name);
			sb.append(SEPARATE);
			sb.append(EndpointRegistry.HOST).append(EQUAL).append(this.host);
			sb.append(SEPARATE);
			sb.append(EndpointRegistry.PROTOCOL).append(EQUAL).append(this.protocol);		
			sb.append(SEPARATE);
			sb.append(EndpointRegistry.PORT).append(EQUAL).append(this.port);	
			sb.append(SEPARATE);
			sb.append(EndpointRegistry.PATH).append(EQUAL).append(this.path);	
			sb.append(SEPARATE);		
			sb.append(EndpointRegistry.ADDRESS).append(EQUAL).append(this.address);						
			return sb.toString();
		}
	}	
	
	
}
