package com.talrero.optimize.util;

import com.talrero.optimize.logging.LoggingUtil;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * Parses XML configuration either from a JAR named after the configuration directory or from a
 * file on disk. Each parsed document is cached together with a modification time.
 */
public class DOMConfigLoader implements IConfigLoader
{

	Document xmlDom = null;
	Hashtable modifiedCache;
	Hashtable documentCache;

	/**
	 * Constructs the loader by initializing the caches.
	 */
	public DOMConfigLoader()
	{
		this.documentCache = new Hashtable();
		this.modifiedCache = new Hashtable();
	}

	/**
	 * Generate the XML document from the JAR file or the disk directory
	 * 
	 * @param basepath
	 *            The base directory where jars and configuration files exist
	 * @param confpath
	 *            The sub directory within the jar directory
	 * @param filepath
	 *            The individual file within the configuration directory
	 */
	public Document generateDocument(String basepath, String confpath, String filepath)
	throws java.io.IOException
	{
		return generateDocument(basepath, confpath, filepath, null);
	}

	/**
	 * Generates an XML document from the JAR or file on disk. If the file has
	 * not been modified then return the cached in memory version.
	 * 
	 * @param basepath
	 *            The base directory where jars and configuration files exist
	 * @param confpath
	 *            The sub directory within the jar directory
	 * @param filepath
	 *            The individual file within the configuration directory
	 * @param errHandler
	 *            The error handler to use when parsing
	 */
	public Document generateDocumentWithValidation(String basepath, String confpath,
			String filepath, ErrorHandler errHandler)
	throws java.io.IOException
	{
		return generateDocument(basepath, confpath, filepath, errHandler);
	}

	/**
	 * Generates an XML document from the JAR or file on disk. If the file has
	 * not been modified then return the cached in memory version.
	 * 
	 * @param basepath
	 *            The base directory where jars and configuration files exist
	 * @param confpath
	 *            The sub directory within the jar directory
	 * @param filepath
	 *            The individual file within the configuration directory
	 * @param errorHandler
	 *            The error handler to use when parsing
	 */
	private Document generateDocument(String basepath, String confpath, String filepath,
			ErrorHandler errorHandler)
	throws java.io.IOException
	{
		// With File.separator "/", basepath "/a", confpath "default" and filepath "x.xml" give
		// "/a/default.jar" and "/a/default/x.xml".
		String jarFilename = basepath + File.separator + confpath + ".jar";
		String diskFilename = basepath + File.separator + confpath + File.separator
				+ filepath;

		File file = new File(jarFilename);
		// When the JAR exists it is always used and the disk file is never parsed.
		if (file.exists()) {
			// JAR entry names always use "/", whatever the platform separator is.
			String entryName = confpath + "/" + filepath;
			Long cachedModified = (Long) modifiedCache.get(entryName);
			if (cachedModified == null || cachedModified.longValue() != getModifiedDate(jarFilename)) {
				return loadJARDocument(jarFilename, entryName, errorHandler);
			}
			else {
				return loadFromCache(entryName);
			}
		}

		// Else try disk
		// check the modified table if the FILE was modified
		if (fileModified(diskFilename)) {
			// Returns null when the file is absent or fails to parse. Nothing is cached then, so
			// the next call parses again.
			return loadDiskDocument(confpath, diskFilename, errorHandler);
		}
		else {
			return loadFromCache(diskFilename);
		}
	}

	/**
	 * Returns the last modified date of the indicated file.
	 * 
	 * @param filename
	 *            The absolute path name of a file
	 */
	protected long getModifiedDate(String filename)
	{
		File documentFile = new File(filename);
		// Falls back to the current time when the file's time cannot be read because of a
		// SecurityException.
		long lastModified = System.currentTimeMillis();
		try {
			lastModified = documentFile.lastModified();
		}
		catch (SecurityException e) {
		}

		return lastModified;
	}

