package com.oblatro.meridian.mc.control;

import com.oblatro.meridian.mc.beans.CMServer;

public class ControllerFactory
{

    /**
     * Method getController.
     * Creates the appropriate controller for local or remote servers.
     * 
     * @param server
     * @return LocalController or RemoteControllerImpl
     */
    public static Controller getController(CMServer server)
    {
        // server must not be null, or isLocal() throws NullPointerException. A new controller is
        // created on every call and nothing is cached.
        if (server.isLocal())
        {
            return new LocalController(server);
        }
        else
        {
            return new RemoteControllerImpl(server);
        }
    }
}
