package com.talrero.optimize.service.external.spring;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * Abstract Base for classes to create Spring Context Loader based on the component strategies
 */
public abstract class SpringLoader implements ISpringLoader {

    /**
     * ConfigFileSpringLoader resolves list entries against this path; DirectorySpringLoader scans
     * it.
     */
    private String baseDirectory; 

    /**
     * Will construct a GenericApplicationContext given the configuration parameters provided to
     * the loader. The baseDirectory specifies the physical directory all relative spring files 
     * are located. 
     * 
     * @param baseDirectory - The base directory where we find spring configuration or list of such.
     */
    protected SpringLoader(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /**
     * Creates the generic application context representing this service's Spring Context. The
     * strategy involves listing the Spring configuration files to be loaded, loading the definitions
     * into an XmlBeanDefinitionReader, then refreshing the context to complete initialization.
     * 
     * @return The created Spring application context.
     */
    public GenericApplicationContext createApplicationContext() {
        // Definitions load in the collection's iteration order. With the context's default
        // settings, a later file's definition overrides an earlier one that has the same bean
        // name.
        Collection<File> fileNameColl = retrieveSpringFiles();
        // All files load into this one context's bean factory.
        GenericApplicationContext context = new GenericApplicationContext();
        XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(context);
        Iterator<File> iter = fileNameColl.iterator();
        while (iter.hasNext()) {
            File file = iter.next();
            LoggingUtil.log(this.getClass(), Level.INFO, "spring.loadingSpringFile",
                    new Object[]{file.getName()});
            xmlReader.loadBeanDefinitions(new FileSystemResource(file));
        }
        // Refresh runs once, after every file is loaded. An empty collection yields a started
        // context with no beans. A GenericApplicationContext refreshes only once, so callers must
        // not refresh the returned context again.
        SpringBeanFactorySingleton.getInstance().bootContainer(context);

        return context;
    }

    /**
     * @return The Spring base configuration directory.
     */
    protected String getBaseDirectory() {
        return baseDirectory;
    }

    /**
     * This will retrieve a collection of Spring configuration files from which we will generate
     * our Spring context. This collection will be either the files listed in a Spring configuration 
     * file or a set of files found under the Base Directory.
     * 
     * @return A collection of Spring configuration files.
     */
    protected abstract Collection<File> retrieveSpringFiles();
}
