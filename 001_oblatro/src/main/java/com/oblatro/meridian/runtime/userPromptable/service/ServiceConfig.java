/*
 * Holds the four settings of one configured promptable: service type, queue, connector and temp
 * dir. ServiceConfigManager fills one instance per promptable from its properties and caches it
 * for lookup by delegate class and key.
 */
package com.oblatro.meridian.runtime.userPromptable.service;

public class ServiceConfig {

    /**
     * Property keys read by ServiceConfigManager; batch file delegates take their queue from
     * BFCommandQ, and all other delegates take it from Queue.
     */
    static final String PROP_SERVICE_TYPE = "ServiceType";
    static final String PROP_BFCOMMAND_QUEUE = "BFCommandQ";
    static final String PROP_QUEUE = "Queue";
    static final String PROP_CONNECTOR = "Connector";
    static final String PROP_TEMP_DIR = "TempDir";

    private String serviceType;
    private String queue;
    private String connector;
    private String tempDir;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getConnector() {
        return connector;
    }

    public void setConnector(String connector) {
        this.connector = connector;
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }
}
