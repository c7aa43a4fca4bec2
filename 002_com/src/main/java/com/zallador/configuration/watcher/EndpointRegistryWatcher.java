/*
 * Blocks a thread until EndpointRegistry.xml in a directory lists every required endpoint by name,
 * then awaits a shared CyclicBarrier. allEndpointsDeployed sleeps one second and parses the file
 * with a per-thread DocumentBuilder. It collects the name attribute of each endpoint element and
 * compares the names with the static endpointNames list, relaxing the rules when the constructor's
 * type is "wsdc". watchForDirectoryChange runs that check once and, if it fails, watches the
 * directory for modify events and re-runs the check each time that file is reported modified.
 * Every way out of the wait leads to barrier.await.
 */
package com.zallador.configuration.watcher;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EndpointRegistryWatcher extends ConfigurationDirectoryWatcher {
    private static final String JMS_PROVIDER = "JMS Provider";
    private static final String WS_REGISTRY = "WS Registry";
    private static final String CONFIGURATION_AGENT = "Configuration Agent";
    private static final String MWS = "MWS";
    /**
     * Required endpoint names, filled by the static block below with the four constants; their
     * order does not matter because the check uses containsAll.
     */
    private static ArrayList<String> endpointNames = new ArrayList<String>();
    private CyclicBarrier barrier;
    private Path directory;
    private static final String ENDPOINT_REGISTRY_FILE = "EndpointRegistry.xml";
    private static final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY =
            DocumentBuilderFactory.newInstance();
    /**
     * Each thread gets its own builder, created on its first get() from the factory configured
     * below. A creation failure is logged and rethrown unchecked from get().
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
            /**
             * Compared with "wsdc" using equals, so it must be non-null once the check reaches a
             * type comparison. Any other value, including "WSDC", gets the default rules.
             */
            private String type;

    static {
        endpointNames.add(CONFIGURATION_AGENT);
        endpointNames.add(MWS);
        endpointNames.add(WS_REGISTRY);
        endpointNames.add(JMS_PROVIDER);
    }

    // Keep the parser from resolving external entities and DTDs
    static {
        DOCUMENT_BUILDER_FACTORY.setXIncludeAware(false);
        DOCUMENT_BUILDER_FACTORY.setExpandEntityReferences(false);
        try {
            // An unsupported feature is only logged, so class loading continues, but the
            // setFeature calls after the failing one are then not made.
            DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DOCUMENT_BUILDER_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException pce) {
            LoggingUtil.log(EndpointRegistryWatcher.class, Level.ERROR, "documentBuilderError", pce);
        }
    }

    public EndpointRegistryWatcher(CyclicBarrier barrier, Path directory, String type) {
        this.barrier = barrier;
        // Made absolute and normalized so that the resolved registry path and logged paths are
        // full paths.
        this.directory = directory.toAbsolutePath().normalize();
        this.type = type;
    }

    private boolean allEndpointsDeployed() {

        DocumentBuilder documentBuilder = DOCUMENT_BUILDER.get();
        // Reset the thread's document builder before use
        documentBuilder.reset();
        Path endpointRegistryFilePath = directory.resolve(ENDPOINT_REGISTRY_FILE);
        ArrayList<String> endpointsListFromFile = new ArrayList<>();
        try {
            // The pause happens before every parse, so each call, including each re-check from the
            // watch loop, takes at least a second. An interrupt during it is caught below and
            // yields false.
            Thread.sleep(1000);
            Document document =
                    documentBuilder.parse(endpointRegistryFilePath.toFile());
            NodeList endpoints = document.getElementsByTagName("endpoint");
            for (int i = 0; i < endpoints.getLength(); i++) {
                // Depends only on the total count. For a type other than "wsdc", a file with one
                // to three endpoint elements returns false on the first pass. A file with none
                // skips the loop and is decided by containsAll below.
                if (endpoints.getLength() < 4 && !type.equals("wsdc")) {
                    return false;
                }
                Node node = endpoints.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    // getAttribute returns an empty string when the attribute is absent, so a
                    // nameless endpoint adds "", which never satisfies a required name.
                    endpointsListFromFile.add(element.getAttribute("name"));
                    if (LoggingUtil.isDebugEnabled(getClass())) {
                        LoggingUtil.logString(
                                getClass(),
                                Level.DEBUG,
                                "Endpoint: name: "
                                        + element.getAttribute("name")
                                        + " host: "
                                        + element.getAttribute("host")
                                        + " port: "
                                        + element.getAttribute("port")
                                        + " protocol: "
                                        + element.getAttribute("protocol"));
                    }
                }
            }
                       
            // For "wsdc", MWS is dropped from the required names, so only Configuration Agent, WS
            // Registry and JMS Provider must appear, with no minimum count.
            if (type.equals("wsdc")) {
                endpointNames.remove(MWS);
            }
            
            // Example: endpoints named MWS, WS Registry, JMS Provider, Configuration Agent and one
            // extra pass, since extra names are ignored. The same file without JMS Provider
            // returns false.
            if (endpointsListFromFile.containsAll(endpointNames)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException | SAXException | InterruptedException e) {
            // Print the raw file content before reporting the parse failure
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(endpointRegistryFilePath.toFile()));
                // Lines are trimmed and joined with no separator, and the result is HTML-escaped
                // before it is printed to standard output. Any failure while reading is ignored,
                // so the error below is still logged.
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line.trim());
                }
                System.out.println(StringEscapeUtils.escapeHtml4("FILE:" + sb.toString()));
            } catch (Exception ex) {

            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ex) {

                }
            }
            // Every failure path returns false, so the watcher keeps waiting for the next
            // modification of the file.
            LoggingUtil.log(getClass(), Level.ERROR, "Could not parse: " + endpointRegistryFilePath, e);
            return false;
        }
    }

    @Override
    protected void watchForDirectoryChange() {
        // Stays false if the first check passes; in that case the watch is skipped and the method
        // goes straight to the barrier.
        boolean eventReceived = false;
        if (!allEndpointsDeployed()) {
            WatchService watchService = null;
            try {
                WatchEvent.Kind<?> kind = StandardWatchEventKinds.ENTRY_MODIFY;
                watchService = directory.getFileSystem().newWatchService();
                directory.register(watchService, kind);
                // blocks until event is received
                while (!eventReceived) {
                    WatchKey key = null;
                    try {
                        key = watchService.take();
                    } catch (InterruptedException ie) {
                        LoggingUtil.logException(getClass(), ie);
                        // The restored interrupt status makes barrier.await throw at once, which
                        // breaks the barrier for the other parties.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    Objects.requireNonNull(key, "Cannot obtain a WatchKey.");
                    for (WatchEvent<?> event : key.pollEvents()) {
                        // The kind test comes first so the cast is reached only for modify events.
                        // Changes to other files in the directory are ignored, and the slow check
                        // runs only for the registry file.
                        if (event.kind().equals(StandardWatchEventKinds.ENTRY_MODIFY)
                                && ((Path) event.context())
                                .getFileName()
                                .toString()
                                .equals(ENDPOINT_REGISTRY_FILE)
                                && allEndpointsDeployed()) {
                            eventReceived = true;
                            if (LoggingUtil.isDebugEnabled(getClass())) {
                                LoggingUtil.logString(
                                         getClass(),
                                        Level.DEBUG,
                                         directory.resolve((Path) event.context())
                                                + " "
                                                + kind.name());
                            }
                        }
                    }
                    // Without reset the key is not queued again, and later modifications would
                    // never be seen.
                    key.reset();
                }
            } catch (IOException ioe) {
                // A failure to create or register the watch is logged, and the method still
                // proceeds to the barrier.
                LoggingUtil.logException(
                         getClass(), "Cannot register watch service for: " + directory, ioe);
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
            // Blocks until all parties sharing the barrier have arrived.
            barrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            LoggingUtil.logException(getClass(), e);
        }
    }
}
