/*
 * Describes one deployment package. The constructor gives it a fresh GUID, takes the package name
 * and user jar list, and copies the server, cluster and path settings out of a
 * ConfigurationInformation, so later changes to that object do not reach it. addDeploymentItem
 * cross-links each new item with every item already held before storing it. Getters return the
 * stored values, and a few WAS settings can be overwritten afterwards through setters.
 */
package com.oblatro.meridian.deployment;

import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DeployableRepository {
    
    public static final String _revision="$Id: DeployableRepository.java,v 1.11.8.1 2011-02-18 15:12:59 cwhite Exp $";
    
    private String guid;
    private String packageName;
    private String cellName;
    private String nodeName;
    private String serverName;
    private boolean webSphereNetworkDeployment;
    private boolean clusterEnabled;
    private String clusterName;
    private Collection deploymentItems;
    private String applicationServer;
    private String operatingSystem;
    private String outputDir;
    private Collection userJarFileList = null;
    private String WASHome;
    private String WASHttpPort;
    private String WASBootStrapHost;
    private String WASWebServiceEnabled;
    
    public DeployableRepository(String name, ConfigurationInformation configInfo, 
            Collection userJarFileList) {
        
        // Each instance gets its own id from GUIDGenerator, so two repositories built from the
        // same name and config still differ by guid.
        this.guid = GUIDGenerator.getUID();
        
        this.packageName = name;
        
        this.deploymentItems = new ArrayList();
        
        this.applicationServer = configInfo.getApplicationServer();
        this.operatingSystem = configInfo.getOperatingSystem();
        this.outputDir = configInfo.getOutputDir();
        
        // The list is kept by reference, so changes the caller makes later show through
        // getUserJarFileList.
        this.userJarFileList = userJarFileList;
        this.cellName = configInfo.getWASCell();
        this.nodeName = configInfo.getWASNode();
        this.serverName = configInfo.getWASServer();
        
        // The null check comes first so that equalsIgnoreCase is never called on null. "nd" or
        // "ND" gives true; null or any other type, such as "base", gives false.
        if(configInfo.getWASType() != null && configInfo.getWASType().equalsIgnoreCase("nd")){
            this.webSphereNetworkDeployment = true;
        }else {
            this.webSphereNetworkDeployment = false;
        }
        
        // Both values arrive normalized by ConfigurationInformation: null flag text reads as
        // false, and a null cluster name is stored as "" once its setter has run.
        this.clusterEnabled = configInfo.getWASClusterEnabled();
        this.clusterName = configInfo.getWASCluster();
        
        this.WASHome = configInfo.getWASHome();
        this.WASHttpPort = configInfo.getWASHttpPort();
        this.WASBootStrapHost = configInfo.getWASBootstrapHost();
        this.WASWebServiceEnabled = configInfo.getWASWebServiceEnabled();
        
                
    }
    
    
    public void addDeploymentItem (DeploymentItem newItem) 
    throws DeploymentCreationException {
        
        // Linking happens before the add, so a new item is never linked to itself. With A and B
        // held, adding C calls A.addDeploymentItem(C), C.addDeploymentItem(A),
        // B.addDeploymentItem(C) and C.addDeploymentItem(B), then stores C: two calls for each
        // held item. If a call throws, C is not stored, but the links already made stay in place.
        Iterator deploymentItemsIterator = this.deploymentItems.iterator();
        while (deploymentItemsIterator.hasNext() == true) {
            
            DeploymentItem nextItem = (DeploymentItem)deploymentItemsIterator.next();
               
            nextItem.addDeploymentItem(newItem);
            newItem.addDeploymentItem(nextItem);
        }
        
        this.deploymentItems.add(newItem);
    }
    
    
    public String getOutputDir () {
        return this.outputDir;
    }
    
    /**
     * Returns the live collection, so an item added through it skips the cross-linking done by
     * addDeploymentItem.
     */
    public Collection getDeploymentItems () {
        return deploymentItems;
    }
    
    public Collection getUserJarFileList() {
        return this.userJarFileList;
    }
    
    public String getPackageName () {
        return packageName;
    }
    
    public String getGuid() {
        return this.guid;
    }
    
    public String getApplicationServer() {
        return this.applicationServer;
    }
    
    public String getOperatingSystem() {
        return this.operatingSystem;
    }
    
    public String getCellName () {
        return this.cellName;
    }
    
    public String getNodeName () {
        return this.nodeName;
    } 
    
    public String getServerName () {
        return this.serverName;
    }
    
    public boolean getWebSphereNetworkDeployment () {
        return this.webSphereNetworkDeployment;
    }
    
    public boolean getClusterEnabled () {
        return this.clusterEnabled;
    }
    
    public String getClusterName () {
        return this.clusterName;
    }

    
    public String getWASHome () {
        return this.WASHome;
    }

    /**
     * These setters change only this repository's copy, not the ConfigurationInformation it was
     * built from.
     */
    public void setWASHome(String WASHome) {
        this.WASHome = WASHome;
    }
    
    public void setWASHttpPort(String tTPPort) {
        this.WASHttpPort = tTPPort;
    }
    
    public String getWASHttpPort(){
        return this.WASHttpPort;
    }

    public String getWASBootStrapHost() {
        return WASBootStrapHost;
    }

    public void setWASBootStrapHost(String wasBootStrapHost) {
        WASBootStrapHost = wasBootStrapHost;
    }
    
	public String getWASWebServiceEnabled() {
		return WASWebServiceEnabled;
	}

	public void setWASWebServiceEnabled(String webServiceEnabled) {
		WASWebServiceEnabled = webServiceEnabled;
	}
    
}
