/*
 * Blocks a thread until each listed database component XML file in a directory names a connection
 * pool that exists as a file in a separate pools folder, then awaits a shared CyclicBarrier.
 * allDbComponentsDeployed parses each component file with a per-thread DocumentBuilder and checks
 * the text of its connection-pool elements against pool file names through containExistingPool.
 * watchForDirectoryChange runs that check once and, if it fails, re-runs it after modify events in
 * the component directory. Only that directory is watched, so a change in the pools folder alone
 * does not trigger a re-check.
 */
package com.zallador.configuration.watcher;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DBComponentsWatcher extends ConfigurationDirectoryWatcher {
    /**
     * Filled once by the static block below with five component file names; each check walks them
     * in this order and can stop at the first one that fails.
     */
    private static List<String> dbComponentFiles = new ArrayList<String>();
    private CyclicBarrier barrier;
    private Path directory;
    private Path poolsFolder;
    private static final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY =
        DocumentBuilderFactory.newInstance();
    /**
     * DocumentBuilder is not guaranteed to be thread-safe, so each thread gets its own, created on
     * its first get() from the factory configured by the static block below. A creation failure is
     * logged and turned into an unchecked exception thrown from get().
     */
    private static final ThreadLocal<DocumentBuilder> DOCUMENT_BUILDER =
            new ThreadLocal<DocumentBuilder>() {
            @Override
            protected DocumentBuilder initialValue() {
                try {
                    return DOCUMENT_BUILDER_FACTORY.newDocumentBuilder();
                } catch (ParserConfigurationException pce) {
                    LoggingUtil.log(getClass(), Level.ERROR, "documentBuilderError", pce);
                    throw new RuntimeException(
                            "Error in " + getClass() + ". Creating document builder failed.");
                }
            }
        };

    public DBComponentsWatcher(CyclicBarrier barrier, Path directory, Path poolsFolder) {
        this.barrier = barrier;
        this.directory = directory.toAbsolutePath().normalize();
        // Both paths are made absolute and normalized so that resolved component paths and logged
        // paths are full paths.
        this.poolsFolder = poolsFolder.toAbsolutePath().normalize();
    }

    static {
        dbComponentFiles.add("AnalysisEngine.xml");
        dbComponentFiles.add("CommonDirectory.xml");
        dbComponentFiles.add("ProcessHistory.xml");
        dbComponentFiles.add("ProcessModel.xml");
        dbComponentFiles.add("ProcessWork.xml");
    }

    // Keep the parser from resolving external entities and DTDs
    static {
        DOCUMENT_BUILDER_FACTORY.setXIncludeAware(false);
        DOCUMENT_BUILDER_FACTORY.setExpandEntityReferences(false);
        // An unsupported feature raises ParserConfigurationException, which is only logged, so
        // class loading continues; the setFeature calls after the failing one in this block are
        // then not made.
        try {
            DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DOCUMENT_BUILDER_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException pce) {
            LoggingUtil.log(DBComponentsWatcher.class, Level.ERROR, "documentBuilderError", pce);
        }
    }

    /**
     * True only if at least one pool matched, every component file exists and no component named
     * an empty or unknown pool. A file that fails to parse is logged and skipped, so it neither
     * blocks nor satisfies the check.
     */
    private boolean allDbComponentsDeployed() {
        DocumentBuilder documentBuilder = DOCUMENT_BUILDER.get();
        boolean componentsDeployed = false;
        for (String componentFile : dbComponentFiles) {
            // Returns the per-thread builder to its initial configuration before each parse.
            documentBuilder.reset();
            Path dbComponentsPath = directory.resolve(componentFile);
            // The pools folder is listed again for every component file, so a pool added during a
            // check is seen by later files. When the folder is empty, that component file is not
            // opened at all; if this happens for all five, the result stays false.
            File[] pools = poolsFolder.toFile().listFiles();
            if (pools.length > 0) {
                try (FileInputStream in = new FileInputStream(dbComponentsPath.toFile())) {
                    Document document =
                            documentBuilder.parse(in);
                    // A component file with no connection-pool element leaves the result
                    // unchanged, just like a file that fails to parse.
                    NodeList nodes = document.getElementsByTagName("connection-pool");
                    for (int i = 0; i < nodes.getLength(); i++) {
                        if (nodes.getLength() > 1) {
                            LoggingUtil.logString(getClass(),
                                    Level.ERROR,
                                    componentFile + " contains more than one connection-pool!");
                        }
                        Node node = nodes.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            // The text content is compared untrimmed, so whitespace around the
                            // pool name in the XML prevents a match.
                            String connectionPool = ((Element) node).getTextContent();
                            // Example: with MainPool.xml in the pools folder,
                            // <connection-pool>MainPool</connection-pool> sets the result to true
                            // and moves on. An empty element or
                            // <connection-pool>Other</connection-pool> returns false at once,
                            // without reading the remaining files.
                            if (connectionPool.length() > 0
                                    && containExistingPool(pools, connectionPool)) {
                                componentsDeployed = true;
                                if (LoggingUtil.isDebugEnabled(getClass())) {
                                    LoggingUtil.logString(
                                            getClass(),
                                            Level.DEBUG,
                                            componentFile + " connection-pool is set to " + connectionPool);
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // This component is not deployed yet.
                    return false;
                } catch (IOException | SAXException e) {
                    LoggingUtil.log(getClass(), Level.ERROR, "Could not parse: " + dbComponentsPath, e);
                }
            }
        }
        // True only if some element matched and no component file made the method return false
        // earlier.
        return componentsDeployed;
    }

    private boolean containExistingPool(File[] pools, String connectionPool) {
        for (File file : pools) {
            // replace removes every ".xml" occurrence, not just a suffix, and equals is
            // case-sensitive. "MainPool.xml" becomes "MainPool", while "mainpool.xml" does not
            // match "MainPool". Any entry in the folder, including a subfolder, is compared by
            // name.
            String filename = file.getName().replace(".xml", "");
            if (filename.equals(connectionPool)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void watchForDirectoryChange() {
        // The first check runs before any watch is registered; if it passes, the method goes
        // straight to the barrier.
        boolean dbComponentsDeployed = allDbComponentsDeployed();

        if (!dbComponentsDeployed) {
            WatchService watchService = null;
            try {
                WatchEvent.Kind<?> kind = StandardWatchEventKinds.ENTRY_MODIFY;
                watchService = directory.getFileSystem().newWatchService();
                directory.register(watchService, kind);
                // blocks until event is received
                while (!dbComponentsDeployed) {
                    WatchKey key = null;
                    try {
                        key = watchService.take();
                    } catch (InterruptedException ie) {
                        LoggingUtil.logException(getClass(), ie);
                        Thread.currentThread().interrupt();
                        // The restored interrupt status makes the later barrier.await throw at
                        // once and break the barrier for the other parties.
                        break;
                    }
                    Objects.requireNonNull(key, "Cannot obtain a WatchKey.");
                    for (WatchEvent<?> event : key.pollEvents()) {
                        // There is no file-name filter here. Each modify event in the batch, from
                        // any file in the component directory, re-runs the full check over all
                        // five files, and the loop ends once one of those checks succeeds.
                        if (event.kind().equals(StandardWatchEventKinds.ENTRY_MODIFY) && allDbComponentsDeployed()) {
                            dbComponentsDeployed = true;
                            if (LoggingUtil.isDebugEnabled(getClass())) {
                                LoggingUtil.logString(
                                        getClass(),
                                        Level.DEBUG,
                                        directory.resolve((Path) event.context()) + " " + kind.name());
                            }
                        }
                    }
                    // Without reset the key is not queued again and take() would block forever.
                    key.reset();
                }
            } catch (IOException ioe) {
                // A failure to create or register the watch is logged, and the method still
                // proceeds to the barrier.
                LoggingUtil.logException(getClass(), "Cannot register watch service for: " + directory, ioe);
            } finally {
                if (watchService != null) {
                    try {
                        watchService.close();
                    } catch (IOException ioe) {
                        LoggingUtil.logException(getClass(), ioe);
                    }
                }
            }
        }

        // await the barrier
        try {
            // Each watcher that shares this barrier blocks here until all parties have arrived.
            barrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            LoggingUtil.logException(getClass(), e);
        }

    }
}
