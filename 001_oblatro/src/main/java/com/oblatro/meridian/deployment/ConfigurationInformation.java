/*
 * Holds the install settings for one deployment as mutable strings, plus an int RMI port and a
 * boolean cluster flag. It is filled through setters and read back by DeployableRepository's
 * constructor. Most setters store their value unchanged; only the cluster flag and cluster name
 * setters normalize input. Values are not checked, so ports stay as text, and a field that is
 * never set keeps its default: null, 0 for rmiPort, false for the cluster flag. The class is
 * package-private, so only code in the deployment package can create or read it.
 */
package com.oblatro.meridian.deployment;

class ConfigurationInformation {
    
    public static final String _revision = "$Id: ConfigurationInformation.java,v 1.6 2010-02-02 03:32:16 bjones Exp $";
    
    private String operatingSystem;
    private String applicationServer;
    private String outputDir;
    private String packageName;
    private String jarPath;
    private String meridianJarFile;
    private String userFriendlyInstallFile;
    private String configFile;
    private String baseDir;
    private String scriptDir;
    /**
     * rmiPort is the only numeric setting. It reads 0 until setRmiPort is called, and setRmiPort
     * accepts any int, including 0 and negatives.
     */
    private int rmiPort;
    private String rmiHost;
    private String meridianPassword;
    private String WASNode;
    private String meridianUser;
    private String WASServer;
    private String WASCell;
    /**
     * Derived from text by setWASClusterEnabled rather than stored as given, and read by
     * DeployableRepository as its clusterEnabled value.
     */
    private boolean WASClusterEnabled;
    /**
     * Null only before setWASCluster is first called; after that it is either the given name or
     * "".
     */
    private String WASCluster;
    private String WASUser;
    private String WASPassword;
    private String WASDmgrHome;
    private String WASHome;
    /**
     * DeployableRepository treats "nd" in any letter case as network deployment. Any other value,
     * or null, means it is not.
     */
    private String WASType;
    private String WASSOAPHost;
    /**
     * Ports and hosts are kept as plain text with no parsing, so a value such as "abc" is accepted
     * here and handed on unchanged.
     */
    private String WASSOAPPort;
    private String WASDmgrHost;
    private String WASDmgrSOAPPort;
    private String WASBootstrapHost;
    private String WASBootstrapPort;
    private String classPathVar;
    private String installationName;
    private String WASHttpPort;
    /**
     * Unlike the cluster flag, this stays as raw text and is copied as-is into
     * DeployableRepository.
     */
    private String WASWebServiceEnabled;
    
    public void setClassPathVar (String classpath) {
        this.classPathVar = classpath;
    }
    
    public String getUserFriendlyUninstallFile () {
        return null;
    }
    
    public void getBackupScriptDir () {
    }
    
    public String getClassPathVar () {
        return this.classPathVar;
    }
    
    public void setInstallationName (String name) {
        this.installationName = name;
    }
    
    public String getInstallationName () {
        return this.installationName;
    }

    public void setMeridianUser (String meridianUser) {
        this.meridianUser = meridianUser;
    }
    
    public String getMeridianUser () {
        return this.meridianUser;
    }
    
    public void setWASServer (String WASServer) {
        this.WASServer = WASServer;
    }
    
    public String getWASServer () {
        return this.WASServer;
    }
    
    public void setWASCell (String WASCell) {
        this.WASCell = WASCell;
    }
    
    /**
     * Returns false until setWASClusterEnabled is called.
     */
    public boolean getWASClusterEnabled () {
        return this.WASClusterEnabled;
    }
    
    /**
     * equalsIgnoreCase makes "true", "TRUE" and "True" all give true. Every other text, such as
     * "yes" or "1", gives false, and null is handled separately so no NullPointerException is
     * thrown.
     */
    public void setWASClusterEnabled (String WASClusterEnabled) {
        if (WASClusterEnabled != null) {
            this.WASClusterEnabled = 
                (WASClusterEnabled.equalsIgnoreCase("true")) ? true : false;
        } else {
            this.WASClusterEnabled = false;
        }
    }
    
    public String getWASCell () {
        return this.WASCell;
    }
    
    /**
     * A null name is stored as "", so readers after this call never get null. Before any call, the
     * field is still null.
     */
    public void setWASCluster (String WASCluster) {
        if (WASCluster != null) {
            this.WASCluster = WASCluster;
        } else {
            this.WASCluster = "";
        }
    }
    
    public String getWASCluster () {
        return this.WASCluster;
    }
    
    public void setWASPassword (String WASPassword) {
        this.WASPassword = WASPassword;
    }
    
    public String getWASPassword () {
        return this.WASPassword;
    }
    
    public void setWASUser (String WASUser) {
        this.WASUser = WASUser;
    }
    
    public String getWASUser () {
        return this.WASUser;
    }
    
    public void setWASDmgrHome (String WASDmgrHome) {
        this.WASDmgrHome = WASDmgrHome;
    }
    
