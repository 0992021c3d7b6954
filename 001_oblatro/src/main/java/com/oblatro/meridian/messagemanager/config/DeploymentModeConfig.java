/*
 * Reads the deployment mode from the properties loader on every call, and checks mode strings
 * against it.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.util.DeploymentMode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeploymentModeConfig {

	@Autowired
	private EnvPropertiesLoader envPropertiesLoader;

	/**
	 * Falls back to FH when the deployment mode property is missing.
	 */
	public DeploymentMode getDeploymentMode() {
		String deploymentMode = envPropertiesLoader.getProperty(ApplicationProperties.DEPLOYMENT_MODE.getProperty(), DeploymentMode.FH.toString());
		return DeploymentMode.valueOfByMode(deploymentMode);
	}

	public boolean isMPM() {
		return getDeploymentMode() == DeploymentMode.MPM;
	}
	
	public boolean isFH() {
		return getDeploymentMode() == DeploymentMode.FH;
	}
	
	public boolean isMM() {
		return getDeploymentMode() == DeploymentMode.MMM;
	}

	/**
	 * FH accepts any non-null string. Other modes need their lowercase name as a substring; for
	 * example, MPM matches "mpm,fh".
	 */
	public boolean validDeploymentMode(String deploymentMode) {
		if (deploymentMode == null) {
			return false;
		}
		
		return getDeploymentMode() == DeploymentMode.FH || deploymentMode.contains(getDeploymentMode().toString().toLowerCase());
	}

}
