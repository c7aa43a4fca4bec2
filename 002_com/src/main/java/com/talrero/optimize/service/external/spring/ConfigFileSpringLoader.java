package com.talrero.optimize.service.external.spring;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Spring File Loader based on a configuration file. Loads the spring xml file 
 * specified in the Spring Configuration File located in the specified base configuration directory.
 */
public class ConfigFileSpringLoader extends SpringLoader {

    /**
     * Name of the list file, resolved relative to the base directory.
     */
    private final String configFile;


    /**
     * Constructor
     * 
     * @param baseDirectory the base configuration directory
     * @param configFile the Spring configuration file
     */

    ConfigFileSpringLoader(String baseDirectory, String configFile) {
        super(baseDirectory);
        this.configFile = configFile;
    }
    
    /**
     * This mehtod will parse the configFile to read the name of the Spring files 
     * needed as part of this application startup, with the assumption that all Spring
     * files are named .xml files
     * @return collection of spring files to load to create the application context
     */
    protected Collection<File> retrieveSpringFiles() {
        
        // report which spring config file is loaded
        LoggingUtil.log(this.getClass(), Level.INFO, "spring.loadingConfigFile", new Object[]{configFile}); 
        
        // The list file holds one entry per line. Only lines ending in ".xml" are kept, in file
        // order, each resolved under the base directory. With base "/conf/spring", the entry
        // "core/beans.xml" becomes "/conf/spring/core/beans.xml". Blank and other lines are
        // ignored.
        Collection<File> springFiles = new ArrayList<File>();
        String filename = getBaseDirectory() + File.separator + configFile;
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader(filename));    
            boolean endOfFile = false;
            
            // readLine returns null at end of file, which ends the loop.
            while (!endOfFile) {
                String fileEntry = bufferedReader.readLine();
                if (fileEntry != null) {
                    if (fileEntry.endsWith(".xml")) {
                        // note that we are assuming that the filePath in the configFile DOES NOT
                        // begin with the File.separator ("/")
                        springFiles.add(new File(getBaseDirectory() + File.separator + fileEntry));
                    }
                }
                else
                    endOfFile = true;
            }

        } catch (FileNotFoundException e) {
            // A missing or unreadable list file is logged, not thrown. The caller gets the entries
            // read so far, which may be an empty collection.
            LoggingUtil.logString(this.getClass(), Level.ERROR, filename
                    + " not found. Unable to load spring file configuration"); 
        }
        catch (IOException ioe) {
            LoggingUtil.logString(this.getClass(), Level.ERROR, "Unable to load spring file configuration due to IOException", ioe); 
        }
        finally {
            // The reader is null when opening failed, so only a reader that was opened gets
            // closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    LoggingUtil.logString(this.getClass(), Level.ERROR, "Unable to close spring file configuration due to IOException", ioe); 
                }
            }
        }


        return springFiles;
    }
}
