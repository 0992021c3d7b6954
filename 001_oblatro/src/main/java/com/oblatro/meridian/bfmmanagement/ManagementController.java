/*
 * Holds management state for one node. Its ServerID is built at construction from the local host
 * name and the HTTP port, or the HTTPS port when no HTTP port is set. Its startup mode is read
 * from a DaemonPersistence store, a DBPersistence unless setPersistence has supplied one first.
 * init or preUseInitialisation must run before promptableStateChanged, because only they create
 * the DaemonDataModel that each state change is passed on to. Pause, resume and info requests for
 * user promptables go straight to the shared Management instance.
 */
package com.oblatro.meridian.bfmmanagement;

import com.oblatro.meridian.control.PromptableStateListener;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.manager.DaemonDataModel;
import com.oblatro.meridian.management.manager.DaemonPersistence;
import com.oblatro.meridian.management.manager.db.DBPersistence;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.config.EnvPropertiesLoader;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.io.HostName;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.core.env.Environment;

public class ManagementController implements PromptableStateListener
{
    private Logger logger=Logger.getLogger(ManagementController.class.getName());

    private DaemonPersistence persistence = null;

    private DaemonDataModel model = null;

    private String mode;

    private String host = null;

    private String server = null;

    private ServerID serverID;

    public ManagementController()
    {
        HostName hostName = HostName.getInstance();
        host = hostName.getHostNameString();
        Environment env = RepositoryCache.getApplicationContext().getEnvironment();
        EnvPropertiesLoader propLoader = new EnvPropertiesLoader(env, "application.local.properties");
        String port = propLoader.getProperty(ApplicationProperties.HTTP_PORT.getProperty());
        // The HTTPS port is used only when the HTTP port property is blank. If neither gives a
        // number, Integer.parseInt throws NumberFormatException and construction fails.
        if (Text.isBlank(port))
        {
            port = propLoader.getProperty(ApplicationProperties.HTTPS_PORT.getProperty());
        }
        serverID = new ServerID(host, Integer.parseInt(port));
    }

    public ServerID getServerID()
    {
        return serverID;
    }

    public void init()
            throws NonTransactionalException, DataModelException, RepositoryCacheException
    {
        // The DBPersistence singleton is created only when no store was supplied, so
        // setPersistence must be called before init to take effect.
        if (persistence == null)
        {
            persistence = DBPersistence.getInstance();
        }

        // The store is passed to the data model here, which is why persistence has to be set in
        // the step above.
        model = DaemonDataModel.getInstance(persistence, this);
        try
        {
            mode = persistence.getNodeStartupMode(host, server);
            logger.debug("Inside init block. Assigned startup mode is " + mode + ".");
        }
        catch (DataModelException dme)
        {
            logger.error("Unable to initialise embedded datastore for management. "
                    + "Node states will not be persisted - instead nodes will be started paused");
            logger.debug("Management datamodel exception - is the embedded database set up?");
        }
    }

    /**
     * Does the same as init but for an explicit host and server, and a failed startup-mode lookup
     * is not caught, so the DataModelException reaches the caller.
     */
    public void preUseInitialisation(String host,String server) throws NonTransactionalException, DataModelException, RepositoryCacheException
    {
        if (persistence == null)
        {
            persistence = DBPersistence.getInstance();
        }

        model = DaemonDataModel.getInstance(persistence, this);
        mode = persistence.getNodeStartupMode(host,server);
        logger.debug("Inside preUseInitialisation. Assigned startup mode is " + mode + ".");
    }

    public String getNodeStartupMode()
    {
        return mode;
    }

    public void setNodeStartupMode(String mode)
    {
        this.mode = mode;
    }

    public Map getNodeStatesForRepository(RepositoryInstanceID repID)
            throws DataModelException
    {
        // persistence is null until init, preUseInitialisation or setPersistence has set it.
        return persistence.getNodeStates(repID);
    }

    public Map getUserPromptableStatesForRepository(RepositoryInstanceID repID)
            throws DataModelException
    {
        return persistence.getUserPromptableStates(repID);
    }


    public void promptableStateChanged(PromptableInfo info)
    {
        // model is set only by init or preUseInitialisation, so one of them must have run before
        // any state change arrives.
        model.promptableStateChanged(info);
    }
    
    public void setPersistence(DaemonPersistence persistence)
    {
        this.persistence = persistence;
    }

    public UserPromptableInfo getUserPromptableInfo(UserPromptableID userPromptableID)
    {
        return Management.getInstance().getUserPromptableInfo(userPromptableID);
    }
    
    public void pauseUserPromptable(UserPromptableID promptableID)
    {
        // Management is addressed by the promptable's qualified name rather than by the ID object.
        String promptableQualifiedName = promptableID.getUserPromptableName();
        Management.getInstance().pauseUserPromptable(promptableQualifiedName);
    }
    
    public void resumeUserPromptable(UserPromptableID promptableID)
    {
        String promptableQualifiedName = promptableID.getUserPromptableName();
        Management.getInstance().resumeUserPromptable(promptableQualifiedName);
    }
}
