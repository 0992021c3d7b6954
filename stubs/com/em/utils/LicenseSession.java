/*
 * Stand-in for the EM licence-server client library (com.em.utils), which no registry serves.
 * The licence server is not rebuilt: this client always refuses. No session ever opens and no
 * licence is ever granted, whatever host, port or application name it is given.
 */
package com.em.utils;

/**
 * A session with the licence server.
 */
public class LicenseSession {

    /** Return code of a call that the licence server did not accept. */
    public static final int NOT_CONNECTED = -1;

    private final LicenseInfos licenseInfos = new LicenseInfos();

    /** Opens a session with the default addressing; always refused. */
    public int open(String position, String port, String appName, int heartbeat, int publishInterval,
            Object callbackHandler) {
        return NOT_CONNECTED;
    }

    /** Opens a session with explicit hosts; always refused. */
    public int open(String position, String port, String appName, int heartbeat, int publishInterval,
            String primaryHost, String secondaryHost, int configuredPort, Object callbackHandler) {
        return NOT_CONNECTED;
    }

    public int close() {
        return NOT_CONNECTED;
    }

    public int requestUsageBasedVolumeLicense(String licenseName, String version, String productName) {
        return NOT_CONNECTED;
    }

    public int setUsageBasedThresholdLimit(int percentage, String licenseHandle) {
        return NOT_CONNECTED;
    }

    public int publishVolume(long volumeCount, String licenseHandle) {
        return NOT_CONNECTED;
    }

    public String licenseErrorDetails(int errorNumber) {
        return "not connected to the licence server";
    }

    public LicenseInfos getLicenseInfos() {
        return licenseInfos;
    }

    /** The licence last granted in this session: none, so it has no handle. */
    public static class LicenseInfos {

        public String getLicenseHandle() {
            return null;
        }
    }
}
