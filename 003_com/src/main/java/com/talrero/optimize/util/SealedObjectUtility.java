/*
 * Seals Serializable objects with AES in GCM mode under one random key kept in a lazily created
 * singleton, and opens them again. Each public method is static synchronized, calls init first,
 * and obtains ciphers through getCipher, which reads the singleton's key. seal wraps an object in
 * a SealedObject. sealToBytes also serializes that SealedObject through a second GCM cipher stream
 * and puts the IV in front, and unsealBytes reverses both layers in the opposite order.
 */
package com.talrero.optimize.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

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
 * back as bytes. The key is made anew in each process, so
 * only the process that sealed them can unseal them.
 * 
 *
 */
public class SealedObjectUtility {

    private static final String ALGORITHM_NAME = "AES";
    /**
     * In encrypt mode with no parameters, each freshly initialized GCM cipher generates its own
     * random IV.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * The number of leading bytes unsealBytes reads as the IV; it must equal the IV length the
     * encrypting cipher produces.
     */
    private static final int IV_LENGTH = 12;
    
    private static SealedObjectUtility instance = null;
    
    /**
     * Generated once and held only in memory.
     */
    private SecretKey key;

    private SealedObjectUtility() {
        try {
            key = KeyGenerator.getInstance(ALGORITHM_NAME).generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The public callers already hold the class lock, which the inner synchronized block also
     * takes, so the first call creates the single instance and its key.
     */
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
            // The SealedObject keeps the cipher parameters, including the IV, so unseal needs only
            // the key.
            return new SealedObject(planeObject, getCipher(Cipher.ENCRYPT_MODE, null));
        } catch (IllegalBlockSizeException | IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * The byte form is the IV followed by the GCM ciphertext of the serialized SealedObject, so
     * the object is encrypted twice.
     */
    public static synchronized byte[] sealToBytes(final Serializable planeObject) {
    	final SealedObject sealedObject = seal(planeObject);
    	try {
        	try(final ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
        		// The cipher makes a fresh IV, which goes first, as unsealBytes reads it.
        		final Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, null);
        		outputStream.write(cipher.getIV());
	            try(final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
	            		final ObjectOutputStream oos = new ObjectOutputStream(cipherOutputStream)) {
	                oos.writeObject(sealedObject);
	                // Closing the cipher stream finishes GCM encryption and writes the
	                // authentication tag before the array is read; reading it earlier would leave
	                // out the final block and tag.
	                cipherOutputStream.close();
	                return outputStream.toByteArray();
            	}
        	}
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Only a SealedObject made with this process's key opens here; a different key or altered data
     * fails inside getObject, and the error is rethrown unchecked.
     */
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
    		final byte[] iv = new byte[IV_LENGTH];
    		// Takes the first 12 bytes as the IV, the same bytes sealToBytes wrote ahead of the
    		// ciphertext.
    		istream.read(iv);
    		// The 128-bit tag length must match the one the encrypting cipher used by default.
    		try(final CipherInputStream cipherInputStream = new CipherInputStream(istream, getCipher(Cipher.DECRYPT_MODE, new GCMParameterSpec(128, iv)));
    			final ObjectInputStream inputStream = new ObjectInputStream(cipherInputStream)) {
    			final SealedObject sealedObject = (SealedObject) inputStream.readObject();
                // Removes the inner layer with the same key.
                return unseal(sealedObject);
    		}
    	} catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static synchronized String unsealStringBytes(final byte[] sealedBytes) {
    	return unsealBytes(sealedBytes).toString();
    }

    /**
     * Builds a new Cipher on every call, so each encryption gets a fresh IV. It relies on init
     * having already set instance.
     */
    private static Cipher getCipher(final int mode, final GCMParameterSpec parameters) {
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, instance.key, parameters);
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
        	throw new RuntimeException("Make sure that the key is instantiated prior to this.",e);
		}
    }
}
