/*
 * Signals that a deployment package could not be built, for example from addDeploymentItem. It
 * passes a reason, a cause, or both to MeridianException.
 */
package com.oblatro.meridian.deployment;

import com.oblatro.meridian.shared.MeridianException;

public class DeploymentCreationException extends MeridianException {

    public static final String _revision = 
        "$Id: DeploymentCreationException.java,v 1.5 2005-06-03 15:40:59 asmith Exp $";

	public DeploymentCreationException (String reason) {
        super(reason);
    }

    public DeploymentCreationException (Throwable cause) {
        super(cause);
    }

    public DeploymentCreationException (String reason, Throwable cause) {
        super(reason, cause);
    }
}
