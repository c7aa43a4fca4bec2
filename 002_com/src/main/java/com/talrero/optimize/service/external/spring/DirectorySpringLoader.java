package com.talrero.optimize.service.external.spring;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.File;
import java.util.Collection;
import java.util.TreeSet;

/**
 * To build the Spring application context, parse all xml files in the Spring Directory and 
 * add them to the Spring Application Context during context creation. If the Spring
 * directory does not exist or is not a directory a RuntimeException is thrown.
 */
public class DirectorySpringLoader extends SpringLoader
{
    
    /**
     * Ctor used by factory class SpringLoaderFactory.
     * 
     * @param baseDirectory The spring base configuration directory
     */
    DirectorySpringLoader(String baseDirectory)
    {
        super(baseDirectory);
    }

    /**
     * @see com.talrero.optimize.service.external.spring.SpringLoader#retrieveSpringFiles()
     */
    protected Collection<File> retrieveSpringFiles()
    {
        LoggingUtil.log(this.getClass(), Level.INFO, "spring.loadingFromDirectory", new Object[]{getBaseDirectory()}); 
        
        File file = new File(getBaseDirectory());
        // A missing base directory, or one that is a plain file, fails with RuntimeException
        // instead of producing an empty context.
        if (!file.exists())
        {
            throw new RuntimeException("No spring conf directory found at " + getBaseDirectory() + "!");
        }
        
        if (!file.isDirectory())
        {
            throw new RuntimeException("Expected " +getBaseDirectory() + " to be a directory!");
        }

        return recurseDirectory(file);
    }
    
    /**
     * Looks for xml files in the directory specified, will recurse sub directories
     * looking for xml files.
     * 
     * @param file The directory to recurse looking for xml files.
     * 
     * @return Any files found in this and subsequent directories
     */
    private Collection<File> recurseDirectory(File file)
    {   
        File[] files = file.listFiles();
        // The TreeSet orders files by path and drops duplicates, so the load order is sorted
        // whatever order listFiles returns. Subdirectory results merged into this set keep one
        // overall order.
        Collection<File> fileNameColl = new TreeSet<File>();
        for (int i = 0, len = files.length; i < len; i++)
        {
            if (files[i].isDirectory())
            {
                fileNameColl.addAll(recurseDirectory(files[i]));
            }
            else
            {
                String localFileName = files[i].getAbsolutePath();
                // Matches any path ending in the letters "xml", with or without a preceding dot.
                if (localFileName.endsWith("xml")) {
                    fileNameColl.add(files[i]);
                }
            }           
        }
        return fileNameColl;
    }


}
