/*
 * Builds password manager and password administrator objects through PasswordManagerFactory, each
 * configured with one datastore file and one master-password file, and remembers which files
 * belong to which object. The byte-array variants and getTemporaryPasswordManager write or name
 * files in a private temporary directory and record them in managerDS/managerMPW or
 * adminDS/adminMPW, while the File variants record caller-supplied files in the client maps. The
 * getters look in the owned-file map first, then the client map, and return the file's current
 * bytes. The destroy methods drop an object from both kinds of map, delete only owned files, and
 * then remove it from the factory. Factory names and temporary file names come from synchronized
 * counters joined to the current time.
 */
package com.talrero.optimize.common;

import com.talrero.optimize.util.RuntimeExceptionAdapter;
import com.talrero.sc.security.passman.PasswordAdministrator;
import com.talrero.sc.security.passman.PasswordManager;
import com.talrero.sc.security.passman.PasswordManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The PasswordManagerUtil class provides convenience functions for creating and
 * accessing PasswordManagers and PasswordAdministrators.
 */
public class PasswordManagerUtil {

    /**
     * Datastore files this class created for a manager, from getPasswordManager(byte[], byte[]) or
     * getTemporaryPasswordManager; destroyPasswordManager removes the entry and deletes the file.
     * Each map is wrapped by Collections.synchronizedMap, so single get, put and remove calls are
     * synchronized.
     */
    private static Map<PasswordManager, File> managerDS         = Collections.synchronizedMap(new HashMap<PasswordManager, File>());

    /**
     * Master-password counterpart of managerDS, filled by the same calls, so a manager registered
     * there has an entry in both maps.
     */
    private static Map<PasswordManager, File> managerMPW        = Collections.synchronizedMap(new HashMap<PasswordManager, File>());

    /**
     * Datastore files supplied by the caller through the File-based getPasswordManager overloads;
     * the DS getter falls back to this map, and destroyPasswordManager only forgets the entry,
     * leaving the file on disk.
     */
    private static Map<PasswordManager, File> clientManagerDS   = Collections.synchronizedMap(new HashMap<PasswordManager, File>());

    /**
     * Master-password counterpart of clientManagerDS.
     */
    private static Map<PasswordManager, File> clientManagerMPW  = Collections.synchronizedMap(new HashMap<PasswordManager, File>());

    /**
     * Datastore files created by getPasswordAdministrator(byte[], byte[]);
     * destroyPasswordAdministrator removes and deletes them.
     */
    private static Map<PasswordAdministrator, File> adminDS         = Collections.synchronizedMap(new HashMap<PasswordAdministrator, File>());

    /**
     * Master-password counterpart of adminDS.
     */
    private static Map<PasswordAdministrator, File> adminMPW        = Collections.synchronizedMap(new HashMap<PasswordAdministrator, File>());

    /**
     * Caller-supplied datastore files from getPasswordAdministrator(File, File); this class never
     * deletes them.
     */
    private static Map<PasswordAdministrator, File> clientAdminDS   = Collections.synchronizedMap(new HashMap<PasswordAdministrator, File> ());

    /**
     * Master-password counterpart of clientAdminDS.
     */
    private static Map<PasswordAdministrator, File> clientAdminMPW  = Collections.synchronizedMap(new HashMap<PasswordAdministrator, File> ());

