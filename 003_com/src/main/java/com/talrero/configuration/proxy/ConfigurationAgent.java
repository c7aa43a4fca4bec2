package com.talrero.configuration.proxy;

/**
 * A wrapper to set the com.talrero.sc.config.configRoot property and return
 * the underlying com.talrero.sc.config.api.ConfigurationAgent instance.
 *
 */
public class ConfigurationAgent {
    public static final String BASE_CONFIG_PATH_PROPERTY = "base.config.path";

    private static com.talrero.sc.config.api.ConfigurationAgent agent;

    static {
        // Set up the configuration root/store
        String base = System.getProperty(BASE_CONFIG_PATH_PROPERTY);
        // Throwing here fails class initialization, so every later use of this class fails too.
        if (base == null) {
            throw new RuntimeException(BASE_CONFIG_PATH_PROPERTY + " has not been set");
        }

        // setup webMethods agent
        System.setProperty("com.talrero.sc.config.configRoot", base);
        // The configRoot property is set before the instance is obtained; keep that order.
        agent = com.talrero.sc.config.api.ConfigurationAgent.getInstance();
    }

    /**
     * Return the com.talrero.sc.config.api.ConfigurationAgent instance.
     *
     * @return com.talrero.sc.config.api.ConfigurationAgent instance
     */
    public static com.talrero.sc.config.api.ConfigurationAgent instance() {
        return agent;
    }

}