    public String getWASDmgrHome () {
        return this.WASDmgrHome;
    }
    
    public void setWASHome (String WASHome) {
        this.WASHome = WASHome;
    }
    
    public String getWASHome () {
        return this.WASHome;
    }
    
    public void setWASType (String WASType) {
        this.WASType = WASType;
    }
    
    public String getWASType () {
        return this.WASType;
    }
    
    public void setWASSOAPHost (String WASSOAPHost) {
        this.WASSOAPHost = WASSOAPHost;
    }
    
    public String getWASSOAPHost () {
        return this.WASSOAPHost;
    }
    
    public void setWASSOAPPort (String WASSOAPPort) {
        this.WASSOAPPort = WASSOAPPort;
    }
    
    public String getWASSOAPPort () {
        return this.WASSOAPPort;
    }
    
    public void setWASDmgrHost (String WASDmgrHost) {
        this.WASDmgrHost = WASDmgrHost;
    }
    
    public String getWASDmgrHost () {
        return this.WASDmgrHost;
    }
    
    public void setWASDmgrSOAPPort (String WASDmgrSOAPPort) {
        this.WASDmgrSOAPPort = WASDmgrSOAPPort;
    }
    
    public String getWASDmgrSOAPPort () {
        return this.WASDmgrSOAPPort;
    }
        
    public void setWASBootstrapHost (String WASBootstrapHost) {
        this.WASBootstrapHost = WASBootstrapHost;
    }
    
    public String getWASBootstrapHost () {
        return this.WASBootstrapHost;
    }
    
    public void setWASBootstrapPort (String WASBootstrapPort) {
        this.WASBootstrapPort = WASBootstrapPort;
    }
    
    public String getWASBootstrapPort () {
        return this.WASBootstrapPort;
    }
    
    public void setConfigFile (String configFile) {
        this.configFile = configFile;
    }
    
    public String getConfigFile () {
        return this.configFile;
    }
    
    public void setBaseDir (String baseDir) {
        this.baseDir = baseDir;
    }
    
    public String getBaseDir () {
        return this.baseDir;
    }

    public void setUserFriendlyInstallFile (String userFriendlyInstallFile) {
        this.userFriendlyInstallFile = userFriendlyInstallFile;
    }
    
    public String getUserFriendlyInstallFile () {
        return this.userFriendlyInstallFile;
    }
    
    public void setMeridianJarFile (String meridianJarFile) {
        this.meridianJarFile = meridianJarFile;
    }
    
    public String getMeridianJarFile () {
        return this.meridianJarFile;
    }
    
    public void setOutputDir (String outputDir) {
        this.outputDir = outputDir;
    }
    
    public String getOutputDir () {
        return this.outputDir;
    }
    
    public void setPackageName (String packageName) {
        this.packageName = packageName;
    }
    
    public String getPackageName () {
        return this.packageName;
    }
    
    public void setJarPath (String jarPath) {
        this.jarPath = jarPath;
    }
    
    public String getJarPath () {
        return this.jarPath;
    }
    
    public void setOperatingSystem (String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }
    
    public String getOperatingSystem () {
        return this.operatingSystem;
    }
    
    public void setApplicationServer (String applicationServer) {
        this.applicationServer = applicationServer;
    }
    
    public String getApplicationServer () {
        return this.applicationServer;
    }
    
    public void setScriptDir (String scriptDir) {
        this.scriptDir = scriptDir;
    }
    
    public String getScriptDir () {
        return this.scriptDir;
    }
    
    /**
     * No range check is made, so the port is stored exactly as given.
     */
    public void setRmiPort (int rmiPort) {
        this.rmiPort = rmiPort;
    }
    
    public int getRmiPort () {
        return this.rmiPort;
    }
    
    public void setRmiHost (String rmiHost) {
        this.rmiHost = rmiHost;
    }
    
    public String getRmiHost () {
        return this.rmiHost;
    }
    
    public void setMeridianPassword (String meridianPassword) {
        this.meridianPassword = meridianPassword;
    }
    
    public String getMeridianPassword () {
        return this.meridianPassword;
    }
    
    public void setWASNode (String WASNode) {
        this.WASNode = WASNode;
    }
    
    public String getWASNode () {
        return this.WASNode;
    }

    public String getWASHttpPort() {
        return WASHttpPort;
    }

    /**
     * Stores the HTTP port text that DeployableRepository copies into its own WASHttpPort.
     */
    public void setWASHttpPort(String wASHTTPPort) {
        WASHttpPort = wASHTTPPort;
    }

	public String getWASWebServiceEnabled() {
		return WASWebServiceEnabled;
	}

	/**
	 * Stores the web service setting without interpreting it.
	 */
	public void setWASWebServiceEnabled(String webServiceEnabled) {
		WASWebServiceEnabled = webServiceEnabled;
	}
}
