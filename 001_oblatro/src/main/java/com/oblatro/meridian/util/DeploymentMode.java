package com.oblatro.meridian.util;

/**
 * What the server is deployed as (the "deploymentmode" property): the whole Financial Hub, the
 * Payment Manager or the Message Manager.
 */
public enum DeploymentMode {
	/** Financial Hub: everything. */
	FH(true),
	/** Payment Manager (CSM / clearing). */
	MPM(true),
	/** Message Manager (SWIFT). */
	MMM(false);

	private final boolean labeledMPM;

	private DeploymentMode(boolean labeledMPM) {
		this.labeledMPM = labeledMPM;
	}

	/** Whether the application is presented under the Payment Manager name. */
	public boolean isLabeledMPM() {
		return labeledMPM;
	}

	/**
	 * The mode named by the property value, ignoring case and surrounding spaces.
	 *
	 * @throws IllegalArgumentException if the value names no mode
	 */
	public static DeploymentMode valueOfByMode(String mode) {
		for (DeploymentMode m : values()) {
			if (m.name().equalsIgnoreCase(mode == null ? "" : mode.trim())) {
				return m;
			}
		}
		throw new IllegalArgumentException("Unknown deployment mode '" + mode + "'; expected FH, MPM or MMM");
	}
}
