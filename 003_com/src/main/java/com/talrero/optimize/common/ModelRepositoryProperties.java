/*
 * Holds one process-wide set of repository settings read from an XML properties file under the
 * server home directory. It fills in defaults for the password store location, handle, salt and
 * iteration count, and instance() hands out the single object built when the class loads.
 */
package com.talrero.optimize.common;

import java.io.File;
import java.io.FileInputStream;

public class ModelRepositoryProperties extends BaseProperties {

    private static final long    serialVersionUID = 50L;
    private static final String  salt             = "TW9kZWxSZXBvc2l0b3J5U2FsdA==";
    private static ModelRepositoryProperties instance         = new ModelRepositoryProperties();

    private ModelRepositoryProperties() {

        // When server.home is not set, the working directory is used, so the file is looked up
        // under ./config/engine.
        String base = System.getProperty("server.home", ".");
        try {
            File file = new File(base + "/config/engine/ModelRepositoryProperties.xml");
            FileInputStream fis = new FileInputStream(file);
            super.loadFromXML(fis);
            // Each put keeps the value from the file if there is one and stores the default
            // otherwise, so these four keys are present after a successful load.
            super.put("passman.repository", super.getProperty("passman.repository", "/data/engine/security/model"));
            super.put("passman.handle", super.getProperty("passman.handle", "encryptionMaster"));
            super.put("encryption.salt", super.getProperty("encryption.salt", salt));
            super.put("encryption.iteration.count", super.getProperty("encryption.iteration.count", "3"));
        } catch(Exception exc) {
            //something went wrong;  load up the defaults
            super.put("jndi.datasource",        "java:webmethods/jdbc/default");
            // Any failure to open or parse the file ends up here, and this path also adds the two
            // jndi keys.
            super.put("jndi.lookup.params",     "");
            super.put("passman.repository",     "/data/engine/security/model");
            super.put("passman.handle",         "encryptionMaster");
            super.put("encryption.salt",        salt);
            super.put("encryption.iteration.count",     "3");
        }
    }

    public static ModelRepositoryProperties instance() {
        synchronized(ModelRepositoryProperties.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ModelRepositoryProperties();
        }
        return instance;
    }
        
    
}