	/**
	 * Checks if the file has been modified since we last loaded it.
	 * 
	 * @param filename
	 *            The absolute path name of a file
	 */
	protected boolean fileModified(String filename)
	{
		File documentFile = new File(filename);
		// File.lastModified gives 0 for a missing file, so a file that disappears after caching
		// counts as modified.
		long fileLastModified = System.currentTimeMillis();
		try {
			fileLastModified = documentFile.lastModified();
		}
		catch (SecurityException e) {
		}

		Long docLastModified = (Long) modifiedCache.get(filename);
		// A name never loaded counts as modified, so the first call for it always parses.
		if (docLastModified == null) {
			return true;
		}
		else if (docLastModified.longValue() != fileLastModified) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Loads a document from a JAR file.
	 * 
	 * @param jarFilename
	 *            The name of the JAR file that houses the resource
	 * @param filename
	 *            The name of the resource within the JAR file
	 * @param errorHandler
	 *            The error handler to use when parsing
	 */
	protected Document loadJARDocument(String jarFilename, String filename, ErrorHandler errorHandler)
	throws java.io.IOException
	{
		try {
			java.util.jar.JarFile file = new java.util.jar.JarFile(jarFilename);
			try {
				java.util.zip.ZipEntry entry = file.getEntry(filename);
				// A missing entry gives null without logging anything.
				if (entry == null) {
					return null;
				}
				java.io.InputStream source = file.getInputStream(entry);
				Document doc = loadDocument(source, jarFilename, filename, errorHandler);
				// The entry is cached under its entry name, stamped with the JAR's own modification
				// time.
				cacheDocument(filename, doc, getModifiedDate(jarFilename));
				return doc;
			}
			finally {
				file.close();
			}
		}
		catch (Exception ex) {
			LoggingUtil.logException(this.getClass(), "Loading entry from JAR file", ex);
		}
		return null;
	}

	/**
	 * Loads a document from the disk directory.
	 * 
	 * @param configPath
	 *            The name of the configuration directory from the resource is
	 *            located
	 * @param filename
	 *            The name of the resource within the config directory
	 * @param errorHandler
	 *            The error handler to use when parsing
	 */
	protected Document loadDiskDocument(String configPath, String filename, ErrorHandler errorHandler)
	throws java.io.IOException
	{
		File f = new File(filename);
		if (f.exists()) {
			java.io.FileInputStream in = new java.io.FileInputStream(f);
			Document doc;
			try {
				doc = loadDocument(in, "", filename, errorHandler);
			}
			finally {
				in.close();
			}
			cacheDocument(filename, doc, getModifiedDate(filename));
			return doc;
		}
		return null;
	}

	/**
	 * Parses an XML document from an input stream.
	 * 
	 * @param s
	 *            the Input stream to look for the document or resource
	 * @param configpath
	 *            The path of the configuration (JAR name or directory)
	 * @param filename
	 *            The name of the resource within the config directory
	 * @param errHandler
	 *            The error handler to use when parsing
	 */
	protected Document loadDocument(java.io.InputStream s, String configpath, String filename,
			ErrorHandler errHandler)
	throws java.io.IOException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Validation is on only when an error handler is given, so the three-argument
		// generateDocument never validates.
		factory.setValidating(errHandler != null);
		try {
			// do not resolve external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (errHandler != null) {
				builder.setErrorHandler(errHandler);
			}
			Document document = builder.parse(s);
			return document;
		}
		catch (SAXException sxe) {
			// Error generated during parsing)
			Exception x = sxe;
			// Unwraps the nested exception so the log shows the underlying cause.
			if (sxe.getException() != null) {
				x = sxe.getException();
			}
			LoggingUtil.logException(this.getClass(), "sax parsing exception [" + configpath
					+ " - " + filename + "]", x);
		}
		catch (ParserConfigurationException pce) {
			// Parser with specified options can't be built
			LoggingUtil.logException(this.getClass(), "configuration error [" + configpath
					+ " - " + filename + "]", pce);
		}
		// Parse and parser-configuration failures give null, while an IOException from parse
		// propagates.
		return null;
	}

	/**
	 * Looks up a document from the cache.
	 * 
	 * @param filename
	 *            The name of the file that houses the resource
	 */
	protected Document loadFromCache(String filename)
	{
		return (Document) documentCache.get(filename);
	}

	/**
	 * Stores the passed document in a cache for future lookups.
	 * 
	 * @param filename
	 *            The name of the resource
	 * @param doc
	 *            The XML document to be cached
	 * @param lastModified
	 *            The last modified date of the resources
	 */
	protected void cacheDocument(String filename, Document doc, long lastModified)
	{
		// Null documents are never cached, so both maps always hold the same keys.
		if (doc != null) {
			this.documentCache.put(filename, doc);
			this.modifiedCache.put(filename, lastModified);
		}
	}

	public static void main(String args[])
	{
		try {

			DOMConfigLoader loader = new DOMConfigLoader();
			loader.generateDocument(
					"/development/projects/inferno/conf/controller", "default",
					"com/cylatro/station/StationProperties.properties");

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
