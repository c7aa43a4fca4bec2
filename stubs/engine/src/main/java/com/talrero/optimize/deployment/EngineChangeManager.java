// Deployment manager of the engine stand-in: validates and keeps the deployment changes MAPI sends.
package com.talrero.optimize.deployment;

import com.talrero.optimize.event.common.DomainTypes;
import com.talrero.optimize.event.common.VersionedObject;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Deployment manager of the engine stand-in (stubs/engine; the engine is not part of the project). It
 * keeps the names of the objects it receives by domain type and validates each change sent to the
 * deployment queue, answering the sending client on the response topic.
 * <p>
 * In an XML definition each element with a name attribute is an object; its tag is the domain
 * type's name without spaces, e.g. &lt;KPIDefinition name="Orders"/&gt;.
 */
public class EngineChangeManager implements IChangeManager, IMessageCallback
{
   private final Map<Integer, Set<String>> namesByType = new HashMap<Integer, Set<String>>();

   private final ICommunication communication;

   private final String responseTopic;

   public EngineChangeManager(ICommunication communication, String responseTopic)
   {
      this.communication = communication;
      this.responseTopic = responseTopic;
   }

   /**
    * Validates each received change and sends its validation to the client that sent it
    */
   @Override
   public void onMessage(String source, ObjectMessage message) throws JMSException
   {
      for (Object change : (Collection<?>) message.getObject())
      {
         Map<String, String> properties = Collections.singletonMap("clientid", ((Change) change).getClientID());
         communication.send(responseTopic, addChange((Change) change), properties);
      }
   }

   @Override
   public synchronized ChangeValidation addChange(Change change)
   {
      try
      {
         if (change instanceof XMLVersionedObjectAdd)
         {
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                  new ByteArrayInputStream(((XMLVersionedObjectAdd) change).getXmlBytes())).getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++)
            {
               Element element = (Element) elements.item(i);
               if (element.hasAttribute("name"))
               {
                  names(getDomainType(element.getTagName())).add(element.getAttribute("name"));
               }
            }
         }
         else if (change instanceof VersionedObjectAdd || change instanceof VersionedObjectChange)
         {
            VersionedObject object = change instanceof VersionedObjectAdd ? ((VersionedObjectAdd) change)
                  .getVersionedObject() : ((VersionedObjectChange) change).getVersionedObject();
            names(object.getDomainType()).add(object.getName());
         }
         else if (change instanceof VersionedObjectDeletion)
         {
            VersionedObjectDeletion deletion = (VersionedObjectDeletion) change;
            if (!names(deletion.getDomainType()).remove(deletion.getName()))
            {
               return new ChangeValidation(change.getRequestID(), false, "not found: " + deletion.getName());
            }
         }
         return new ChangeValidation(change.getRequestID(), true, null);
      }
      catch (Exception e)
      {
         return new ChangeValidation(change.getRequestID(), false, e.getMessage());
      }
   }

   /**
    * Returns the kept names of the given domain type
    */
   public synchronized Collection<String> getNames(int domainType)
   {
      return new ArrayList<String>(names(domainType));
   }

   private Set<String> names(int domainType)
   {
      return namesByType.computeIfAbsent(domainType, type -> new LinkedHashSet<String>());
   }

   private static int getDomainType(String tag)
   {
      for (int type = 1; type < DomainTypes.DOMAIN_NAMES.length; type++)
      {
         if (DomainTypes.DOMAIN_NAMES[type].replace(" ", "").equalsIgnoreCase(tag))
         {
            return type;
         }
      }
      throw new IllegalArgumentException("unknown object type: " + tag);
   }
}
