package com.oblatro.meridian.runtime.node.MBL;

import com.google.common.collect.Lists;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Lookup utility that gets data sources and facades from the Spring application context through
 * AppContextManager instead of JNDI.
 */
public class MBLLookupUtil extends LookupUtil
{
    private Logger logger = Logger.getLogger(MBLLookupUtil.class);
    /**
     * Order matters: getNonXADataSource tries these names first to last and returns the first
     * match.
     */
    private static final List<String> noXAConnectorNames = Lists.newLinkedList();

    static
    {
        noXAConnectorNames.add("jdbc/MessageManagerDataSourceNoXA");
        noXAConnectorNames.add("jndi/MessageManagerDataSourceNoXA");
        noXAConnectorNames.add("MessageManagerDataSourceNoXA");
        noXAConnectorNames.add("MessageManagerDBNoXA");
    }

    /**
     * This is kept for convenience. Please refer to documentation for this
     * method on superclass.
     * 
     * @return An instance of MBLLookupUtil, created if none exists yet.
     * @throws RepositoryCacheException
     */
    public static synchronized MBLLookupUtil getInstance() throws RepositoryCacheException
    {
        // Replaces a shared instance of the parent type with this subclass, so the cast below
        // cannot fail; synchronized so only one instance is created under concurrent first calls.
        if ((instance == null) || (! (instance instanceof MBLLookupUtil)))
        {
            instance = new MBLLookupUtil();
        }

        return (MBLLookupUtil)instance;
    }

    /**
     * This is kept for convenience. Please refer to documentation for this
     * method on superclass.
     * 
     * @param jndiProviderUrl The JNDI Provider URL; not used.
     * @return An instance of MBLLookupUtil.
     * @throws RepositoryCacheException
     */
    public static synchronized MBLLookupUtil getInstance(String jndiProviderUrl) throws RepositoryCacheException
    {
        // Same rule as the no-argument form; the URL does not affect the result.
        if ((instance == null) || (! (instance instanceof MBLLookupUtil)))
        {
            instance = new MBLLookupUtil();
        }

        return (MBLLookupUtil)instance;

    }

    @Override
    public InitialContext getInitialContext() throws NamingException
    {
        logger.error("Access to the Context - needs to be removed in MPMLite");
        // Always returns null, so callers must not dereference the context.
        return null; 
    }

    /**
     * Gets the first non-XA data source found under the known connector names.
     * 
     * @return A non XA data source, or null if none is found
     */
    public DataSource getNonXADataSource()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Connector Names list contains " + noXAConnectorNames.size() + " element(s).");
            logger.debug(Codec.structuredListToString("Connector Names", noXAConnectorNames));
        }

        DataSource dataSourceNoXA = null;

        for (String name : noXAConnectorNames)
        {

            logger.debug("About to try to get Non-XA connection with name " + name);

            // A failed lookup for one name is logged at info level and the loop goes on to the
            // next name, so one missing name does not stop the search.
            try
            {
                DataSource ds = AppContextManager.getBean(DatasourceContext.class).getDataSource(name);

                if (ds == null)
                {
                    continue;
                }
                else
                {
                    dataSourceNoXA = ds;
                    logger.debug("getConnectionNoXA(); got datasource " + dataSourceNoXA + " for name " + name);
                    break;
                }
            }
            catch (Exception e)
            {
                logger.info(getClass().getName() + ".getConnectionNoXA: a data source for a connector called " + name
                        + " was not found. The original error message was: " + e.getMessage());
            }
        }

        // Only reached as null when every name failed or returned null; callers must handle the
        // null return.
        if (dataSourceNoXA == null)
        {
            logger.error(getClass().getName() + ".getNonXADataSource: no non-XA data source is defined. " + "To prevent this message from appearing again, "
                    + "please create a suitable non-XA " + "datasource accessible via JNDI (it should usually be called "
                    + "jdbc/MessageManagerDataSourceNoXA).");
        }

        return dataSourceNoXA;
    }

    /**
     * Returns true if the name contains a dot, i.e. is of a BFM-managed node.
     * 
     * @param integrationFlowName
     * @return
     */
    boolean isBfm(String integrationFlowName)
    {
        boolean bfm = false;
        // Any dot anywhere counts, for example "flow.sub" is true and "flow" false; a null name
        // throws NullPointerException.
        int pos = integrationFlowName.indexOf(".");

        if (pos >= 0)
        {
            bfm = true;
        }

        return bfm;
    }

    public RepositoryInstanceFacade getRepositoryInstanceFacade(String repositoryName )
    {
        // The repository name is ignored; every call gets the same bean type from the context.
        return AppContextManager.getBean(RepositoryInstanceFacade.class);
    }
}
