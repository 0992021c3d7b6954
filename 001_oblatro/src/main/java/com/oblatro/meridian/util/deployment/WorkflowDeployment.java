package com.oblatro.meridian.util.deployment;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.oblatro.meridian.messagemanager.config.DeploymentModeConfig;

/**
 * Which integration flows this server deploys: all of them in FH mode, otherwise those whose
 * name contains the deployment mode (e.g. "MPMFlow..." in MPM mode).
 */
@Component
public class WorkflowDeployment {

	@Autowired
	private DeploymentModeConfig deploymentModeConfig;

	public boolean isFlowDeployable(String integrationFlowName) {
		return integrationFlowName != null
				&& deploymentModeConfig.validDeploymentMode(integrationFlowName.toLowerCase());
	}
}
