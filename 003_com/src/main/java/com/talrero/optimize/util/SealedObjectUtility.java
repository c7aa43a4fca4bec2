package com.talrero.optimize.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * This class is responsible for sealing and
 * unsealing encrypted objects. For a simple use
 * of this class, simply invoke
 * 
 * <pre><code>
 * SealedObject seal = SealedObjectUtility.seal(x);
 * </code></pre>
 * 
 * to seal an object
 * 
 * <pre><code>
 * Object unsealed = SealedObjectUtility.unseal(seal);
 * </code></pre>
 * 
 * He might also want to invoke the {@link #sealToBytes(Serializable)}
 * and {@link #unsealBytes(byte[])} methods to get his results
 * back as bytes that can be persisted easier.
 * 
 *
 */
public class SealedObjectUtility {

    private static final String ALGORITHM_NAME = "DES";
    private static final byte[] KEY_DATA =
            new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
    
    private static SealedObjectUtility instance = null;
    
    private SecretKey key;

    private SealedObjectUtility() {
        try {
            final DESKeySpec keySpec = new DESKeySpec(KEY_DATA);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM_NAME);
            key = keyFactory.generateSecret(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    private static void init() {
    	if(instance == null) {
    		synchronized(SealedObjectUtility.class) {
    			if(instance == null) {
    				instance = new SealedObjectUtility();
    			}
    		}
    	}
    }
    
    public static synchronized SealedObject seal(final Serializable planeObject) {
    	init();
    	try {
            return new SealedObject(planeObject, getCipher(Cipher.ENCRYPT_MODE));
        } catch (IllegalBlockSizeException | IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static synchronized byte[] sealToBytes(final Serializable planeObject) {
    	final SealedObject sealedObject = seal(planeObject);
    	try {
        	try(final ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
	            try(final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, getCipher(Cipher.ENCRYPT_MODE));
	            		final ObjectOutputStream oos = new ObjectOutputStream(cipherOutputStream)) {
	                oos.writeObject(sealedObject);
	                cipherOutputStream.close();
	                return outputStream.toByteArray();
            	}
        	}
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static synchronized Object unseal(final SealedObject sealedObject) {
    	Objects.requireNonNull(sealedObject, "SealedObject must not be null!");
    	init();
        try {
            return sealedObject.getObject(instance.key);
        } catch (InvalidKeyException | ClassNotFoundException | NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized String unsealString(final SealedObject sealedObject) {
        return unseal(sealedObject).toString();
    }
    
    public static synchronized Object unsealBytes(final byte[] sealedBytes) {
    	Objects.requireNonNull(sealedBytes, "SealedBytes must not be null!");
    	init();
    	try (final ByteArrayInputStream istream = new ByteArrayInputStream(sealedBytes)){
    		try(final CipherInputStream cipherInputStream = new CipherInputStream(istream, getCipher(Cipher.DECRYPT_MODE));
    			final ObjectInputStream inputStream = new ObjectInputStream(cipherInputStream)) {
    			final SealedObject sealedObject = (SealedObject) inputStream.readObject();
                return unseal(sealedObject);
    		}
    	} catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static synchronized String unsealStringBytes(final byte[] sealedBytes) {
    	return unsealBytes(sealedBytes).toString();
    }

    private static Cipher getCipher(final int mode) {
        try {
            final Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
            cipher.init(mode, instance.key);
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
        	throw new RuntimeException("Make sure that the key is instantiated prior to this.",e);
		}
    }
}
