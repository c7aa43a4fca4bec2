package com.talrero.optimize.deployment;

import java.io.Serializable;

/**
 * Carries raw XML bytes. SimpleChangeClient decodes the same bytes as UTF-8 only for the callback
 * subject; the change itself keeps the bytes unchanged.
 */
public class XMLVersionedObjectAdd extends SynchronousChange implements Serializable, Change
{
   /**
    * The XML of the versioned object to add
    */
   private byte[] xmlBytes;

   /**
    * Serial version UID
    */
   private static final long serialVersionUID = -7036420286768706709L;

   /**
    * Constructor
    * 
    * @param requestID
    *           the request ID
    * @param clientID
    *           the client ID
    * @param xmlBytes
    *           the XML in a byte array format
    */
   public XMLVersionedObjectAdd(String requestID, String clientID, byte[] xmlBytes)
   {
      super(requestID, clientID);

      // The array is stored by reference, not copied.
      this.xmlBytes = xmlBytes;
   }

   /**
    * Returns the XML bytes
    * 
    * @return the XML bytes
    */
   public byte[] getXmlBytes()
   {
      return xmlBytes;
   }
}
