package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.mpm.framework.constant.impl.DataCacheType;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidatorFactory;
import com.oblatro.meridian.runtime.mapping.MappingRunner;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.node.ExplorerNodeConfig;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.IResolutionDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.MPMCancellationDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.MPMResolutionDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.MPMReturnDocumentFactory;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.FatalSecurityException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBESwiftRefDataVersion;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.swiftref.SwiftRefDataVersion;
import com.oblatro.meridian.userapi.lau.LAUSignature;
import com.oblatro.meridian.userapi.lau.LAUSignatureImpl;
import com.oblatro.meridian.userapi.mmda.MmdaReaderWriterUtil;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.userapi.swiftref.SWIFTRefDataServiceComposer;
import com.oblatro.meridian.userapi.swiftref.builder.SWIFTRefDataBuilderFactory;
import com.oblatro.meridian.userapi.swiftref.builder.SWIFTRefDomainObjectBuilder;
import com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService;
import com.oblatro.meridian.userapi.swiftref.service.SWIFTRefServiceFactory;
import com.oblatro.meridian.userapi.swiftref.service.SwiftRefVersionService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.classpath.MeridianInstallation;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.ReleaseWindowValidatorHelper;
import com.oblatro.meridian.util.csm.WindowChecker;
import com.oblatro.meridian.util.csm.WindowCheckerFactory;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.meridian.validation.localbankcode.LBCValidationEngine;
import com.oblatro.meridian.validation.swift.SwiftValidationEngine;
import com.oblatro.meridian.validation.swift.SwiftValidationHelper;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;
import com.oblatro.meridian.webservices.SEI.dto.MessageDto;
import com.oblatro.meridian.webservices.SEIImpl.MeridianWS_SEIImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.xmlbeans.XmlException;

/**
 * Session facade for interacting with the Meridian repository.
 *
 */
public class RepositoryInstanceFacadeBean implements RepositoryInstanceFacade
{
	private static final long serialVersionUID = 1L;
	/**
	 * Namespace of the current integration flow, created by setIntegrationFlowName. It stays null
	 * until that call, and many methods either hand it to the task facade or RepositoryCache or
	 * dereference it directly, so that call must come before them.
	 */
	private NamespaceBean namespaceBean;
	/**
	 * Helper whose copyErrorsToMessage writes a list of validation errors into a message;
	 * validateMessage and validateLBC both call it after setting ValidationStatus to I.
	 */
	private SwiftValidationHelper filterBase = new SwiftValidationHelper();
	private static final Logger logger = Logger.getLogger(RepositoryInstanceFacadeBean.class.getName());
	private String repositoryName;
	/**
	 * Calling namespace that NameSpaceMapper held before setProjectOnThread replaced it.
	 * resetPreviousProjectOnThread restores it, and it stays null if the mapper held nothing at
	 * that point.
	 */
	private NamespaceBean previousCallingNamespace;
	/**
	 * RepositoryCache singleton. init fills it after construction and getTaskFacadeSpringBean
	 * fills it lazily if it is still null; methods that read the field directly do not do that
	 * lazy fill.
	 */
	private RepositoryCache repCache;

	private MappingRunner mappingRunner = new MappingRunner();

    @Override
	public void setIntegrationFlowName(String integrationFlowName) {
        namespaceBean = new NamespaceBean(integrationFlowName);
        setProjectOnThread(namespaceBean);
    }

	@Override
	public NamespaceBean getNamespace() {
		return namespaceBean;
	}

    /**
     * Lifecycle callback that runs once after the bean is constructed, so repCache is set before
     * any business method uses it; a RepositoryCacheException from getInstance propagates out of
     * the callback.
     */
    @PostConstruct
	public void init() throws RepositoryCacheException
	{
		repCache = RepositoryCache.getInstance();
	}

	/**
	 * Hook called with a permission name, mostly use.repository and sometimes null, at the start
	 * of many operations, and paired with ejbComplete in finally blocks; both bodies are empty in
	 * this class.
	 */
	void ejbInvoke(String permission)
	{
		// nothing
	}

	public void ejbComplete()
	{
		// nothing
	}

	@Override
	public String[] getOutputMessageNames(String nodeName) throws RemoteException, MeridianException
	{
		return null;
	}

	/**
	 * Serialises a message into a named format for a node. The transformer properties carry the
	 * node name, the message's base name, the format name and the facade namespace, and a new
	 * MessageTransformerImpl is built on each call. getUnpopulatedMessageText calls it with
	 * StandardXML.
	 */
	private String formatMessage(String nodeName, Message message, String formatName) throws MeridianException {
        try
        {
            ejbInvoke(null);
            MessageTransformer msgTransformer = null;
            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setNodeName(nodeName);
            props.setMessageName(message.getBaseMessageName());
            props.setMessageFormatName(formatName);
            props.setNamespace(namespaceBean);
            msgTransformer = new MessageTransformerImpl(props);
            return msgTransformer.serialise(message);
        }
        finally
        {
            ejbComplete();
        }
    }