    /**
     * Create a managed PasswordManager based on existing Datastore and MasterPassword.
     */
    public static PasswordManager getPasswordManager(byte[] ds, byte[] mpw)
    {
        // Both start null so the catch block can tell which files were already named;
        // cleanupDiskFiles skips nulls, so a failure while naming the first file deletes nothing.
        File dsFile  = null, mpwFile = null;

        try {
            // Create temporary disk files for the password manager.

            dsFile = new File(createTemporaryFileName("passman-", ".ds"));
            // The datastore bytes are written before the factory sees the path, so the file
            // already holds them when the manager is built; a null ds array throws here and is
            // handled by the catch below.
            writeFileData(dsFile, ds);

            mpwFile = new File(createTemporaryFileName("passman-", ".mpw"));
            writeFileData(mpwFile, mpw);

            // Create the password manager...

            String name = makeCacheName();

            // The configuration names the datastore class, the master-password class and three
            // numbered encryptor classes; every factory call in this class sets the same keys and
            // values, and only the name and the two paths differ between calls.
            Properties properties = new Properties();
            
            // The same generated name is passed both as this property and as the factory's first
            // argument.
            properties.setProperty("com.talrero.sc.security.passman.config.name", name);

            properties.setProperty("com.talrero.sc.security.passman.ds.className", 
                    "com.talrero.sc.security.passman.impl.datastore.DefaultDataStore");
            properties.setProperty("com.talrero.sc.security.passman.ds.field.fileName", dsFile.getPath());
            
            properties.setProperty("com.talrero.sc.security.passman.mpw.className", 
                    "com.talrero.sc.security.passman.impl.masterpw.DefaultMasterPassword");
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.fileName", mpwFile.getPath());
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.repeatLimit", "3");
            
            properties.setProperty("com.talrero.sc.security.passman.enc.defaultCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.sanityCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.1.className", 
                    "com.talrero.sc.security.passman.impl.encryption.DefaultEncryptor");
            properties.setProperty("com.talrero.sc.security.passman.enc.2.className", 
                    "com.talrero.sc.security.passman.impl.encryption.EncryptorImpl");
            properties.setProperty("com.talrero.sc.security.passman.enc.3.className", 
                    "com.talrero.sc.security.passman.impl.encryption.entrust.EntrustEncryptor");
            
            // The returned manager becomes the key in the two maps below, so
            // destroyPasswordManager and the getters must later be given this manager.
            PasswordManager manager = PasswordManagerFactory.createPasswordManager(name, properties);

            // Cache the mapping between the password manager and its files on disk...

            managerDS.put(manager, dsFile);
            // Registering in managerDS/managerMPW rather than the client maps marks both files as
            // owned by this class, so destroyPasswordManager deletes them.
            managerMPW.put(manager, mpwFile);

            return manager;
        }
        catch (Exception cause)
        {
            // Any failure after the files were named, including one from the factory, attempts to
            // delete whichever of the two temporary files exists.
            cleanupDiskFiles(dsFile, mpwFile);
            // Checked and unchecked exceptions alike are wrapped, so callers see only a
            // RuntimeExceptionAdapter.
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Create a managed PasswordManager based on existing Datastore and MasterPassword files.
     */
    public static PasswordManager getPasswordManager(File dsFile, File mpwFile)
    {
        // The factory is given the caller's paths as they are; nothing is written first, and a
        // null dsFile or mpwFile throws at getPath and is wrapped below.
        try
        {
            // Create the password manager...

            String name = makeCacheName();
            
            Properties properties = new Properties();
            
            properties.setProperty("com.talrero.sc.security.passman.config.name", name);

            properties.setProperty("com.talrero.sc.security.passman.ds.className", 
                    "com.talrero.sc.security.passman.impl.datastore.DefaultDataStore");
            properties.setProperty("com.talrero.sc.security.passman.ds.field.fileName", dsFile.getPath());
            
            properties.setProperty("com.talrero.sc.security.passman.mpw.className", 
                    "com.talrero.sc.security.passman.impl.masterpw.DefaultMasterPassword");
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.fileName", mpwFile.getPath());
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.repeatLimit", "3");
            
            properties.setProperty("com.talrero.sc.security.passman.enc.defaultCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.sanityCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.1.className", 
                    "com.talrero.sc.security.passman.impl.encryption.DefaultEncryptor");
            properties.setProperty("com.talrero.sc.security.passman.enc.2.className", 
                    "com.talrero.sc.security.passman.impl.encryption.EncryptorImpl");
            properties.setProperty("com.talrero.sc.security.passman.enc.3.className", 
                    "com.talrero.sc.security.passman.impl.encryption.entrust.EntrustEncryptor");
            
            PasswordManager manager = PasswordManagerFactory.createPasswordManager(name, properties);
            
            // Cache the mapping between the password manager and its files on disk...

            clientManagerDS.put(manager, dsFile);
            // These files go into the client maps, so destroyPasswordManager will not delete them
            // and the caller keeps them.
            clientManagerMPW.put(manager, mpwFile);

            return manager;
        }
        catch (Exception cause) {
            // No file cleanup here, because this method created no files.
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Create a managed PasswordManager based on existing Datastore and MasterPassword files.
     */
    public static PasswordManager getPasswordManager(String name, File dsFile, File mpwFile)
    {
        // Same as the two-File overload except that the caller chooses the configuration name
        // instead of makeCacheName generating one.
        try
        {
            // Create the password manager...

            Properties properties = new Properties();
            
            // The caller's name is used unchanged for this property and the factory call; a null
            // name makes Properties.setProperty throw a NullPointerException, which is wrapped
            // below.
            properties.setProperty("com.talrero.sc.security.passman.config.name", name);

            properties.setProperty("com.talrero.sc.security.passman.ds.className", 
                    "com.talrero.sc.security.passman.impl.datastore.DefaultDataStore");
            properties.setProperty("com.talrero.sc.security.passman.ds.field.fileName", dsFile.getPath());
            
            properties.setProperty("com.talrero.sc.security.passman.mpw.className", 
                    "com.talrero.sc.security.passman.impl.masterpw.DefaultMasterPassword");
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.fileName", mpwFile.getPath());
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.repeatLimit", "3");
            
            properties.setProperty("com.talrero.sc.security.passman.enc.defaultCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.sanityCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.1.className", 
                    "com.talrero.sc.security.passman.impl.encryption.DefaultEncryptor");
            properties.setProperty("com.talrero.sc.security.passman.enc.2.className", 
                    "com.talrero.sc.security.passman.impl.encryption.EncryptorImpl");
            properties.setProperty("com.talrero.sc.security.passman.enc.3.className", 
                    "com.talrero.sc.security.passman.impl.encryption.entrust.EntrustEncryptor");
            
            PasswordManager manager = PasswordManagerFactory.createPasswordManager(name, properties);

            // Cache the mapping between the password manager and its files on disk...

            clientManagerDS.put(manager, dsFile);
            // Registered as client files, like the two-File overload, so destroying the manager
            // leaves them on disk.
            clientManagerMPW.put(manager, mpwFile);

            return manager;
        }
        catch (Exception cause) {
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Create a managed and temporary PasswordManager.
     */
    public static PasswordManager getTemporaryPasswordManager()
    {
        // Differs from the byte-array overload in that no bytes are written: only fresh paths are
        // chosen, and no file is created here.
        File dsFile  = null, mpwFile = null;

        try {
            // Create the password manager...

            String name = makeCacheName();

            dsFile = new File(createTemporaryFileName("passman-", ".ds"));
            // Each call takes a new sequence number, so the .ds and .mpw paths differ; naming both
            // before the factory call lets the catch still attempt to delete them.
            mpwFile = new File(createTemporaryFileName("passman-", ".mpw"));
            
            Properties properties = new Properties();
            
            properties.setProperty("com.talrero.sc.security.passman.config.name", name);

            properties.setProperty("com.talrero.sc.security.passman.ds.className", 
                    "com.talrero.sc.security.passman.impl.datastore.DefaultDataStore");
            properties.setProperty("com.talrero.sc.security.passman.ds.field.fileName", dsFile.getPath());
            
            properties.setProperty("com.talrero.sc.security.passman.mpw.className", 
                    "com.talrero.sc.security.passman.impl.masterpw.DefaultMasterPassword");
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.fileName", mpwFile.getPath());
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.repeatLimit", "3");
            
            properties.setProperty("com.talrero.sc.security.passman.enc.defaultCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.sanityCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.1.className", 
                    "com.talrero.sc.security.passman.impl.encryption.DefaultEncryptor");
            properties.setProperty("com.talrero.sc.security.passman.enc.2.className", 
                    "com.talrero.sc.security.passman.impl.encryption.EncryptorImpl");
            properties.setProperty("com.talrero.sc.security.passman.enc.3.className", 
                    "com.talrero.sc.security.passman.impl.encryption.entrust.EntrustEncryptor");
            PasswordManager manager = PasswordManagerFactory.createPasswordManager(name, properties);

            // Cache the mapping between the password manager and its files on disk...

            managerDS.put(manager, dsFile);
            // Recorded as owned files, so destroyPasswordManager deletes whatever is at these
            // paths and the getters read from them.
            managerMPW.put(manager, mpwFile);

            return manager;
        }
        catch (Exception cause)
        {
            // Deleting a path that was never created just makes File.delete return false, which
            // cleanupDiskFiles ignores.
            cleanupDiskFiles(dsFile, mpwFile);
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Cleanup all the disk files used by the specified password manager.
     */
    public static void destroyPasswordManager(PasswordManager pm)
    {
        // A null manager is a no-op rather than an error.
        if (pm == null) {
            return;
        }

        // Every exception in this block is discarded, so this method never throws, even if the
        // factory removal fails; a manager found in none of the maps is still passed to the
        // factory.
        try
        {
            // Remove PasswordManager from consideration for garbage collection...
            clientManagerDS.remove(pm);
            // Client entries are only dropped from the maps; their files belong to the caller and
            // stay in place.
            clientManagerMPW.remove(pm);

            // Remove the temporary files from disk...
            File dsFile = managerDS.remove(pm);
            // For a manager built from caller files these removes return null, so the deletion
            // below is skipped.
            File mpwFile = managerMPW.remove(pm);

            // Files are deleted only when both entries were present, which holds for each manager
            // this class registered here, because the two puts always follow a successful factory
            // call together.
            if (dsFile != null && mpwFile != null) {
                cleanupDiskFiles(dsFile, mpwFile);
            }

            // Notify the PasswordManager the caller is finished...
            PasswordManagerFactory.removePasswordManager(pm);
        }
        catch (Exception rethrow) {}
    }

    /**
     * Return the file data associated with specified password manager.
     */
    public static byte[] getPasswordManagerDS(PasswordManager pm)
    {
        // The owned-file map is checked first and the client map second; the result is the file's
        // bytes at the time of this call.
        try {
            File file = managerDS.get(pm);

            if (file == null) {
                // If the manager is in neither map, for example after destroyPasswordManager, file
                // stays null and readFileData throws a NullPointerException, which reaches the
                // caller wrapped in a RuntimeExceptionAdapter.
                file = clientManagerDS.get(pm);
            }

            return readFileData(file);
        }
        catch(Exception cause) {
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Return the file data associated with specified password manager.
     */
    public static byte[] getPasswordManagerMPW(PasswordManager pm)
    {
        // Mirrors getPasswordManagerDS with the master-password maps, with the same lookup order
        // and the same null and wrapping behavior.
        try {
            File file = managerMPW.get(pm);

            if (file == null) {
                file = clientManagerMPW.get(pm);
            }

            return readFileData(file);
        }
        catch(Exception cause) {
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Create a managed PasswordAdministrator based on existing Datastore and MasterPassword.
     */
    public static PasswordAdministrator getPasswordAdministrator(byte[] ds, byte[] mpw)
    {
        // Same steps as getPasswordManager(byte[], byte[]), but the factory builds an
        // administrator and the files are recorded in adminDS/adminMPW, so
        // destroyPasswordAdministrator deletes them.
        File dsFile  = null, mpwFile = null;

        try {
            // Create temporary disk files for the password administrator.

            dsFile = new File(createTemporaryFileName("passman-", ".ds"));
            writeFileData(dsFile, ds);

            mpwFile = new File(createTemporaryFileName("passman-", ".mpw"));
            writeFileData(mpwFile, mpw);

            // Create the password administrator...

            String name = makeCacheName();
            
            Properties properties = new Properties();
            
            properties.setProperty("com.talrero.sc.security.passman.config.name", name);

            properties.setProperty("com.talrero.sc.security.passman.ds.className", 
                    "com.talrero.sc.security.passman.impl.datastore.DefaultDataStore");
            properties.setProperty("com.talrero.sc.security.passman.ds.field.fileName", dsFile.getPath());
            
            properties.setProperty("com.talrero.sc.security.passman.mpw.className", 
                    "com.talrero.sc.security.passman.impl.masterpw.DefaultMasterPassword");
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.fileName", mpwFile.getPath());
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.repeatLimit", "3");
            
            properties.setProperty("com.talrero.sc.security.passman.enc.defaultCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.sanityCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.1.className", 
                    "com.talrero.sc.security.passman.impl.encryption.DefaultEncryptor");
            properties.setProperty("com.talrero.sc.security.passman.enc.2.className", 
                    "com.talrero.sc.security.passman.impl.encryption.EncryptorImpl");
            properties.setProperty("com.talrero.sc.security.passman.enc.3.className", 
                    "com.talrero.sc.security.passman.impl.encryption.entrust.EntrustEncryptor");

            
            PasswordAdministrator administrator = PasswordManagerFactory.createPasswordAdministrator(name, properties);

            // Cache the mapping between the password administrator and its files on disk...

            adminDS.put(administrator, dsFile);
            adminMPW.put(administrator, mpwFile);

            return administrator;
        }
        catch (Exception cause)
        {
            // Attempts to delete whichever temporary file was named, as in the manager variant,
            // before wrapping the cause.
            cleanupDiskFiles(dsFile, mpwFile);
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Create a managed PasswordAdministrator based on existing Datastore and MasterPassword files.
     */
    public static PasswordAdministrator getPasswordAdministrator(File dsFile, File mpwFile)
    {
        // Administrator counterpart of the two-File getPasswordManager: the name is generated, the
        // caller's paths are used as given, and nothing is cleaned up on failure.
        try
        {
            // Create the password administrator...

            String name = makeCacheName();
           
            Properties properties = new Properties();
            
            properties.setProperty("com.talrero.sc.security.passman.config.name", name);

            properties.setProperty("com.talrero.sc.security.passman.ds.className", 
                    "com.talrero.sc.security.passman.impl.datastore.DefaultDataStore");
            properties.setProperty("com.talrero.sc.security.passman.ds.field.fileName", dsFile.getPath());
            
            properties.setProperty("com.talrero.sc.security.passman.mpw.className", 
                    "com.talrero.sc.security.passman.impl.masterpw.DefaultMasterPassword");
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.fileName", mpwFile.getPath());
            properties.setProperty("com.talrero.sc.security.passman.mpw.field.repeatLimit", "3");
            
            properties.setProperty("com.talrero.sc.security.passman.enc.defaultCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.sanityCode", "EntrustPbePlus");
            properties.setProperty("com.talrero.sc.security.passman.enc.1.className", 
                    "com.talrero.sc.security.passman.impl.encryption.DefaultEncryptor");
            properties.setProperty("com.talrero.sc.security.passman.enc.2.className", 
                    "com.talrero.sc.security.passman.impl.encryption.EncryptorImpl");
            properties.setProperty("com.talrero.sc.security.passman.enc.3.className", 
                    "com.talrero.sc.security.passman.impl.encryption.entrust.EntrustEncryptor");

           
            PasswordAdministrator administrator = PasswordManagerFactory.createPasswordAdministrator(name, properties);

            // Cache the mapping between the password administrator and its files on disk...

            clientAdminDS.put(administrator, dsFile);
            // Client maps, so the caller keeps the files after destroyPasswordAdministrator.
            clientAdminMPW.put(administrator, mpwFile);

            return administrator;
        }
        catch (Exception cause) {
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Cleanup all the disk files used by the specified password administrator.
     */
    public static void destroyPasswordAdministrator(PasswordAdministrator pa)
    {
        // Same order as destroyPasswordManager: forget client entries, delete owned files only
        // when both are recorded, then remove from the factory, with every exception discarded.
        if (pa == null) {
            return;
        }

        try
        {
            // Remove PasswordAdministrator from consideration for garbage collection...
            clientAdminDS.remove(pa);
            clientAdminMPW.remove(pa);

            // Remove the temporary files from disk...
            File dsFile = adminDS.remove(pa);
            File mpwFile = adminMPW.remove(pa);

            if (dsFile != null && mpwFile != null) {
                cleanupDiskFiles(dsFile, mpwFile);
            }

            // Notify the factory the caller is finished...
            PasswordManagerFactory.removePasswordAdministrator(pa);
        }
        catch (Exception rethrow) {}
    }

    /**
     * Return the file data associated with specified password administrator.
     */
    public static byte[] getPasswordAdminstratorDS(PasswordAdministrator pa)
    {
        try
        {
            // Owned-file map first, client map second; an unknown administrator leads to a
            // NullPointerException in readFileData, wrapped below.
            File file = adminDS.get(pa);

            if (file == null) {
                file = clientAdminDS.get(pa);
            }

            return readFileData(file);
        }
        catch(Exception cause) {
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Return the master password file data associated with specified password administrator.
     */
    public static byte[] getPasswordAdministratorMPW(PasswordAdministrator pa)
    {
        try {
            // Master-password counterpart of getPasswordAdminstratorDS, with the same lookup order
            // and failure behavior.
            File file = adminMPW.get(pa);

            if (file == null) {
                file = clientAdminMPW.get(pa);
            }

            return readFileData(file);
        }
        catch(Exception cause) {
            throw new RuntimeExceptionAdapter(cause);
        }
    }

    /**
     * Utility method to read all the data from the specified file.
     */
    private static byte[] readFileData(File file) throws IOException
    {
        // The buffer is sized from the file's length when this runs; a missing file reports length
        // 0, but opening it below then throws FileNotFoundException.
        byte[] buffer = new byte [(int)file.length()];

        FileInputStream fis = new FileInputStream(file);
        try {
            fis.read(buffer);
        } finally {
            // Closed in finally so the stream is released even when the read throws.
            fis.close();
        }

        return buffer;
    }

    /**
     * Utility method to write all the data from the buffer into the specified file.
     */
    private static void writeFileData(File file, byte[] data) throws IOException
    {
        // FileOutputStream creates the file or truncates an existing one, so afterwards the file
        // holds only data.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
            fos.flush();
        } finally {
            // Closed in finally so the stream is released even when the write fails.
            fos.close();
        }
    }

    /**
     * Counter used only by makePassmanHandle; it is guarded by the class lock because that method
     * is static synchronized.
     */
    private static long handleSequence = 0;

    /**
     * Generate a unique password handle.
     */
    public static synchronized String makePassmanHandle()
    {
        // Resetting at Long.MAX_VALUE keeps the post-increment below from overflowing to a
        // negative value; after a reset the numbers repeat, so distinct handles then rely on the
        // timestamp part.
        if(handleSequence == Long.MAX_VALUE) {
            handleSequence = 0;
        }

        long now = System.currentTimeMillis();

        // Example: with now=1234 and handleSequence=7 the handle is "1234_7" and the counter
        // becomes 8, so two calls in the same millisecond still differ.
        return String.valueOf(now) + "_" + String.valueOf(handleSequence++);
    }

    /**
     * Counter for createTemporaryFileName, shared by the .ds and .mpw names of all managers and
     * administrators.
     */
    private static long fileSequence = 0;

    /**
     * Created lazily on the first call and reused for every later temporary file.
     */
    private static File privateTempDir = null;

    /**
     * Create a unique filename in the temporary directory for storing a
     * password manager file on disk.
     */
    private static synchronized String createTemporaryFileName(String prefix, String suffix)
    {
        // The separator is always "/", appended to the path of an owner-only directory that is
        // created once inside tmpdir.
        if (privateTempDir == null) {
            // If creation fails the field stays null and the exception propagates, so the next
            // call tries again.
            try {
                privateTempDir = Files.createTempDirectory("passman-").toFile();
            } catch (IOException e) {
                throw new RuntimeExceptionAdapter(e);
            }
            // File.deleteOnExit removes a directory at JVM exit only if it is empty by then.
            privateTempDir.deleteOnExit();
        }
        String base = privateTempDir.getPath();

        // Same wrap rule as handleSequence, keeping the counter non-negative.
        if (fileSequence == Long.MAX_VALUE) {
            fileSequence = 0;
        }

        long now = System.currentTimeMillis();

        // The .ds and .mpw names come from one shared counter, so a pair differs in its sequence
        // part. Example: with base directory "/tmp/d", now=1234 and fileSequence=0, the pair is
        // "/tmp/d/passman-1234-0.ds" and "/tmp/d/passman-1234-1.mpw".
        return base + "/" + prefix + now + "-" + fileSequence++ + suffix;
    }

    /**
     * Counter used only by makeCacheName, separate from handleSequence, so a cache name and a
     * handle can be the same string.
     */
    private static long cacheSequence = 0;

    /**
     * Make a unique identifier for the password manager cache.
     */
    private static synchronized String makeCacheName()
    {
        // Same wrap rule as the other counters.
        if (cacheSequence == Long.MAX_VALUE) {
            cacheSequence = 0;
        }

        long now = System.currentTimeMillis();

        // Example: two managers built in millisecond 1234 get names "1234_0" and "1234_1"; each
        // name is both the config.name property and the factory's first argument.
        return String.valueOf(now) + "_" + String.valueOf(cacheSequence++);
    }

    /**
     * Bulk cleanup of disk files, streams, and other closable resources.
     */
    private static void cleanupDiskFiles(Object... params)
    {
        // Each element is handled in its own try, so a failure on one does not stop the rest.
        for (Object param : params)
        {
            try
            {
                // Nulls are skipped, which lets callers pass files that were never assigned.
                if (null != param)
                {
                    // Files are deleted and streams closed; any other type is ignored, and the
                    // boolean File.delete returns is not checked.
                    if (param instanceof File) {
                        ((File) param).delete();
                    }
                    else if (param instanceof InputStream) {
                        ((InputStream) param).close();
                    }
                    else if (param instanceof OutputStream) {
                        ((OutputStream) param).close();
                    }
                }
            }
            catch (Exception rethrow) {}
        }
    }

}
