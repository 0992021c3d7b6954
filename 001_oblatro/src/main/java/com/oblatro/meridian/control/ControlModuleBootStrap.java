package com.oblatro.meridian.control;

import com.oblatro.meridian.control.management.Control;
import com.oblatro.meridian.control.management.ControlAgent;
import com.oblatro.meridian.management.manager.JSSEServerSocketFactory;
import com.oblatro.meridian.util.jca15.MeridianBootstrapContext;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.security.auth.Subject;

/**
 * Start-up state of the control module, shared statically by its prompters, recoverers and
 * controllers, and its start: the adapter, its agent with the Control MBean, and the Control
 * exported over RMI under Control's class name, where the management console looks it up.
 */
public class ControlModuleBootStrap {

    /**
     * The profile the control module was started with; null until the adapter is given one.
     */
    public static String profileName = null;

    /**
     * The subject the control module logged in as; null when security is off.
     */
    public static Subject controlModuleSubject = null;

    /**
     * When set (system property startServicesFirst), user promptables start before nodes.
     */
    public static String startServicesFirst = System.getProperty("startServicesFirst");

    private static Registry registry = null;
    private static Control control = null;
    private static ControlModuleAdapter adapter = null;

    /**
     * Starts the control module in the running server: creates the adapter, starts it (which
     * creates its agent) with a bootstrap context, starts the agent's heartbeat and exports the
     * agent's Control in an RMI registry on the given port. When the system property
     * javax.net.ssl.trustStore names a key store, the Control answers over SSL through
     * JSSEServerSocketFactory (on a port of its own, since the registry's sockets are plain).
     *
     * @param port the registry port the console connects to (ControlAgent.DEFAULT_RMI_PORT by default)
     * @param mode the node start-up mode ('active' or 'passive')
     * @param profile the application profile, or null for the configured one
     * @return the started adapter
     */
    public static synchronized ControlModuleAdapter start(int port, String mode, String profile) throws Exception {
        if (profile == null) {
            profile = MeridianInstallationProperties.getProfileFromConfiguration();
        }
        adapter = new ControlModuleAdapter(port, mode, profile);
        adapter.start(new MeridianBootstrapContext());
        adapter.controlAgent.startAgent();
        control = adapter.controlAgent.getControl();

        registry = LocateRegistry.createRegistry(port);
        Remote stub;
        if (System.getProperty("javax.net.ssl.trustStore") != null) {
            stub = UnicastRemoteObject.exportObject(control, 0, new SslRMIClientSocketFactory(), new JSSEServerSocketFactory());
        } else {
            stub = UnicastRemoteObject.exportObject(control, port);
        }
        registry.rebind(Control.class.getName(), stub);
        return adapter;
    }

    /**
     * Unbinds and unexports the Control and the registry start made, and stops the agent and the
     * adapter it started.
     */
    public static synchronized void stop() throws Exception {
        if (registry != null) {
            registry.unbind(Control.class.getName());
            UnicastRemoteObject.unexportObject(control, true);
            UnicastRemoteObject.unexportObject(registry, true);
            adapter.controlAgent.stopAgent();
            adapter.stop();
            registry = null;
            control = null;
        }
    }
}