	/**
	 * Runs a mapping through the task facade and passes the facade's namespace explicitly,
	 * together with the settings node for the mapping script and the name and settings node of the
	 * result message.
	 */
	@Override
	public Message mapMessage(Message message, String scriptSettingsNode, String resultMessageName, String resultMessageSettingsNodeName) throws MeridianException, RemoteException {
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.mapMessage(namespaceBean, message, scriptSettingsNode, resultMessageName, resultMessageSettingsNodeName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			// This handler is repeated throughout the class: a SecurityException from the guarded
			// work is logged and rethrown as FatalSecurityException with the original as its
			// cause, so callers receive the project's exception type and not the runtime one.
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * Reads the node configuration straight from RepositoryCache in the facade namespace, without
	 * the ejbInvoke/ejbComplete wrapping that the message operations use.
	 */
	@Override
	public NodeConfig getNodeConfig(String nodeName) throws MeridianException, RemoteException {
		return repCache.getNodeConfig(namespaceBean, nodeName);
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessage(java.lang.String)
	 */
	@Override
	public Message getMessage(String nodeName) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        // The task facade is looked up on every operation, and each lookup calls setup with
	        // the current namespace, so a later setIntegrationFlowName takes effect from the next
	        // operation.
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.getMessage(nodeName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public Message getMessage(String nodeName, String key) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.getMessage(nodeName, key);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#putMessage(java.lang.String, com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public Message putMessage(String nodeName, Message msg) throws MeridianException, RemoteException
	{
		// Null arguments are rejected here with NullPointerException before any delegation.
		// putAndTransmit runs the same check but throws UsageException.
		if (nodeName == null)
			throw new NullPointerException("null nodeName");
		if (msg == null)
			throw new NullPointerException("null msg");
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.putMessage(nodeName, msg);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public void transmitNewMessage(String nodeName, Message msg) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // Sends a message that the caller supplies directly. transmitNewMessageText also ends
	        // here after it has parsed its text.
	        tFacade.transmitNewMessage(nodeName, msg);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#browseMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public Message browseMessage(String nodeName, String key) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.browseMessage(nodeName, key);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			// The log text says the error was already logged, so here it is written only at debug
			// level and the same exception is rethrown unchanged.
			logger.debug("Unable to browse message, already logged", e);
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}


	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#browseContents(java.lang.String, int, int)
	 */
	@Override
	public List browseContents(String nodeName, int offset, int count) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // offset and count are passed through untouched, so paging rules, including what
	        // happens past the end, belong to the task facade.
	        return tFacade.browseContents(nodeName, offset, count);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#browseMessages(java.lang.String, int, int)
	 */
	@Override
	public List browseMessages(String nodeName, int offset, int count) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.browseMessages(nodeName, offset, count);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#updateMessage(java.lang.String, java.lang.String, com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public void updateMessage(String nodeName, String key, Message newMsg) throws MeridianException, RemoteException
	{
		// All three arguments must be non-null. The key identifies the stored message on the node
		// that the update applies to.
		if (nodeName == null)
			throw new NullPointerException("null nodeName");
		if (key == null)
			throw new NullPointerException("null key");
		if (newMsg == null)
			throw new NullPointerException("null newMsg");
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        tFacade.updateMessage(nodeName, key, newMsg);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getUnpopulatedMessageSlashDelim(java.lang.String, java.lang.String)
	 */
	@Override
	public Message getUnpopulatedMessageSlashDelim(String systemName, String fullMessageName) throws MeridianException, RemoteException
	{
		if (systemName == null)
			throw new NullPointerException("null systemName");
		if (fullMessageName == null)
			throw new NullPointerException("null fullMessageName");
		try
		{
			logger.warn("[AL] I will just disable ejbInvoke() and leave it here until someone complains");
			// Returns an empty message instance from RepositoryCache, found by system name and
			// slash-delimited full message name within the facade's namespace. On failure the
			// message and system names are logged before the exception is rethrown.
			return repCache.getNewMessageSlashDelim(namespaceBean, systemName, fullMessageName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get unpopulated message "+fullMessageName+" from system "+systemName+":"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getUnpopulatedMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public Message getUnpopulatedMessage(String nodeName, String messageName) throws MeridianException, RemoteException
	{
		if (nodeName == null)
			throw new NullPointerException("null nodeName");
		if (messageName == null)
			throw new NullPointerException("null messageName");
		try
		{
			// The lookup uses only the node and message name; no namespace is passed to
			// RepositoryCache here, unlike the slash-delimited variant above.
			return repCache.getNewMessage(nodeName, messageName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get unpopulated message on node "+nodeName+":"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getNewXmlMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public XmlMessage getNewXmlMessage(String queue, String schema) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
			// Creates an empty schema-based message for the queue and schema in the facade's
			// namespace. On failure it logs the schema, the queue and the cause text, then
			// rethrows.
			return repCache.getNewXmlMessage(namespaceBean, queue, schema);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get unpopulated message for schema "+schema+" from queue "+queue+":"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getNewXmlMessageBySystem(java.lang.String, java.lang.String)
	 */
	@Override
	public XmlMessage getNewXmlMessageBySystem(String system, String schema) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
			// When no namespace mapper is set for the current project and the system name has no
			// dot, the name is prefixed with the namespace's package name, so SWIFT with package
			// pkg.flow becomes pkg.flow.SWIFT. A null name or one that already contains a dot
			// passes through unchanged.
			if (RepositoryNaming.getNameSpaceMapperForCurrentProject() == null
			        && system != null
                    && !system.contains(".")){
                system = namespaceBean.getPackageName() + "."+ system;
            }
			return repCache.getNewXmlMessageBySystem(namespaceBean, system, schema);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get unpopulated message for schema "+schema+" from system "+system+":"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#transmitMessageWithUpdate(java.lang.String, com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public void transmitMessageWithUpdate(String nodeName, Message msg) throws MeridianException, NotFoundException, RemoteException
	{
		if (nodeName == null)
			throw new NullPointerException("null nodeName");
		if (msg == null)
			throw new NullPointerException("null msg");
		try
		{
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // Both arguments were checked for null above. The transmit-and-update work itself
	        // happens in the task facade, which may raise the declared NotFoundException.
	        tFacade.transmitMessageWithUpdate(nodeName, msg);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public String manualPrompt(String serviceName, String messageId) throws MeridianException, RemoteException
	{
		// Looks up the user-promptable configuration for the service and asks the class cache for
		// an instance of its delegate class. That instance belongs to the cache and not to this
		// call, so the integration flow and config are set on it every time, before manualPrompt
		// runs.
		UserPromptableConfiguration upConfig = repCache.getUserPromptableConfig(namespaceBean, serviceName);
		String upClassName = upConfig.getDelegateClass();
		GenericDelegate userDelegate = (GenericDelegate) repCache.getUserPromptableClassCache().getObject(upClassName);
		userDelegate.setIntegrationFlow(namespaceBean.getIntegrationFlowName());
		userDelegate.setConfig(upConfig);
		return userDelegate.manualPrompt(serviceName, messageId);
	}

	@Override
	public Properties getProperties() throws MeridianException, RemoteException {
		try
		{
			ejbInvoke("use.repository");
			// The properties are keyed by integration flow name, so they follow the most recent
			// setIntegrationFlowName call.
			return repCache.getProperties(this.namespaceBean.getIntegrationFlowName());
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get repository properties:"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public Properties getMeridianInstallationProperties() throws MeridianException, RemoteException {
		// Entries are copied one at a time into a new Properties object. The build id and home
		// keys below are added only to that copy, never to the object that
		// MeridianInstallationProperties returned.
		Properties properties = new Properties();
		Properties props = MeridianInstallationProperties.getInstance().getProperties();
		for(Iterator i = props.entrySet().iterator() ; i.hasNext() ; )
		{
			Map.Entry entry = (Map.Entry)i.next();
			properties.put(entry.getKey(), entry.getValue());
		}
		properties.put("build.meridian.combinedTag", MeridianInstallation.getMeridianBuildId());
		final String meridianHome = MeridianInstallation.getMeridianHome();
		// Properties extends Hashtable, which rejects null values, so an unset home is stored as
		// an empty string.
		properties.put("meridian4.home", meridianHome == null ? "" : meridianHome);
		return properties;
	}


	public MessageTransformer getMessageTransformer(MessageTransformerProperties props) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
			// Builds a transformer from the caller's properties exactly as given; unlike
			// serialise, it does not set the facade namespace on them.
			return new MessageTransformerImpl(props);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get message transformer:"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}


	@Override
	public String serialise(Message message, MessageTransformerProperties props) throws MeridianException, RemoteException {
		try
		{
			ejbInvoke("use.repository");
			// This changes the caller's props object: its namespace is replaced with the facade's
			// before the transformer is built, and the change remains after the method returns.
			props.setNamespace(namespaceBean);
			MessageTransformer transform = new MessageTransformerImpl(props);
			return transform.serialise(message);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get message transformer:"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}


	@Override
	public Message deserialise(String message, MessageTransformerProperties props) throws MeridianException, RemoteException {
		try
		{
			ejbInvoke("use.repository");
			// Parses the text with a transformer built from props as they are, so whatever
			// namespace the caller set, if any, is the one used.
			final MessageTransformer transform = new MessageTransformerImpl(props);
			return transform.deserialise(message);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get message transformer:"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}


	@Override
	public void moveMessage(String nodeName, String key, String destNode) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // Moves the message with this key from nodeName to destNode through the task facade.
	        tFacade.moveMessage(nodeName, key, destNode);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public String getNodeMetaData(String nodeName, String metaDataName) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
			// Three lookups in a row: the node's configuration in the facade namespace, then its
			// metadata map, then the named entry. What comes back for an absent name depends on
			// the metadata map.
			return repCache.getNodeConfig(namespaceBean, nodeName).getMetaDataMap().getMetaData(metaDataName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get node meta data for node "+nodeName+":"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public String reformatMessageText(String sourceMessage, String sourceMessageNodeName, String sourceMessageName, String sourceMessageFormat, String targetMessageFormat) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
			TaskFacade tFacade = getTaskFacadeSpringBean();
			// Passes the text, the node, the message name and both format names to the task
			// facade. mapMessageText is the variant that also takes a target node and a target
			// message name.
			return tFacade.reformatMessageText(sourceMessage, sourceMessageNodeName, sourceMessageName, sourceMessageFormat, targetMessageFormat);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}


	@Override
	public String mapMessageText(String sourceMessage, String sourceMessageNodeName, String sourceMessageName, String sourceMessageFormat,
		String targetMessageNodeName, String targetMessageName, String targetMessageFormat) throws MeridianException, RemoteException
		/**
		 * @param sourceMessage source message in inMessageFormat
		 * @param sourceMessageNodeName raw message node name, or
		 *                              null for schema-based messages, or
		 *                              raw mapping implementation class name, or
		 *                              raw mapping implementation object name
		 * @param sourceMessageName full name of source message, or
		 *                          null for schema-based or raw messages
		 * @param sourceMessageFormat format of source message
		 * @param targetMessageNodeName raw message node name, or
		 *                              null for schema-based messages
		 * @param targetMessageName full name of target message, or
		 *                          null for schema-based or raw messages
		 * @param targetMessageFormat format of target message
		 */
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
			// The javadoc placed before the body says which arguments may be null; they are
			// forwarded unchanged, in the same order, to the task facade.
			return tFacade.mapMessageText(sourceMessage, sourceMessageNodeName, sourceMessageName, sourceMessageFormat,
					targetMessageNodeName, targetMessageName, targetMessageFormat);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessageText(java.lang.String)
	 */
	@Override
	public String[] getMessageText(String nodeName)  throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // Returns message text for the node as a string array built by the task facade, which
	        // defines the array's layout.
	        return tFacade.getMessageText(nodeName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessageText(java.lang.String, java.lang.String)
	 */
	@Override
	public String[] getMessageText(String nodeName, String key) throws MeridianException {
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.getMessageText(nodeName, key);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessageTextInFormat(java.lang.String, java.lang.String)
	 */
	@Override
	public String[] getMessageTextInFormat(String nodeName, String formatName) throws MeridianException {
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // Like getMessageText, but the text is produced in the named format; the
	        // three-argument overload below also takes a message key.
	        return tFacade.getMessageTextInFormat(nodeName, formatName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}
	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessageTextInFormat(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String[] getMessageTextInFormat(String nodeName, String formatName, String key) throws MeridianException, RemoteException {
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.getMessageTextInFormat(nodeName, formatName, key);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getUnpopulatedMessageText(java.lang.String, java.lang.String)
	 */
	@Override
	public String getUnpopulatedMessageText(String nodeName, String messageName) throws MeridianException, RemoteException
	{
		// Builds an empty message for the node and renders it as StandardXML text, giving callers
		// a blank template; the null checks in getUnpopulatedMessage apply here as well.
		Message msg = getUnpopulatedMessage(nodeName, messageName);
		return formatMessage(nodeName, msg, "StandardXML");
	}

	/**
	 * Gets the bean named taskFacade from the application context held by RepositoryCache and
	 * calls setup with the current namespaceBean on every call, so whatever the context returns is
	 * configured for this facade's namespace before use. It also fills repCache if init has not
	 * done so.
	 */
	public TaskFacade getTaskFacadeSpringBean() throws IllegalStateException, RepositoryCacheException
	{
	    if (repCache==null)
	    {
	    	repCache = RepositoryCache.getInstance();
	    }

		TaskFacade tFacade = null;
	    if (tFacade == null)
	    {
			   tFacade = (TaskFacade)RepositoryCache.getApplicationContext().getBean("taskFacade");
			  tFacade.setup(namespaceBean);
	    }
		return tFacade;
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#putMessageText(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void putMessageText(String nodeName, String message, String messageName, String messageFormat) throws MeridianException, RemoteException
	{
        // Parses the text into a Message using the node, message name and format, then stores it
        // through the same task facade instance. Parsing happens before ejbInvoke and outside any
        // try block, so a parse failure reaches the caller directly.
        TaskFacade tFacade = getTaskFacadeSpringBean();
        Message msg = tFacade.parseMessage(nodeName, message, messageName, messageFormat);
		ejbInvoke("use.repository");
		tFacade.putMessage(nodeName, msg);
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#transmitNewMessageText(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void transmitNewMessageText(String nodeName, String messageText, String messageName, String messageFormat) throws MeridianException, RemoteException
	{
        // Parses the text with one task facade lookup, then hands over to transmitNewMessage,
        // which makes its own lookup and applies its own SecurityException handling.
        TaskFacade tFacade = getTaskFacadeSpringBean();
        Message message = tFacade.parseMessage(nodeName, messageText, messageName, messageFormat);
		transmitNewMessage(nodeName, message);
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#browseMessageText(java.lang.String, java.lang.String)
	 */
	@Override
	public String[] browseMessageText(String nodeName, String key) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.browseMessageText(nodeName, key);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#transmitMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public void transmitMessage(String nodeName, String key) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // Transmits the stored message that the node and key identify, through the task
	        // facade.
	        tFacade.transmitMessage(nodeName, key);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#browseMessageTextInFormat(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String[] browseMessageTextInFormat(String nodeName, String key, String formatName) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.browseMessageTextInFormat(nodeName, key, formatName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#transmitMessageTextWithUpdate(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void transmitMessageTextWithUpdate(String nodeName, String key, String messageText, String messageName, String messageFormat) throws MeridianException, NotFoundException, RemoteException
	{
		// There is no try block here, so exceptions from the lookup or from the task facade reach
		// the caller directly, without being translated into FatalSecurityException.
		ejbInvoke("use.repository");
        TaskFacade tFacade = getTaskFacadeSpringBean();
        tFacade.transmitMessageTextWithUpdate(nodeName, key, messageText, messageName, messageFormat);
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#deleteMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public void deleteMessage(String nodeName, String key) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        tFacade.deleteMessage(nodeName, key);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}	
	
	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessageNames(java.lang.String)
	 */
	@Override
	public String[] getMessageNames(String systemName) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
		    // Names are looked up by the namespace's package name and the system. Passing a
		    // zero-length array to toArray returns a correctly typed String array. A
		    // MeridianException is logged with its stack and turned into an empty array, so on
		    // failure the caller gets length 0 and no exception.
		    return (String[]) repCache.getMessageNames(namespaceBean.getPackageName(), systemName).toArray(new String[0]);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get message names on system "+systemName+":"+e.getMessage(), e);
			return new String[0];
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMessageNames(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String[] getMessageNames(String systemName, String metaDataName, String metaDataValue) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
			List messageNames = repCache.getMessageNames(namespaceBean.getPackageName(), systemName);
			// Copied into a new ArrayList so that the iterator removals below change only this
			// copy and never the list RepositoryCache returned.
			messageNames = new ArrayList(messageNames);
			// A name is kept only if its definition exists, carries the named metadata, and that
			// value equals metaDataValue ignoring case. For example, with metaDataValue yes, a
			// message whose value is YES is kept, and one whose value is no, or that has no such
			// entry, is dropped.
			for (Iterator i=messageNames.iterator(); i.hasNext(); )
			{
				String messageName = (String)i.next();
				Message message = repCache.getMessageDefinition(namespaceBean, systemName, messageName);
				if (message == null)
				{
					// A missing definition is logged and that name is dropped, so the rest of the
					// query still completes.
					logger.warn("Warning: could not retrieve message definition for systemName='"+systemName+"', messageName='"+messageName+"'");
					i.remove();
				}
				else
				{
					try
					{
						if (!message.containsMetaData(metaDataName))
						{
							i.remove();
						}
						else
						{
							if (!message.getMetaData(metaDataName).equalsIgnoreCase(metaDataValue))
							{
								i.remove();
							}
						}
					}
					catch (MetaDataException mde)
					{
						// A MetaDataException while reading the metadata also drops the name and
						// does not stop the loop.
						i.remove();
					}
				}
			}
			// The remaining names keep the order in which RepositoryCache returned them.
			return (String[]) messageNames.toArray(new String[0]);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get message names on system "+systemName+":"+e.getMessage(), e);
			return new String[0];
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public String getMessageDefinition(String nodeName, String messageName) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.getMessageDefinition(repositoryName, messageName);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get message definition on node "+nodeName+":"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getNodeNames()
	 */
	@Override
	public List<String> getNodeNames() throws MeridianException {
        TaskFacade tFacade = getTaskFacadeSpringBean();
        return tFacade.getNodeNames();
	}

	@Override
	public String[] getNodeNamesArray() throws MeridianException, RemoteException {
        TaskFacade tFacade = getTaskFacadeSpringBean();
        List nodeNameList = tFacade.getNodeNames();
		// Sizes the array to the list exactly, so toArray fills this array and does not allocate a
		// new one.
		String[] nodeNameArray = new String[nodeNameList.size()];
		nodeNameList.toArray(nodeNameArray);
		return nodeNameArray;
	}

	/**
	 * Returns a list of strings where the strings are one of the system identifiers used
	 * within one or more node's configurations
	 * @return list of system identifiers as strings
	 */
	@Override
	public Collection<String> getSystemNames() throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke(null);
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        Collection<String> nodes = tFacade.getNodeNames();
	        // A HashSet removes duplicates: two nodes that both resolve to SWIFT add it once.
	        // Iteration order is not preserved.
	        Set<String> systemNames = new HashSet<String>();
		    Iterator<String> nodeIter = nodes.iterator();
		    // Runs nodes.size() times and advances the iterator once per pass. Each node's system
		    // name is resolved in the facade namespace through getNodeSystemName, which applies
		    // its own ejbInvoke/ejbComplete pair.
		    for(int i=0;i<nodes.size();i++)
		    {
        		systemNames.add(getNodeSystemName((String)nodeIter.next()));
        	}
			return systemNames;
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get system names from repository:" + e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * Gets the system name for the supplied node name
	 * @param nodeName The node whose system name you are looking for
	 * @return The system name
	 * @throws MeridianException
	 */
	@Override
	public String getNodeSystemName(String nodeName) throws MeridianException, RemoteException
	{
		// Uses the facade's own namespace; the overload below accepts any namespace.
		return this.getNodeSystemName(namespaceBean, nodeName);
	}

    @Override
    public String getNodeSystemName(NamespaceBean namespaceBean, String nodeName) throws MeridianException, RemoteException
    {
        try
        {
            ejbInvoke("use.repository");
            // The parameter namespaceBean shadows the field, so this lookup uses the caller's
            // namespace and can resolve a node outside the current flow.
            String systemName = repCache.getNodeConfig(namespaceBean, nodeName).getSystem();


            // The system name is fully qualified (e.g. package.name.system.name). Split off the system module name.
            if (systemName.contains("."))
            {
                systemName = systemName.substring(systemName.lastIndexOf(".")+1);
            }
            // A name with no dot, such as SWIFT, is returned unchanged, while pkg.name.SWIFT has
            // already been cut to SWIFT by the step above.
            return systemName;
        }
        catch (SecurityException e)
        {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user "+username, e);
            throw new FatalSecurityException("Unable to authorise user "+username, e);
        }
        catch (MeridianException mce) 
        {
        	logger.debug(mce.getMessage());
        	throw mce;
        }
        finally
        {
            ejbComplete();
        }
    }

	/**
	 * Finds the namespace that a node belongs to from NodeRegistry, independently of the facade's
	 * own namespace. getNodeReceptacleInfo uses it because it walks every node the registry
	 * reports.
	 */
	private NamespaceBean getNamespaceBean(String nodeName)
	{
        NodeRegistry nodeRegistry = NodeRegistry.getInstance();
		return nodeRegistry.getNamespaceBean(nodeName);
	}

	@Override
	public String[] runStoredProcedure(String procedureName, String genericParams, String[] procedureParams, boolean runAsOneTransaction)
		throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // The generic parameters, the parameter array and the runAsOneTransaction flag are
	        // passed to the task facade as they are; on failure the procedure name is logged
	        // before the exception is rethrown.
	        return tFacade.runStoredProcedure(procedureName, genericParams, procedureParams, runAsOneTransaction);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to run stored procedure "+procedureName+":"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public void sendMessageToErrorNode(Message msg, String reason) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        tFacade.sendMessageToErrorNode(msg, reason);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public Message putAndTransmit(String nodeName, Message messageToPutAndTransmit) throws MeridianException, RemoteException
	{
		// Null checks here raise UsageException, unlike the NullPointerException that putMessage
		// uses. The Message that the task facade returns is passed back to the caller.
		if (nodeName == null)
			throw new UsageException("null nodeName");
		if (messageToPutAndTransmit == null)
			throw new UsageException("null messageToPutAndTransmit");
		try
		{
			ejbInvoke("use.repository");
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        return tFacade.putAndTransmit(nodeName, messageToPutAndTransmit);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}


	@Override
	public List performAction(List nodeNames, List messageKeys, String action) throws MeridianException, RemoteException
	{
		return performAction(nodeNames, messageKeys, action, null);
	}

	@Override
	public List performAction(List nodeNames, List messageKeys, String action, User user) throws MeridianException, RemoteException
	{
		// Pairs node names with message keys by position and stops at the end of the shorter list,
		// so nodes A, B, C with keys k1, k2 act on A/k1 and B/k2 only. Results are added in that
		// order; actionParameter and customAction are passed as null, and ejbInvoke is not called.
		List results = new ArrayList();
		Iterator nodeNameIter = nodeNames.iterator();
		Iterator messageKeyIter = messageKeys.iterator();
        TaskFacade tFacade = getTaskFacadeSpringBean();
		while (nodeNameIter.hasNext() && messageKeyIter.hasNext())
		{
			String nodeName = (String)nodeNameIter.next();
			String messageKey = (String)messageKeyIter.next();
			results.add(tFacade.performActionOnMessage(nodeName, messageKey, action, null, null, user));
		}
		return results;
	}

	@Override
	@Deprecated
	public Boolean validateJNDI() throws MeridianException, RemoteException
	{
		throw new UnsupportedOperationException("JNDI is no longer supported");
	}

	@Override
	public Collection getNodeDepthsForRepository(RepositoryInstanceID repInstanceID) throws MeridianException, RemoteException
	{
		try
		{
			ejbInvoke("use.repository");
			TaskFacade tFacade = getTaskFacadeSpringBean();
			// The depths are computed by the task facade for the given repository instance id;
			// this method adds only the ejbInvoke/ejbComplete wrapping and the security
			// translation.
			return tFacade.getNodeDepthsForRepository(repInstanceID);
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		finally
		{
			ejbComplete();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getMQConnectorInfo()
	 */
	@Override
	public Map getMQConnectorInfo() throws MeridianException, RemoteException
	{
		logger.debug("getMQConnectorInfo() getting connector names...");
		// The result maps the name of each WebSphereMQ connector, matched ignoring case, to the
		// list of its property set names. Connectors of any other type are left out.
		Map mqInfo = new HashMap();
		List connectorNames = this.repCache.getConnectorNames();
		logger.debug("Connector names: " + com.oblatro.meridian.devtools.Codec.structuredListToString("Connectors", connectorNames));
		Iterator iter = connectorNames.iterator();
		while(iter.hasNext()){
			String name = (String) iter.next();
			try{
				ConnectorInfo info = this.repCache.getConnectorInfo(name);
				logger.debug("connector name = '" + info.getName() + "' type = '" + info.getConnectorType() + "'");
					// MQ connector
				    if(info.getConnectorType().equalsIgnoreCase("WebSphereMQ")){
				    	logger.debug("This is a WebsphereMQ connector");
			    		// Each property set name is followed by a comma, so sets Q1 and Q2 produce
			    		// Q1,Q2, and the trailing comma is removed below before splitting.
			    		String queueNames = "";
			    		Collection propSets = info.getPropertySets();
			    		Iterator propSetsIter = propSets.iterator();
			    		while(propSetsIter.hasNext()){
			    			PropertySet propSet = (PropertySet)propSetsIter.next();
			    			String queueName = propSet.getName();
			    			logger.debug("Adding queue " + queueName + " to list");
			    			queueNames = queueNames + queueName + ",";
			    		}
			    		logger.debug("Queue list = " + queueNames);
			    		// Removes the final comma. If the connector has no property sets the
			    		// string is empty, this substring throws, and the catch below logs the
			    		// connector name and leaves it out of the map.
			    		queueNames = queueNames.substring(0, queueNames.length() - 1);
			    		logger.debug("Connector " + info.getName() + " has queues " + queueNames);
			    		// Splits on commas back into a list, so Q1,Q2 becomes a list holding Q1
			    		// and Q2.
			    		List queueList = StringUtils.parseToList(queueNames, ",");
			    		mqInfo.put(info.getName(), queueList);
				    }
			}catch(Exception e){
				// A failure on one connector, including a failed info lookup, is logged by name
				// and skipped, so the remaining connectors are still reported.
				logger.error(" Could not get connector info for " + name);
			}
		}
		return mqInfo;
	}


	@Override
	public Map<String, String> getNodeReceptacleInfo() throws RepositoryCacheException {
		logger.debug("getNodeReceptacleInfo() getting node names...");
		// Walks every node name that NodeRegistry reports, not only the nodes of this facade's
		// flow, and maps each node to its receptacle class name.
		final List<String> nodeNames = com.oblatro.meridian.management.bfi.NodeRegistry.getInstance().getNodeNames();
		final Map<String, String> nodeReceptacleInfo = new HashMap<String, String>();

		logger.debug("IntegrationFacadeImpl names: " + com.oblatro.meridian.devtools.Codec.structuredListToString("Nodes", nodeNames));
		for (String nodeName : nodeNames) {
			NodeConfig nodeConfig = repCache.getNodeConfig(getNamespaceBean(nodeName), nodeName);
			final ReceptacleProperties props = nodeConfig.getReceptacleProperties();
			// A node without receptacle properties gets no entry, so the map can hold fewer keys
			// than there are nodes.
			if (props == null) {
				continue;
			}
			final String className = props.getReceptacleClassname();
			final String systemName = nodeConfig.getSystem();
			logger.debug("system = " + systemName + ", node name = " + nodeName + ", receptacle class = " + className);
			nodeReceptacleInfo.put(nodeName,className);
		}
		return nodeReceptacleInfo;
	}

	@Override
	public List getMessageFormats() throws MeridianException, RemoteException {
		logger.debug("getMessageFormats() getting mesasge format names...");
		// Format names are fetched for the current integration flow name.
		List formatNames = this.repCache.getFormatNames(this.namespaceBean.getIntegrationFlowName());
		return formatNames;
	}

	@Override
	public String getNodeReceptacleClassName(String nodeName) throws MeridianException, RemoteException {
		logger.debug("getNodeReceptacleClassName(): about to get receptacle class for node: " + nodeName);
		// Stays null when the node has no receptacle properties, so callers have to handle null.
		String receptacleClassName = null;
		NodeConfig nodeConfig = repCache.getNodeConfig(namespaceBean,nodeName);
		ReceptacleProperties receptacleProps = nodeConfig.getReceptacleProperties();
		if(receptacleProps!=null){
			receptacleClassName = receptacleProps.getReceptacleClassname();
		}
		return receptacleClassName;
	}

	@Override
	public Map getLoggingLevels() throws RemoteException
	{
		// The result has two keys. appenders holds a list of maps with name, type and, for
		// AppenderSkeleton subclasses, threshold. loggers holds one map per logger, sorted by
		// name.
		Map result;

		List appenders = new ArrayList();
		List loggers = new ArrayList();
		List categories = new ArrayList();
		Appender appender;
		Logger tmpLogger;
		Enumeration e;

		// Only the root logger's appenders are described here; appenders on other loggers appear
		// by name in each logger's appenders entry.
		e = LogManager.getRootLogger().getAllAppenders();
		while (e.hasMoreElements())
		{
			appender = (Appender)e.nextElement();
			Map appMap = new HashMap();
			appMap.put("name", appender.getName());
			appMap.put("type", Text.getLastComponent(appender.getClass().getName()));

			if (appender instanceof AppenderSkeleton)
			{
				Priority priority = ((AppenderSkeleton)appender).getThreshold();
				// An appender with no threshold set shows the text (null).
				appMap.put("threshold", priority == null ? "(null)" : priority.toString());
			}
			appenders.add(appMap);
		}

		// log4j's getCurrentLoggers enumerates the loggers created so far, but not the root logger
		// itself.
		e = LogManager.getCurrentLoggers();
		while (e.hasMoreElements())
		{
			tmpLogger = (Logger)e.nextElement();

			Map loggerMap = new HashMap();
			loggerMap.put("name", tmpLogger.getName());
			loggerMap.put("effectiveLevel", tmpLogger.getEffectiveLevel().toString());
			// level is empty when the logger inherits its level, while effectiveLevel always holds
			// the level resolved from its ancestors.
			loggerMap.put("level", tmpLogger.getLevel() == null ? "" : tmpLogger.getLevel().toString());
			loggerMap.put("additive", String.valueOf(tmpLogger.getAdditivity()));
			loggerMap.put("parent", tmpLogger.getParent() == null ? "" : tmpLogger.getParent().getName());
			String appString="";
			Enumeration loggerAppenders = tmpLogger.getAllAppenders();
			while (loggerAppenders.hasMoreElements())
			{
				// Each name is added with a comma in front of it, so appenders CONSOLE and FILE
				// produce ,CONSOLE,FILE, and a logger with no appenders gets an empty string.
				appString = appString + "," + ((Appender)loggerAppenders.nextElement()).getName();
			}
			loggerMap.put("appenders", appString);
			loggers.add(loggerMap);
		}

		// Sorted on the name entry so the output order does not depend on the enumeration order.
		Codec.sortStructuredList(loggers, "name");

		result = new HashMap();
		result.put("appenders", appenders);
		result.put("loggers", loggers);

		return result;
	}

	@Override
	public void setLoggingLevel(String loggerName, String level) throws RemoteException
	{
		Logger logger = null;

		// The name root selects the root logger. Any other name goes to Logger.getLogger, which
		// creates the logger if it does not exist yet, so a misspelt name produces a new logger
		// with this level. A null loggerName throws NullPointerException at equals.
		logger = loggerName.equals("root") ? Logger.getRootLogger() : Logger.getLogger(loggerName);
		if (logger == null)
		{
			throw new IllegalArgumentException("Unknown logger '"+loggerName+"'");
		}

		// log4j's Level.toLevel falls back to DEBUG for text it does not recognise, so a value
		// such as WARNN sets DEBUG and does not fail.
		logger.setLevel(Level.toLevel(level));
	}

	@Override
	public List getLogEvents() throws RemoteException
	{
		List newEvents = new ArrayList();

		// TODO implement
		return newEvents;
	}

	@Override
	public void clearLogEvents() throws RemoteException
	{
		// TODO implement
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#calculateLAUSignature(com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public String calculateLAUSignature(Message msg) throws MeridianException, RemoteException
	{
		// A new LAUSignatureImpl is created on each call and computes the signature for the given
		// message.
		LAUSignature lauSignature = new LAUSignatureImpl();
		return lauSignature.calculateLAU(msg);
	}

	@Override
	public Object performActionOnMessage(String nodeName, String messageKey, String action, String actionParameter) throws MeridianException, RemoteException
	{
		// The shorter overloads all end in the six-argument form and fill customAction and/or user
		// with null.
		return performActionOnMessage(nodeName, messageKey, action, actionParameter, null, null);
	}

	@Override
	public Object performActionOnMessage(String nodeName, String messageKey, String action, String actionParameter, User user) throws MeridianException, RemoteException
	{
		return performActionOnMessage(nodeName, messageKey, action, actionParameter, null, user);
	}

	@Override
	public Object performActionOnMessage(String nodeName, String messageKey, String action, String actionParameter, String customAction) throws MeridianException, RemoteException
	{
		return performActionOnMessage(nodeName, messageKey, action, actionParameter, customAction, null);
	}

	@Override
	public Object performActionOnMessage(String nodeName, String messageKey, String action, String actionParameter, String customAction, User user) throws MeridianException, RemoteException
	{
		// The ejbInvoke hook runs only when no user is given; when a user is supplied it is
		// skipped.
		if (user == null)
		{
			try
			{
				ejbInvoke("use.repository");
			}
			catch (SecurityException e)
			{
				String username = "Unimplemented - implement this";
				logger.error("Unable to authorise user "+username, e);
				throw new FatalSecurityException("Unable to authorise user "+username, e);
			}
		}
		try
		{
	        TaskFacade tFacade = getTaskFacadeSpringBean();
	        // The task facade's return value is discarded, and success is reported as the string
	        // OK.
	        tFacade.performActionOnMessage(nodeName, messageKey, action, actionParameter, customAction, user);
	        return "OK";
		}
		catch (MessageNotFoundException e)
		{
			// A missing message is not raised to the caller: the explanation text is logged and
			// returned as the result.
			String errorMessage = "Message with key " + messageKey + " was not found on node " + nodeName + " and is therefore " +
					"no longer available for action " + action + " from this node.";
			logger.error("MessageNotFoundException caught: " + errorMessage);
			return errorMessage;
		}
		catch(MeridianException e)
		{
			// Any other MeridianException is also returned and not thrown, as its stack trace
			// text, so callers must inspect the returned string to tell success from failure.
			return MeridianException.getStackTraceString(e);
		}
		finally
		{
			ejbComplete();
		}
	}

	// SEI methods
	@Override
	public boolean validate(long customerId, String type, String swiftMessageType, String issuerBIC, String correspondentBIC, String serviceName) throws RemoteException
	{
		// A new MeridianWS_SEIImpl is created for each call and does the work; lookupMessage and
		// the calculateLAU methods further down follow the same pattern.
		return new MeridianWS_SEIImpl().validate(customerId, type, swiftMessageType, issuerBIC, correspondentBIC, serviceName);
	}

	@Override
	public boolean validateSWIFTMessage(String swiftMessage, String swiftNetServiceName) throws RemoteException
	{
		return new MeridianWS_SEIImpl().validateSWIFTMessage(swiftMessage, swiftNetServiceName);
	}

	/**
	 * check the value date is a working day
	 * @throws RemoteException
	 * @throws MeridianException
	 */
	@Override
	public boolean isSettlementDateWorkingDay(Message message) throws MeridianException, RemoteException {
		// ValueDate is read only for the error log; the working-day check itself receives the
		// whole message. If the factory finds no check manager for the message, false is returned
		// and the date counts as not a working day.
		String valueDateStr = message.getString("ValueDate");
		NWDCheckManagerFactory nwdCheckManagerFactory = NWDCheckManagerFactory.getInstance();
		NWDCheckManager nwdCheckManager = nwdCheckManagerFactory.getNWDCheckManager(message);
		if (nwdCheckManager == null) {
			logger.error("No valid working day engine was found for the message whose settlement date is " + valueDateStr);
			return false;
		}
		boolean workingDay = nwdCheckManager.isWorkingDay(message);
		return workingDay;
	}

	/**
	 * @param message
	 * @return paymentRelease
	 */
	@Override
	public PaymentRelease getPaymentRelease(Message message) throws MeridianException, RemoteException {
		// Fetches the payment release configuration manager bean and looks up the release that
		// matches the message; the cast requires findByMessage to return a PaymentRelease.
		ConfigurationManager paymentReleaseConfigurationManager = AppContextManager.getBean(PaymentReleaseConfigurationManager.class);
		PaymentRelease paymentRelease = (PaymentRelease) paymentReleaseConfigurationManager.findByMessage(message);
		return paymentRelease;
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#getTimeZone(String, String)
	 */
	@Override
	public String getTimeZone(String hostId, String destinationAddress) throws RemoteException
	{
		return TimeZoneUtil.getTimeZone(hostId, destinationAddress);
	}
	/**
	 * Create a manual cancellation (PACS.008/PACS.003/ PACS.004).
	 * @param origBatchMsgId Original Batch Message ID
	 * @param pacsType pacs001/pacs003/pacs004
	 * @param creationDateTime Creation date and time
	 * @param txId Transaction ID. In case of pacs004, this value is populated in OriginalEndToEndID.
	 * @param targetNode same as used for putMessage. For eg. MMDAOUT
	 * @return constructed cancellation Message ready to be putted-into repository
	 * @throws Exception
	 */
	@Override
	public Message createManualCTOrDDCancellation(String origBatchMsgId, String pacsType, Calendar creationDateTime,
			String txId, Map<String, String> reasonCodes, String targetNode) throws Exception {
		// Public entry for cancellations with flat reason codes. It passes isCancellation true, so
		// the private builder uses the cancellation document factory.
		return createManualCTOrDDCancellation(origBatchMsgId, pacsType, creationDateTime, txId, reasonCodes, targetNode, true);
	}
	
	/**
	 * Create a manual cancellation (PACS.008/PACS.003/ PACS.004) with ability to add Nested Reasons
	 * @param origBatchMsgId Original Batch Message ID
	 * @param pacsType pacs001/pacs003/pacs004
	 * @param creationDateTime Creation date and time
	 * @param txId Transaction ID. In case of pacs004, this value is populated in OriginalEndToEndID.
	 * @param reasonCodes nested reason code 
	 * @param targetNode same as used for putMessage. For eg. MMDAOUT
	 * @return constructed cancellation Message ready to be putted-into repository
	 * @throws Exception
	 */
	@Override
	public Message createManualCTOrDDCancellationWithNestedReasons(String origBatchMsgId, String pacsType, Calendar creationDateTime,
			String txId, Map<String, Map<String, String>> reasonCodes, String targetNode) throws Exception {
		// Nested-reason cancellation entry; it also passes true, so the cancellation factory is
		// chosen.
		return createManualCTOrDDCancellationNested(origBatchMsgId, pacsType, creationDateTime, txId, reasonCodes, targetNode, true);
	}

	/**
	 * Create a manual return (PACS.008/PACS.003/ PACS.004).
	 * @param origBatchMsgId Original Batch Message ID
	 * @param pacsType pacs001/pacs003/pacs004
	 * @param creationDateTime Creation date and time
	 * @param txId Transaction ID. In case of pacs004, this value is populated in OriginalEndToEndID.
	 * @param targetNode same as used for putMessage, For eg. MMDAOUT
	 * @param isRejectOrReturn True if it's a reject, False if it's a return
	 * @param originalMsgId Reference key of original message 
	 * @return constructed return Message ready to be putted-into repository
	 * @throws Exception
	 */
	@Override
	public Message createManualCTOrDDReturn(String origBatchMsgId, String pacsType, Calendar creationDateTime,
			String txId, Map<String, String> reasonCodes, String targetNode, boolean isRejectOrReturn, String originalMsgId) throws Exception {
		// Return or reject without a network: it delegates with isCancellation false and an empty
		// network string, so the return factory is used and an external reference key is recorded
		// for originalMsgId.
		return createManualCTOrDDReturn(origBatchMsgId, pacsType, creationDateTime, txId, reasonCodes, targetNode, false, isRejectOrReturn, originalMsgId, "");
	}

	/**
	 * Create a manual return (PACS.008/PACS.003/ PACS.004).
	 * @param origBatchMsgId Original Batch Message ID
	 * @param pacsType pacs001/pacs003/pacs004
	 * @param creationDateTime Creation date and time
	 * @param txId Transaction ID. In case of pacs004, this value is populated in OriginalEndToEndID.
	 * @param targetNode same as used for putMessage, For eg. MMDAOUT
	 * @param isRejectOrReturn True if it's a reject, False if it's a return
	 * @param originalMsgId Reference key of original message
	 * @param network the network from the original transaction 
	 * @return constructed return Message ready to be putted-into repository
	 * @throws Exception
	 */
	@Override
	public Message createManualCTOrDDReturn(String origBatchMsgId, String pacsType, Calendar creationDateTime,
			String txId, Map<String, String> reasonCodes, String targetNode, boolean isRejectOrReturn, String originalMsgId,
			String network) throws Exception {
		// Same as the overload above, except that the caller's network is passed on to
		// setTxInformation.
		return createManualCTOrDDReturn(origBatchMsgId, pacsType, creationDateTime, txId, reasonCodes, targetNode, false, isRejectOrReturn, originalMsgId, network);
	}
	/**
	 * Create a manual return (PACS.008/PACS.003/ PACS.004) with support for Nested Reasons.
	 * @param origBatchMsgId Original Batch Message ID
	 * @param pacsType pacs001/pacs003/pacs004
	 * @param creationDateTime Creation date and time
	 * @param txId Transaction ID. In case of pacs004, this value is populated in OriginalEndToEndID.
	 * @param reasonCodes Map of reason codes
	 * @param targetNode same as used for putMessage, For eg. MMDAOUT
	 * @return constructed return Message ready to be putted-into repository
	 * @throws Exception
	 */
	@Override
	public Message createManualCTOrDDReturnWithNestedReasons(String origBatchMsgId, String pacsType, 
			Calendar creationDateTime, String txId, Map<String, Map<String, String>> reasonCodes, String targetNode,
			boolean isRejectOrReturn, String originalMsgId) throws Exception {
		// Nested-reason return or reject: isCancellation is false, so the return factory is used
		// and the reference key is recorded.
		return createManualCTOrDDReturnOrRejectionNested(origBatchMsgId, pacsType, creationDateTime, txId, reasonCodes, targetNode, false, isRejectOrReturn, originalMsgId);
	}

	/**
	 * Builds a pacs document with one transaction: a group header with count 1, the original group
	 * reference, then transaction details with nested reason maps, and wraps it as a message for
	 * the target node. All steps sit inside one try, so an XmlException from any of them becomes a
	 * RepositoryCacheException.
	 */
	private Message createManualCTOrDDCancellationNested(String origBatchMsgId, String pacsType,
			Calendar creationDateTime, String txId, Map<String, Map<String, String>> reasonCodes, String targetNode, boolean isCancellation)
					throws Exception {

		if (pacsType == null)
			throw new NullPointerException("pacsType is null");

		// isCancellation picks the factory: true gives the cancellation factory and false the
		// return factory. The only caller of this method passes true.
		CancellationReturnDocumentFactory factory = isCancellation ? new MPMCancellationDocumentFactory() : new MPMReturnDocumentFactory();
		Message msg = null;
		try {
			PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
			factory.setGroupHeader(pacsAdapter, "1"); // no of transactions always 1
			factory.setOriginalGroupInformation(pacsAdapter, origBatchMsgId, pacsType, creationDateTime);
			factory.setTxInformationNested(pacsAdapter, "1", txId, reasonCodes); // no of transactions always 1
			msg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);
			// The message's external type is taken from the adapter's external message name, and
			// USERACTIONS is set to C; each builder in this class sets both fields this way.
			msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
			msg.setField(Fields.USERACTIONS.getName(), "C");
			return msg;
		} catch (XmlException e) {
			throw new RepositoryCacheException(e);
		}
	}
	
	/**
	 * Follows the same steps as the nested cancellation builder, but only getPacsAdapter is inside
	 * the XmlException handler. When isCancellation is false, a reference key for originalMsgId is
	 * recorded after the message is built; if that insert fails, its exception propagates and no
	 * message is returned.
	 */
	private Message createManualCTOrDDReturnOrRejectionNested(String origBatchMsgId, String pacsType,
			Calendar creationDateTime, String txId, Map<String, Map<String, String>> reasonCodes, String targetNode, boolean isCancellation, 
			boolean isRejected, String originalMsgId) throws Exception {
		if (pacsType == null)
			throw new NullPointerException("pacsType is null");

		// The only caller passes false, so the return factory is used here and the reference key
		// is always written.
		CancellationReturnDocumentFactory factory = isCancellation ? new MPMCancellationDocumentFactory()
				: new MPMReturnDocumentFactory();
		PacsDocumentAdapter pacsAdapter;
		try
		{
			pacsAdapter = factory.getPacsAdapter();
		}
		catch (XmlException e)
		{
			throw new RepositoryCacheException(e);
		}
		factory.setGroupHeader(pacsAdapter, "1"); // no of transactions always
													// 1
		factory.setOriginalGroupInformation(pacsAdapter, origBatchMsgId, pacsType, creationDateTime);
		factory.setTxInformationNested(pacsAdapter, "1", txId, reasonCodes);// no of transactions always 1
		Message msg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);
		msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
		msg.setField(Fields.USERACTIONS.getName(), "C");
		if (!isCancellation) {
			insertExternalRefKey(isRejected, originalMsgId);
		}
		return msg;
	}

	/**
	 * Flat-reason cancellation builder: each reason code maps directly to a value, and
	 * setTxInformation takes no network. Its public caller passes isCancellation true.
	 */
	private Message createManualCTOrDDCancellation(String origBatchMsgId, String pacsType, Calendar creationDateTime,
			String txId, Map<String, String> reasonCodes, String targetNode, boolean isCancellation) throws Exception {

		if (pacsType == null)
			throw new NullPointerException("pacsType is null");

		CancellationReturnDocumentFactory factory = isCancellation ? new MPMCancellationDocumentFactory()
				: new MPMReturnDocumentFactory();
		PacsDocumentAdapter pacsAdapter;
		try
		{
			pacsAdapter = factory.getPacsAdapter();
		}
		catch (XmlException e)
		{
			throw new RepositoryCacheException(e);
		}
		factory.setGroupHeader(pacsAdapter, "1"); // no of transactions always
													// 1
		factory.setOriginalGroupInformation(pacsAdapter, origBatchMsgId, pacsType, creationDateTime);
		factory.setTxInformation(pacsAdapter, "1", txId, reasonCodes);// no of
																					// transactions
																					// always
																					// 1

		Message msg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);
		msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
		msg.setField(Fields.USERACTIONS.getName(), "C");
		return msg;
	}
	
	/**
	 * Flat-reason return builder. setTxInformation also receives the network, which is an empty
	 * string when it comes from the shorter public overload, and for a return the reference key is
	 * recorded through insertExternalRefKey.
	 */
	private Message createManualCTOrDDReturn(String origBatchMsgId, String pacsType, Calendar creationDateTime,
			String txId, Map<String, String> reasonCodes, String targetNode, boolean isCancellation, boolean isRejected,
			String originalMsgId, String network) throws Exception {

		// pacsType is required; a null value fails before any factory or adapter is built.
		if (pacsType == null)
			throw new NullPointerException("pacsType is null");

		CancellationReturnDocumentFactory factory = isCancellation ? new MPMCancellationDocumentFactory()
				: new MPMReturnDocumentFactory();
		PacsDocumentAdapter pacsAdapter;
		try
		{
			pacsAdapter = factory.getPacsAdapter();
		}
		catch (XmlException e)
		{
			throw new RepositoryCacheException(e);
		}
		factory.setGroupHeader(pacsAdapter, "1"); // no of transactions always 1
		factory.setOriginalGroupInformation(pacsAdapter, origBatchMsgId, pacsType, creationDateTime);
		factory.setTxInformation(pacsAdapter, "1", txId, reasonCodes, network);
		Message msg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);
		msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
		msg.setField(Fields.USERACTIONS.getName(), "C");
		if (!isCancellation) {
			insertExternalRefKey(isRejected, originalMsgId);
		}
		return msg;
	}

	/**
	 * {@inheritDoc}
	 * @throws RemoteException 
	 * @throws Exception 
	 */
	@Override
	public Message createManualResolution(String pacsType, String targetNode, Map<String, String> map, Calendar cal)
			throws RemoteException, Exception {
		// Builds a resolution document in three steps: the assignment from map, the status, then
		// the cancellation details from map and cal. pacsType must be non-null.
		if (pacsType == null) throw new NullPointerException("pacsType is null");

		IResolutionDocumentFactory factory = new MPMResolutionDocumentFactory();
		PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
		// The adapter is cast to MPMResolutionPacsDocumentAdapter for each factory step, so the
		// factory has to return that type or a ClassCastException occurs.
		factory.setAssignment((MPMResolutionPacsDocumentAdapter)(pacsAdapter), map);
		factory.setSts((MPMResolutionPacsDocumentAdapter)pacsAdapter);
		factory.setCxlDtls((MPMResolutionPacsDocumentAdapter)pacsAdapter, map, cal);
		Message msg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);
		msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
		msg.setField(Fields.USERACTIONS.getName(), "C");
		return msg;
	}

	/**
	 * {@inheritDoc}
	 * @throws RemoteException 
	 * @throws Exception 
	 */
	@Override
	public Message createManualResolutionWithNestedReasons(String pacsType, String targetNode, Map<String, String> map,
			Calendar cal, Map<String, Map<String, String>> reasonCodes) throws RemoteException, Exception {
		
		if (pacsType == null)
			throw new NullPointerException("pacsType is null");
		
		IResolutionDocumentFactory factory = new MPMResolutionDocumentFactory();
		PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
		factory.setAssignment((MPMResolutionPacsDocumentAdapter) (pacsAdapter), map);
		factory.setSts((MPMResolutionPacsDocumentAdapter) pacsAdapter);
		// The only difference from createManualResolution: the cancellation details also receive
		// the nested reason code maps.
		factory.setCxlDtls((MPMResolutionPacsDocumentAdapter) pacsAdapter, map, cal, reasonCodes);
		Message msg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);
		msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
		msg.setField(Fields.USERACTIONS.getName(), "C");
		return msg;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Message updateManualResolutionAddAssignId(String targetNode, Map<String, String> map, Calendar cal, String id) throws RemoteException, Exception {
		// Builds the resolution document again from scratch with the same steps as
		// createManualResolution, then sets the assignment id as the last step; no pacsType is
		// needed here.
		IResolutionDocumentFactory factory = new MPMResolutionDocumentFactory();
		PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
		factory.setAssignment((MPMResolutionPacsDocumentAdapter)(pacsAdapter), map);
		factory.setSts((MPMResolutionPacsDocumentAdapter)pacsAdapter);
		factory.setCxlDtls((MPMResolutionPacsDocumentAdapter)pacsAdapter, map, cal);
		factory.setAssignmentId((MPMResolutionPacsDocumentAdapter) pacsAdapter, id);
		Message msg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);
		msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
		msg.setField(Fields.USERACTIONS.getName(), "C");
		return msg;
	}
	
	private void insertExternalRefKey(boolean isRejected, String originalMsgId) throws DataTypeException,
	MessageException {
		ExternalReferenceKeys externalReferencesKeys = new ExternalReferenceKeys();
		// originalMsgId is parsed as a double and truncated to long, so 12345, 12345.0 and
		// 1.2345E4 all give 12345. A null value throws NullPointerException and non-numeric text
		// throws NumberFormatException.
		long messageId = (long) Double.parseDouble(originalMsgId);
		externalReferencesKeys.setMessageId(messageId);
		// The reference type is CSMMessageType. The key is Reject when isRejected is true and
		// Return otherwise, and add() is then called to record the entry.
		externalReferencesKeys.setReferenceType("CSMMessageType");
		if (isRejected) {
			externalReferencesKeys.setReferenceKey("Reject");		
		} else {// Default, if not rejected, must be a Return
			externalReferencesKeys.setReferenceKey("Return");
		}
		externalReferencesKeys.add();	
	}

	@Override
	public boolean checkWindowIsOpen (PaymentReleaseCriteriaImpl criteria, Date valueDate) throws RemoteException {
		// Two gates. The date-based release window check runs first and returns false at once if
		// the window is closed. Only after it passes is the PaymentRelease for the criteria looked
		// up and the network's WindowChecker asked, and that answer is returned.
		ReleaseWindowValidatorHelper releaseWindowValidatorHelper = new ReleaseWindowValidatorHelper();
		boolean dateReleaseWindowOpen = releaseWindowValidatorHelper.validate(criteria, valueDate);
		if (!dateReleaseWindowOpen) {
			return dateReleaseWindowOpen;
		}

		ConfigurationManager paymentReleaseConfigurationManager = AppContextManager.getBean(PaymentReleaseConfigurationManager.class);
		PaymentRelease paymentRelease = (PaymentRelease) paymentReleaseConfigurationManager.findByCriteria(criteria);

		WindowChecker windowChecker = WindowCheckerFactory.getInstance(criteria.getNetwork());

		boolean windowOpen = windowChecker.isWindowOpen(paymentRelease, valueDate);

		return windowOpen;
	}

	@Override
	public Calendar getNextMandateCollectionDate(Long mandateRefId) throws RemoteException {
		Calendar nexCollectionDate = MandateUtil.getNextCollectionDate(mandateRefId);
		return nexCollectionDate;
	}

	@Override
	public MessageDto [] lookupMessage(String transactionNumber) throws RemoteException{
		return new MeridianWS_SEIImpl().lookupMessage(transactionNumber);
	}

	@Override
	public Message validateMessage(Message msg, String nodeName)
			throws MeridianException
			{
		try
		{
			ejbInvoke("use.repository");
			// ValidationStatus and ErrorDetails are cleared first, so results from an earlier
			// validation of the same message do not remain.
			msg.setField("ValidationStatus", "");
			msg.setField("ErrorDetails", "");
			NodeConfig nodeConfig = null;
			MessageTransformerProperties props = null;
			MessageTransformer transformer = null;

			NodeRegistry nodeRegistry = NodeRegistry.getInstance();
			// The node's configuration is read in the namespace that NodeRegistry reports for that
			// node, while the transformer below is given the facade's namespace.
			nodeConfig = repCache.getNodeConfig(nodeRegistry.getNamespaceBean(nodeName), nodeName);
			props = nodeConfig.getReceptacleProperties().getMessageTransformerProperties();
			props.setNamespace(namespaceBean);
			transformer = new MessageTransformerImpl(props);
			List errors = null;
			// Only SWIFT messages that are not schema-based go through the SWIFT engine, which is
			// initialised with the static data cache and the node's transformer. Every other
			// message gets no checks and is marked V.
			if (msg.getSystemName().equals("SWIFT") && !msg.isSchemaBased() ) {

				SwiftValidationEngine swiftValidationEngine = new SwiftValidationEngine();
				final StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
				swiftValidationEngine.init(staticDataCacheFactory.getDataCache(), transformer);
				errors = swiftValidationEngine.validate(msg);
				if (errors.size() > 0)
				{
					msg.setField("ValidationStatus", "I");
					filterBase.copyErrorsToMessage(errors, msg);
				}
			}
			if (errors == null || errors.size() == 0) {
				msg.setField("ValidationStatus", "V");
			}
			return msg;
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (Exception e)
		{
			// Every other exception, including a MeridianException from the lookups and a failure
			// on a node without receptacle properties, is wrapped in RemoteUsageException.
			throw new RemoteUsageException("There was an error validating the message - unable to validate", e);
		}
		finally
		{
			ejbComplete();
		}
			}

	@Override
	public Message validateLBC(Message msg)
			throws MeridianException
			{

		LBCValidationEngine lbcValidationEngine =  new LBCValidationEngine();
		List errors = lbcValidationEngine.validate(msg);
		if (errors.size() > 0)
		{
			msg.setField("ValidationStatus", "I");
			filterBase.copyErrorsToMessage(errors, msg);
		} else {
			msg.setField("ValidationStatus", "V");
		}
		return msg;
			}

	/**
	 * Sets current calling project on mapper.
	 * @param namespace current namespace
	 */
	private void setProjectOnThread(NamespaceBean namespace) {
		// Saves the calling namespace that the mapper held before replacing it. A second call
		// overwrites the saved value, so only the latest predecessor can be restored.
		NameSpaceMapper mapper = NameSpaceMapper.getInstance();
		this.previousCallingNamespace = mapper.getMyCallingNamespace();
		NameSpaceMapper.getInstance().setMyCallingNamespace(namespace);
		if (logger.isDebugEnabled()) {
			logger.debug("Set calling project to " + NameSpaceMapper.getInstance().getMyCallingProject() + " for EJB on thread: " + Thread.currentThread().getId());
		}
	}

	/**
	 * Returns if project has been set on thread.
	 * @return boolean flag
	 */
	private boolean isProjectSetOnThread() {
		// An uninitialised mapper counts as set; otherwise the result is true only when a calling
		// project is present.
		if (!NameSpaceMapper.getInstance().isMapperInitialized() || NameSpaceMapper.getInstance().getMyCallingProject() != null) {
			return true;
		}
		return false;
	}

	public void resetPreviousProjectOnThread() {
		// Restores the saved namespace only if one was saved; if none was, the mapper keeps the
		// namespace that setIntegrationFlowName set.
		if (this.previousCallingNamespace != null) {
			NameSpaceMapper.getInstance().setMyCallingNamespace(previousCallingNamespace);
			if (logger.isDebugEnabled() && NameSpaceMapper.getInstance().getMyCallingProject() == null ) {
				logger.debug("Reset calling project for EJB on thread: " + Thread.currentThread().getId() + " to "+ this.previousCallingNamespace);
			}
		}
	}

	protected void clearProjectOnThread() {
		// Clears the mapper's thread-local state completely instead of restoring a saved
		// namespace, which is how it differs from resetPreviousProjectOnThread.
		NameSpaceMapper.getInstance().clearThreadLocal();
		if (logger.isDebugEnabled() && NameSpaceMapper.getInstance().getMyCallingProject() == null ) {
			logger.debug("Cleared calling project for EJB on thread: " + Thread.currentThread().getId());
		}
	}

	/**
	 * Writes an audit record for a message through the MMDA reader/writer of the node's connector.
	 *
	 * @param msgId
	 * @param msgImage
	 * @param auditNDF
	 * @param custId
	 * @param msgType
	 * @param lastAction
	 * @param hasChanged
	 * @throws RemoteException
	 */
	@Override
	public void writeAudit(long msgId, String msgImage, String auditNDF,
			long custId, String msgType, String lastAction, boolean hasChanged, String nodeName)
			throws RemoteException
	{
		Connection cnn = null;
		try
		{
			// The connection from the repository data source is held until the finally block
			// closes it, including when the reader/writer lookup or the write fails.
			cnn = repCache.getDataSource().getConnection();
			// The node configuration is fetched by name alone, and its receptacle property
			// ReceptacleType selects the reader/writer class.
			NodeConfig nc = repCache.getNodeConfig(nodeName);
			String connectorType = nc.getReceptacleProperties().getProperty("ReceptacleType");
			MmdaReaderWriter readerWriter = getReaderWriter(cnn, connectorType);
			//if the connector doesn't specify a reader/writer then get it from the DB vendor
			if (readerWriter == null)
				readerWriter = getReaderWriter(repCache.getDatabaseVendor());

			if (readerWriter == null)
				throw new RemoteException("RepositoryInstanceFacade.writeAudit : Unable to get MmdaReaderWriter");

			// The reader/writer is opened for audit writing on this connection and given the node
			// name, in that order, before writeAudit runs.
			readerWriter.openForAuditWriting(cnn);
			readerWriter.setNodeName(nodeName);
			readerWriter.writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction, hasChanged);
		}
		catch (RepositoryCacheException e)
		{
			// Each caught failure is rethrown as a RemoteException with the same fixed text and
			// without the original exception attached.
			throw new RemoteException("RepositoryInstanceFacade.writeAudit : Unable to write audit.");
		}
		catch (SQLException e)
		{
			throw new RemoteException("RepositoryInstanceFacade.writeAudit : Unable to write audit.");
		}
		catch (CommunicationException e)
		{
			throw new RemoteException("RepositoryInstanceFacade.writeAudit : Unable to write audit.");
		}
		catch (FatalCommunicationException e)
		{
			throw new RemoteException("RepositoryInstanceFacade.writeAudit : Unable to write audit.");
		}
		finally
		{
			if (cnn != null)
			{
				// Closing happens only for a connection that was actually obtained. A failure
				// while closing becomes a RemoteException that replaces any exception already
				// leaving the try block.
				returnConnection(cnn);
			}
		}
	}




	/**
	 * Tidy up connection closing - may actually return it to pool if pooled connection.
	 *
	 * @param cnn connection to release - this may not have already been closed
	 * @throws RemoteException
	 */
	private void returnConnection(Connection cnn)
			throws RemoteException
	{
		try
		{
			logger.debug("returnConnection() About to close connection.");
			cnn.close();
		}
		catch (SQLException sqle)
		{
			throw new RemoteException("SQL exception encountered closing connection", sqle);
		}
	}

	/**
	 * Get appropriate reader/writer implementation for the supplied connector.
	 *
	 * @param cnn db connection
	 * @param connectorType
	 * @return instance describing reader/writer to use for the supplied connector
	 */
	private MmdaReaderWriter getReaderWriter(Connection cnn, String connectorType)
			throws RemoteException
	{
		// The class name comes from MmdaReaderWriterUtil for this connection and connector type,
		// and the class is then instantiated by reflection.
		return instantiateReaderWriter(MmdaReaderWriterUtil.getReaderWriterClassName(cnn, connectorType));
	}

	/**
	 * Get appropriate MMDA reader/writer for DB type
	 *
	 * @param vendor
	 * @return instance describing reader/writer to use for the DB
	 */
	private MmdaReaderWriter getReaderWriter(String vendor)
			throws RemoteException
	{
		// The vendor comes from the DatasourceContext bean, whose DatabaseVendor names the
		// reader/writer class to instantiate.
		final DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
		final DatabaseVendor databaseVendor = datasourceContext.getDatabaseVendor();
		return instantiateReaderWriter(databaseVendor.getReaderWriter());
	}

	/**
	 * Instantiate the specified reader/writer.
	 *
	 * @param readerWriterClassName
	 * @return instance describing reader/writer to use for the DB
	 */
	private MmdaReaderWriter instantiateReaderWriter(String readerWriterClassName)
			throws RemoteException
	{
		try
		{
			// Reflective creation needs the named class to have an accessible no-argument
			// constructor and to implement MmdaReaderWriter; a failed cast throws
			// ClassCastException, which is not among the wrapped exceptions below.
			Class readerWriterClass = Class.forName(readerWriterClassName);
			MmdaReaderWriter readerWriter = (MmdaReaderWriter)readerWriterClass.newInstance();
			return readerWriter;
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new RemoteException("Unable to instantiate MmdaReaderWriter with classname "+ readerWriterClassName, cnfe);
		}
		catch (IllegalAccessException iae)
		{
			throw new RemoteException("Unable to instantiate MmdaReaderWriter with classname "+ readerWriterClassName, iae);
		}
		catch (InstantiationException ie)
		{
			throw new RemoteException("Unable to instantiate MmdaReaderWriter with classname "+ readerWriterClassName, ie);
		}
	}

	@Override
	public void remove() {

	}

	public EJBHome getEJBHome() throws RemoteException {
		return null;
	}

	public Object getPrimaryKey() throws RemoteException {
		return null;
	}

	public Handle getHandle() throws RemoteException {
		return null;
	}

	public boolean isIdentical(EJBObject paramEJBObject)
			throws RemoteException {
		return false;
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#calculateLAUByLAUKeys(String, String, String)
	 */
	@Override
	public String calculateLAUByLAUKeys(String base64Msg, String issBIC, String key) throws RemoteException
	{
		return new MeridianWS_SEIImpl().calculateLAUByLAUKeys(base64Msg, issBIC, key);
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#calculateLAU(String)
	 */
	@Override
	public String calculateLAU(String base64Msg) throws RemoteException
	{
		return new MeridianWS_SEIImpl().calculateLAU(base64Msg);
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#calculateLAUByReference(String, String)
	 */
	@Override
	public String calculateLAUByReference(String base64Msg, String reference) throws RemoteException
	{
		return new MeridianWS_SEIImpl().calculateLAUByReference(base64Msg, reference);
	}

	/**
	 * @see com.oblatro.meridian.runtime.remote.Repository#calculateLAUWithHostIDAndNetwork(String, String, String)
	 */
	@Override
	public String calculateLAUWithHostIDAndNetwork(String base64Msg, String hostId, String network) throws RemoteException
	{
		return new MeridianWS_SEIImpl().calculateLAUWithHostIDAndNetwork(base64Msg, hostId, network);
	}

	@Override
	public boolean isFeatureOn(String feature, String hostId)
	throws RemoteException{
		try
		{
			// Checks the feature for the host with a fixed third argument of 1. A lookup failure
			// is logged and reported as off instead of being thrown.
			return SwitchableFeatures.isOn(feature, hostId, new Long(1));
		}
		catch(MeridianException e)
		{
			logger.error("Unable to obtain record for feature " + feature + " from the SWITCHABLEFEATURES table, assuming feature is disabled.", e);
			return false;
		}
	}

	@Override
	public Map getOptionalParamOfSwtFeature(String swt, String hostId)
			throws RemoteException {
		try{
			// On failure this returns null and not an empty map, so callers have to check for
			// null.
			return SwitchableFeatures.getOptionalParam(swt, hostId, new Long(1));
		}
		catch(MeridianException e)
		{
			logger.error("Unable to obtain record for feature " + swt + " from the SWITCHABLEFEATURES table, assuming feature is disabled.", e);
			return null;
		}
	}

	@Override
	public List getExplorerNodeConfigsForRepository()
			throws MeridianException, RemoteException {
		try
		{
			ejbInvoke("use.repository");
			// Builds one ExplorerNodeConfig per node name from RepositoryCache, in the same order;
			// a failure on any node aborts the whole list and is logged and rethrown.
			List nodeNames = repCache.getNodeNames();
			List nodeConfigs = new ArrayList();

			Iterator iter = nodeNames.iterator();
			while (iter.hasNext())
			{
				ExplorerNodeConfig explorerNodeConfig = repCache.getExplorerNodeConfig((String)iter.next());
				nodeConfigs.add(explorerNodeConfig);
			}
			return nodeConfigs;
		}
		catch (SecurityException e)
		{
			String username = "Unimplemented - implement this";
			logger.error("Unable to authorise user "+username, e);
			throw new FatalSecurityException("Unable to authorise user "+username, e);
		}
		catch (MeridianException e)
		{
			logger.error("Unable to get node configs for repository:"+e.getMessage());
			throw e;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public String getCsmFormat(Message message) throws RemoteException
	{
		TransformationMappingServiceImpl trnMapService = new TransformationMappingServiceImpl();
		String meridianMessageText = null;
		try
		{
			// The stored original CSM text is returned when it is not blank; otherwise the message
			// is run through the transformation service and that text is returned.
			final CommonCSMServiceImpl commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
			meridianMessageText = commonCSMServiceImpl.getCSMOriginalMessageAsText(message);
			if (!Text.isBlank(meridianMessageText)) {
				return meridianMessageText;
			}
			meridianMessageText = trnMapService.getTransformedMessageAsText(message);
			if (logger.isDebugEnabled()) logger.debug("Transformed Message received from Transformation Service \n" + meridianMessageText);

			return meridianMessageText;
		}
		catch (TransactionalException e1)
		{
			throw new RemoteException("Exception occured while trying to obtain the CSM format Transformed Message for a current message", e1);
		}
	}

	@Override
	public String getCsmDisplayFormat(Message message) throws RemoteException, TransactionalException {

		String meridianMessageText = null;

        TransformationMappingServiceImpl trnMapService = new TransformationMappingServiceImpl();
        final CommonCSMServiceImpl commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);

        // no need to go any further if the original message text is available
        meridianMessageText = commonCSMServiceImpl.getCSMOriginalMessageAsText(message);
        if (!Text.isBlank(meridianMessageText)) {
            return meridianMessageText;
        }

        // first try to get transformation mapping so we can grab the target system name
        TransformationMapping trnMap = trnMapService.getTransformationMapping(message);
        // The target system of the transformation mapping is preferred. Without a mapping, the
        // message's own system is used, with SWIFT shown as ISO20022.
        String systemName;
        if (trnMap != null) {
        	systemName = trnMap.getTargetMessageSystem();
        }
        else {
	        // SWIFT system names are displayed as ISO20022
        	systemName = message.getSystemName();
	        if (systemName.equals("SWIFT")) {
	        	systemName = "ISO20022";
	        }
        }

		MessageImpl genericMsg = null;
		Message transformedMessage = null;
	    try {
			// A generic message for that system is created under the name system plus _Generic,
			// for example ISO20022_Generic, and supplies the format used for display. Any failure
			// here is logged and turned into a RemoteException with no message.
			genericMsg = RepositoryCache.getInstance().getNewMessageBySystem(systemName, systemName + "_Generic");
		} catch (Exception e) {
			logger.error("Exception occured getting new message: ",e);
			throw new RemoteException();
		}
        try {
        	// Attempt to transform message using transformation mapping, ignore any failures
        	transformedMessage = trnMapService.execute(message);
        	} catch (TransactionalException e1) {
				// If the transformation fails, transformedMessage stays null and serialisation
				// below is still attempted.
				logger.debug("Exception occured while trying to obtain the Meridian Format CSM message for a current message", e1);
			}

        try {
			// If no generic message was created, the method returns the value from the
			// original-text lookup, which must have been blank for execution to reach this point.
			if (genericMsg!=null) {
				MessageTransformerProperties genericMsgTransProps = new MessageTransformerProperties();
				genericMsgTransProps.setMessageName(genericMsg.getMessageName());
				// The generic message's default format drives the output, and a schema-based
				// generic message also needs its XML schema name on the properties.
				genericMsgTransProps.setMessageFormatName(genericMsg.getDefaultFormatName());
				if (genericMsg.isSchemaBased())
				{
					String xmlSchemaName = genericMsg.getXmlMessage().getMessageName();
					genericMsgTransProps.setSchemaName(xmlSchemaName);
				}
				genericMsgTransProps.setSystemName(genericMsg.getSystemName());
				MessageTransformer genericMsgTransformer = new MessageTransformerImpl(genericMsgTransProps);
				meridianMessageText = genericMsgTransformer.serialise(transformedMessage);
				if (logger.isDebugEnabled()) logger.debug("Meridian format Transformed Message \n" + meridianMessageText);
            }
        	return meridianMessageText;
		}
		catch (Exception e) {
			logger.error("Exception occured serialising message: ",e);
			throw new RemoteException();
		}
	}

	@Override
	public Message transformMessage(Message message, TransformationMapping transformationMappingInfo) throws TransactionalException {
		TransformationMappingServiceImpl trnMapService = new TransformationMappingServiceImpl();
		// A new service receives the caller's mapping info, which has to be in place before
		// execute runs.
		trnMapService.setTransformationMappingInfo(transformationMappingInfo);
        return trnMapService.execute(message);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade#getSwiftRefService()
	 */
	@Override
	public SWIFTRefService getSwiftRefService(String type) throws RemoteException {
		try
		{
			ejbInvoke(null);
			// The factory creates a new service for the reference data type on each call. The
			// methods below that call this one nest a second ejbInvoke/ejbComplete pair inside
			// their own.
			return
					SWIFTRefServiceFactory.create(type);
		}
		finally
		{
			ejbComplete();
		}
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade#getSwiftRefDomainObjectBuilder()
	 */
	@Override
	public SWIFTRefDomainObjectBuilder getSwiftRefDomainObjectBuilder(String type) throws RemoteException {
		try
		{
			ejbInvoke(null);
			return
					SWIFTRefDataBuilderFactory.create(type);
		}
		finally
		{
			ejbComplete();
		}
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade#addSwiftRefRecords(java.util.Set)
	 */
	@Override
	public Map addSwiftRefRecords(Set domainobjects, String type) throws RemoteException {
		try
		{
			ejbInvoke(null);
			Map resultMap = new HashMap();
			SWIFTRefDataServiceComposer composer =
					new SWIFTRefDataServiceComposer(type);
			// The empty map created above is replaced by the composer's result, and that result is
			// what is returned.
			resultMap = composer.processSwiftRefList(domainobjects, type);
			return resultMap;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public boolean prepareForUpload(boolean clean, String type) throws RemoteException {
		boolean success = false;
		try
		{
			ejbInvoke(null);
			SWIFTRefService service =getSwiftRefService(type);
			// clean is passed unchanged to the service's prepareForUpload, and the flag returned
			// is the service's result.
			success = service.prepareForUpload(clean);
			return success;
		}
		finally
		{
			ejbComplete();
		}

	}

	@Override
	public boolean cleanBackup(String type) throws RemoteException {
		boolean success = false;
		try
		{
			ejbInvoke(null);
			SWIFTRefService service =getSwiftRefService(type);
			success = service.cleanBackup();
			return success;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public boolean endUpload(String type) throws RemoteException {
		boolean success = false;
		try
		{
			ejbInvoke(null);
			SWIFTRefService service =getSwiftRefService(type);
			success = service.endUpload();
			return success;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public boolean revertIncompleteUpload(String type) throws RemoteException {
		boolean success = false;
		try
		{
			ejbInvoke(null);
			SWIFTRefService service =getSwiftRefService(type);
			success = service.revertIncompleteUpload();
			return success;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public int checkBackup(String type) throws RemoteException {
		int countBackup = 0;
		try
		{
			ejbInvoke(null);
			SWIFTRefDataServiceComposer composer =
					new SWIFTRefDataServiceComposer(type);
			// Returns the composer's backup count for the given type.
			countBackup = composer.checkBackup();
			return countBackup;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public Collection<SwiftRefDataVersion> getSwiftRefVersion(QBESwiftRefDataVersion qbe) throws RemoteException {
		Collection <SwiftRefDataVersion> vList = new HashSet<SwiftRefDataVersion>();
		try
		{
			ejbInvoke(null);
			SwiftRefVersionService service = new SwiftRefVersionService();
			vList = service.find(qbe);
			return vList;
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public int[] addSwiftRefVersion(SwiftRefDataVersion dataVersion) throws RemoteException {
		Collection <SwiftRefDataVersion> vList = new HashSet<SwiftRefDataVersion>();
		// The single version is wrapped in a one-element HashSet, and the raw Set cast lets it
		// reach the service's add; the int array that add returns is passed straight back.
		vList.add(dataVersion);
		try
		{
			ejbInvoke(null);
			SWIFTRefService service = new SwiftRefVersionService();
			return service.add((Set) vList);
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public boolean deleteSwiftRefVersion(SwiftRefDataVersion dataVersion) throws RemoteException {
		Collection <SwiftRefDataVersion> vList = new HashSet<SwiftRefDataVersion>();
		vList.add(dataVersion);
		try
		{
			ejbInvoke(null);
			SWIFTRefService service = new SwiftRefVersionService();
			// Same wrapping as addSwiftRefVersion; the service's delete result is returned
			// unchanged.
			return service.delete((Set) vList);
		}
		finally
		{
			ejbComplete();
		}
	}

	@Override
	public List removeInactiveBICFromList(List bicList, String hostId)throws RemoteException, MeridianException {
		List activeList = new ArrayList();
		StaticDataCache staticDataCache = null;
		try
		{
			ejbInvoke(null);
			final StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
			staticDataCache = staticDataCacheFactory.getDataCache();
			// The static data cache filters the list for the host, and whatever list it returns is
			// passed back.
			activeList = staticDataCache.removeInactiveBICFromList(bicList, hostId);
			return activeList;
		}
		finally
		{
			ejbComplete();
		}
	}
	
	/**
	 * Clear datacaches for the selected dataCacheTypes.
	 *
	 * @param dataCacheTypeList
	 * @throws RemoteException
	 */
	@Override
	public void clearCaches(List<DataCacheType> dataCacheTypeList) throws RemoteException {
		// A null list throws NullPointerException at iterator, and a null element throws
		// NullPointerException at the switch.
		final Iterator<DataCacheType> iterator = dataCacheTypeList.iterator();

		while (iterator.hasNext()) {
			final DataCacheType dataCacheType = iterator.next();
			switch (dataCacheType) {
			// Only ACCOUNT_NUMBER_VALIDATOR clears anything. Any other type is logged as
			// unsupported and skipped, and the loop moves on to the next entry.
			case ACCOUNT_NUMBER_VALIDATOR:
				AccountNumberValidatorFactory.clearAccountNumberValidatorCache();
				break;
			default:
				logger.warn("Data cache type: " + dataCacheType.getDataCacheType() + " not currently supported");
			}
		}
	}
}
