/*
 * Builds the names under which deployment resources are looked up, in two ways. Some methods ask a
 * new JNDINameCreator on each call and can throw RepositoryCacheException. The rest fill a fixed
 * MessageFormat template with their arguments and declare no checked exception. No state is kept,
 * so every method is static and they can be called in any order.
 */
package com.oblatro.meridian.deployment;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import java.text.MessageFormat;

/**
 * Use this class to get a build a JNDI name for other components in this module.
 * The other components should not know how the names are built or what parts are
 * needed to build a JNDINames.  The JNDINames are also abstracted from other
 * components so that if their implementation changes it won't affect other parts
 * are possible.
 * 
 */
public class JNDINames {
    
    public static final String _revision = "$Id: JNDINames.java,v 1.7 2008-11-18 12:56:37 bjones Exp $";
    
    /**
     * Repository R, connector C and endpoint E give "jms/R.C.E_FlatFileQueue".
     */
    private static final String FLAT_FILE_DESTINATION = "jms/{0}.{1}.{2}_FlatFileQueue";
    /**
     * There is no separator before the suffix: R and C give "jms/R.CFlatFileQueue".
     */
    private static final String SHARED_FLAT_FILE_DESTINATION = "jms/{0}.{1}FlatFileQueue";
    /**
     * Repository R and resource DS give "R.DS".
     */
    private static final String JDBC_POOL = "{0}.{1}";
    /**
     * Repository R gives "ejb/R.Node", and TX_NODE gives "ejb/R.TXNode" the same way.
     */
    private static final String NODE = "ejb/{0}.Node";
    private static final String REPOSITORY_CONTROL = "ejb/meridian/repositories/configurations/{0}";
    private static final String REPOSITORY_FACADE = "ejb/meridian/repositories/facades/{0}_facade";
    private static final String REPOSITORY_TASK_RUNNER = "ejb/meridian/repositories/facades/{0}TaskRunner";
    private static final String TX_NODE = "ejb/{0}.TXNode";
    private static final String USER_PROMPTABLE = "ejb/{0}.UserPromptable";
    /**
     * The names are joined directly: R and C give "RC_MX".
     */
    private static final String MUTEX_QUEUE_DESTINATION = "{0}{1}_MX";
    /**
     * Repository R gives "R_SQ".
     */
    private static final String STAGING_QUEUE_DESTINATION = "{0}_SQ";

    
    public static String getFlatFileQueueJNDI(String repositoryName, String connectorName, String endpointName, boolean createFromRules) throws RepositoryCacheException {
        
        // A fresh creator is made on each call, and nothing is cached in this class.
        JNDINameCreator nameCreator = new JNDINameCreator();
        
        return nameCreator.getFlatFileQueue(connectorName, endpointName);
    }
    
    public static String getFlatFileDestination(String repositoryName, String connectorName, String endPoint) {
        
        // MessageFormat writes a null argument as the text "null". A single quote in a template
        // would begin a quoted section, so none of the templates use one.
        return MessageFormat.format(FLAT_FILE_DESTINATION, new Object[]{repositoryName, connectorName, endPoint});
    }  
    
    public static String getFlatFileSharedDestination (String repositoryName, String connectorName) {
        
        return MessageFormat.format(SHARED_FLAT_FILE_DESTINATION, new Object[]{repositoryName, connectorName});
    }
    
    public static String getFlatFileResourceJNDI(String repositoryName, String resourceName) throws RepositoryCacheException {
    
        JNDINameCreator nameCreator = new JNDINameCreator();
    
        return nameCreator.getFlatFileConnectionFactoryName(repositoryName, resourceName);
    
    }    
    
    public static String getJCAResourceJNDI(String repositoryName, String resourceName) throws RepositoryCacheException {
    
        JNDINameCreator nameCreator = new JNDINameCreator();
    
        return nameCreator.getJCAConnectionFactoryName(repositoryName, resourceName);
    }
    
    public static String getJDBCResourceJNDI(String repositoryName, String resourceName) throws RepositoryCacheException {
    
        JNDINameCreator nameCreator = new JNDINameCreator();
    
        return nameCreator.getJDBCDataSourceName(repositoryName, resourceName);
    }
    
    public static String getJDBCPoolJNDI(String repositoryName, 
                                         String resourceName) {

        // Unlike getJDBCResourceJNDI, this builds the name locally from JDBC_POOL and never
        // consults JNDINameCreator.
        return MessageFormat.format(JDBC_POOL, 
                                    new Object[]{repositoryName, resourceName});
    }
    
    public static String getNodeJNDI(String repositoryName) {

        return MessageFormat.format(NODE, new Object[]{repositoryName});
    }
    
    public static String getRepositoryControlJNDI(String repositoryName) {

        return MessageFormat.format(REPOSITORY_CONTROL, new Object[]{repositoryName});
    }
    
    public static String getRepositoryFacadeJNDI(String repositoryName) {

        return MessageFormat.format(REPOSITORY_FACADE, new Object[]{repositoryName});
    }
    
    public static String getRepositoryTaskRunnerJNDI(String repositoryName) {

        return MessageFormat.format(REPOSITORY_TASK_RUNNER, new Object[]{repositoryName});
    }
    
    public static String getTXNodeJNDI(String repositoryName) {

        return MessageFormat.format(TX_NODE, new Object[]{repositoryName});
    }
    
    public static String getUserPromptableJNDI(String repositoryName) {

        return MessageFormat.format(USER_PROMPTABLE, new Object[]{repositoryName});
    }
    
    public static String getMutexQueueJNDI(String repositoryName, 
                                           String connectorName, String endPoint) 
							    throws RepositoryCacheException {
        
        JNDINameCreator nameCreator = new JNDINameCreator();
    
        return nameCreator.getMutexQueue(connectorName, endPoint);
    }
    
    public static String getMutexQueueDestination(String repositoryName, 
                                                  String connectorName) {

        return MessageFormat.format(MUTEX_QUEUE_DESTINATION, 
                                    new Object[]{repositoryName, connectorName});
    }
    
    public static String getStagingQueueJNDI(String repositoryName) throws RepositoryCacheException {
        
        JNDINameCreator nameCreator = new JNDINameCreator();
        
        // Uses hard coded connector and definition names.
        return nameCreator.getJMStagingQueueName(repositoryName, "MQStagingConnector", "StagingQueueDefinition");
    }      
    
    /**
     * This local template does not use the staging connector name that getStagingQueueJNDI passes
     * to JNDINameCreator.
     */
    public static String getStagingQueueDestination(String repositoryName) {

        return MessageFormat.format(STAGING_QUEUE_DESTINATION, new Object[]{repositoryName});
    }
 
    public static String getStagingQueueConnectionFactoryJNDI(String repositoryName) throws RepositoryCacheException {
        
        JNDINameCreator nameCreator = new JNDINameCreator();
        
        // Uses a hard coded connector name.
        return nameCreator.getJMSStagingQueueConnectionFactory(repositoryName, "MQStagingConnector");
    }       
}
