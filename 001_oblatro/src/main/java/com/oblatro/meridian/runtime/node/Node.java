package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.runtime.node.pojo.interfaces.IntegrationFacade;
import com.oblatro.meridian.shared.TransactionalException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Node facade that adds a JAAS configuration check on top of IntegrationFacade.
 */
public interface Node extends IntegrationFacade 
{
    /**
     * Test if the requested JAAS is correctly configured, correct username and password 
     * for example.
     * 
     * @param jaasName
     * @return
     * @throws RemoteException
     * @throws TransactionalException
     */
    public Map testJaas(String jaasName) throws RemoteException, TransactionalException;
}
