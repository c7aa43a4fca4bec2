package com.talrero.optimize.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * This class represents a message that needs to be parameterized,
 * according to the specification of java.text.MessageFormat.
 * 
 * Messages can be encoded and decoded to strings with embedded
 * parameters.
 */
public class ParameterizedMessage {

    /**
     * Edit this string if for some reason, the delimiter character needs to be changed.
     */
    public static final String MSG_DELIMITER = "|#|";
    
    private String msgBody;
    private Object[] msgParams;
    
    /**
     * Null params become an empty array, so getMsgParams never returns null.
     */
    private ParameterizedMessage(String body, Object ... params) {
        this.msgBody = body;
        if (params != null) {
            this.msgParams = params;
        } else {
            this.msgParams = new Object[0];
        }
    }

    public Object[] getMsgParams() {
        return msgParams;
    }
    public String getMsgBody() {
        return msgBody;
    }
    
    /**
    * Encode a message body and parameters in one encoded string.
    * Any object parameter can be specified, if the object parameter
    * is null then it will be encoded as the string "(null)".  Messages and
    * parameters are separated by the MSG_DELIMITER string.
    * 
    * If the message is null, then the encoded message returned is also null.
    * If the message string (msgBody) is non-null then any passed message parameters
    * will be encoded into the message, and so the return string
    * will be different than the passed msgBody.  In particular, even if
    * the list of parameters is null or zero length, the returned encoded
    * string will contain the MSG_DELIMITER characters. 
    *  
    * @param msgBody message text without any parameters.
    * @param msgParams embedded message parameters, may be null.
    */
   public static String encode(String msgBody, Object ... msgParams) {
       if (msgBody == null) return null;

       String encodedStr = null;
       // The encoded form always starts with the delimiter, which is what isEncoded checks; e.g.
       // encode("key", 5, null) gives "|#|key|#|5|#|(null)".
       StringBuffer buf = new StringBuffer(MSG_DELIMITER);
       buf.append(msgBody);
       if (msgParams != null) {
           for (Object p : msgParams) {
               String paramStr = "(null)";
               if (p != null) {
                   paramStr = p.toString();
               }
               buf.append(MSG_DELIMITER).append(paramStr);
           }
       }
       
       encodedStr = buf.toString();
       return encodedStr;
   }

   /**
    * Convenience method encodes a message body string with no parameters.
    * @param msgBody message text without any parameters.
    */
   public static String encode(String msgBody) {
       // The Object[] cast passes null as the whole array, so no parameter is encoded, instead of
       // one null parameter written as "(null)".
       return ParameterizedMessage.encode(msgBody, (Object[]) null);
   }
   
   /**
    * Decode a string into a message body and zero or more parameters.
    * @param encodedMsg message text possibly with parameters.
    */
   public static ParameterizedMessage decode(String encodedMsg) {
       if (encodedMsg == null) return null;
       
       String decodedStr = null;
       Object[] decodedParams = null;
       
       // Strings without the leading delimiter, or consisting of the delimiter alone, are kept
       // whole as the body.
       if (isEncoded(encodedMsg) && encodedMsg.length() > MSG_DELIMITER.length()) {
           // Split on the whole three-character delimiter sequence, keeping empty parts; a body or
           // parameter holding the sequence itself splits into more parts.
           String[] parts = encodedMsg.substring(MSG_DELIMITER.length()).split(Pattern.quote(MSG_DELIMITER), -1);
           
           decodedStr = parts[0];
           // With only a body, params stay null and the constructor turns them into an empty
           // array.
           if (parts.length > 1)
               decodedParams = new Object[parts.length - 1];
               
           int i=0;
           while (i + 1 < parts.length) {
               // Decoded parameters are always Strings, so a pattern like {0,number} throws in
               // MessageFormat and getLocalizedMessage falls back to the body.
               decodedParams[i] = parts[i + 1];
               i++;
           }
       } else {
           // The string wasn't parameterized, so keep the decoded string the same
           decodedStr = encodedMsg;
       }
       
       return new ParameterizedMessage(decodedStr, decodedParams);
   }
   
   /**
    * Test whether a string is an encoding.
    * For now, only testing whether the message text starts with the
    * MSG_DELIMITER text.
    * 
    * @param msg text to test.
    */
   public static boolean isEncoded(String msg) {
       if (msg == null) return false;
       return msg.startsWith(MSG_DELIMITER);
   }
   
   /**
    * Convenience method for retrieving a decoded message from a resource bundle.
    * If anything to do is null, or the resource bundle doesn't have a string
    * in it with a key of the encoded message body, or formatting fails,
    * then just return the decoded message body, unparameterized.
    * 
    * @param message message body potentially containing a message key and embedded parameters.
    * @param bundle resource bundle to use to lookup the message
    * @return localized decoded and formatted message string
    */
   public static String getLocalizedMessage(String message, ResourceBundle bundle) {
       // Check for null message
       ParameterizedMessage msgObject = ParameterizedMessage.decode(message);
       
       if (msgObject == null) {
           return null;
       }
       
       // Check for null bundle
       if (bundle == null) {
           // Without a bundle only the decoded body is returned; parameters are not applied.
           return msgObject.msgBody;
       }
       
       try {
           // Check if bundle contains a string entry for the message key
           String pattern = bundle.getString(msgObject.getMsgBody());

           // Format the pattern with the decoded parameters
           return java.text.MessageFormat.format(pattern, msgObject.getMsgParams());
       } catch (Exception e) {
           // Either a message key wasn't found in the bundle or something failed
           // during message formatting - in either case just return the
           // message back to the client.
           return msgObject.msgBody;
       }
   }
   
   /**
    * Loaded when the class initializes; a missing bundle then fails class initialization with
    * ExceptionInInitializerError. Locale.US is fixed, so the default locale is never used.
    */
   private static final java.util.ResourceBundle BUNDLE = java.util.ResourceBundle.getBundle("com.talrero.bpo.ui.resources.GlobalResources", Locale.US);

   /**
    * Returns the default localized message from the {@link java.util.ResourceBundle ResourceBundle}.
    * @see #getLocalizedMessage(String, ResourceBundle)
    */
   public static String getLocalizedMessage(String message) {
       return getLocalizedMessage(message, BUNDLE);
   }
}
