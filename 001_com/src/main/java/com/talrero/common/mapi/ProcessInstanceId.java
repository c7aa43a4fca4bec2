package com.talrero.common.mapi;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This class is used to uniquely identify a process
 * instance. The idea is to use key / value to uniquely identify a process. For
 * example, the key "order-id" with a value of "9999" could identify an order
 * being processed.
 */
public class ProcessInstanceId implements Serializable
{

    private static final long serialVersionUID = 7395878467329686066L;

    /**
     * '&' and '=' are the separators of the serialized form, so keys and values may not contain
     * them. A single quote is rejected as well.
     */
    public static final char[] INVALID_CHARSET = new char[]
            {'&', '\'', '='};

    /**
     * Limit on the serialized form returned by toString, separators included.
     */
    public static final int MAX_LENGTH = 255;

    private HashMap<String, String> keyValue = new HashMap<String, String>();

    /**
     * Sorted so toString lists keys in a fixed order regardless of insertion order. For example,
     * adding b=2 and then a=1 serializes as "a=1&b=2".
     */
    private TreeSet<String> keys = new TreeSet<String>();

    /**
     * Cached serialized form; null means it is rebuilt on the next toString.
     */
    private String stringId = null;

    /**
     * Default constructor.
     */
    public ProcessInstanceId()
    {
    }

    /**
     * Constructor.
     *
     * @param keyVals    - <code>Map<key(String), value(String)></code>
     * @param inStringId - The serialized instance id.
     */
    public ProcessInstanceId(Map<String, String> keyVals, String inStringId)
    {
        super();

        if (keyVals != null)
        {
            Set<String> keySet = keyVals.keySet();
            for (String keyName : keySet)
                addKey(keyName, keyVals.get(keyName));
        }

        // A non-null inStringId replaces the cache, so toString returns it as given rather than
        // the form built from keyVals.
        this.stringId = inStringId;
    }

    /**
     * Constructor. This constructor receives the serialized id and parses it in order to obtain the key and values for this <code>ProcessInstanceId</code>.
     *
     * @param serialized the serialized instance id
     */
    public ProcessInstanceId(String serialized)
    {
        // Parse failures are logged, not thrown, so a bad string can leave the id partly filled or
        // empty.
        fromString(serialized);
    }

    public Object addKey(Object keyV, Object valueV)
    {
        // Both key and value must be non-null; either null is rejected with
        // IllegalArgumentException.
        if (keyV != null && valueV != null)
        {
            String key = keyV.toString();
            String value = valueV.toString();

            validateString(key, "key");
            validateString(value, "value");

            Object previousValue = keyValue.put(key, value);
            if (previousValue == null)
                keys.add(key);

            // Clears the cache so the length check and the next toString reflect the new pair.
            stringId = null;

            // Undo the change (remove a new key, restore a replaced value) if the total length exceeded the max length allowed.
            if (toString().length() > MAX_LENGTH)
            {
                if (previousValue == null)
                {
                    keyValue.remove(key);
                    keys.remove(key);
                }
                else
                    keyValue.put(key, (String) previousValue);
                stringId = null;
                throw new IllegalArgumentException("Process key can not exceeded the maximum length of " + MAX_LENGTH + " characters.");
            }

            // Returns the value that was replaced, or null when the key is new.
            return previousValue;
        }
        else
            throw new IllegalArgumentException("Can not pass a null value into the process key");
    }

    public TreeSet<String> getKeys()
    {
        return keys;
    }

    public void setKeys(TreeSet<String> keys)
    {
        this.keys = keys;
    }

    /**
     * Validate the String to make sure it doesn't contain any invalid character.
     *
     * @param string - The String to validate.
     * @param name   - What the String is, used in the error message.
     */
    private void validateString(String string, String name)
    {
        for (int i = 0; i < INVALID_CHARSET.length; i++)
        {
            // Any occurrence is rejected; for example, the value "a=b" fails on '='.
            if (string.indexOf(INVALID_CHARSET[i]) > -1)
                throw new IllegalArgumentException("Illegal character \"" + INVALID_CHARSET[i] + "\" in " + name + " while adding value to process instance key");
        }
    }


    /**
     * Returns the keys and values joined as name=value pairs separated by '&amp;'.
     *
     * @return the serialized instance id
     */
    public String toString()
    {
        if (stringId == null)
        {
            StringBuffer key = new StringBuffer();

            for (Iterator<String> i = keys.iterator(); i.hasNext(); )
            {
                String name = i.next();
                String value = keyValue.get(name);

                key.append(name + '=' + value);

                if (i.hasNext())
                    key.append('&');
            }

            stringId = key.toString();
        }

        return stringId;
    }

    /**
     * Helps rebuild an instance id from a string (i.e. read from DB ).
     */

    public void fromString(String key)
    {
        try
        {
            // A string with neither '&' nor '=' adds no keys and is kept only as the cached
            // serialized form.
            if (key.contains("&") || key.contains("="))
            {

                StringTokenizer tokenizer = new StringTokenizer(key, "&");
                while (tokenizer.hasMoreTokens())
                {
                    String namevalue = tokenizer.nextToken();
                    StringTokenizer nvTokenizer = new StringTokenizer(namevalue, "=");
                    String name = null, value = null;
                    boolean success = true;
                    if (nvTokenizer.hasMoreTokens())
                        name = nvTokenizer.nextToken();
                    else
                        success = false;

                    if (nvTokenizer.hasMoreTokens())
                        value = nvTokenizer.nextToken();
                    else
                        success = false;

                    if (nvTokenizer.hasMoreTokens())
                        success = false;

                    // The pair is added before success is checked, so for "a=1=2" key a with value
                    // 1 is stored and then the parse fails. A missing name or value, as in "a=",
                    // makes addKey throw first.
                    addKey(name, value);
                    if (!success)
                    {
                        throw new RuntimeException("Unable to parse process instance key from database: " + key);
                    }
                }
            }

            // Reached only when every pair parsed; any failure skips this and leaves the cache
            // unchanged.
            stringId = key;
        }
        catch (Exception ex)
        {
            // Every failure, including a null input, ends here and is only logged; the caller gets
            // no exception.
            LoggingUtil.log(this.getClass(), Level.ERROR, ex.getMessage(), ex);
        }
    }

}
