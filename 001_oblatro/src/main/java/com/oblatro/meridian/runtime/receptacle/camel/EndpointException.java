/*
 * A CommunicationException subtype whose three constructors pass a reason, a cause or both
 * straight to the parent.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.shared.CommunicationException;

public class EndpointException extends CommunicationException {
    public static final String _revision = "$Id: ReceptacleException.java,v 1.7 2005-06-03 15:40:54 devuser Exp $";

    public EndpointException(String reason) {
        super(reason);
    }


    public EndpointException(Throwable cause) {
        super(cause);
    }


    public EndpointException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
