/*
 * Models a cluster definition: id, name, description, timestamp and TSA URL for the cluster, plus
 * an ordered list of members that each have an id, name, description and host. fromXML parses
 * bytes with external entity and DTD loading disabled, takes id and name from root attributes, and
 * dispatches each child element on the leading characters of its name. toXML rebuilds a cluster
 * element from the same fields and serialises it with indentation, so the two form a round trip.
 * Member is an inner class tied to an enclosing registry, so fromXML creates members through the
 * registry instance. main runs that round trip between two fixed files.
 */
package com.talrero.optimize.common.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MembershipRegistry {

	public static final String REGISTRY_FILE = "./Cluster/ClusterConfig.xml";
	
	/**
	 * Member is non-static, so each instance needs an enclosing registry, as in registry.new
	 * Member(); all four fields stay null until set.
	 */
	public class Member
	{
		private String id;
		private String name;
		private String description;
		private String host;
	
		public void setID(String id)
		{
			this.id = id;
		}
		
		public String getID()
		{
			return this.id;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
		
		public String getName()
		{
			return this.name;
		}
	
		public void setDescription(String description)
		{
			this.description = description;
		}
		
		public String getDescription()
		{
			return this.description;
		}
	
		public void setHost(String host)
		{
			this.host = host;
		}
		
		public String getHost()
		{
			return this.host;
		}
	}
	
	/**
	 * These fields are public as well as having accessors, so callers can change them directly.
	 */
	public String id;
	public String name;
	public String description;
	public String timestamp;
	public String tsaUrl;
	/**
	 * Members keep insertion order, and toXML writes them in that order.
	 */
	public List<Member> members = new ArrayList<Member>();
	
	public MembershipRegistry()
	{
	}

	public String getID()
	{
		return this.id;
	}
	
	public void setID(String id)
	{
		this.id = id;
	}
	
	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getTimestamp()
	{
		return this.timestamp;
	}
	
	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public String getTsaUrl()
	{
		return this.tsaUrl;
	}
	
	public void setTsaUrl(String tsaUrl)
	{
		this.tsaUrl = tsaUrl;
	}

	public void addMember(Member member)
	{
		this.members.add(member);
	}
	
	public List<Member> getMembers()
	{
		// Returns the live list, so changes made through it change the registry.
		return this.members;
	}

    public static MembershipRegistry fromXML(byte xmlBytes[]) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	
        // Disable XML External Entity 
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);		
    			
    	DocumentBuilder   parser   = dbf.newDocumentBuilder();
    			    
    	// The Handler rethrows errors and fatal errors, so a malformed document makes fromXML
    	// throw rather than return a partial registry.
    	parser.setErrorHandler(new Handler());
    	InputSource input = new InputSource(new ByteArrayInputStream(xmlBytes));	    
    
    		Document          document = parser.parse(input);
    		Element           root     = document.getDocumentElement();
    		MembershipRegistry    registry = new MembershipRegistry();
    
    		// getAttribute returns an empty string, not null, when the attribute is absent, so a
    		// missing id or name becomes "".
    		registry.setID(root.getAttribute("id"));
    		registry.setName(root.getAttribute("name"));
    		
    		NodeList          elements = root.getChildNodes();
    		for (int i = 0, size = elements.getLength(); i < size; i++)
    		{
    			Node element  = elements.item(i);
                String nodeName = element.getNodeName();
                // Dispatch looks only at leading characters: any name starting with d sets the
                // description, ti sets the timestamp, ts sets the TSA URL and m adds a member.
                // Text and comment nodes (#text, #comment) fall to default. For example, "tsa"
                // gives t then s, so its text becomes tsaUrl.
                switch (nodeName.charAt(0))
                {
                case 'd':
                	// getTextContent joins all descendant text, and a repeated element overwrites
                	// the earlier value.
                	registry.setDescription(element.getTextContent());
                	break;
                case 't':
                	if (nodeName.charAt(1) == 'i')
                		registry.setTimestamp(element.getTextContent());
                	else 
                		if (nodeName.charAt(1) == 's')
                    		registry.setTsaUrl(element.getTextContent());
                	break;
                case 'm':
                	Member member = registry.new Member();
                	// Member id and name come from attributes while description and host come from
                	// child elements, which matches the layout toXML writes.
                	member.setID(((Element)element).getAttribute("id"));
                	member.setName(((Element)element).getAttribute("name"));
                	NodeList children = element.getChildNodes();
                	// Child names are compared exactly here, unlike the first-character test used
                	// for the root's children; any other child is ignored.
                	for (int j = 0, jsize = children.getLength(); j < jsize; j++)
                	{
                		Node item = children.item(j);
                		String name = item.getNodeName();
                		
                		if (name.equals("description")) 
                		{
                			member.setDescription(item.getTextContent());
                		}
                		else if (name.equals("host")) 
                		{
                			member.setHost(item.getTextContent());
                		}
                	}
                	// Members are appended in document order, and duplicates are kept.
                	registry.addMember(member);
                	break;
                default:
                	break;
                }                	
    		}
    	return registry;
    }
	
    /**
     * Serializes this membership registry instance into an XML representation, and returns this
     * representation as a byte array.
     * @throws Exception
     * 
     */
    public byte[] toXML() throws Exception
    {
 	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder loader = factory.newDocumentBuilder();
	    
	    //----------------------------------------------------
	    // Create a document to hold the cluster definition
	    //----------------------------------------------------
	    Document document = loader.newDocument();

 	    //----------------------------------------------------
	    // Create the cluster element
	    //----------------------------------------------------
        Element element;
        Element root = document.createElement("cluster");
        // Only id and name are stored as root attributes, mirroring what fromXML reads from the
        // root.
        root.setAttribute("id", this.id);
        root.setAttribute("name", this.name);
        document.appendChild(root);
        
        // create timestamp element
        element = document.createElement("timestamp");
        // Under DOM rules a null value leaves the element empty, which fromXML then reads back as
        // an empty string.
        element.setTextContent(this.timestamp);
        // Children are written as timestamp, description, tsa and then the members; fromXML
        // accepts them in any order because it dispatches on names.
        root.appendChild(element);

        // create description element
        element = document.createElement("description");
        element.setTextContent(this.description);
        root.appendChild(element);

        // create the TSA element
        element = document.createElement("tsa");
        // The element name tsa is what fromXML's t-then-s test recognises, so the URL survives a
        // round trip.
        element.setTextContent(this.tsaUrl);
        root.appendChild(element);
        
        //----------------------------------------------------
        // Create a member element for each server in the cluster
        //----------------------------------------------------
    	for (Member member : this.members)
    	{
    		element = document.createElement("member");
    		element.setAttribute("id", member.getID());
    		element.setAttribute("name", member.getName());
    		Element child = document.createElement("description");
    		child.setTextContent(member.getDescription());
    		element.appendChild(child);
    		child = document.createElement("host");
    		child.setTextContent(member.getHost());
    		element.appendChild(child);
    		root.appendChild(element);
    	}

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        // Indentation whitespace comes back as #text nodes on parsing and falls to the default
        // branch in fromXML.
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
	     * Warnings are ignored and parsing continues.
	     */
	    public void warning(SAXParseException exception) throws SAXException
	    {
	    	// ignore warnings
	    }
	    
	    public void error(SAXParseException exception) throws SAXException
	    {
	    	// The stack trace is printed to standard error before the rethrow aborts the parse.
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
     * Reads a cluster file, parses it and writes the serialised registry to a second file; the
     * output's layout and child order come from toXML, not from the input.
     */
    public static void main(String[] args) throws Exception
    {
    	//-----------------------------------------------------------
		// Go load the file
    	//-----------------------------------------------------------
		File configFile = new File("c:/temp/ClusterConfig.xml");
		// The buffer is sized from the file length cast to int, so the file must fit in an
		// int-sized array.
		byte [] xmlBytes = new byte[(int)configFile.length()]; 
		FileInputStream fis = new FileInputStream(configFile);
		try
		{
			fis.read(xmlBytes);
		}
		finally
		{
			// The finally block closes the stream even when read throws.
			fis.close();
		}
		
		//-----------------------------------------------------------
		// Parse the bytes into a registry and write it back out
		// as XML
		//-----------------------------------------------------------
		MembershipRegistry registry = fromXML(xmlBytes);

		// The output goes to a different name beside the input, so the input file is not
		// overwritten.
		configFile = new File("c:/temp/ClusterConfig.out.xml");
		FileOutputStream fos = new FileOutputStream(configFile);
		try
		{
			fos.write(registry.toXML());
		}
		finally
		{
			fos.close();
		}
		
		// Exits explicitly once the output file is closed.
		System.exit(0);
	}
}
