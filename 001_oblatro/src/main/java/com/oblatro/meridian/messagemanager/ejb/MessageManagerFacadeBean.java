package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.ThreadContext;
import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.data.RMAAcceptStatus;
import com.oblatro.meridian.messagemanager.data.RMADistributionDocument;
import com.oblatro.meridian.messagemanager.data.ReportGroup;
import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;
import com.oblatro.meridian.messagemanager.data.SingleSignOn;
import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.messagemanager.dataAccess.TestDA;
import com.oblatro.meridian.messagemanager.rma.RMADistributionDocumentFactory;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileDA;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.UserRoleData;
import com.oblatro.meridian.userapi.csm.event.EventConfigCache;
import com.oblatro.meridian.userapi.dataaccess.BaseCurrencyDA;
import com.oblatro.meridian.userapi.dataaccess.CodeTableDA;
import com.oblatro.meridian.userapi.dataaccess.CsmCancellationNodes;
import com.oblatro.meridian.userapi.dataaccess.CustomerDA;
import com.oblatro.meridian.userapi.dataaccess.ErrorCodeDefinitionDA;
import com.oblatro.meridian.userapi.dataaccess.FileActDA;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEAppPropertyConfigByPropertyName;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchfileRejectMessageByBatchFileId;
import com.oblatro.meridian.userapi.dataaccess.QBECsmCancellationNodes;
import com.oblatro.meridian.userapi.dataaccess.QBEDefaultSettlementAccount;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCode;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCodeByLocalInstrumentType;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCodeDefinition;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystemByHostGroupId;
import com.oblatro.meridian.userapi.dataaccess.QBETransformationMappingByHostGroupId;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.QueryDA;
import com.oblatro.meridian.userapi.dataaccess.RMADistributionDocumentDA;
import com.oblatro.meridian.userapi.dataaccess.ReportDA;
import com.oblatro.meridian.userapi.dataaccess.RepositoryDA;
import com.oblatro.meridian.userapi.dataaccess.SecurityDA;
import com.oblatro.meridian.userapi.dataaccess.SepaDA;
import com.oblatro.meridian.userapi.dataaccess.SingleSignOnDA;
import com.oblatro.meridian.userapi.dataaccess.StaticDataDA;
import com.oblatro.meridian.userapi.dataaccess.StaticDataMaintenanceDA;
import com.oblatro.meridian.userapi.dataaccess.TemplateDA;
import com.oblatro.meridian.userapi.dataaccess.UserDA;
import com.oblatro.meridian.userapi.dataaccess.WebServicesDA;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEBOErrorCodeMapping;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECSMErrorCodeMapping;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEForcePostingConfig;
import com.oblatro.meridian.userapi.dataaccess.eiscd.EiscdService;
import com.oblatro.meridian.userapi.dataaccess.extendedProps.QBEExtendedProperties;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandate;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateAudits;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateAuditsByMandateRefId;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateByMandateGroupId;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateByMandateIdAndType;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateByMandateRefId;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateCollectionHistoryByStatus;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandategroup;
import com.oblatro.meridian.userapi.dataaccess.payment.CurrencyDA;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEAuthorisationConfigByBusinessEntity;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEAuthorisationConfigByMessageType;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEAuthorisationConfigByNetwork;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECountry;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECsmSupportedMessageTypesByCSMName;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEEventConfigByEventId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELimitAmount;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELimitAmountByLocalInstrumentType;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELocalInstrumentType;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELocalInstrumentTypeByCSMByMessageType;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELocalInstrumentTypeByID;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEMarketCentre;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentReleaseByNetwork;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentSubtype;
import com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServiceClientMappingByAliasName;
import com.oblatro.meridian.userapi.dataaccess.webservices.QBEWebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.AppPropertyConfig;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;
import com.oblatro.meridian.userapi.domainobjects.CurrencyData;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.ErrorCodeDefinition;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.BOErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.csm.ForcePostingConfig;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdEntry;
import com.oblatro.meridian.userapi.domainobjects.extendedProps.ExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAudits;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;
import com.oblatro.meridian.userapi.domainobjects.payment.AuthorisationConfig;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;
import com.oblatro.meridian.userapi.domainobjects.payment.CsmSupportedMessageTypes;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.domainobjects.payment.EventConfig;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentSubtype;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.SessionContext;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataAccessException;

/**
 * EJB Facade for the Message Manager system.
 *
 * It provides a single point of access to the application data layer
 * and enforces the security checks.<p>
 */
public class MessageManagerFacadeBean implements MessageManagerFacade {


	public static final String _revision = "$Id: MessageManagerFacadeBean.java,v 1.264 2014-11-18 10:13:33 devuser Exp $";

	protected static final Logger logger = Logger.getLogger(MessageManagerFacadeBean.class);
	
	/**
	 * The session context.
	 */
	private transient SessionContext sessionContext;
	private static final String BENCHMARK_ENABLED = "benchmark.ejb.enabled";
	private static final String BENCHMARK_LOG_FILE = "benchmark.ejb.logFile";
	private static final String EJB_BENCHMARK = "ejbBenchmark";
	private static final String USER = "user";
	private static final  String SYSTEM = "SYSTEM";
	
	public MessageManagerFacadeBean() {
	}

	/**
	 * Getter for the session context.
	 *
	 * @return The session context.
	 */
	public SessionContext getSessionContext() {
		return sessionContext;
	}

	/**
	 * Setter for the session context.
	 *
	 * @param ctx
	 *            The session context.
	 */
	public void setSessionContext(final SessionContext ctx) {
		logger.debug("MessageManagerFacadeBean.setSessionContext() called");
		sessionContext = ctx;
	}

	/**
	 * Setup for an EJB.
	 * @param user
	 *            The user.
	 * @param permission
	 *            The permission
	 */
	public void ejbInvoke(final User user, final String permission) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		ThreadContext.push();
		ThreadContext.put(USER, user);
		String ejbMethod = storeBenchmark(user, ejbConfig);
		if (!SYSTEM.equals(user.getUsername()) && permission!=null) {
			SecurityContext securityContext = ejbConfig.getSecurityContext();
			logger.debug("ejbInvoke: user is = "+user.getUsername()+", permission is "+
					permission);
			if (permission.equals(SYSTEM)) {
				if (!user.getUsername().equals(SYSTEM)) {
					SecurityException e = new SecurityException("You are not authorized to perform this action. "+
							"This activity has been logged. [permissionId='"+permission+"']");
					logger.error("Security alert: User '"+user.getUsername()+
								"' (customerId="+user.getCustomerId()+") has attempted to "+
								"perform EJB method '"+ejbMethod+"', but "+
								"this requires SYSTEM privileges'");
					throw e;
				}
			} else if (!securityContext.hasPermission(user,permission)) {
				SecurityException e = new SecurityException("You are not authorized to perform this action. "+
						"This activity has been logged.");
				if (ejbMethod==null) ejbMethod = e.getStackTrace()[1].getMethodName();
				logger.error("Security alert: User '"+user.getUsername()+
						"' (customerId="+user.getCustomerId()+") has attempted to "+
						"perform EJB method '"+ejbMethod+"', but does not "+
						"have permission '"+permission+"'");
				throw e;
			}
		}
	}
	

	 /**
	 * Setup for an EJB.
	 * @param user
	 *            The user.
	 * @param permission
	 *            The permissions, any one of which is sufficient
	 */
	public void ejbInvoke(final User user, final List<String> permission) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		ThreadContext.push();
		ThreadContext.put(USER, user);
		String ejbMethod = storeBenchmark(user, ejbConfig);
		if (!SYSTEM.equals(user.getUsername()) && permission!=null &&  !permission.isEmpty()) {
			SecurityContext securityContext = ejbConfig.getSecurityContext();
			logger.debug("ejbInvoke: user is = "+user.getUsername()+", permission is "+
					permission);
			if (permission.contains(SYSTEM)) {
				if (!user.getUsername().equals(SYSTEM)) {
					SecurityException e = new SecurityException("You are not authorized to perform this action. "+
							"This activity has been logged. [permissionId='"+permission+"']");
					logger.error("Security alert: User '"+user.getUsername()+
								"' (customerId="+user.getCustomerId()+") has attempted to "+
								"perform EJB method '"+ejbMethod+"', but "+
								"this requires SYSTEM privileges'");
					throw e;
				}
			}else {
				boolean foundPermission = false;
				for(String eachPermission : permission){
					if (securityContext.hasPermission(user,eachPermission)) {
						foundPermission = true;
						break;
					}
				}
				if(!foundPermission){
					SecurityException e = new SecurityException("You are not authorized to perform this action. "+
							"This activity has been logged.");
					if (ejbMethod==null) ejbMethod = e.getStackTrace()[1].getMethodName();
					logger.error("Security alert: User '"+user.getUsername()+
							"' (customerId="+user.getCustomerId()+") has attempted to "+
							"perform EJB method '"+ejbMethod+"', but does not "+
							"have permission '"+permission+"'");
					throw e;
				}
			}
		}
	}
	
	/**
	 * Setup for an EJB that requires a security-related role.
	 * @param user
	 *            The user.
	 */
	public void ejbInvokeSecurity(final User user) {
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		ThreadContext.push();
		ThreadContext.put(USER, user);
		String ejbMethod = storeBenchmark(user, ejbConfig);

		if (!SYSTEM.equals(user.getUsername())) {
			logger.debug("ejbInvoke: user is = "+user.getUsername()+", permission is [security role]");
			List secRoles;
			try {
				secRoles = ejbConfig.getSecurityContext().getRolesForUser(user.getUsername());
			} catch (IOException ioe) {
				throw new IllegalStateException("I/O Error reading roles for user '"+user.getUsername()+"'");
			}
		
			if (!secRoles.contains("Security Officer") && 
					!secRoles.contains("Security Administrator") && 
					!secRoles.contains("Security Authoriser") && 
					!secRoles.contains("Developer")) 
			{
				SecurityException e = new SecurityException("You are not authorized to perform this action. "+
						"This activity has been logged.");
				if (ejbMethod==null) ejbMethod = e.getStackTrace()[1].getMethodName();
				logger.error("Security alert: User '"+user.getUsername()+
						"' (customerId="+user.getCustomerId()+") has attempted to "+
						"perform EJB method '"+ejbMethod+"', but does not "+
						"have a security-related role assigned");
				throw e;
			}
		}
	}
	
	
	/**
	 * Cleanup for an EJB
	 */
	public void ejbComplete() {
		if (isBenchmarkEnabled()) {
			Benchmark benchmark = (Benchmark) ThreadContext.get(EJB_BENCHMARK);
			if (benchmark!=null) {
				try {
					benchmark.end();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		ThreadContext.clear();
		ThreadContext.pop();
	}

	/**
	 * Benchmarking enabled?
	 * @return true if enabled
	 */
	private boolean isBenchmarkEnabled() {
		boolean benchmarkEnabled = false;
		try {
			RepositoryCache.getInstance();
			ApplicationContext appContext = RepositoryCache.getApplicationContext();
			Environment env = appContext.getEnvironment();
			benchmarkEnabled =  Boolean.valueOf(env.getProperty(BENCHMARK_ENABLED));
		} catch (RepositoryCacheException rce) {
			logger.debug("Error encountered while retrieving property "+BENCHMARK_ENABLED+".", rce); 
		}
		return benchmarkEnabled;
	}
	
	/**
	 * Set up the benchmark log.
	 * @param user the current {@link User}
	 * @param ejbConfig the EJB configuration of the user
	 * @return the string representing the name of the current ejb method
	 */
	private String storeBenchmark(final User user,
			final EjbConfig ejbConfig) {
		if (!isBenchmarkEnabled()) return null;
		String ejbMethod = new Exception().getStackTrace()[1].getMethodName();
		Benchmark benchmark = new Benchmark("MM", (String)ejbConfig.get(BENCHMARK_LOG_FILE));
		ThreadContext.put(EJB_BENCHMARK, benchmark);
		if (user==null) {
			benchmark.checkpoint("user '' invoke '"+ejbMethod+
					"', free="+Runtime.getRuntime().freeMemory()+
					", total="+Runtime.getRuntime().totalMemory());
		} else {
			benchmark.checkpoint("user '"+user.getUsername()+"' invoke '"+ejbMethod+
				"', free="+Runtime.getRuntime().freeMemory()+
				", total="+Runtime.getRuntime().totalMemory());	
		}
		ejbConfig.storeBenchmark(benchmark);
		return ejbMethod;
	}
	
	
	////////////////////////////////////
	// TEST METHODS
	////////////////////////////////////
	
	/**
	 * Test the connections.
	 * @param user The current {@link User}
	 * @param archive true if archive only
	 * @return null
	 */
	public List testConnections(final User user, final boolean archive) {
		try {
			ejbInvoke(user, "view.message");
			return null;
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Test the passing of values to the bean.
	 * @param user The current {@link User}
	 * @param objectBoolean a Boolean value
	 * @param objectInt an Integer value
	 * @param objectLong a Long value
	 * @param primitiveBoolean a boolean value
	 * @param primitiveInt an int value
	 * @param primitiveLong a long value
	 * @param stringValue a string value
	 * @param map test map
	 * @param list test list
	 * @return a Map wth the values stored as objects
	 */
	public Map testBean(final User user, final Boolean objectBoolean,
			final Integer objectInt, final Long objectLong,
			final boolean primitiveBoolean, final int primitiveInt,
			final long primitiveLong, final String stringValue, final Map map,
			final List list) {
		try {
			ejbInvoke(user, "view.message");
			return TestDA.testBean(user, objectBoolean, objectInt, objectLong,
					primitiveBoolean, primitiveInt, primitiveLong, stringValue,
					map, list);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get the benchmark results for this user.
	 * @param user the current {@link User}
	 * @return a List of Lists of benchmark data
	 */
    public List getBenchmarks(final User user) {
        return CustomerDA.getBenchmarks(user);
    }
    
    
	/**
	 * Clear the benchmarks for this user.
	 * @param user the current {@link User}
	 */
	public void clearBenchmarks(final User user) {
        CustomerDA.clearBenchmarks(user);
    }
	
    /**
     * Poll database for alarms.
     * @param parameters Runtime parameters.
     */
    public void pollForAlarm(final Map parameters) {
        User user = new User();
        user.setUsername(SYSTEM);
        user.setCustomerId(1L);
        CustomerDA.pollForErrors(user);
        QueryDA.pollForAlarm(user);
    }
    
	/**
	 * Determine if there are any new alerts for this user.
	 * @param user the {@link User}
	 * @param alertMethod the alert method
	 * @return a true if there are new alerts
	 */
	public boolean alertsAvailable(final User user, final String alertMethod) {
		logger.debug("**** alertsAvailable called");
        User sysUser = new User();
        sysUser.setUsername(SYSTEM);
        sysUser.setCustomerId(1L);
        return CustomerDA.alertsAvailable(sysUser, user, alertMethod);
    }

	/**
	 * Get the details of any new alerts.
	 * @param user the {@link User}
	 * @param alertMethod the alert method
	 * @return a List of Maps containing details of new alerts
	 */
	public List<Map<String, Object>> getAlertDetails(final User user, final String alertMethod) {
		logger.debug("**** getAlertDetails called");
        User sysUser = new User();
        sysUser.setUsername(SYSTEM);
        sysUser.setCustomerId(1L);
        return CustomerDA.getAlertDetails(sysUser, user, alertMethod);
    }

	/**
	 * Update alert date details.
	 * @param user the {@link User}
	 * @param alertType the alert type
	 * @param dateTimeRaised the alerts date/time raised
	 */
	public void updateAlertDetails(final User user, final String alertType, final Timestamp dateTimeRaised) {
		logger.debug("**** updateAlertDetails called");
        User sysUser = new User();
        sysUser.setUsername(SYSTEM);
        sysUser.setCustomerId(1L);
        CustomerDA.updateAlertDetails(sysUser, user, alertType, dateTimeRaised);
    }

    /**
     * Get a list of current and past alarms.
     * @param user The current {@link User}.
     * @param fromDate Only get alarms created after this date
     * @param toDate Only get alarms created before this date
     * @param resolved Include the resolved alarms
     * @return a List of alarms
     * @throws DataAccessException if a database error occurred
     */
	public List getAlarms(final User user, final Date fromDate,
    		final Date toDate, final boolean resolved)
    		throws DataAccessException {
		try {
			ejbInvoke(user, "view.alert");
			return CustomerDA.getAlarms(user, fromDate, toDate,
        		resolved);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get a message.
     * @param user The current {@link User}
     * @param messageId The unique id for the message
     * @param category The category of message
     * @return a Message object
     * @throws DataAccessException if a database error occurred
     */
    public Map getMessage(final User user, final Long messageId,
            final String category) throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return MessageDA.getMessage(user, messageId, category);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get batching status for a message
     * @param user the current {@link User}.
     * @param messageId the messageID.
     * @param category the category of message.
     * @return a List of batching status records for the specified message.
     * @throws DataAccessException in case of a data acsess layer exception
     */
    public List getBatchingStatus(final User user, final Long messageId,
            final String category) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return BatchFileDA.getBatchingStatus(user, messageId, category);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the ndf data for a message.
     * @param user The current {@link User}
     * @param messageId The unique id for the message
     * @param category The category of message
     * @return NDF data in string format
     * @throws DataAccessException if a database error occurred
     */
    public String getMessageNdf(final User user, final Long messageId,
            final String category) throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return MessageDA.getMessageNdf(user, messageId, category);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the message clob data for a message.
     * @param user The current {@link User}
     * @param messageId The unique id for the message
     * @param category The category of message
     * @return message clob data in string format
     * @throws DataAccessException if a database error occurred
     */
    public String getMessageClob(final User user, final Long messageId,
            final String category) throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return MessageDA.getMessageClob(user, messageId, category);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get all the notes for a message.
     * @param user The current {@link User}
     * @param messageId The unique id for the message
     * @param category The category of message
     * @return a list of notes
     * @throws DataAccessException if a database error occurred
     */
    public List getMessageNotes(final User user, final Long messageId,
    		final String category) throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return MessageDA.getMessageNotes(user, messageId, category);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Check for the existence of component details for a message.
     * @param user The current {@link User}
     * @param messageId The unique id for the message
     * @return true if there are any component details
     * @throws DataAccessException if a database error occurred
     */
    public boolean hasComponentDetails(final User user, final Long messageId)
            throws DataAccessException {
        try {
            ejbInvoke(user, (String)null);
            return MessageDA.hasComponentDetails(user, messageId);
        } finally {
            ejbComplete();
        }
    }
    
    /**
     * Save a message note
     * @param user The current {@link User}
     * @param messageId The unique id of the original message
     * @param noteNarrative The note narrative
     * @throws DataAccessException if a database error occurred
     */
	public void saveMessageNote (final User user, final Long messageId,
			final String noteNarrative) throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			MessageDA.saveMessageNote(user, messageId, noteNarrative);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Obtain the lock for a message.
     * @param user The current {@link User}
     * @param sessionId The ID for the HTTP session
	 * @param messageId The ID of the message
     * @return a String representing the name of the user
     *         who already holds the lock for the message.
     */
	public String obtainMessageLock (final User user,
			final String sessionId,
			final Long messageId) {
		try {
			ejbInvoke(user, "view.message");
			return MessageDA.obtainMessageLock(user, sessionId, messageId);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Release the lock for a message.
     * @param user The current {@link User}
     * @param sessionId The ID for the HTTP session
	 * @param messageId The ID of the message
     */
	public void releaseMessageLock (final User user,
			final String sessionId,
			final Long messageId) {
		try {
			ejbInvoke(user, "view.message");
			MessageDA.releaseMessageLock(user, sessionId, messageId);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Release a lock.
     * @param user The current {@link User}
     * @param sessionId The ID for the HTTP session
	 * @param messageId The ID of the message
     */
	public void releaseLock (final User user,
			final String sessionId,
			final Long messageId) {
		try {
			ejbInvoke(user, "maintain.messageLocks");
			MessageDA.releaseMessageLock(user, sessionId, messageId);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get all message locks.
     * @param user The current {@link User}
     * @return a list of message locks
     */
	public List getMessageLocks (final User user) {
		try {
			ejbInvoke(user, "maintain.messageLocks");
			return MessageDA.getMessageLocks(user);
		} finally {
			ejbComplete();
		}
	}

    /**
	 * Get the list of queries.
	 * @param user the current {@link User}
     * @param userTimezone The timezone of the client
     * @param hostGroupId The hostGroupId
	 * @param getCount true to get query count
     * @param queryCategories The query categories
     * @param availableRoleIdList A list of the users roles available in this host group.
	 * @return List containing the queries
	 * @throws DataAccessException in case of a data access error
	 */
	public List getUserQueries(final User user,
            final String userTimezone,
            final Long hostGroupId,
			final boolean getCount,
      		final String[] queryCategories, List availableRoleIdList)
            throws DataAccessException {
		try {
			ejbInvoke(user, "login.appConfig");
			SecurityContext context = EjbConfig.getEjbConfig(user).getSecurityContext();
			Set resources = new HashSet();
			String category = "";
			for (int i=0; i < queryCategories.length; i++) {
				category = queryCategories[i];
				String resource = QueryData.getResourceForCategory(category);
				resources.add(resource);
			}							
			Iterator i = resources.iterator();
			while (i.hasNext()) {
				String resource = (String)i.next();
				String permissionName = "view."+resource;
				// any of the FileAct transfer query permissions is accepted
				if (resource.equals("fileAct")) {
					if (context.hasPermission(user, "view.fileActTransferQueryDef")) {
						permissionName = "view.fileActTransferQueryDef";
					} else if (context.hasPermission(user, "maintain.fileActTransferQueryDef")) {
						permissionName = "maintain.fileActTransferQueryDef";
					} else if (context.hasPermission(user, "view.archiveFileActTransferQueryDef")) {
						permissionName = "view.archiveFileActTransferQueryDef";
					} else if (context.hasPermission(user, "maintain.archiveFileActTransferQueryDef")) {
						permissionName = "maintain.archiveFileActTransferQueryDef";
					}
				}
                if (resource.equals("batchFile")) {
                    if (category.equals("GB")) {
                    	permissionName = "view.batchFileQueryDefinition";
                    } else if (category.equals("GBR")) {
                    	permissionName = "view.archiveBatchFileQueryDefinition";
                    }
                }
				if (resource.equals("technicalException")) {
					permissionName = "view.technicalExceptionQueryDefinition";
				}	
				boolean skipCheck = false;
				if (resource.equals("mandate")) {
					skipCheck = true;
				}
				if (!skipCheck && !context.hasPermission(user, permissionName)) {
					throw new IllegalStateException("User must have '"+permissionName+"' permission");
				}
			}
            ejbInvoke(user, "view.message");
            return QueryDA.getUserQueries(user, userTimezone, hostGroupId, getCount, 
            		queryCategories, false, availableRoleIdList);
		} finally {
			ejbComplete();
		}
	}

    /**
	 * Get the user query count.
	 * @param user the current {@link User}
     * @param userTimezone The timezone of the client
     * @param query query
	 * @return the count
	 */
    public long getUserQueryCount(final User user, final String userTimezone,
    		final Map query) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return QueryDA.getUserQueryCount(user, userTimezone, query);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Insert a new query.
     * @param user The {@link User}
     * @param query The query
     * @throws ValidationException if a validation error occurred
     * @throws DataAccessException if a database error occurred
     */
    public void insertUserQuery(final User user, final Map query)
            throws ValidationException, DataAccessException {
    	try {
        ejbInvoke(user, "view.message");
        QueryDA.insertUserQuery(user, query);
		} finally {
			ejbComplete();
		}
	}
    
    /**
     * Copy a query.
     * @param user The {@link User}
     * @param queryId id of query to copy
     * @param newQueryName new name of copy
     * @return query id
     * @throws DataAccessException if a database error occurred
     */
    public String copyUserQuery(final User user, final Long queryId,
    		final String newQueryName) throws DataAccessException {
    	try {
            ejbInvoke(user, "view.message");
    		return QueryDA.copyUserQuery(user, queryId, newQueryName);
		} finally {
			ejbComplete();
		}
	}


    /**
     * Update a query.
     * @param user The {@link User}
     * @param query The query
     * @throws ValidationException if a validation error occurred
     * @throws DataAccessException if a database error occurred
     */
	public void updateUserQuery(final User user, final Map query)
            throws ValidationException, DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
    		QueryDA.updateUserQuery(user, query);
		} finally {
			ejbComplete();
		}
    }


    /**
     * Delete a query.
     * @param user The {@link User}
     * @param queryId The query ID
     * @throws DataAccessException if a database error occurred
     */
    public void deleteUserQuery(final User user, final Long queryId)
            throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			QueryDA.deleteUserQuery(user, queryId);
		} finally {
			ejbComplete();
		}
	}


	/**
     * Run a query.
     * @param user The {@link User}
     * @param resource The resource
     * @param sessionId Session for which to find data
     * @param queryId The query ID
     * @param hostGroupId canbe null if the hostGroup is not known
     * @param maxRows The number of rows to return
     * @param whereClause The SQL where clause to use, based on user configuration
     * @param orderByClause The SQL order by clause to user, based on user configuration
     * @param category The category
     * @param params any parameters included in search
     * @return the prepared query result id
     * @throws DataAccessException if a database error occurred
     */
    public Long prepareQueryData(final User user, final String resource,
    		final String sessionId, final Long queryId,
    		final Long hostGroupId,
            final Long maxRows, final String whereClause,
            final String orderByClause,
            final String category, final List params)
            throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return QueryDA.prepareQueryData(user, resource, sessionId,
				queryId, hostGroupId, maxRows, whereClause,
				orderByClause, category, params);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the query with the given id.
     * @param user The {@link User}
     * @param queryId The query ID
     * @return the query
	 * @throws DataAccessException if a database error occurred
     */
    public Map getQuery(final User user, final Long queryId)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return QueryDA.getQuery(user, queryId);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the query id with the given name.
     * @param user The {@link User}
     * @param name The queryName;
     * @return the query id
	 * @throws DataAccessException if a database error occurred
     */
    public String getQueryIdByName(final User user, final String name)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return QueryDA.getQueryIdByName(user, name);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the results of a query.
     * @param user The {@link User}
     * @param resource The resource
     * @param sessionId Session for which to find data
     * @param queryId The query ID
     * @param queryNameId may be null if the queryNameId is not known (ad-hoc query)
     * @param category The category
     * @param rowFrom The starting row
     * @param rowTo The finish row
     * @param messageIds The list of messageId-category to include in queryResults
     * @return Map The results
     * @throws DataAccessException if a database error occurred
     */
    public Map getQueryResults(final User user, final String resource,
    		final String sessionId, final Long queryId, final Long queryNameId,
            final String category,
            final int rowFrom, final int rowTo, final List messageIds)
               throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return QueryDA.getQueryResults(user, resource, sessionId,
				queryId, queryNameId, category, rowFrom, rowTo, messageIds);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the action descriptions.
     * @param user The {@link User}
     * @return Map The results
     * @throws DataAccessException if a database error occurred
     */
    public Map getActionDescriptions(final User user) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return QueryDA.getActionDescriptions(user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Gets the current defined queue actions.
     * @param user The {@link User}
     * @return list of queue actions.
     * @throws DataAccessException if a database error occurred
     */
    public List getQueueActions(final User user) throws DataAccessException {
        try {
            ejbInvoke(user, "view.message");
            return RepositoryDA.getQueueActions(user);
        } finally {
            ejbComplete();
        }
    }

    /**
	 * Save a configuration parameter.
	 * @param user the current {@link User}
	 * @param optionName The name of the option
	 * @param optionValue The values of the option
	 * @throws DataAccessException in case of a data access error
	 */
	public void setUserOption(final User user, final String optionName,
			final String optionValue) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			UserDA.setUserOption(user, optionName, optionValue);
		} finally {
			ejbComplete();
		}
	}

	public String getUsername(final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return UserDA.getUsername(user);
		} finally{
			ejbComplete();
		}
	}
	
	public String get2FaEnabled(final User user, final Long applicationId,
			final boolean live) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return SecurityDA.get2FaEnabled(user,applicationId,live);
		} finally{
			ejbComplete();
		}
	}

	public Map get2FaSwitchableFeature(final User user, 
			final Long applicationId, final boolean live,
            final String feature,
			final String HostID,
			final Long customerID) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return SecurityDA.get2FaSwitchableFeature(user,applicationId,live,feature,HostID,customerID);
		} finally{
			ejbComplete();
		}
	}
	public Map getWebServices(final User user,String tableName, String serviceName) throws DataAccessException {
		return WebServicesDA.getWebServices(user,tableName,serviceName);
	}

	/**
     * Returns the options associated with this user.
     * @param user
     * @return List
     * @throws DataAccessException
     */
    public List getUserOptions(final User user) throws DataAccessException {
    	try {
			ejbInvoke(user, (String)null);
			return UserDA.getUserOptions(user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Create basic options for this user based on a template user.
     * @param user the User
     * @param templateUserId the username to copy basic options from
     * @throws DataAccessException if a database error occurred
     */
    public void createUserOptions(final User user, final String templateUserId)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, (String)null);
			UserDA.createUserOptions(user, templateUserId);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Returns the value of a user option.
     * @param user the current {@link User}.
     * @param key the user option setting key.
     * @return String
     */
    public String getUserOption(final User user, final String key)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "login.appConfig");
			return UserDA.getUserOption(user, key);
		} finally {
			ejbComplete();
		}
    }
 
    /**
     * Returns the user's security context.
     * @param user
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @return Map
     * @throws DataAccessException
     */
    public Map getUserSecurity(final User user, final Long applicationId,
    		final boolean live)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, (String)null);
			return SecurityDA.getUserSecurity(user, applicationId, live);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Loads the security role definitions.
     * @param user
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @return List
     * @throws DataAccessException
     */
    public List getSecurityRoleDefinitions(final User user,
    		final Long applicationId, final boolean live)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "SYSTEM");
			return SecurityDA.getSecurityRoleDefinitions(user, applicationId,
				live);
		} finally {
			ejbComplete();
		}
    }
    
    /**
	 * Get a list of hostGroups.
	 * @param user the current {@link User}
	 * @return a List of hostGroups
	 * @throws DataAccessException in case of a data access error
	 */
    public List getCustomerHostGroups(final User user)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "login.appConfig");
			return CustomerDA.getCustomerHostGroups(user);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get a list of all the available roles.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @return a List of role names
     * @throws DataAccessException in case of a data access error
     */
    public List getAllRoles(final User user, final Long applicationId,
    		final boolean live) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return SecurityDA.getAllRoles(user, applicationId, live);
		} finally {
			ejbComplete();
		}
    }
    
    public List getRolesForUser(final User user, final Long applicationId,
    		final String currentUser, final boolean live) throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return SecurityDA.getRolesForUser(user, applicationId,
					currentUser, live);
		} finally {
			ejbComplete();
		}
	}

    /**
     * Get all user role details.
     * @param user the current {@link User}.
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @return a List containing all the user role details
     * Requires a security-related role.
     */
    public List getAllRoleDetails(final User user, final Long applicationId,
    		final boolean live) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			return SecurityDA.getAllRoleDetails(user, applicationId,
				live);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the hierarchy of usernames mapped to their roles.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @return a List containing the user - role mappings
     * Requires a security-related role.
     */
    public List getAllUserDetails(final User user, final Long applicationId,
    		final boolean live) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			return SecurityDA.getAllUserDetails(user, applicationId,
				live);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Adds the specified role.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role to add
     * @param description the new role's description
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void addRole(final User user, final Long applicationId,
            final String role, final String description) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addRole(user, applicationId, role, description);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Adds the specified role.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role to add
     * @param description the new role's description
     * @param updatedBy the updated by field
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void addRole(final User user, final Long applicationId,
            final String role, final String description, final String updatedBy)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.addRole(user, applicationId, role, description, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Adds the specified role, using another as a template.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role to add
     * @param description the new role's description
     * @param sourceRole the source role to template from
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void addRoleAs(final User user, final Long applicationId,
            final String role, final String description, final String sourceRole)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addRoleAs(user, applicationId, role, description,
				sourceRole);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Adds the specified role, using another as a template.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role to add
     * @param description the new role's description
     * @param sourceRole the source role to template from
     * @param updatedBy the id who made the change
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void addRoleAs(final User user, final Long applicationId,
            final String role, final String description, final String sourceRole, 
            final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.addRoleAs(user, applicationId, role, description,
                sourceRole, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Remove the specified role
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role to remove
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeRole(final User user, final Long applicationId,
            final String role) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.removeRole(user, applicationId, role);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Remove the specified role
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role to remove
     * @param updatedBy the id who made the change
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeRole(final User user, final Long applicationId,
            final String role, final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeRole(user, applicationId, role, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Removes all users from the specified role.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeRoleUsers(final User user, final Long applicationId,
            final String role) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeRoleUsers(user, applicationId, role);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes all users from the specified role.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role
     * @param updatedBy the id of who made the change
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeRoleUsers(final User user, final Long applicationId,
            final String role, final String updatedBy) throws DataAccessException{
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeRoleUsers(user, applicationId, role, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Removes all permissions from the specified role
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeRolePermissions(final User user,
    		final Long applicationId, final String role)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeRolePermissions(user, applicationId, role);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes all permissions from the specified role
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param role the role
     * @param updatedBy the id who made the change
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeRolePermissions(final User user, final Long applicationId,
            final String role, final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeRolePermissions(user, applicationId, role, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Adds the specified users to the role.
     * @param user the active user
     * @param applicationId the application ID
     * @param role the role name
     * @param users a List containing the user names
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addUsersToRole(final User user, final Long applicationId,
    		final String role, final List users) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addUsersToRole(user, applicationId, role, users);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Adds the specified users to the role.
     * @param user the active user
     * @param applicationId the application ID
     * @param role the role name
     * @param users a List containing the user names
     * @param updatedBy the id who made the change
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addUsersToRole(final User user, final Long applicationId,
            final String role, final List users, final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.addUsersToRole(user, applicationId, role, users, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes the specified users from the role.
     * @param user the active user
     * @param applicationId the application ID
     * @param role the role name
     * @param users a List containing the user names
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void removeUsersFromRole(final User user, final Long applicationId,
    		final String role, final List users) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.removeUsersFromRole(user, applicationId, role, users);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Removes the specified users from the role.
     * @param user the active user
     * @param applicationId the application ID
     * @param role the role name
     * @param users a List containing the user names
     * @param updatedBy the id who made the change
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void removeUsersFromRole(final User user, final Long applicationId,
    		final String role, final List users, final String updatedBy)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeUsersFromRole(user, applicationId, role, users, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Adds the specified roles to the user.
     * @param user the active user
     * @param applicationId the application ID
     * @param chosenUser the user name
     * @param roles a List containing the role names
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addRolesToUser(final User user, final Long applicationId,
    		final String chosenUser, final List roles)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addRolesToUser(user, applicationId, chosenUser, roles);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Adds the specified roles to the user.
     * @param user the active user
     * @param applicationId the application ID
     * @param chosenUser the user name
     * @param roles a List containing the role names
     * @param updatedBy the id who made the change
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addRolesToUser(final User user, final Long applicationId,
            final String chosenUser, final List roles, final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.addRolesToUser(user, applicationId, chosenUser, roles, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Removes the specified roles from the user.
     * @param user the active user
     * @param applicationId the application ID
     * @param chosenUser the user name
     * @param roles a List containing the role names
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void removeRolesFromUser(final User user, final Long applicationId,
    		final String chosenUser, final List roles)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.removeRolesFromUser(user, applicationId, chosenUser, roles);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes the specified roles from the user.
     * @param user the active user
     * @param applicationId the application ID
     * @param chosenUser the user name
     * @param roles a List containing the role names
     * @param updatedBy the id who made the change
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void removeRolesFromUser(final User user, final Long applicationId,
            final String chosenUser, final List roles, final String updatedBy)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.removeRolesFromUser(user, applicationId, chosenUser, roles,
            updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Adds the specified user.
     * @param user the active user
     * @param applicationId the application ID
     * @param newUser the new user
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addUser(final User user, final Long applicationId,
    		final User newUser) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addUser(user, applicationId, newUser);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Adds the specified user.
     * @param user the active user
     * @param applicationId the application ID
     * @param newUser the new user
     * @param updatedBy the id who made the change
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addUser(final User user, final Long applicationId,
            final User newUser, final String updatedBy) 
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addUser(user, applicationId, newUser, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    public void addUserWith2Fa(final User user, final Long applicationId,
    		final String userid, final String name, final String enable2fa) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addUserWith2Fa(user, applicationId, userid, name, enable2fa);
		} finally {
			ejbComplete();
		}
	}
    /**
     * Adds the specified user using another as a basis.
     * @param user the active user
     * @param applicationId the application ID
     * @param newUser the new user
     * @param sourceUserid the user id to base new user on
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addUserAs(final User user, final Long applicationId,
    		final User newUser, final String sourceUserid)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addUserAs(user, applicationId, newUser, sourceUserid);		
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Adds the specified user using another as a basis.
     * @param user the active user
     * @param applicationId the application ID
     * @param newUser the new user
     * @param sourceUserid the user id to base new user on
     * @param updatedBy the id who made the change
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void addUserAs(final User user, final Long applicationId,
            final User newUser, final String sourceUserid, final String updatedBy)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.addUserAs(user, applicationId, newUser, sourceUserid, updatedBy);		
		} finally {
			ejbComplete();
		}
    }
    
    public void addUserAsWith2Fa(final User user, final Long applicationId,
    		final String userid, final String name, 
    		final String enable2fa, final String sourceUserid) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addUserAsWith2Fa(user, applicationId, userid, name, enable2fa, sourceUserid);
		} finally {
			ejbComplete();
		}
	}
    
    /**
     * Update a user.
     * @param user the active user
     * @param applicationId the application ID
     * @param newUser the new user
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void updateUser(final User user, final Long applicationId,
    		final User newUser) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.updateUser(user, applicationId, newUser);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Update a user.
     * @param user the active user
     * @param applicationId the application ID
     * @param newUser the new user
     * @param updatedBy the id who made the change
     * @throws DataAccessException in the case of a database error
     * Requires a security-related role.
     */
    public void updateUser(final User user, final Long applicationId,
    		final User newUser, final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.updateUser(user, applicationId, newUser, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes all permissions from the specified user
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param userid the the User id
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeUserPermissions(final User user,
    		final Long applicationId, final String userid)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeUserPermissions(user, applicationId, userid);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes all permissions from the specified user
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param userid the the User id
     * @param updatedBy the id who made the change
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeUserPermissions(final User user, final Long applicationId,
            final String userid, final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeUserPermissions(user, applicationId, userid, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes all roles from the specified user
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param userid the the User id
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeUserRoles(final User user, final Long applicationId,
            final String userid) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeUserRoles(user, applicationId, userid);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes all roles from the specified user
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param userid the the User id
     * @param updatedBy the updated by field
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeUserRoles(final User user, final Long applicationId, 
    		final String userid, final String updatedBy) 
			throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeUserRoles(user, applicationId, userid, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes the specified User
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param userid the the User id
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeUser(final User user, final Long applicationId,
            final String userid) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeUser(user, applicationId, userid);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes the specified User
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param userid the the User id
     * @param updatedBy the id who made the change
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void removeUser(final User user, final Long applicationId,
            final String userid, final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removeUser(user, applicationId, userid, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get all defined users.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @param populatePermission If false, permissions are not returned
     * @return a List of users
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public List getAllUsers(final User user, final Long applicationId,
    		final boolean live, final boolean populatePermission)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			return SecurityDA.getAllUsers(user, applicationId, live,
    			populatePermission);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the defined resources.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @return a list of resources
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public List getAllResources(final User user, final Long applicationId,
            final boolean live) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			return SecurityDA.getAllResources(user, applicationId,
				live);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the permissions.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @return a list of permissions
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public List getAllPermissions(final User user, final Long applicationId,
            final boolean live) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			return SecurityDA.getAllPermissions(user, applicationId,
				live);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the defined activities.
     * @param user the current {@link User}
     * @param applicationId the application ID
     * @param live true for the live tables, false for the work tables
     * @param resourceName the name of the resource acted upon
     * @return a list of activities
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public List getAllActivities(final User user, final Long applicationId,
    		final boolean live, final String resourceName)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			return SecurityDA.getAllActivities(user, applicationId, live,
    			resourceName);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Authenticate the user against the specified realm.
     * @param user the active user
     * @param username The username
     * @param password the password
     * @param realmName The realm
     * @param jaasContext The JAAS context
     * @param appServerType the name of the appServerType
     * @return a boolean is the user authenticated
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public boolean authenticateUser(final User user, final String username,
            final String password, final String realmName,
            final String jaasContext, final String appServerType)
            throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			ejbInvokeSecurity(user);
			return SecurityDA.authenticateUser(user, username, password,
				realmName, jaasContext, appServerType);
		} finally {
			ejbComplete();
		}
    }
    
	public String authenticate2Fa(final User user, final String passCode,
			final String serviceName) throws DataAccessException {
		try {
			ejbInvoke(user, "login.appConfig");
			return SecurityDA.authenticate2Fa(user, passCode, serviceName);
		} finally {
			ejbComplete();
		}
	}
    
    /**
     * Get message history.
     * @param user The current {@link User}
     * @param messageId The unique id for the message
     * @param category The category of message
     * @return List
     * @throws DataAccessException if a database error occurred
     */
    public List getMessageAudit(final User user, final Long messageId, 
    		final String category) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return MessageDA.getMessageAudit(user, messageId, category);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get CSM message audit history.
     * @param user The current {@link User}
     * @param messageId The unique id for the message
     * @param category The category of message
     * @return List
     * @throws DataAccessException if a database error occurred
     */
    public List getCsmMessageAudit(final User user, final Long messageId, 
    		final String category) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return MessageDA.getCsmMessageAudit(user, messageId, category);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the clobs for a message audit.
     * @param user The current {@link User}
     * @param category The category of message
     * @param auditKey1 The first audit key
     * @param auditKey2 The second audit key
     * @return a Map of clobs
     * @throws DataAccessException if a database error occurred
     */
    public Map getMessageAuditClobs(final User user, 
    		final String category, final String auditKey1,
            final String auditKey2) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return MessageDA.getMessageAuditClobs(user, category,
				auditKey1, auditKey2);
		} finally {
			ejbComplete();
		}
    }


    /**
     * Get the clobs for a CSM message audit.
     * @param user The current {@link User}
     * @param category The category of message
     * @param csmAuditKey1 The first CSM audit key
     * @param csmAuditKey2 The second CSM audit key
     * @return a Map of clobs
     * @throws DataAccessException if a database error occurred
     */
    public Map getCsmMessageAuditClobs(final User user, 
    		final String category, final String csmAuditKey1,
            final String csmAuditKey2) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return MessageDA.getCsmMessageAuditClobs(user, category,
				csmAuditKey1, csmAuditKey2);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Update a queue action.
     * @param user The current {@link User}
     * @param RemovedColumnPickerHiddenFields The removed column picker hidden fields
     * @param queueName The name of the queue to update the action
     * @param actionCounts The action counts
     * @throws DataAccessException if a database error occurred
     */
    public void updateQueueAction(final User user,
            final String RemovedColumnPickerHiddenFields,
            final String queueName, final String actionCounts)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			RepositoryDA.updateQueueAction(user, RemovedColumnPickerHiddenFields, queueName, actionCounts);
		} finally {
			ejbComplete();
		}
    }

    public void updateQueueActions(final User user, RepositoryQueueActionVO repositoryQueueActionVO) 
         throws DataAccessException {
        try {
            ejbInvoke(user, "view.message");
            RepositoryDA.updateQueueActions(user, repositoryQueueActionVO);
        } finally {
            ejbComplete();
        }
    }
    
    /**
     * Get defined actions.
     * @param user The current {@link User}
     * @return the defined actions
     * @throws DataAccessException if a database error occurred
     */
    public List getDefinedActions(final User user) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return RepositoryDA.getDefinedActions(user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get actions available for a queue.
     * @param user The current {@link User}
     * @param queueName The queue to look for
     * @return List of available actions.
     * @throws DataAccessException if a database error occurred
     */
    public List getActionsForQueue(final User user, final String queueName)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return RepositoryDA.getActionsForQueue(user, queueName);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the distinct values of a column.
     * @param user search user
     * @param columnName The column name
     * @return List of column values
     * @throws DataAccessException if a database error occurred
     */
    public List getDistinctHeaderValues(final User user,
    		final String columnName) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return CustomerDA.getDistinctHeaderValues(user, columnName);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the market centre system dates.
     * @param user search user
     * @param date The system date.
     * @return List of market centre system dates
     * @throws DataAccessException if a database error occurred
     */
    public List getMarketCentreSystemDates(final User user,
    		final Date date) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return CustomerDA.getMarketCentreSystemDates(user, date);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the bicaddress records.
     * @param user The current {@link User}
     * @param criteria The search coritera
     * @param limit the max records to return
     * @return list of bicaddress records
     * @throws DataAccessException if a database error occurred
     */
    public List getBicAddressWithCriteria(final User user,
    		final String criteria,
    		final long limit) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return CustomerDA.getBicAddressWithCriteria(user, criteria, limit,
    			false);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the bicaddress records for bic picker.
     * @param user The current {@link User}
     * @param criteria The search coritera
     * @param limit the max records to return
     * @return list of bicaddress records
     * @throws DataAccessException if a database error occurred
     */
    public List getBicAddressWithCriteriaForBicPicker(final User user,
    		final String criteria, final long limit)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return CustomerDA.getBicAddressWithCriteria(user, criteria, limit, true);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get a list of audit details, security information changes etc.
     * @param user The authorised user
     * @param applicationId the application ID
     * @param query Additional query information
     * @return the audit details
     * @throws DataAccessException a database error occured
     */
    public List getAuditDetails(final User user, final Long applicationId,
            final String query) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return SecurityDA.getAuditDetails(user, applicationId, query);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get a list of audit details with strict authorization.
     * @param user The authorised user
     * @param applicationId the application ID
     * @param query Additional query information
     * @return the audit details
     * @throws DataAccessException a database error occured
     */
    public List getAuditDetailsStrictAuthorization(final User user, final Long applicationId,
            final String query) throws DataAccessException {
        try {
            ejbInvoke(user, "view.message");
            return SecurityDA.getAuditDetailsStrictAuthorization(user, applicationId, query);
        } finally {
            ejbComplete();
        }
    }

    
    /**
     * Load permissions for the specified role.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param role the role
     * @param live true for the live tables, false for the work tables
     */
    public List loadRolePermissions(final User user, final Long applicationId,
            final String role, final boolean live)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return SecurityDA.loadRolePermissions(user, applicationId, role,
    			live);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Load permissions for the specified user.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param userid the user id
     * @param live true for the live tables, false for the work tables
     */
    public List loadUserPermissions(final User user, final Long applicationId,
            final String userid, final boolean live)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return SecurityDA.loadUserPermissions(user, applicationId, userid,
    			live);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Load permissions for the specified user, as defined for all
     * roles.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param userid the user id
     * @param live true for the live tables, false for the work tables
     */
    public List loadUserRolePermissions(final User user,
		final Long applicationId,  final String userid,
		final boolean live) throws DataAccessException	{
    	try {
			ejbInvoke(user, "view.message");
			return SecurityDA.loadUserRolePermissions(user, applicationId,
				userid, live);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Migrate the security data.
     * @param user the authorised user
     * @param migrateWorkToLive if true, the work data is migrated to the live tables
     * Requires a security-related role.
     */
    public void migrateSecurityData(final User user,
		final boolean migrateWorkToLive)
		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.migrateSecurityData(user, migrateWorkToLive);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Add the specified permission to the Role.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param role the role
     * @param resource the resource
     * @param activity the activity for the resource
     * @param criteria the criteria
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void addPermissionToRole(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity,
		final String criteria)	throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addPermissionToRole(user, applicationId, role,
				resource, activity, criteria);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Add the specified permission to the Role.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param role the role
     * @param resource the resource
     * @param activity the activity for the resource
     * @param criteria the criteria
     * @param updatedBy the id who made the change 
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void addPermissionToRole(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity,
		final String criteria, final String updatedBy)
    	throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.addPermissionToRole(user, applicationId, role,
                resource, activity, criteria, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes the specified permission from the Role.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param role the role
     * @param resource the resource
     * @param activity the activity for the resource
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void removePermissionFromRole(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity)
		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.removePermissionFromRole(user, applicationId, role,
				resource, activity);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Removes the specified permission from the Role.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param role the role
     * @param resource the resource
     * @param activity the activity for the resource
     * @param updatedBy the id who made the change 
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void removePermissionFromRole(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity,
		final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removePermissionFromRole(user, applicationId, role,
                resource, activity, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Update the permission for the specified role.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param role The role name
     * @param resource the resource
     * @param activity the activity
     * @param criteria the criteria
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void updatePermissionForRole(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity,
		final String criteria) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.updatePermissionForRole(user, applicationId, role,
				resource, activity, criteria);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Update the permission for the specified role.
     * @param user the authorised user
     * @param applicationId the application ID
     * @param role The role name
     * @param resource the resource
     * @param activity the activity
     * @param criteria the criteria
     * @param updatedBy the id who made the change 
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void updatePermissionForRole(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity,
		final String criteria, final String updatedBy)
		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.updatePermissionForRole(user, applicationId, role,
                resource, activity, criteria, updatedBy);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Reset security context.
     * @param user the authorised user
     * @param applicationId the application ID
     * @throws DataAccessException a data access error occured
     * Requires a security-related role.
     */
    public void resetSecurityContext(final User user, final Long applicationId)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.resetSecurityContext(user, applicationId);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Add the specified permission to the User.
     * @param user the current {@link User}.
     * @param applicationId the application ID
     * @param userid the user id
     * @param resource the resource
     * @param activity the activity for the resource
     * @param criteria the criteria
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void addPermissionToUser(final User user, final Long applicationId,
    		final String userid, final String resource,
    		final String activity, final String criteria)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.addPermissionToUser(user, applicationId, userid,
				resource, activity, criteria);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Add the specified permission to the User.
     * @param user the current {@link User}.
     * @param applicationId the application ID
     * @param userid the user id
     * @param resource the resource
     * @param activity the activity for the resource
     * @param criteria the criteria
     * @param updatedBy the id who made the change 
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void addPermissionToUser(final User user, final Long applicationId,
    		final String userid, final String resource,
    		final String activity, final String criteria, final String updatedBy)
    		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.addPermissionToUser(user, applicationId, userid, 
                resource, activity, criteria, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Removes the specified permission from the User.
     * @param user the current {@link User}.
     * @param applicationId the application ID
     * @param userid the user id
     * @param resource the resource
     * @param activity the activity for the resource
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void removePermissionFromUser(final User user,
		final Long applicationId, final String userid,
		final String resource, final String activity)
		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.removePermissionFromUser(user, applicationId, userid,
				resource, activity);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Removes the specified permission from the User.
     * @param user the current {@link User}.
     * @param applicationId the application ID
     * @param userid the user id
     * @param resource the resource
     * @param activity the activity for the resource
     * @param updatedBy the id who made the change 
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void removePermissionFromUser(final User user,
		final Long applicationId, final String userid,
		final String resource, final String activity,
		final String updatedBy) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.removePermissionFromUser(user, applicationId, userid,
                resource, activity, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Update the permission for the specified user.
     * @param user the current {@link User}.
     * @param applicationId the application ID
     * @param role The user id
     * @param resource the resource
     * @param activity the activity
     * @param criteria the criteria
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void updatePermissionForUser(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity,
		final String criteria) throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
			SecurityDA.updatePermissionForUser(user, applicationId, role,
				resource, activity, criteria);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Update the permission for the specified user.
     * @param user the current {@link User}.
     * @param applicationId the application ID
     * @param role The user id
     * @param resource the resource
     * @param activity the activity
     * @param criteria the criteria
     * @param updatedBy the id who made the change 
     * Requires a security-related role.
     * @throws DataAccessException a data access error occured
     */
    public void updatePermissionForUser(final User user,
		final Long applicationId, final String role,
		final String resource, final String activity,
		final String criteria, final String updatedBy)
		throws DataAccessException {
    	try {
			ejbInvokeSecurity(user);
            SecurityDA.updatePermissionForUser(user, applicationId, role,
                resource, activity, criteria, updatedBy);
		} finally {
			ejbComplete();
		}
    }
    
	/**
	 * Get a list of table contents.
	 * @param user the active user
	 * @param codeTableId The ID of the table to retrieve
	 * @param pageByValue The value to page by, if applicable.
	 * @return a List of Maps, each Map representing a row
	 * @throws DataAccessException in the case of a data access error
	 */
	public List<Map<String, Object>> getCodeTableValues(final User user,
			final String codeTableId, final String pageByValue)
			throws DataAccessException {
		try {
			ejbInvoke(user, "login.appConfig");
			return CodeTableDA.getCodeTableValues(user, codeTableId,
				pageByValue);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get a list of the Local Bank Code 
     * @param user the active user
     * @param codeTableId The ID of the table to retrieve
     * @param pageByValue The value to page by, if applicable.
     * @param rowStart The first row to return
     * @param rowEnd The last row to return
     * @return a List of Maps, each Map representing a row
     * @throws DataAccessException in the case of a data access error
     */
    public List<Map<String, Object>> getLBCTableValues(final User user,
			final String codeTableId, final String pageByValue, int rowStart, int rowEnd)
			throws DataAccessException {
		try {
			ejbInvoke(user, "login.appConfig");
			return CodeTableDA.getLBCTableValues(user, codeTableId, pageByValue, rowStart, rowEnd);
		} finally {
			ejbComplete();
		}
    }
	
	/**
	 * Get a list of the Settlement Accounts 
     * @param user the active user
     * @param codeTableId The ID of the table to retrieve
     * @param pageByValue The value to page by, if applicable.
     * @param rowStart The first row to return
     * @param rowEnd The last row to return
     * @return a List of Maps, each Map representing a row
     * @throws RemoteException 
     */
    public List<Map<String, Object>> getSettlementAccountValues(
    		final User user, final String codeTableId, 
    		final String pageByValue, 
    		int rowStart, int rowEnd) throws RemoteException {
		try {
			ejbInvoke(user, "login.appConfig");
			return CodeTableDA.getSettlementAccountValues(user, codeTableId, pageByValue, rowStart, rowEnd);
		} finally {
			ejbComplete();
		}
    }
    
	/**
	 * Gets the fields by column.
	 * @param user The current {@link User}.
	 * @param codeTableId the code TableID
	 * @param fieldsNames the fields names
	 * @param searchColumn the search Column
	 * @param searchValue the search value	  
	 * @return List
	 * @throws DataAccessException if a database error occurred
	 */
	public List getFieldsByColumn(final User user,
			final String codeTableId,
			final String[] fieldsNames,	
			final String searchColumn, 
			final String searchValue) 
						throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return CodeTableDA.getFieldsByColumn(fieldsNames,codeTableId,searchColumn,searchValue,user);
		} finally {
			ejbComplete();
		}
	}
    
	/**
	 * Get the list of paged columns for a given table.
	 * @param user the active user
	 * @param codeTableId The ID of the table to retrieve
	 * @return a List of Strings, each String representing a column
	 * @throws DataAccessException in the case of a data access error
	 */
	public List getCodeTablePageByValues(final User user,
			final String codeTableId)
			throws DataAccessException {
		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			return CodeTableDA.getCodeTablePageByValues(user, codeTableId);
		} finally {
			ejbComplete();
		}
	}	
	
	/**
	 * Get a list of static Settlement Instructions
	 * @param user the active user
	 * @param codeTableId The ID of the table to retrieve
	 * @param counterpartyShortName the counterparty shortnam
	 * @param currencyCode The currencyCode
	 * @param hostgroupdId the hostgroup is
	 * @param receivable the receivable flag
	 * @param valueDate the valuedate
	 * @return a List of Maps, each Map representing a row
	 * @throws DataAccessException in the case of a data access error
	 */
	public List getCodeTableSsi(final User user,
			final String codeTableId,
			final String counterpartyShortName,
			final String currencyCode,
			final String hostgroupdId,
			final Boolean receivable,
			final String valueDate)
			throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return CodeTableDA.getSSICodeTableValues(user, codeTableId,
				counterpartyShortName,
				currencyCode,
				hostgroupdId,
				receivable,
				valueDate);
		} finally {
			ejbComplete();
		}
	}	
	
	/**
	 * Update a static maintenance table value
	 * @param user the active user
	 * @param codeTableId The ID of the table to update
	 * @param pageByValue The value to page by, if applicable.
	 * @param primaryKeyValue The primary key data
	 * @param values The values to update (including primary key fields)
	 * @throws DataAccessException in case of a data access layer exception
	 * @throws ValidationException in case of a data validation exception
	 */
	public void updateCodeTableValue(final User user, final String codeTableId,
			final String pageByValue, final String primaryKeyValue,
			final Map values) throws DataAccessException, ValidationException {
		Map oldStaticDataValues = null;
		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			oldStaticDataValues = CodeTableDA.getCodeTableValueByPrimaryKey(user,
				codeTableId, primaryKeyValue, pageByValue, values);
			CodeTableDA.updateCodeTableValue(user, codeTableId, pageByValue,
				primaryKeyValue, values);
			if (values.get("<FROM_MIGRATE_ACTION>") != null) {	
				StaticDataAuditHelper.audit(user, oldStaticDataValues,
					values, codeTableId,
					StaticDataAudit.StaticDataOperation.UPDATE_AUTHORISED);
			} else {
				StaticDataAuditHelper.audit(user, oldStaticDataValues,
					values, codeTableId,
					StaticDataAudit.StaticDataOperation.UPDATE);
			}
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Insert a value into a staticmaintenance table.
	 * @param user the active user
	 * @param codeTableId The ID of the table to insert into
	 * @param pageByValue The value to page by, if applicable.
	 * @param values Values to insert (including Primary Key data)
	 * @throws DataAccessException in case of a data access layer exception
	 * @throws ValidationException in case of a data validation exception
	 */
	public void insertCodeTableValue(final User user, final String codeTableId,
			final String pageByValue, final Map values)
			throws DataAccessException, ValidationException {
		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			CodeTableDA.insertCodeTableValue(user, codeTableId, pageByValue,
    			values);
			if (values.get("<FROM_MIGRATE_ACTION>") != null) {
				StaticDataAuditHelper.audit(user, null, values,
					codeTableId, 
					StaticDataAudit.StaticDataOperation.CREATE_AUTHORISED);
			} else {
				StaticDataAuditHelper.audit(user, null, values,
					codeTableId, 
					StaticDataAudit.StaticDataOperation.CREATE);		
			}
		} finally {
			ejbComplete();
		}
	}	

	/**
	 * Insert a value into a staticmaintenance table in pending mode
	 * @param user the active user
	 * @param codeTableId The ID of the table to insert into
	 * @param action the action ("I" insert, "A" amend, "D" delete)
	 * @param values The new values
	 * @throws ValidationException if a validation error occurs
	 * @throws RemoteException if a remote exception occurs
	 */
	public void insertToPendingTable(final User user, final String codeTableId,
			final String action, final Map values)
			throws ValidationException, RemoteException {
		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			StaticDataDA.insertToPendingTable(user, codeTableId, action, values);
			if (action.equals("I")) {
				StaticDataAuditHelper.audit(user, null, values,
					codeTableId,
					StaticDataAudit.StaticDataOperation.CREATEPENDING);
			} else if (action.equals("A")) {
				StaticDataAuditHelper.audit(user, null, values, codeTableId,
					StaticDataAudit.StaticDataOperation.UPDATEPENDING);
			} else if (action.equals("D")) {
				StaticDataAuditHelper.audit(user, null, values,
					codeTableId,
					StaticDataAudit.StaticDataOperation.DELETEPENDING);
			}
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Delete a static maintenance table value
	 * @param user the active user
	 * @param codeTableId The ID of the table to update
	 * @param pageByValue The value to page by, if applicable.
	 * @param primaryKeyValue The primary key data
	 * @param values The values to delete
	 * @throws DataAccessException in case of a data access layer exception
	 * @throws ValidationException in case of a data validation exception
	 */
	public void deleteCodeTableValue(final User user, final String codeTableId,
			final String pageByValue, final String primaryKeyValue,
			final Map values) throws DataAccessException, ValidationException, UnsupportedEncodingException {
		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			CodeTableDA.deleteCodeTableValue(user, codeTableId, pageByValue,
				primaryKeyValue, values);
			if (values.get("<FROM_MIGRATE_ACTION>") != null) {	
				StaticDataAuditHelper.audit(user, null, values,
					codeTableId,
					StaticDataAudit.StaticDataOperation.DELETE_AUTHORISED);	
			} else {
				StaticDataAuditHelper.audit(user, null, values, codeTableId,
					StaticDataAudit.StaticDataOperation.DELETE);
			}
		} catch (UnsupportedEncodingException e){
			return;
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the settings for all combo type records
	 * @param user the active user
	 * @param codeTableId The ID of the table to retrieve
	 * @return a hash of {@link java.util.List}s of {@link java.util.Map} ojbects
	 * @throws DataAccessException in the case of a data access error
	 */
	public Map<String, List<Map<String, String>>> getCodeTableComboValues(
			final User user, final String codeTableId)
			throws DataAccessException {
		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			return CodeTableDA.getCodeTableComboValues(user, codeTableId);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get a list of code table values matching the specified table and column name.
	 * @param user search user
	 * @param codeTableId the codeTableId
	 * @param columnName The column name
	 * @param likeValue the value to search with (wildcards may be used), can be null
	 * @return List of column values
	 * @throws DataAccessException if a database error occurred
	 */
	public List getCodeTableComboByName(final User user,
			final String codeTableId, final String columnName,
			final String likeValue) throws DataAccessException {
	
		try {
			ejbInvoke(user, "view.message");
			return CodeTableDA.getCodeTableComboByName(user, codeTableId,
				columnName, likeValue);
		} finally {
			ejbComplete();
		}
	}

	////////////////////////////////////
	// SCHEDULED METHODS
	////////////////////////////////////
	
    /**
     * Save the security audit report.
     * @param parameters Runtime parameters
     */
    public void printSecurityAudits(final Map parameters) {
    	long customerId = Long.parseLong((String)parameters.get("customerId"));
    	try {
    		User systemUser = new User();
    		systemUser.setUsername(SYSTEM);
    		systemUser.setCustomerId(customerId);
    		ejbInvoke(systemUser, (String)null);
    		ReportDA.saveSecurityAuditReport(customerId);
    	} finally {
    		ejbComplete();
    	}
    }

    /**
     * Poll database for end of day and archiving.
     * @param parameters Runtime parameters
     */
    public void pollEodAndArchive(final Map parameters) {
        String customerId = (String)parameters.get("customerId");
        String hostGroupId = (String)parameters.get("hostGroupId");
        Boolean enableArchive = (Boolean)parameters.get("enableArchive");
        Boolean enableEodReports = (Boolean)parameters.get("enableEodReports");
        logger.info("Running scheduled eod/archive process; customerId="+customerId+", hostGroup="+hostGroupId+
                ", enableArchive="+enableArchive+", enableEodReports="+enableEodReports);

        CustomerDA.runEodAndArchive(Long.parseLong(customerId), Long.parseLong(hostGroupId),
                enableArchive, enableEodReports);
        
    }

    /**
     * Poll database for end of day and archiving, for host-triggered eod/archive operations.
     * @param parameters Runtime parameters
     */
    public void pollHostTriggeredEodAndArchive(final Map parameters) {
        String customerId = (String)parameters.get("customerId");
        logger.info("Running host-triggered eod/archive process; customerId="+customerId);

        CustomerDA.runHostTriggeredEodAndArchive(Long.parseLong(customerId));
        
    }

    
    /**
     * Run the Archive.
     * @param user The {@link User}
     * @param groupDescription the hostGroup description
     */
    public boolean runArchive(final User user, final String groupDescription) {
    	String customerId = String.valueOf(user.getCustomerId());
    	if (customerId==null || groupDescription==null) return false;
    	long hostGroupId = CustomerDA.getHostGroupId(user, groupDescription);
        logger.info("Running manual eod/archive process; customerId="+customerId+", hostGroupId="+hostGroupId);
        CustomerDA.runEodAndArchive(Long.parseLong(customerId), hostGroupId,
        	true, true);
        return true;
    }
    
    
	////////////////////////////////////
	// METHODS FOR HMM
	////////////////////////////////////

	/**
	 * Get the list of all message Templates.
	 * @param user The HMM calling this method.
	 * @return List of templates.
	 * @throws DataAccessException in case of a data access error
	 */
	public List getTemplates(final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return TemplateDA.getTemplates(user);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get a specific message Template by template ID.
	 * @param user The HMM calling this method.
	 * @param templateId The ID of the template to get.
	 * @return The template;
	 * @throws DataAccessException in case of a data access error
	 */
	public Map getTemplate(final User user, final long templateId)
					throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return TemplateDA.getTemplate(user, templateId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Insert a template.
	 * @param user The HMM calling this method.
	 * @param template the template to insert
	 * @param staticDataMode Indicator for authorise/reject/save
	 * @throws DataAccessException in case of a data access error
	 * @throws ValidationException is the template is invalid
	 */
	public void insertTemplate(final User user, final Map template,
    		final StaticDataAudit.StaticDataMode staticDataMode)
    		throws DataAccessException, ValidationException {
		try {
			ejbInvoke(user, (String)null);
			if (!staticDataMode.equals(StaticDataAudit.StaticDataMode.MODE_REJECT)) {
				TemplateDA.insertTemplate(user, template);
			}
			StaticDataAuditHelper.audit(user, null,
				template, "template", 
				StaticDataAudit.StaticDataOperation.getMutatedOperation(
				staticDataMode, StaticDataAudit.StaticDataOperation.CREATE));
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Update a template.
	 * @param user The HMM calling this method.
	 * @param templateId the Id of the template to update
	 * @param template the new template values
	 * @param staticDataMode Indicator for authorise/reject/save
	 * @throws DataAccessException if a data access error occurs
	 */
	public void updateTemplate(final User user, final long templateId,
			final Map template, final StaticDataAudit.StaticDataMode staticDataMode)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			if (!staticDataMode.equals(StaticDataAudit.StaticDataMode.MODE_REJECT)) {
				TemplateDA.updateTemplate(user, templateId, template);
			}
			StaticDataAuditHelper.audit(user, null,
				template, "template", 
				StaticDataAudit.StaticDataOperation.getMutatedOperation(
				staticDataMode, StaticDataAudit.StaticDataOperation.UPDATE));
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Delete a template.
	 * @param user The HMM calling this method.
	 * @param templateId the if of the Template to delete
	 * @param templateMap the template data being deleted
	 * @param staticDataMode Indicator for authorise/reject/save
	 * @throws DataAccessException if a data access error occurs
	 */
	public void deleteTemplate(final User user, final long templateId,
			final Map templateMap, 
			final StaticDataAudit.StaticDataMode staticDataMode) 
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			if (!staticDataMode.equals(StaticDataAudit.StaticDataMode.MODE_REJECT)) {
				TemplateDA.deleteTemplate(user, templateId);
			}		
			if (staticDataMode.equals(StaticDataAudit.StaticDataMode.MODE_AUTHORISE) || staticDataMode.equals(StaticDataAudit.StaticDataMode.MODE_LIVE) ) {
				String templateName = (String)templateMap.get("templateName");
				TemplateDA.deleteTemplateAudits(user,templateName);
			}
		} finally {
			ejbComplete ();
		}
	}
	
	/**
	 * Get a list of new alerts for the specified user.
	 * @param user the current {@link User}.
	 * @return a List of alerts
	 */
	public List getAlerts(final User user) {
		try {
			ejbInvoke(user, (String)null);
			return UserDA.getAlerts(user);
		} finally {
			ejbComplete();
		}
	}
		
	/**
	 * Acknowledge an alert.
	 * @param user the current {@link User}.
	 * @param key the alert key
	 */
	@SuppressWarnings("unchecked")
	public void acknowledgeAlert(final User user, final String key) {		
		List alerts = (List)EjbConfig.getEjbConfig(user).getCachedData("alerts");
		if (alerts==null) alerts = new ArrayList(0);
		Iterator i = alerts.iterator();
		while (i.hasNext()) {
			Map alert = (Map)i.next(); 
			String listKey = (String)alert.get("key");
			String username = (String)alert.get("user");
			if (listKey.equals(key) && user.getUsername().equals(username)) {
				i.remove();
			}
		}
		EjbConfig.getEjbConfig(user).setCachedData("alerts", alerts);
	}

	////////////////////////////////////
	// METHODS FOR FileAct
	////////////////////////////////////

	/**
	 * Marks a user's error as having been acknowledged.
	 * @param user the current {@link User} 
	 * @param key the error key
	 */
	public void acknowledgeError(final User user, final String key) {
		try {
			ejbInvoke(user, (String)null);
			CustomerDA.acknowledgeError(user, key);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get a File Transfer.
     * @param user The current {@link User}.
     * @param transferId The unique id for the message
     * @param category The category of message
     * @return a TransferData object (map)
     * @throws DataAccessException if a database error occurred
     */
	public Map getFileActTransfer(final User user, final long transferId,
			final String category) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getFileActTransfer(user, transferId, category);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get available batching profiles
	 * @param user The current {@link User}
	 * @param nodeName the node name
	 * @param messageType the message type
	 * @param hostId the host id
	 * @return A List of available profiles
     * @throws DataAccessException if a database error occurred
	 */
	public List getAvailableBatchingProfiles(final User user,
			final String nodeName, final String messageType, final String hostId)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getAvailableBatchingProfiles(user, nodeName,
				messageType, hostId);
		} finally {
			ejbComplete();
		}
	}
	
	////////////////////////////////////
	// METHODS FOR BatchFile
	////////////////////////////////////

	/**
	 * Get a BatchFile.
     * @param user The current {@link User}.
     * @param batchFileId The unique id for the batch file
     * @param category The category of message
     * @return a batch file record (map)
     * @throws DataAccessException if a database error occurred
     */
	public Map getBatchFile(final User user, final long batchFileId,
			final String category) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getBatchFile(user, batchFileId, category);
		} finally {
			ejbComplete();
		}
	}	
	
	/**
	 * Get the audit entries for a BatchFile.
     * @param user The current {@link User}.
     * @param batchFileId The unique id for the batch file
     * @param category The category of message (live or archive)
     * @return a List of audits (some may be null records)
     * @throws DataAccessException if a database error occurred
     */
	public List getBatchFileAudits(final User user, final long batchFileId,
			final String category) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getBatchFileAudits(user, batchFileId, category);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the scheduler status for a batch profile.
     * @param user The current {@link User}.
     * @param profileId The profile id
     * @return the scheduler status for a given batch
     * @throws DataAccessException if a database error occurred
     */
	public String getSchedulerStatus(final User user, final long profileId) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getSchedulerStatus(user, profileId);
		} finally {
			ejbComplete();
		}
	}	

	
	/**
	 * Get status of individual batch file.
     * @param user The current {@link User}.
     * @param batchFileId The unique id for the batch file
     * @return the status of the batch
     * @throws DataAccessException if a database error occurred
     */
	public String getBatchFileStatus(final User user, final long batchFileId) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getBatchFileStatus(user, batchFileId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get the count of a particular batch status for a given batch file
	 * @param user The current {@link User}.
	 * @param batchFilePathName The name/path of the batch file
	 * @param batchFileStatus The status of the batch file
	 * @return The count of a particular batch status for a given batch file
	 * @throws DataAccessException
	 */
	public int getBatchFileStatusCount(final User user, final String batchFilePathName, final String batchFileStatus)
	throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getBatchFileStatusCount(user, batchFilePathName, batchFileStatus);
		} finally {
			ejbComplete();
		}
	}
	/**
	 * Check for batch files of a profile.
     * @param user he current {@link User}.
     * @param profileId
     * @return true if batches are found for profile
     */
	public boolean getBatchFilesForProfile(final User user,
			final long profileId) {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getBatchFilesForProfile(user, profileId);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the list of messages in a Batch File.
     * @param user the current {@link User}
     * @param batchFileId The unique id for the batch file
     * @param messageId the message id
     * @param getContents if true, contents of message is retrieved
     * @param category the category
     * @return a List of messages in the batch file - <N.B> can be null.
     * @throws DataAccessException if a database error occurred
     */
	public List getBatchFileMessages(final User user, final long batchFileId,
			final long messageId, final boolean getContents,
			final String category) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getBatchFileMesages(user, batchFileId,
				messageId, getContents, category);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the list of messages in a Transfer.
	 * @param user the current {@link User}
	 * @param transferId the id of the transfer
	 * @param messageId the message id
	 * @param getContents if true, contents of message is retrieved
	 * @return a List of messages in the transfer - <N.B> can be null.
	 * @throws DataAccessException if a database error occurred
	 */
	public List getFileActMessages(final User user, final long transferId,
			final long messageId, final boolean getContents)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getFileActMessages(user, transferId, messageId,
				getContents);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the list of SwiftNet primitives in a Transfer.
	 * @param user the current {@link User}
	 * @param transferInstanceId the transfer instance id
	 * @param category the category
	 * @return a List of primitives in the transfer - <N.B> can be null.
	 * @throws DataAccessException if a database error occurred
	 */
	public List getSwiftNetPrimitives(final User user,
			final long transferInstanceId, final String category)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getSwiftNetPrimitives(user, transferInstanceId,
				category);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get the list of FileAct transfer attempts.
	 * @param user the current {@link User}
	 * @param transferId the transfer id
	 * @param category the category
	 * @return a List of file act transfer attempts
	 * @throws DataAccessException if a database error occurred
	 */
	public List getFileActTransferAttempts(final User user,
			final long transferId, final String category)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getFileActTransferAttempts(user, transferId,
					category);
		} finally {
			ejbComplete();
		}
	}	
		
	
	/**
	 * Delete external reference keys for a message.
	 * @param user The current {@link User}
	 * @param messageId The message id
	 * @throws DataAccessException
	 */
	public void deleteExternalReferenceKeys(final User user,
			final Long messageId) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			MessageDA.deleteExternalReferenceKeys(user, messageId);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Set the application wide users.
	 * @param user the current {@link User}
	 * @param usernames a List of usernames
	 * @throws DataAccessException in the case of a database error
	 */
	public void setApplicationUsers(final User user, final List usernames)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			CustomerDA.setApplicationUsers(user, usernames);
		} finally {
			ejbComplete();
		}
	}
	
	////////////////////////////////////
	// METHODS FOR ALL APPLICATIONS
	////////////////////////////////////

	/**
	 * Perform a database audit.
	 * @param user the current {@link User}
	 * @param connectionName the name of the data source
	 * @param catalog the MM catalogue name, can be null
	 * @param schema the MM schema name
	 * @param table the table name
	 * @return The missing records
	 * @throws DataAccessException
	 */
	public Map databaseAudit(final User user, final String connectionName,
			final String catalog, final String schema,
			final String table)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return CustomerDA.databaseAudit(user, connectionName, catalog,
				schema, table);
		} finally {
			ejbComplete();
		}
	}	

	/**
	 * Get any configuration override data.
	 * @param user the current {@link User}
	 * @return a Map of the configuration override data
	 * @throws DataAccessException in the case of a problem
	 */
	@SuppressWarnings("unchecked")
	public Map getConfigOverride(final User user)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
			return CustomerDA.getConfigOverride(user, ejbConfig.getJdbcTemplate(),
				ejbConfig);
		} finally {
			ejbComplete();
		}
	}

	/**
     * Find all the internal messageId(s) for the supplied external transaction ref.
     * @param user The current {@link User}
     * @param trn The supplied external transaction ref for a message
     * @param externalMessageType may be null
     * @return a List of messageIds(s) with the corresponding category
     * @throws DataAccessException if a database error occurred
     */
    public List findMessageId(final User user, 
    		final String trn, final String externalMessageType)
            throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.findMessageId(user, trn, externalMessageType);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Checks whether the counterparty is a financial institution.
     * @param user The current {@link User} 
     * @param counterPartyID The companyID of the counterparty.
     * @return true if the counterparty is a financial institution
     * @throws DataAccessException if a database error occurred
     */
	public boolean isFinancialInstitution(final User user,
			final Long counterPartyID) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.isFinancialInstitution(user, counterPartyID);
		} finally {
			ejbComplete();
		}
	}
	
    /**
     * Get the details of the specified counterparty.
     * @param user the current {@link User}
     * @param counterParty the counterparty
     * @return the details of the counterparty
     * @throws DataAccessException if a database error occurred
     */
    public List obtainCounterparty(final User user, final Long counterParty)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.obtainCounterparty(user, counterParty);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get the details of the specified counterparty SSI.
     * @param user the current {@link User}
     * @param counterPartySSI the counterparty SSI
     * @return the details of the Settlement Instructions.
     * @throws DataAccessException if a database error occurred
     */
    public List obtainCounterpartySSI(final User user, final Long counterPartySSI)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.obtainCounterpartySSI(user, counterPartySSI);
		} finally {
			ejbComplete();
		}
    }

	/**
     * Update the netting message ID of a message.
	 * @param user the current {@link User}
     * @param nettedId the netted message ID
     * @param messageId the message ID
     * @throws DataAccessException if a database error occurred
     */
    public void updateNetMessageID(final User user, final Long nettedId,
    		final Long messageId) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			MessageDA.updateNetMessageID(user, nettedId, messageId);
		} finally {
			ejbComplete();
		}
    }
    
	/**
     * Get the number of decimal places for a currency value.
	 * @param user the current {@link User}
     * @param currency the 3 digit currency code
     * @return the number of decimal places.
     */
    public int getNumDecimal(final User user, final String currency) 
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.getNumDecimal(user, currency);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the TRN for a message.
	 * @param user the current {@link User}
	 * @param messageId the id for the message to obtain
	 * @return the trn
	 * @throws DataAccessException in case of a database error
	 */
	public String getTRN(final User user, final Long messageId)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.getTRN(user, messageId);
		} finally {
			ejbComplete();
		}
	}

    /**
     * Update the default fields for SSIs for a specified counterparty and currency.
     *
	 * @param user the current {@link User}
     * @param codeTableId the code table id
     * @param hostGroupId the host group id
     * @param counterpartyId the ID of the counterparty.
     * @param currency the ID of the currency.
     * @param type the type
     * @param productType the product type
     * @param method the method
     * @param direction the direction
     * @throws DataAccessException in the case of a database error
     */
	public void updateDefaultsForSSIs(final User user, final String codeTableId,
			final String hostGroupId, final String counterpartyId,
			final String currency,
			final String type, final String productType,
			final String method, final String direction)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			CodeTableDA.updateDefaultsForSSIs(user, codeTableId, hostGroupId, counterpartyId,
				currency, type, productType, method, direction);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get a list of parties matching a partial name
     *
	 * @param user the current {@link User}
     * @param partyPartialName The partial party name
     * @return a List of parties
     * @throws DataAccessException in the case of a database error
     */
	public List getPartiesList(final User user, final String partyPartialName) 
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return QueryDA.getPartiesList(user, partyPartialName);
		} finally {
			ejbComplete();
		}
    }
    
	/**
	 * Checks whether the messages are on the netting queue.
	 * @param user the current {@link User}
     * @param nettingQueueNode the netting queue node
     * @param messagesIds list of messageId
     * @return true if a message exists on netting queue
     * @throws DataAccessException in the case of a database error
     */
	public boolean onNettingQueue(final User user, final String nettingQueueNode,
			final String[] messagesIds)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.onNettingQueue(user, nettingQueueNode, messagesIds);
		} finally {
			ejbComplete();
		}
    }

	/**
	 * What currently defined security settings exist for the specified
	 * user?
	 * @param user the current {@link User}
     * @param username the name of the user
     * @return List of rows explaing security for the user
     * @throws DataAccessException in the case of a database error
     */
	public List auditUserSecurity(final User user,
			final String username) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			EjbConfig.getEjbConfig(user);
			return SecurityDA.auditUserSecurity(user, username);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Reload configuration override data.
	 * @param user the current {@link User}
	 * @throws DataAccessException
	 */
	public void reloadConfig(final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			EjbConfig.getEjbConfig(user);
			CustomerDA.reloadConfig(user);
		} finally {
			ejbComplete();
		}
	}	
	
	/**
	 * Get the FileACT services available.
	 * @param user the current {@link User}
	 * @return a List of services (Map)
	 * @throws DataAccessException
	 */
	public List getServiceList(final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getServiceList(user);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the current MM config properties.
	 * @param user the current {@link User}
	 * @return a Map indexed by property name
	 * @throws DataAccessException
	 */
	public Map getConfigProperties(final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return CustomerDA.getConfigProperties(user);
		} finally {
			ejbComplete();
		}
	}	
		
	/**
	 * Get the List of queries for this customer.
     * @param user The current {@link User}
     * @return List containing the queries
	 * @throws DataAccessException
	 */
    public List getAllQueries(final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
    		return QueryDA.getAllQueries(user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Saves an individual Service Access Group (SAG) to the database.
     * @param user The current {@link User}
     * @param sagDefiniton The SAG definition to be saved to the database
     * @param createSag If true the SAG is to be created
     * @throws DataAccessException if a database error occurred
     */
    public void saveSag(final User user, final Map sagDefiniton,
    		final boolean createSag) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
    		FileActDA.saveSag(user, sagDefiniton, createSag);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get an individual Service Access Group (SAG) from the MM database.
     * @param sagId The SAG to be retrieved from the database.
     * @param user The current {@link User}
     * @return The SAG definition from the database
     * @throws DataAccessException if a database error occurred
     */
    public List getSag(final Long sagId, final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getSag(sagId, user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Delete an individual Service Access Group (SAG) from the database.
     * @param sagId The SAG to be deleted
     * @param user The current {@link User}
     * @return true if the SAG was deleted
     * @throws DataAccessException if a database error occurred
     */
    public boolean deleteSag(final Long sagId, final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.deleteSag(sagId, user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get a list of all FileAct transfer profiles from the MM database for adhoc queries.
     * @param user The current {@link User}
     * @return The list of transfer profiles
     * @throws DataAccessException if a database error occurred
     */
    public List getProfilesForAdHoc (final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getProfilesForAdHoc(user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Checks whether the specified FileAct service is in use.
     * @param user The current {@link User}
     * @param primaryKey the primary key
     * @param secondaryKey the secondary key
     * @param tertiaryKey the tertiary key
     * @return true if the service is in use
     * @throws DataAccessException if a database error occurred
     */
    public boolean checkFileActServiceUsage (final User user,
    		final String primaryKey, final String secondaryKey, final String tertiaryKey)
    		throws DataAccessException {
    	try {
			ejbInvoke(user, (String)null);
			return FileActDA.checkFileActServiceUsage (user,
				primaryKey, secondaryKey, tertiaryKey);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Saves an individual Transfer Profile definition to the MM database.
     * @param user The current {@link User}
     * @param transferProfile The profile to be saved to the database
     * @param createProfile If true the profile is to be created
     * @throws DataAccessException if a database error occurred
     */
    public void saveTransferProfile(final User user,
    		final Map transferProfile, final boolean createProfile)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			FileActDA.saveTransferProfile(user, transferProfile, createProfile);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get an individual FileAct transfer profile from the MM database.
     * @param profileId The profile to be retrieved from the database.
     * @param user The current {@link User}
     * @return The transfer profile definition from the database
     * @throws DataAccessException if a database error occurred
     */
    public List getTransferProfile(final Long profileId, final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getTransferProfile(profileId, user);
		} finally {
			ejbComplete();
		}
    }
    
    /**
    * Get a list of all real-time FileAct transfer profiles from the MM database.
    * @param user The current {@link User}
    * @return The list of real-time transfer profiles
    * @throws DataAccessException if a database error occurred
    */
   public List getRealtimeTransferProfiles (final User user)
   		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getRealtimeTransferProfiles(user);
		} finally {
			ejbComplete();
		}
   }
   
    /**
     * Deletes a FileAct transfer profile from the MM database.
     * @param profileId The profile to be deleted
     * @param user The current {@link User}
     * @return true if the profile was deleted
     * @throws DataAccessException if a database error occurred
     */
    public boolean deleteTransferProfile (final Long profileId, final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.deleteTransferProfile(profileId, user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get all information known for the specified service ID.
     * @param serviceId The service ID
     * @param user The user
     * @return a List of information rows
     * @throws DataAccessException in the case of a database error
     */
    public List getServiceInfo(final Long serviceId, final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getServiceInfo(serviceId, user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get all the different services available.
     * @param user The user
     * @return a List of information rows
     * @throws DataAccessException in the case of a database error
     */
    public List getServices(final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getServices(user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get the available Client/Server relationships between Distinguished Names
     * for the specified SAG ID.
     * @param sagId The SAG ID (Service Access Group ID)
     * @param user The user
     * @return a List of relationship rows
     * @throws DataAccessException in the case of a database error
     */
    @SuppressWarnings("unchecked")
	public List getClientServerResponseQueues(final Long sagId,
    		final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getClientServerResponseQueues(sagId, user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get a Map of the Service Access Group details for the specified SAG ID
     * @param sagId The ID of the SAG
     * @param user The user
     * @return a Map of details from the SAG table matching the ID
     * @throws DataAccessException in the case of a database error
     */
    public Map getSagInformation(final Long sagId, final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getSagInformation(sagId, user);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Checks whether the given Distinguished Name (DN) is being used
     * by any Transfer Profile.
     * @param user The user
     * @param primaryKey The DN to be checked
     * @param usage the usage
     * @return the name of any Transfer Profile which currently uses the
     * given DN.
     * @throws DataAccessException in the case of a database error
     */
    public String checkProfileForDnUsage(final User user, final String primaryKey,
    		final String usage) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.checkProfileForDnUsage(user, primaryKey, usage);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get all the current SNL User ID's of Distinguished Names linked to
     * the specified Service Access Group ID.
     * @param sagId the Service Access Group ID of the SAG
     * @param user The user
     * @return a list of SNL User ID - Distinguished Name mappings
     * @throws DataAccessException in the case of a database error
     */
    public List getSnlUsersForSag(final Long sagId, final User user)
    		throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getSnlUsersForSag(sagId, user);
		} finally {
			ejbComplete();
		}
    }


	/**
	 * Create an alert for a specified user.
	 * @param user the current {@link User}.
	 * @param key the alert key
	 * @param alertUser the user to alert
	 * @param level the level
	 * @param message the alert text
	 * @throws DataAccessException
	 */
	public void createAlert(final User user, final String key,
			final String alertUser, final String level,
    		final String message) throws DataAccessException {
		try {
			ejbInvoke(user, "raiseAlerts.administration");		
			CustomerDA.createAlert(user, key, alertUser, level,
				message);
		} finally {
			ejbComplete ();
		}
	}
	
	/**
	 * Get all the Distinguished Names for the specified hostGroup and Direction
	 * @param hostGroupId the hostGroupId
	 * @param direction The direction
	 * @param user The user
	 * @return a List of the Distinguished Names
	 * @throws DataAccessException in the case of a database error
	 */
	public List getDnsForHostGroup(final Long hostGroupId, final String direction,
			final User user) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getDnsForHostgroup(hostGroupId, direction, user);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Obtain the AuthoriserId of a message.
	 * @param user the current {@link User}.
	 * @param messageId the messageId
	 * @param category the category
	 * @throws DataAccessException
	 */
	public String obtainAuthoriserID(final User user, final Long messageId,
			final String category) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);			
			return MessageDA.obtainAuthoriserID(user, messageId,
				category);
		} finally {
			ejbComplete ();
		}
	}
	
	
	/**
	 * Update the AuthoriserId of a message.
	 * @param user the current {@link User}.
	 * @param messageId the messageId
	 * @param authoriserId the authoriser id
	 * @throws DataAccessException
	 */
	public void updateAuthoriserID(final User user, final Long messageId,
			final String authoriserId) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);		
			MessageDA.updateAuthoriserID(user, messageId,
				authoriserId);
		} finally {
			ejbComplete ();
		}
	}
	
	/**
	 * Get the action count for a queue and action name.
	 * @param user The current {@link User}
	 * @param queueName the queue name
	 * @param actionName The name of the action
	 * @return Counted number of action
	 * @throws DataAccessException if a database error occurred
	 */
	public Number getActionCount (final User user, final String queueName,
			final String actionName) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getActionCount(user, queueName, actionName);
		} finally {
			ejbComplete ();
		}
	}
	
	/**
	 * Get the action names with their action counts.
	 * @param user The current {@link User}
	 * @param queueName the queue name
	 * @return String contains the action names and action counts
	 * @throws DataAccessException if a database error occurred
	 */
	public String getActionNameWithActionCount (final User user, 
		final String queueName) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getActionNameWithActionCount(user, queueName);
		} finally {
			ejbComplete ();
		}
	}
	
	/**
	 * Determine if the period between the start date and the due date
	 * is more than the given number of working days.
	 * @param startDate The start date
	 * @param dueDate The due date
	 * @param user The current {@link User}
	 * @param workingDays The number of working days
	 * @return true if the period is more than the number of working days
	 * @throws DataAccessException if a database error occurred
	 */
	public boolean hasMoreThanWorkingDaysNumber(final Date startDate,
			final Date dueDate, final User user, final int workingDays)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return CustomerDA.hasMoreThanWorkingDaysNumber(startDate, dueDate,
				user, workingDays);
		} finally {
			ejbComplete ();
		}
	}
	
	/**
	 * Gets the Custom actions and their descriptions from the D/B
	 * @param user The current {@link User}
	 * @return List containing the custom actions and descriptions
	 * @throws DataAccessException if a database error occurred
	 */
	public List getCustomAction (final User user)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getCustomAction(user);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Determines if an action is custom or not.
	 * @param user The current {@link User}
	 * @param actionName the name of the action
	 * @return true if it is a custom action, otherwise false
	 * @throws DataAccessException if a database error occurred
	 */
	public Boolean checkCustomAction (final User user,
			final String actionName)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.checkCustomAction(user, actionName);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get the regular expression of an action.
	 * @param user The current {@link User}
	 * @param actionName the name of the action
	 * @return The regular expression
	 * @throws DataAccessException if a database error occurred
	 */
	public String getRegularExpression (final User user,
			final String actionName)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getRegularExpression(user, actionName);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get the narrative text of an action, if it exists.
	 * @param user The current {@link User}
	 * @param actionName the name of the action
	 * @return The corresponding narrative text, if it exist
	 * @throws DataAccessException if a database error occurred
	 */
	public String getNarrativeText (final User user,
			final String actionName)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getNarrativeText(user, actionName);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * <p>Delete results left by inactive sessions.</p>
	 * @param user The current {@link User}
	 * @param activeList The list of active sessions.
	 * @throws DataAccessException if a database error occurred
	 */
	public void deleteInactiveSessionQueryResults(final User user,
			final List activeList) throws DataAccessException {
		try {
			User sysUser = EjbConfig.getSystemUser(1L);
			ejbInvoke(sysUser, "view.message");
			QueryDA.deleteInactiveSessionQueryResults(user, activeList);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * <p>Delete results left by an inactive session.</p>
	 * @param user The current {@link User}
	 * @param sessionId The session to be deleted for
	 * @throws DataAccessException if a database error occurred
	 */
	public void deleteInactiveSessionQueryResults(final User user,
			final String sessionId) throws DataAccessException {
		try {
			User sysUser = EjbConfig.getSystemUser(1L);
			ejbInvoke(sysUser, "view.message");
			QueryDA.deleteInactiveSessionQueryResults(user, sessionId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Retrieves SEPA Bulk Id data from MM D/B
	 * @param user The current {@link User}
	 * @param bulkId The SEPA Bulk ID
	 * @return A Map containing the Bulk details
	 * @throws DataAccessException if a database error occurred
	 */
	public Map getSepaBulkIdsDataByBulkId(final User user,
			final String bulkId) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return SepaDA.getSepaBulkIdsDataByBulkId(user, bulkId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Accepts an XML RMA Distribution file and saves it to the D/B
	 * @param user The current {@link User}
	 * @param rmaFileXmlString the RMA Distribution document
	 * @return status of acceptance
	 * @throws RemoteException if a database error occurred
	 */
	public RMAAcceptStatus acceptRMAFile(final User user,
			final String rmaFileXmlString) throws RemoteException {
		RMAAcceptStatus rmaAcceptStatus = new RMAAcceptStatus();
		boolean create = true;
		try {
			ejbInvoke(user, "upload.rma");
			RMADistributionDocument rmaDistributionDocument = 
				RMADistributionDocumentFactory.parse(user, rmaFileXmlString);
			rmaDistributionDocument.validate();			
			RMADistributionDocumentDA rmaDistributionDocumentDA = 
				new RMADistributionDocumentDA(user);
			if (rmaDistributionDocument.getRmaCatalog().isPartial()) {
				Date docDate = rmaDistributionDocument.getRmaCatalog().getCreationDateTime();
				Date dbDate = rmaDistributionDocumentDA.findLatestCreationDateTime(
					rmaDistributionDocument.getRmaCatalog().getServiceNames(), 
					rmaDistributionDocument.getRmaCatalog().getRmaBics());
				if (dbDate == null ){
					rmaDistributionDocumentDA.create(rmaDistributionDocument);
				} else {
					if (docDate.before(dbDate)) {
						rmaAcceptStatus.setStatus("Invalid issue date");
						return rmaAcceptStatus;
					}
					rmaDistributionDocumentDA.update(rmaDistributionDocument);
					create = false;
				}
			} else {
				rmaDistributionDocumentDA.create(rmaDistributionDocument);
			}
			rmaAcceptStatus.setStatus("Accepted");
		} catch(XmlException e) {
			logger.error("XmlException occured while trying to save a RMA Distribution file" , e);
			rmaAcceptStatus.setStatus("Invalid");
			rmaAcceptStatus.setMessage(e.getLocalizedMessage());
		} catch(Exception e){
			logger.error("Exception occured while trying to save a RMA Distribution file" , e);
			rmaAcceptStatus.setStatus("Exception");
			rmaAcceptStatus.setMessage(e.getLocalizedMessage());
		} finally {
			ejbComplete();
		}
		StaticDataAuditHelper.audit(user, rmaAcceptStatus, create ? 
			StaticDataAudit.StaticDataOperation.CREATE :
			StaticDataAudit.StaticDataOperation.UPDATE);
		return rmaAcceptStatus;
	}
	

	/**
	 * <p>Delete the query results from the d/b.</p>
	 * @param user The current {@link User}
	 * @throws DataAccessException if a database error occurred
	 */
	public void deleteQueryResults(final User user)
			throws DataAccessException {
		try {
			User sysUser = EjbConfig.getSystemUser(1L);
			ejbInvoke(sysUser, "view.message");
			QueryDA.deleteQueryResults(user);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * <p>Insert a new report into collection.</p>
	 * @param user The current {@link User}
	 * @param report The report to add
	 * @throws DataAccessException if a database error occurred
	 * @throws ValidationException if a validation error occurred
	 */
	public void insertUserReport(final User user, final UserReport report)
			throws DataAccessException, ValidationException {
		try {
			String permissionMaint = "maintain.report";
			ejbInvoke(user, permissionMaint);
			ReportDA.insertUserReport(user, report);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * <p>Update an existing report.</p>
	 * @param user The current {@link User}
	 * @param report The report to update
	 * @throws DataAccessException if a database error occurred
	 * @throws ValidationException if a validation error occurred
	 */
	public void updateUserReport(final User user, final UserReport report)
			throws DataAccessException, ValidationException {
		try {
			String permissionMaint = "maintain.report";
			ejbInvoke(user, permissionMaint);
			ReportDA.updateUserReport(user, report);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * <p>Delete an existing report.</p>
	 * @param user The current {@link User}
	 * @param reportId The report id to delete
	 * @throws DataAccessException if a database error occurred
	 */
	public void deleteUserReport(final User user, final Long reportId)
			throws DataAccessException {
		try {
			String permissionMaint = "maintain.report";
			ejbInvoke(user, permissionMaint);
			ReportDA.deleteUserReport(user, reportId);
		} finally {
			ejbComplete();
		}
	}

	/**
     * Get a custom action list.
	 * @param user The current {@link User}
	 * @param setName the name of the set
	 * @return a List representing the custom actions
	 * @throws DataAccessException if a database error occurred
	 */
	public List getCustomActionList(final User user, final String setName)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getCustomActionList(user, setName);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Get the result type of a given function in a table.
	 * @param user The current {@link User}
	 * @param codeTableId the id of the table
	 * @param function the name of the function
	 * @return the result type, or null if not found
	 * @throws DataAccessException if a database error occurred
	 */
	public String getResultType(final User user, final String codeTableId,
			final String function)
			throws DataAccessException {
		try {
			ejbInvoke(user, "view.message");
			return CodeTableDA.getResultType(user, codeTableId, function);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Update a narrative field.
	 * @param user the active user
	 * @param codeTableId The ID of the table to update
	 * @param pageByValue The value to page by, if applicable.
	 * @param values The values to update (including primary key fields)
	 * @throws DataAccessException in case of a data access layer exception
	 * @throws ValidationException in case of a data validation exception
	 */
	public void updateNarrative(final User user, final String codeTableId,
			final String pageByValue, final Map values)
			throws DataAccessException, ValidationException {
		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			CodeTableDA.updateNarrative(user, codeTableId, pageByValue,
				values);
		} finally {
			ejbComplete();
		}
	}

	/**
     * Get all reports for this host group.
     * @param user The current {@link User}
     * @param hostGroupId the host group ID for the reports
     * @return a List of all reports
     */
    public List getUserReports(final User user, final Long hostGroupId) {
    	try {
			String permission = "view.report";
			ejbInvoke(user, permission);
    		return ReportDA.getUserReports(user, hostGroupId);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get a report for execution or editing.
     * @param user The active {@link User}
     * @param reportId The report to get
     * @return the report
     */
    public UserReport getUserReport(final User user, final Long reportId) {
    	try {

			// check permissions
    		String permissionView = "view.report";
    		ejbInvoke(user, permissionView);			
			String permissionMaint = "maintain.report";
			String permissionExecute = "execute.report";
			EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
			SecurityContext securityContext = ejbConfig.getSecurityContext();
			if (!securityContext.hasPermission(user, permissionMaint) && !securityContext.hasPermission(user, permissionExecute)) {				
				SecurityException e = new SecurityException("You are not authorized to perform this action. "+
						"This activity has been logged.");
				String ejbMethod = new Exception().getStackTrace()[1].getMethodName();											
				if (ejbMethod==null) ejbMethod = e.getStackTrace()[1].getMethodName();
				logger.error("Security alert: User '"+user.getUsername()+
						"' (customerId="+user.getCustomerId()+") has attempted to "+
						"perform EJB method '"+ejbMethod+"', but does not "+
						"have permission '"+""+"'");
				throw e;
			}			
    		return ReportDA.getUserReport(user, reportId);
		} finally {
			ejbComplete();
		}
    }

    /**
     * Get duplicate report.
     * @param user The active {@link User}
     * @param report The report
     * @return a true if the report is duplicate
     */
	public boolean isDuplicatUserReport(final User user,
			final UserReport report) {
		return ReportDA.isDuplicatUserReport(user, report);
	}

    /**
     * Get all report groups for this host group.
     * @param user the active {@link User}
     * @param hostGroupId the host group ID for the report groups
     * @return a List of all report groups
     */
    public List getReportGroups(final User user, final Long hostGroupId) {
		try {
			ejbInvoke(user, "view.report");
			return ReportDA.getReportGroups(user, hostGroupId);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Get a report group for execution or editing.
     * @param user The active {@link User}
     * @param reportGroupId The group to get
     * @return the report group
     */
    public ReportGroup getReportGroup(final User user,
    		final Long reportGroupId) {
		try {
			ejbInvoke(user, "view.report");
			return ReportDA.getReportGroup(user, reportGroupId);
		} finally {
			ejbComplete();
		}
    }

	/**
	 * Registers a Single SignOn
	 * @param uuid - The UUID to be registered
	 * @param user - The user to be registered
	 */
	public void registerSignOn(final String uuid, final User user) {
		new SingleSignOn().add(uuid, user);	
	}

	/**
	 * Deregister a Single SignOn
	 * @param uuid - The UUID to be deregistered
	 * @param user - The user the UUID was registered for
	 */
	public void deRegisterSignOn(final String uuid, final User user) {
		new SingleSignOn().delete(uuid, user);	
	}

	/**
	 * Read a Signon from the table based on the UUID
     * @param uuid - The UUID
     * @param user The User
     * @return SingleSignOn record
	 */
	public SingleSignOn read(final String uuid, final User user) {
		return new SingleSignOnDA().read(uuid, user);	
	}

	/**
     * Return all supported alerts.
     * @param user - the current {@link User}
     * @param applicationID the application ID 
     * @param live If true, the live table is examined. If false, the work table is.
     * @return list of alert types
	 * @throws DataAccessException
     */
	public List getAllAlertTypes(final User user, final Long applicationID,
			final boolean live) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return SecurityDA.getAllAlertTypes(user, applicationID, live);
		} finally {
			ejbComplete();
		}
	}

	public void linkAlertTypesToRole(final User user, final Long applicationId,
			final List alertTypes, final int roleID) throws RemoteException {
		SecurityDA.linkAlertTypesToRole(user, applicationId, alertTypes, roleID);
	}
	
	public void removeAlertTypesFromRole(final User user,
			final Long applicationId, final List alertTypes, final int roleID) {
		SecurityDA.removeAlertTypesFromRole(user, applicationId, alertTypes, roleID);
	}

	public List<String> getAlertTypesForRole(final User user,
			final Long applicationID, final int roleID, final boolean live)  throws RemoteException {
		return SecurityDA.getAlertTypesForRole(user, applicationID, roleID, live);
	}	

	/**
	 * Retrieves the currency data from the MM D/B.
	 * @return A Map containing the currency data
	 * @throws RemoteException if a database error occurred
	 */
	public Map<String, CurrencyData> getCurrencyData() throws RemoteException {
		return CurrencyDA.getCurrencyData();
	}

	/**
     * Returns the base currency of the MM UI.
     * @return String  This base currency
     */
	public String getBaseCurrency() throws RemoteException {
		return BaseCurrencyDA.getBaseCurrency();
	}	
			
    /**
	 * Get the combo values of a table.
     * @param user The active MM User.
     * @param codeTableId The ID of the table to retrieve
     * @param pageByValue The value to page by, if applicable.
     * @return a Map of combo values
     * @throws RemoteException in the case of a data access error
     */
	public Map getCodeTableComboValues(final User user, final String codeTableId,
			final String pageByValue) throws RemoteException {
		logger.debug("In MessageManagerFacadeBean.getCodeTableComboValues; "+
			"User = " + user.getUsername() + "; codeTableId = " + codeTableId + 
			"; pageByValue = " + pageByValue);

		try {
			List<String> permissionList = getCodeTablePermissions();
			ejbInvoke(user, permissionList);
			return CodeTableDA.getCodeTableComboValues(user, codeTableId, pageByValue);
		} finally {
			ejbComplete();
		}
    }	
	
	/**
     * Update the role name and role description
     * @param user The User EJB calling this method.
     * @param applicationId - the application ID
     * @param data - the UserRoleData element to update with
     * @param roleId - the role id
     * @throws RemoteException for database or validation error
     */
	public void updateRoleData(final User user, final Long applicationId,
			final UserRoleData data, final int roleId) throws RemoteException {
		try {
			ejbInvokeSecurity(user);
			SecurityDA.updateRoleData(user, applicationId, data, roleId);
		} finally {
			ejbComplete();
		}
	}

	/**
     * Update the role name and role description
     * @param user The User EJB calling this method.
     * @param applicationId - the application ID
     * @param data - the UserRoleData element to update with
     * @param roleId - the role id
     * @param updatedBy - the id who made the change
     * @throws RemoteException for database or validation error
     */
	public void updateRoleData(final User user, final Long applicationId,
			final UserRoleData data, final int roleId, final String updatedBy) throws RemoteException {
		try {
			ejbInvokeSecurity(user);
			SecurityDA.updateRoleData(user, applicationId, data, roleId, updatedBy);
		} finally {
			ejbComplete();
		}
	}

	/***
     * For a given role name, return the role data
     * @param user The User EJB calling this method.
     * @param applicationId - the Application ID
     * @param roleName - the role to be retrieved
     * @param live If true, data is loaded from the live tables.
     * If false, data is loaded from the work tables.     
     * @return the UserRoleData element
	 * @throws IOException 
	 * @throws SecurityException 
     */
	public UserRoleData getRoleData(final User user, final Long applicationId,
			final String roleName, final boolean live) throws IOException {
		try {
			ejbInvoke(user, (String)null);
			ejbInvokeSecurity(user);
			return SecurityDA.getRoleData(user, applicationId, roleName, live);
		} finally {
			ejbComplete();
		}
	}
	
	/**
     * Update the limit data
     * @param user The User EJB calling this method.
     * @param applicationId The application ID
     * @param data The new LimtData value
     * @param oldData The old LimitData
     * @param roleId the ID of the role
     * @throws RemoteException for database or validation error
     */
	public void updateRoleLimitData(final User user, 
			final Long applicationId, final LimitData data, 
			final LimitData oldData, final int roleId) 
			throws RemoteException {
		try {
			ejbInvokeSecurity(user);
			SecurityDA.updateRoleLimitData(user, applicationId, data, oldData, roleId);
		} finally {
			ejbComplete();
		}
	}

	/**
     * Update the limit data
     * @param user The User EJB calling this method.
     * @param applicationId The application ID
     * @param data The new LimtData value
     * @param oldData The old LimitData
     * @param userId the user ID to update for
     * @throws RemoteException for database or validation error
     */
	public void updateUserLimitData(final User user, 
			final Long applicationId, final LimitData data, 
			final LimitData oldData, final String userId) 
			throws RemoteException {
		try {
			ejbInvokeSecurity(user);
			SecurityDA.updateUserLimitData(user, applicationId, data, oldData, userId);
		} finally {
			ejbComplete();
		}
	}
	
	/***
	 * Get the role limits for a given role
     * @param user The User EJB calling this method.
     * @param applicationId The Application ID
     * @param roleName the role name to search for
     * @param live If true, data is loaded from the live tables.
     * If false, data is loaded from the work tables.
     * @return a List containing LimitData elements
	 * @throws IOException 
	 * @throws SecurityException 
     */
	public List<LimitData> getRoleLimitData(final User user, 
			final Long applicationId, final String roleName, 
			final boolean live) throws IOException  {
		try {
			ejbInvoke(user, (String)null);
			ejbInvokeSecurity(user);
			return SecurityDA.getRoleLimitData(user, applicationId, roleName, live);
		} finally {
			ejbComplete();
		}
	}

	/***
	 * Get the user limits for a given user id
     * @param user The User EJB calling this method.
     * @param applicationId The Application ID
     * @param userId the user id to search for
     * @param live If true, data is loaded from the live tables.
     * If false, data is loaded from the work tables.
     * @return a List containing LimitData elements
	 * @throws IOException 
	 * @throws SecurityException 
     */
	public List<LimitData> getUserLimitData(final User user, 
			final Long applicationId, final String userId,
			final boolean live) throws IOException {
		try {
			ejbInvoke(user, (String)null);
			ejbInvokeSecurity(user);
			return SecurityDA.getUserLimitData(user, applicationId, userId, live);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Delete a given set of limit data
     * @param user The User EJB calling this method.
     * @param applicationId The application ID
     * @param oldData The old LimitData
     * @param roleId the ID of the role
	 * @throws IOException 
	 * @throws SecurityException 
	 */
	public void deleteRoleLimitData(final User user, final Long applicationId, 
			final LimitData oldData, 
			final int roleId) throws IOException{
		try {
			ejbInvokeSecurity(user);
			SecurityDA.deleteRoleLimitData(user, applicationId, oldData, roleId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Delete a given set of limit data
     * @param user The User EJB calling this method.
     * @param applicationId The application ID
     * @param oldData The old LimitData
     * @param userId the user ID
	 * @throws IOException 
	 * @throws SecurityException 
	 */
	public void deleteUserLimitData(final User user, final Long applicationId, 
			final LimitData oldData, 
			final String userId) throws IOException{
		try {
			ejbInvokeSecurity(user);
			SecurityDA.deleteUserLimitData(user, applicationId, oldData, userId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
     * Get action name to check whether it is authenticated or not
     * @param user - The User calling this method.
     * @param queueName - the name of the queue where this action is added
     * @return String contains class name, authenticated tag (true or false)
     * @throws DataAccessException if a database error occurred
     */
	public String getActionNameWithAuthentication (final User user,
			final String queueName) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getActionNameWithAuthentication(user, queueName);
		} finally {
			ejbComplete ();
		}
	}
	
	/**
	 * Get all the action names which are authenticated
	 * @param user - The User calling this method
	 * @return List of authenticated actions
	 * @throws DataAccessException
	 */ 
	public List getAllAuthenticatedAction (final User user)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return RepositoryDA.getAllAuthenticatedAction(user);
		} finally {
			ejbComplete();
		}
	}
	
	/**
     * Write message audit data
     * @param user The User
     * @param msgId The message ID
     * @param msgType The message type
     * @param queueName the queue name
     * @param auditNarrative The audit narrative
     * @throws DataAccessException if a database error occurred
     */
	public void writeMessageAudits(final User user, final Long msgId, 
			final String msgType, final String queueName, final String auditNarrative) 
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			MessageDA.writeMessageAudits(user, msgId, msgType, queueName,
				auditNarrative);
		} finally {
			ejbComplete();
		}
	}
	
	/**
     * Write message audit data
     * @param user The User
     * @param msgId The message ID
     * @param msgImg The image type
     * @param msgType The message type
     * @param queueName the queue name
     * @param auditNarrative The audit narrative
     * @throws DataAccessException if a database error occurred
     */
	public void writeMessageAudits(final User user, final Long msgId, 
			final String msgImg, final String msgType, 
			final String queueName, final String auditNarrative) 
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			MessageDA.writeMessageAudits(user, msgId, msgImg, msgType, queueName,
				auditNarrative);
		} finally {
			ejbComplete();
		}
	}
	
	/**
     * Get entries from the ErrorCodeDefinitions table
     * @param user The user
     * @return Map of columns with data from the ErrorCodeDefinitions table
     * @throws DataAccessException if a database error occurred
     */
	public Map<String, ErrorCodeDefinition> getErrorCodeDefinition (final User user)
			throws DataAccessException {
		try {
			ejbInvoke(user, "maintain.systemControlData");
            ErrorCodeDefinitionDA errorCodeDefDA =
            AppContextManager.getBean(ErrorCodeDefinitionDA.class);
             return errorCodeDefDA.getErrorCodeDefinition(user);
		} finally {
			ejbComplete ();
		}
	}
	
	public boolean checkFieldExist(final User user)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.checkFieldExist(user);
		} finally {
			ejbComplete ();
		}
	}
	
	public boolean isLimitBased(final User user, final String actionName, 
			final String queueName) throws DataAccessException{
		return RepositoryDA.isLimitBased(user, actionName, queueName);
	}
	
	public List getHostIDsWithCriteria(final User user, final String criteria,
			final String[] params) throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return CustomerDA.getHostIDsWithCriteria(user, criteria, params);
		} finally {
			ejbComplete();
		}
	}
		
	private List<String> getCodeTablePermissions(){	
		List<String> permissionList=new ArrayList<String>();
		permissionList.add("configuration.systemTables");
		permissionList.add("readonly.systemTables");
		permissionList.add("maintain.systemControlData");
		permissionList.add("readonly.systemControlData");
		return permissionList;
	}
	
	public List<StaticDataAudit> findStaticDataAudit(QueryByExample qbe) {
		return (List) StaticDataAudit.find(qbe);
	}	
	
	public StaticDataAudit getStaticDataAudit(QueryByExample qbe) {
		return (StaticDataAudit)StaticDataAudit.read(qbe);
	}
	
	public List<RepositoryQueueAction> findRepositoryQueueAction(QueryByExample qbe) {
		return RepositoryQueueAction.find(qbe);
	}
	
	public void writeRepositoryQueueAudit(final User user,
			final List<RepositoryQueueAction> oldRepositoryQueueActionList,
			final List<RepositoryQueueAction> newRepositoryQueueActionList,
			final StaticDataAudit.StaticDataMode staticDataMode) throws RemoteException {
		StaticDataAuditHelper.audit(user, oldRepositoryQueueActionList,
			newRepositoryQueueActionList, staticDataMode);
	}
	
	public void writeRepositoryQueueAudit(final User user,
			final List<RepositoryQueueAction> oldRepositoryQueueActionList,
			final List<RepositoryQueueAction> newRepositoryQueueActionList,
			final StaticDataAudit.StaticDataMode staticDataMode,
			final List<RepositoryQueueAction> workRepositoryQueueActionList) throws RemoteException {
		StaticDataAuditHelper.audit(user, oldRepositoryQueueActionList,
			newRepositoryQueueActionList, staticDataMode,
			workRepositoryQueueActionList);
	}	
	
	public void writeStaticDataAudit(StaticDataAudit staticDataAudit) {
		StaticDataAuditHelper.audit(staticDataAudit);
	}
	
	/**
     * Find whether the credit transfer was returned 
     * @param user The {@link User}
     * @param ctMessageId The unique id for the credit transfer
     * @return true if it was returned, otherwise false
     */
	public boolean isCTReturned(final User user, final int ctMessageId) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.isCTReturned(user, ctMessageId);
		} finally {
			ejbComplete();
		}

	}
    /**
     * Find whether the credit transfer has no positive answer.  
     * @param user The {@link User}
     * @param ctMessageId The unique id for the credit transfer
     * @return true if the no positive answer found, otherwise false
     */
	public boolean hasNoPositiveAnswer(final User user, final int ctMessageId)
			throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.hasNoPositiveAnswer(user, ctMessageId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
     * Find the Bulk Id for the specific sepa pacs transaction
     * @param user The {@link User}
     * @param messageId The unique id of the sepa transaction
     * @return Bulk Id
     */
	public String getSepaBulkId(final User user, final int messageId) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return SepaDA.getSepaBulkId(user, messageId);
		} finally {
			ejbComplete();
		}
	}
	
    /**
     * Returns the list of enabled CSM which have batch enabled flag set to true
     * @param user - the User
     * @return List<CSM> containing all enabled batch CSM.
     */

	public List<CSM> findClearingAndSettlmentMechanism(User user) throws RemoteException {
		
		QBECSM qbeCSM = new QBECSM();
		qbeCSM.setEnableBatching(true);
		qbeCSM.setEnabled(true);
		DomainObjectProxy csm = DomainObjectProxyFactory
				.getDomainObject(CSM.class);
			return (List<CSM>) csm.find(qbeCSM);
		}
		
		/**
		 * Returns the CSM details based on the networkName
		 * @param user - the User
		 * @param csmName - the name of the network to search on
		 * @return a CSM object 
		 * @throws RemoteException - if something goes wrong whilst locating the object
		 */
		
		public CSM readClearingAndSettlmentMechanism(User user,
				String csmName) throws RemoteException {		
			QBECSM qbeCSM = new QBECSM();
			 qbeCSM.setNetworkName(csmName);
			 DomainObjectProxy csm = DomainObjectProxyFactory
					.getDomainObject(CSM.class);
				return (CSM)csm.read(qbeCSM);
		}
	
		/**
		 * Returns all mandates.
		 * @param user - the User
		 * @param archived - true to search the archive
		 * @return - a List of Mandate objects 
		 * @throws RemoteException - if something goes wrong whilst locating the objects
		 */
		
		public List<Mandate> findMandate(User user, boolean archived) throws RemoteException {		
			QBEMandate qbeMandate = new QBEMandate();
			DomainObjectProxy mandate = DomainObjectProxyFactory.getDomainObject(Mandate.class, archived);
			return (List<Mandate>) mandate.find(qbeMandate);
		}		

          public Mandate readMandate(User user, String mandateRefId, boolean archived)
				throws RemoteException {
			  return this.readMandate(user,Long.valueOf(Long.parseLong(mandateRefId)),archived);
          }
          
          public Mandate readMandate(User user, Long mandateRefId, boolean archived)
  				throws RemoteException {			
  			QBEMandate qbeMandate = new QBEMandate();
  			qbeMandate.setMandateRefId(mandateRefId);
  			DomainObjectProxy mandate = DomainObjectProxyFactory.getDomainObject(Mandate.class, archived);
  			return (Mandate)mandate.read(qbeMandate);
		}
		
		/**
		 * Returns the mandate history using the mandateReferenceId
		 * @param user - the User
		 * @param qbe record to search on
		 * @return a List of MendateAudit object 
		 */
		
		public List<MandateAudits> findMandateAudits(User user, QueryByExample qbe) {
			boolean archived = false;
			DomainObjectProxy mandateAudit = DomainObjectProxyFactory.getDomainObject(MandateAudits.class, archived);
			return (List<MandateAudits>) mandateAudit.find((QBEMandateAuditsByMandateRefId)qbe);
		}
		
		public MandateAudits readMandateAudit(User user, QueryByExample qbe) {
			boolean archived = false;
			DomainObjectProxy mandateAudit = DomainObjectProxyFactory.getDomainObject(MandateAudits.class, archived);
			return (MandateAudits)mandateAudit.read((QBEMandateAudits)qbe);
		}
		
		/**
	    * Write a mandate audit record
	    * @param user the User
	    * @param mandateAudit The mandate audit
	    * @return the id of the added record
	    */	
	    public long writeMandateAudits(User user, MandateAudits mandateAudit) {
	        boolean archived = false;
	        DomainObjectProxy mandateProxy = DomainObjectProxyFactory.getDomainObject(MandateAudits.class, archived);
	       return mandateProxy.add(mandateAudit);
	    }
	    
		public Map<String,String> readErrorCodesByNetwork(User user, String network) throws RemoteException {
			ErrorCodeDefinitionDA da = AppContextManager.getBean(ErrorCodeDefinitionDA.class);		
			Map<String,String> errorCodeDescriptionMap = null;
			
			errorCodeDescriptionMap = new HashMap<String,String>();
				
			Map<String,ErrorCodeDefinition> results = (Map<String,ErrorCodeDefinition>)da.getErrorCodeDefinition(user);
	
			if (results!=null && results.size()>0) {
				Collection<ErrorCodeDefinition> values = results.values();
				
				for(ErrorCodeDefinition def : values){
					if (def.getNetwork()!=null && def.getNetwork().trim().equalsIgnoreCase(network)) {
						errorCodeDescriptionMap.put(def.getErrorCode(), def.getNarrative());
					}
				}
			}
			 
            return errorCodeDescriptionMap;	
		}

		public Map<String,String> readErrorCodesForMessageType(QBEErrorCodeDefinition qbe) throws RemoteException {
			ErrorCodeDefinitionDA da = AppContextManager.getBean(ErrorCodeDefinitionDA.class);		
			Map<String,String> errorCodeDescriptionMap = null;
			
			errorCodeDescriptionMap = new HashMap<String,String>();
				
			Collection<ErrorCodeDefinition> results = da.find(qbe);
	
			if (results!=null && results.size()>0) {	
				for(ErrorCodeDefinition def : results){
					errorCodeDescriptionMap.put(def.getErrorCode(), def.getShortName());
				}
			}
			 
			return errorCodeDescriptionMap;	
		}

		public Map<String,String> readSTEP2RejectRefusalErrorCodesUsingShortName(User user, String network, String scheme) throws RemoteException {
			ErrorCodeDefinitionDA da = AppContextManager.getBean(ErrorCodeDefinitionDA.class);		
			Map<String,String> errorCodeDescriptionMap = null;
			
			errorCodeDescriptionMap = new HashMap<String,String>();
				
			Map<String,ErrorCodeDefinition> results = (Map<String,ErrorCodeDefinition>)da.getErrorCodeDefinition(user);
	
			if (results!=null && results.size()>0) {
				Collection<ErrorCodeDefinition> values = results.values();
				
				for(ErrorCodeDefinition def : values){
					if (def.getNetwork()!=null && def.getNetwork().trim().equalsIgnoreCase(network)
							&& (Text.isBlank(def.getLocalInstrumentType())
									|| (!Text.isBlank(def.getLocalInstrumentType()) && def.getLocalInstrumentType().equalsIgnoreCase(scheme)))
							&& !Text.isBlank(def.getMessageType()) && (def.getMessageType().equalsIgnoreCase("Refusal") || def.getMessageType().equalsIgnoreCase("Reject"))) {
						errorCodeDescriptionMap.put(def.getErrorCode(), def.getShortName());
					}
				}
			}
			 
			return errorCodeDescriptionMap;	
		}

		public Map<String,String> readErrorCodesByNetworkUsingShortName(User user, String network) throws RemoteException {
			ErrorCodeDefinitionDA da = AppContextManager.getBean(ErrorCodeDefinitionDA.class);		
			Map<String,String> errorCodeDescriptionMap = null;
			
			errorCodeDescriptionMap = new HashMap<String,String>();
				
			Map<String,ErrorCodeDefinition> results = (Map<String,ErrorCodeDefinition>)da.getErrorCodeDefinition(user);
	
			if (results!=null && results.size()>0) {
				Collection<ErrorCodeDefinition> values = results.values();
				
				for(ErrorCodeDefinition def : values){
					if (def.getNetwork()!=null && def.getNetwork().trim().equalsIgnoreCase(network)) {
						errorCodeDescriptionMap.put(def.getErrorCode(), def.getShortName());
					}
				}
			}
			 
            return errorCodeDescriptionMap;	
        }
		
	public List getStaticTables(final User user) {
		try {
			ejbInvoke(user, (String)null);
			return StaticDataMaintenanceDA.getStaticTables(user);
		} finally {
			ejbComplete();
		}
	}
	
	public List getStaticTablesFiltered(final User user, final String inputChars) {
		try {
			ejbInvoke(user, (String)null);
			return StaticDataMaintenanceDA.getStaticTablesFiltered(user, inputChars);
		} finally {
			ejbComplete();
		}
	}
	
	public int updateStaticTabs(final User user, final String tableName, final String authorised) {
		try {
			ejbInvoke(user, (String)null);
			return StaticDataMaintenanceDA.updateStaticTabs(user, tableName, authorised);
		} finally {
			ejbComplete();
		}
	}
	
	public List getStaticTablesPending(final User user) {
		try {
			ejbInvoke(user, (String)null);		
			return StaticDataMaintenanceDA.getStaticTablesPending(user);
		} finally {
			ejbComplete();
		}		
	}
		
	public List getStaticDataTables(User user) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return CodeTableDA.getStaticDataTables(user);
		} finally {
			ejbComplete();
		}
	}

	
	public List getPendingRecords(User user, String codeTableId) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return StaticDataDA.getPendingRecords(user, codeTableId);
		} finally {
			ejbComplete();
		}
	}
	
	public List getExistingRecord(User user, String codeTableName, Map records) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return StaticDataDA.getExistingRecord(user, codeTableName, records);
		} finally {
			ejbComplete();
		}
	}
	
	public void insertTemplateToPendingTable(User user, String action, Map template) throws ValidationException, RemoteException {
		try {
			ejbInvoke(user, (String)null);
			StaticDataDA.insertTemplateToPendingTable(user, action, template);
			if(action.equals("I")) {
				StaticDataAuditHelper.audit(user, null, template, "template", 
					StaticDataAudit.StaticDataOperation.CREATEPENDING);
			} else if (action.equals("A") ) {
				StaticDataAuditHelper.audit(user, null, template, "template", 
					StaticDataAudit.StaticDataOperation.UPDATEPENDING);
			} else if (action.equals("D") ) {
				StaticDataAuditHelper.audit(user, null, template, "template", 
					StaticDataAudit.StaticDataOperation.DELETEPENDING);
			}

		} finally {
			ejbComplete();
		}
	}	
	
	public void insertQueueActionToPendingTable(User user, RepositoryQueueActionVO repVO) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			StaticDataDA.insertQueueActionToPendingTable(user, repVO);
		} finally {
			ejbComplete();
		}
	}
	
	public List getStaticDataWorkList(User user, List workIdList) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return StaticDataDA.getStaticDataWorkList(user, workIdList);
		} finally {
			ejbComplete();
		}
	}
	
	public List getStaticDataWorkForView(User user, String codeTabID, DateFormat dateFormat) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return StaticDataDA.getStaticDataWorkForView(user, codeTabID, dateFormat);
		} finally {
			ejbComplete();
		}
	}
	
	public int deleteStaticDataWork(User user, String codeTableId, String pageByFieldName, List workIdList, 
								List listOfValuesMap,boolean rejectAction) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			int rowsAffected = StaticDataDA.deleteStaticDataWork(user, workIdList);
			if( rejectAction && ! codeTableId.equals("assignQueueAction") && 
				!codeTableId.equals("template") ) {
				
				Iterator iterator = listOfValuesMap.iterator();
				while(iterator.hasNext()) {
					Map values	 = (Map)iterator.next();	
					
					String action = (String)values.get("STATIC_DATA_AUDIT_ACTION_KEY");		
					String pageByValue = " ";
					if(pageByFieldName != null) {
						pageByValue = (String) values.get(pageByFieldName);
						if(Text.isBlank(pageByValue) || Text.isBlank(pageByValue.trim())) {
							pageByValue = " ";	// Initialise to a non blank value
						}
					}
					
					// set the audit data key on the rejected values before auditing them
					CodeTableDA.setStaticDataAuditDataKey(user, codeTableId, pageByValue, values);
					
					StaticDataAuditHelper.audit(user, null, values, codeTableId, 
					StaticDataAudit.StaticDataOperation.getRejectOperation(action));						
				}
			}
			return rowsAffected;
		} finally {
			ejbComplete();
		}
	}
	
	/**
     * Returns the values of the requested fields of a table.
	 * @param fieldNames The set of field names to return
	 * @param codeTableId The ID of the table
     * @param user The User calling this method.
	 * @return the values of the set of fields requested
	 * @throws DataAccessException in the case of a system database
	 * error occurring
     */
    public List getFieldValuesByTable( final String[] fieldNames,
    		final String codeTableId, final User user)
    		throws DataAccessException {
    
		try {
			ejbInvoke(user, (String)null);
			return CodeTableDA.getFieldValuesByTable(fieldNames,
    			codeTableId, user);
		} finally {
    		ejbComplete();
    	}
    }
	
	/** 
	 * Get the pending work record
	 * @param user the login user
	 * @param recordId the work id
	 * @return the work record
	 * @throws RemoteException
	 */
	public Map getPendingRecord(User user , String recordId) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);		
			return StaticDataDA.getPendingRecord(user, recordId);
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Get Switchable features of Clearing Instructions
	 * @param user the active user
	 * @param hostId The hostId
	 * @return a List of switchable Features
	 * @throws DataAccessException in the case of a data access error
	 */
	public List getSwitchableFeatures(final User user,
			final String hostId) throws DataAccessException {
		try {
			ejbInvoke(user, "login.appConfig");
			return CodeTableDA.getSwitchableFeatures(user, hostId);
		} finally {
			ejbComplete();
		}
	}

    /**
     * Get the lbcDetails records.
	 * @param user The current {@link User}
     * @param criteria The search coritera
     * @param limit the max records to return
     * @return list of lbcDetails records
     * @throws DataAccessException if a database error occurred
     */
    public List getLBCDetailsWithCriteria(final User user, final String criteria,
    		final long limit) throws DataAccessException {
    	try {
			ejbInvoke(user, "view.message");
			return CustomerDA.getLBCDetailsWithCriteria(user, criteria, limit);
		} finally {
			ejbComplete();
		}
    }
    
    /**
     * Gets the table record name and count
     * @param user the active user
     * @return list
     * @throws DataAccessException if a database error occurred
     */
	public List getPendingRecordCount(User user)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);		
			return StaticDataDA.getPendingRecordCount(user);
		} finally {
			ejbComplete();
		}
	}

    public List<Mandategroup> findMandateGroups(final User user, final Long hostGroupId) {
		try {
    		ejbInvoke(user, "view.mandate");
            QBEMandategroup qbe = new QBEMandategroup();
            qbe.setHostgroupid(hostGroupId);
            DomainObjectProxy mandateGroup = DomainObjectProxyFactory.getDomainObject(Mandategroup.class);
            return (List<Mandategroup>)mandateGroup.find(qbe);
		} finally {
			ejbComplete();
		}
    }
    
    public Mandategroup readMandateGroups(final User user, final Long mandateGroupId) {
		try {
    		ejbInvoke(user, "view.mandate");
            QBEMandategroup qbe = new QBEMandategroup();
            qbe.setMandategroupid(mandateGroupId);
            DomainObjectProxy mandateGroup = DomainObjectProxyFactory.getDomainObject(Mandategroup.class);
            return (Mandategroup)mandateGroup.read(qbe);
		} finally {
			ejbComplete();
		}
    }
    
    public Long createMandate(final User user, final Mandate mandate) throws RemoteException {
        try {
            ejbInvoke(user, "create.mandate");
            mandate.setUser(user);
            DomainObjectProxy mandateProxy = DomainObjectProxyFactory.getDomainObject(Mandate.class);
            long id = mandateProxy.add(mandate);
            new StaticDataAuditHelper();
			StaticDataAuditHelper.audit(mandate, StaticDataAudit.StaticDataOperation.CREATE);
            return id;
        } finally {
            ejbComplete();
        }
    }
    
    public void updateMandate(final User user, final Mandate mandate) throws RemoteException {
        try {
            ejbInvoke(user, "edit.mandate");
            mandate.setUser(user);
            QBEMandate qbe = new QBEMandate();
            qbe.setMandateRefId(mandate.getMandateRefId());
            DomainObjectProxy mandateProxy = DomainObjectProxyFactory.getDomainObject(Mandate.class);
            Mandate oldMandate = (Mandate)mandateProxy.read(qbe);
            mandateProxy.update(mandate); 
        } finally {
            ejbComplete();
        }
    }
    
    /**
     * Get the MPM-EventId details
     * @param eventId
     * @return EventConfig
     */
    public EventConfig findMPMEventIdDetails(final String eventId) {
        QBEEventConfigByEventId qbe = new QBEEventConfigByEventId();
        qbe.setEventId(eventId);
        DomainObjectProxy eventConfigProxy = DomainObjectProxyFactory.getDomainObject(EventConfig.class);
       return (EventConfig)eventConfigProxy.read(qbe);
    }
    
    /**
     * Get the HostGroup object by hostID
     * @param hostId The host id
     * @return HostGroup The Host Group
     */
    public HostGroup findHostGroupByHostId(final String hostId) {
        QBEHostGroupByHostId qbeHostGroup = new QBEHostGroupByHostId();
        qbeHostGroup.setHostId(hostId);
        DomainObjectProxy hostGroupProxy = DomainObjectProxyFactory.getDomainObject(HostGroup.class);
       return (HostGroup)hostGroupProxy.read(qbeHostGroup);
    }
    
    /**
     * Find the CSM Error Code Mapping
     * @param hostId
     * @param mpmErrorCode
     * @param network
     */
    public List<CSMErrorCodeMapping> findCSMErrorCodeMapping(final String hostId, final String mpmErrorCode, final String network) {
        QBECSMErrorCodeMapping qbe = new QBECSMErrorCodeMapping();
        qbe.setHostId(hostId);
        qbe.setMpmErrorCode(mpmErrorCode);
        qbe.setNetwork(network);
        DomainObjectProxy csmErrorCodeMappingProxy = DomainObjectProxyFactory.getDomainObject(CSMErrorCodeMapping.class);
       return (List<CSMErrorCodeMapping>)csmErrorCodeMappingProxy.find(qbe);
    }
    
    
    /**
     * Find the BO Error Code Mapping
     * @param hostGroupId
     * @param hostId
     * @param boErrorCode
     */
    public List<BOErrorCodeMapping> findBOErrorCodeMapping(final int hostGroupId, final String hostId, final String boErrorCode) {
        QBEBOErrorCodeMapping qbe = new QBEBOErrorCodeMapping();
        qbe.setHostGroupId(hostGroupId);
        qbe.setHostId(hostId);
        qbe.setBOErrorCode(boErrorCode);
        DomainObjectProxy boErrorCodeMappingProxy = DomainObjectProxyFactory.getDomainObject(BOErrorCodeMapping.class);
       return (List<BOErrorCodeMapping>)boErrorCodeMappingProxy.find(qbe);
    }
    
    /**
     * Read the force posting configuration.
     * @param hostGroupId the host group id
     * @param hostId the host id
     * @param messageType the message type
     * @param direction the direction
     * @param errorCode the error code
     * @param enabled the enabled flag
     * @return the force posting configuration
     */
    public ForcePostingConfig readForcePostingConfig(final int hostGroupId, final String hostId, 
         final String messageType, final String direction, final String errorCode, final int enabled) {
    	QBEForcePostingConfig qbe = new QBEForcePostingConfig();
    	qbe.setHostgroupid(hostGroupId);
    	qbe.setHostid(hostId);
    	qbe.setMessagetype(messageType);
    	qbe.setDirection(direction);
    	qbe.setErrorcode(errorCode);
    	qbe.setEnabled(enabled);
		DomainObjectProxy forcePostingConfigProxy = DomainObjectProxyFactory.getDomainObject(ForcePostingConfig.class);
		return (ForcePostingConfig)forcePostingConfigProxy.read(qbe);
    }
  
    /**
     * Find the force posting configurations.
     * @param user the user
     * @param hostGroupId the host group id
     * @param hostId the host id
     * @param messageType the message type
     * @param direction the direction
     * @param errorCode the error code
     * @return a list of force posting configurations
     */
    public List<ForcePostingConfig> findForcePostingConfig(final User user, final int hostGroupId, final String hostId, 
         final String messageType, final String direction, final String errorCode) {
    	QBEForcePostingConfig qbe = new QBEForcePostingConfig();
       	qbe.setHostgroupid(hostGroupId);
       	qbe.setHostid(hostId);
       	qbe.setMessagetype(messageType);
       	qbe.setDirection(direction);
       	qbe.setErrorcode(errorCode);
       	DomainObjectProxy forcePostingConfig = DomainObjectProxyFactory.getDomainObject(ForcePostingConfig.class);
       	return (List<ForcePostingConfig>)forcePostingConfig.find(qbe);
    } 
    
    /**
     * Find the host systems of a host group.
     * @param user the user
     * @param hostGroupId the host group id
     * @return a list of host systems
     */
    public List<HostSystem> findHostSystem(final User user, final Long hostGroupId) {
    	QBEHostSystemByHostGroupId qbe = new QBEHostSystemByHostGroupId();
       	qbe.setHostGroupId(hostGroupId);
       	DomainObjectProxy hostSystem = DomainObjectProxyFactory.getDomainObject(HostSystem.class);
       	return (List<HostSystem>)hostSystem.find(qbe);
    }       
    
    /**
     * Find all currencies.
     * @param user the user
     * @return a list of currencies
     */
    public List<Currency> findCurrencies(final User user) {
    	QBECurrency qbe = new QBECurrency();
       	DomainObjectProxy currency = DomainObjectProxyFactory.getDomainObject(Currency.class);
       	return (List<Currency>)currency.find(qbe);
    }
    
    /**
     * Updates the Local Bank Code Table.
     * @param user The user for authentication
     * @param lbcData the new data
     * @param schemeCode the unique identifier for the type of data entered.
     * @throws RemoteException
     */
	public void updateLBCTable(final User user, final List lbcData,
			final String schemeCode) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			CodeTableDA.updateLBCTable(user, lbcData, schemeCode);
		} finally {
			ejbComplete();
		}	
	}
	
	/**
	 * Checks which criteria are expected for a specific rule
	 * @param user - the authenticating user
	 * @param ruleName - the rule name to be checked
	 * @return a list of criteria fields
	 * @throws RemoteException
	 */
	public List getSelectableCriteriaForRule(final User user,
			final String ruleName) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return CodeTableDA.getSelectableCriteriaForRule(user, ruleName);
		} finally {
			ejbComplete();
		}
	}
    /**
     * Release the criteria of a rule.
     * @param user The user for authentication
     * @param ruleCriteriaID the rule criteria id
     * @param ruleName the rule name
     * @throws RemoteException
     */
	public void releaseCriteria(final User user, final String ruleCriteriaID,
			final String ruleName) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			CodeTableDA.releaseCriteria(user, ruleCriteriaID, ruleName);
		} finally {
			ejbComplete();
		}
	}
	/**
	 * Get the deletion check count for code table   
     * @param user The User EJB calling this method.
     * @param codeTableId the Id of the code table
     * @param primaryKeyValue the primary key value
     * @return long count of deletion check
	 * @throws RemoteException
	 */
	public long getCodeTableCheckDeletionCount(final User user,
			final String codeTableId, final String primaryKeyValue)
			throws RemoteException {
		long count = 0;
		try {
			ejbInvoke(user, (String)null);
			count = CodeTableDA.getCodeTableCheckDeletionCount(user, codeTableId, primaryKeyValue);
		} finally {
			ejbComplete();
		}	
		return count;
	}
	
	/**
     * Find all the FileAct transfer profiles with the specifed CSM name.
     * @param user The current {@link User}
     * @param csmName The name of the clearing and settlment mechanism
     * @return a List of all profiles
     */
    public List findTransferProfileForCSM(User user, String csmName) {
		return FileActDA.findTransferProfileForCSM(user,csmName);
	}
    
    /**
     * Find all the ENABLED FileAct transfer profiles with the specifed CSM name.
     * @param user The current {@link User}
     * @param csmName The name of the clearing and settlement mechanism
     * @return a List of all profiles
     */
    public List findEnabledTransferProfileForCSM(User user, String csmName) {
		return FileActDA.findEnabledTransferProfileForCSM(user,csmName);
	}

	/**
	 * Find all the mandates with the specifed mandateGroupId.
	 * @param user The current {@link User}
	 * @param mandateGroupId The mandate group id
	 * @return a List of all mandates
	 */
	public List<Mandate> findMandatesByMandateGroupId(User user, Long mandateGroupId) {
		QBEMandateByMandateGroupId qbe = new QBEMandateByMandateGroupId();
		qbe.setMandateGroupId(mandateGroupId);
		DomainObjectProxy mandateProxy = DomainObjectProxyFactory.getDomainObject(Mandate.class);
		return (List<Mandate>) mandateProxy.find(qbe);
	}

   /**
	 * Find all the mandates with the specifed mandateId and mandateType.
	 * @param user The current {@link User}
	 * @param mandateId The mandate id
	 * @return a List of all mandates
	 */
   public List<Mandate> findMandatesByMandateIdAndType(User user, String mandateId,
		   String mandateType, String directDebitScheme) {
		QBEMandateByMandateIdAndType qbe = new QBEMandateByMandateIdAndType();
		qbe.setMandateId(mandateId);
		qbe.setMandateType(mandateType);
		qbe.setDirectDebitScheme(directDebitScheme);
		DomainObjectProxy mandateProxy = DomainObjectProxyFactory.getDomainObject(Mandate.class);
		return (List<Mandate>) mandateProxy.find(qbe);
	}

	 /**
		 * Find all the mandates with the specifed MandateRefId Id and mandateType.
		 * @param user The current {@link User}
		 * @param mandateRefId The mandate RefId
		 * @return a List of all mandates
		 */
	   public List<Mandate> findMandatesByMandateRefId(User user, Long mandateRefId, String mandateId, String mandateType) {
			QBEMandateByMandateRefId qbe = new QBEMandateByMandateRefId();
			qbe.setMandateRefId(mandateRefId);
			qbe.setMandateId(mandateId);
			qbe.setMandateType(mandateType);
			DomainObjectProxy mandateProxy = DomainObjectProxyFactory.getDomainObject(Mandate.class);
			return (List<Mandate>) mandateProxy.find(qbe);
		}
	   
	   /**
	    * Find the mandates with the search criteria
	    * @param user The current {@link User}
	    * @param mandateSearch The mandate search containing the search criteria
	    * @return a List containing the mandates that match the search criteria
	    */
	   @Override
		public List<Mandate> findMandates(User user, QBEMandateSearch mandateSearch) throws RemoteException {
			DomainObjectProxy mandateProxy = DomainObjectProxyFactory.getDomainObject(Mandate.class);
			return (List<Mandate>) mandateProxy.find(mandateSearch);
		}
	   
	   /**
	    * Check if there are mandate collection history records for the specified mandate that have
	    * a mandate collection status of SUCCESS.
	    * @param mandateRefId The mandate reference id
	    * @return true if there are successful mandate collections, otherwise false.
	    */
	   @Override
	   public boolean hasSuccessfulCollections(long mandateRefId) {
		QBEMandateCollectionHistoryByStatus qbe = new QBEMandateCollectionHistoryByStatus();
		qbe.setMandateRefId(mandateRefId);
		qbe.setMandateCollectionStatus(MandateCollectionStatus.SUCCESS);
		DomainObjectProxy collectionHistoryProxy = DomainObjectProxyFactory
				.getDomainObject(MandateCollectionHistory.class);
		List<MandateCollectionHistory> mandateCollectionHistoryList = (List<MandateCollectionHistory>) collectionHistoryProxy
				.find(qbe);
		if (mandateCollectionHistoryList != null && !mandateCollectionHistoryList.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Check if there are any message notes
	 * @param user the active user
	 * @param messageId the id for the message
	 * @param category the category of message to look for.
	 * @return true if notes exist
	 * @throws RemoteException in case of a database error
	 */
	public boolean hasMessageNotes(final User user, final Long messageId, final String category)
			throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return MessageDA.hasMessageNotes(user, messageId, category);
		} finally {
			ejbComplete();
		}
	}

	
	/**
	 * Gets the Test Mode
	 * @param user the active user
	 * @param controlName the name of the control
	 * @return the status of the test mode
	 * @throws RemoteException if a database error occurred
	 */
	public String getTestMode(final User user, final String controlName)
		throws RemoteException {
		
		try {
			ejbInvoke(user, (String)null);
			return CodeTableDA.getTestMode(user, controlName);
		} finally {
			ejbComplete();
		}
	}
	/**
	 * Gets the NodeName from the original message
	 * @param user the active user
	 * @param ctMessageId the id of the credit transfer message
	 * @return the originating MessageNode Field
	 * @throws RemoteException in the case of a data access error
	 */
	public String getOriginalMessageNode(final User user,
			final long ctMessageId) throws RemoteException {		
		try {
			ejbInvoke(user, (String)null);
			return SepaDA.getOriginalMessageNode(user, ctMessageId);
		} finally {
			ejbComplete();
		}
	}	
	
	/**
     * Get the type of service used by a batch file.
     * @param user The current {@link User}
     * @param profileId The profile id of the batch file.
     * @return the service type
     * @throws RemoteException if a database error occurred
     */
	public String getBatchFileServiceType(final User user,
			final Long profileId) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return BatchFileDA.getBatchFileServiceType(user, profileId);
		} finally {
			ejbComplete();
		}
	}

	public BatchfileRejectMessage readBatchFileRejectionMessage(final User user,
			final Long batchFileId) {
		QBEBatchfileRejectMessageByBatchFileId qbe = new QBEBatchfileRejectMessageByBatchFileId();
        qbe.setFileId(batchFileId);
        logger.debug("MessageManagerFacade: readBatchFileRejectionMessage: qbe: FieldID: " + qbe.getFileId()) ;
        DomainObjectProxy batchfileRejectMessageProxy = DomainObjectProxyFactory.getDomainObject(BatchfileRejectMessage.class);
        return (BatchfileRejectMessage)batchfileRejectMessageProxy.read(qbe);
    }

	/**
	 * Get a profile id for a FileAct transfer
     * @param user The current {@link User}.
     * @param transferId The unique id for the file act message
     * @param category The category of message
     * @return a profile id
     * @throws DataAccessException if a database error occurred
	 */
	public List getFileActTransferProfileId(final User user,
			final long transferId, final String category)
			throws DataAccessException {
		try {
			ejbInvoke(user, (String)null);
			return FileActDA.getFileActTransferProfileId(user, transferId,
				category);
		} finally {
			ejbComplete();
		}
	}

	/**
	 * Checks whether a switchable feature is enabled for a host.
	 * @param hostID the host id
	 * @param switchableFeature the switchable feature
	 * @param user the user
	 * @return true if the feature is enabled
	 */

	public boolean isFeatureEnabled(final String hostID,
			final String switchableFeature, final User user) {
		try {
			ejbInvoke(user, (String)null);
			return CustomerDA.isFeatureEnabled(hostID, switchableFeature, user);
		} finally {
			ejbComplete();
		}

	}
	
    public List<TransformationMapping> findTranformationMappingByHostGroupId(final User user,
			final long hostGroupId)  throws RemoteException {
		 QBETransformationMappingByHostGroupId qbe = new QBETransformationMappingByHostGroupId();
        qbe.setHostGroupId(hostGroupId);
        DomainObjectProxy transformationMappingProxy = DomainObjectProxyFactory.getDomainObject(TransformationMapping.class);
       return (List<TransformationMapping>)transformationMappingProxy.find(qbe);
	}

	/**
	 * Find Default Settlement Accounts for a host
	 * @param user The user 
	 * @param hostId The host id
	 * @return A list of Settlement Accounts
	 * @throws RemoteException - when the Database operation could not be completed
	 */
	public List<DefaultSettlementAccount> findDefaultSettlementAccounts(User user, String hostId) throws RemoteException {
		QBEDefaultSettlementAccount qbe = new QBEDefaultSettlementAccount();
		qbe.setHostId(hostId);
    	DomainObjectProxy defaultAccountProxy = DomainObjectProxyFactory.getDomainObject(DefaultSettlementAccount.class);
    	List<DefaultSettlementAccount> list = (List<DefaultSettlementAccount>)defaultAccountProxy.find(qbe);
    	return list;
	}
	
	
    /**
     * Get the BIC for a local bank code.
	 * @param user The current {@link User}
     * @param schemeCode The scheme code
     * @param bankCode the bank code
     * @return list of BIC records
     */
    public List getBICFromLBC(final User user, final String schemeCode,
    		final String bankCode) {
    	try {
			ejbInvoke(user, (String)null);
			return CustomerDA.getBICFromLBC(user, schemeCode, bankCode);
		} finally {
			ejbComplete();
		}
    } 
    
    /**
     * Find all market centres
     * @param user The user
     * @return A list of market centres
     * @throws RemoteException - when the Database operation could not be completed
     */
    public List<MarketCentre> findMarketCentre(User user) throws RemoteException {
    	QBEMarketCentre qbe = new QBEMarketCentre();
    	DomainObjectProxy defaultAccountProxy = DomainObjectProxyFactory.getDomainObject(MarketCentre.class);
    	return (List<MarketCentre>)defaultAccountProxy.find(qbe);
    }
    
    /**
     * Find all countries
     * @param user The user
     * @return A list of countries
     * @throws RemoteException - when the Database operation could not be completed
     */
    public List<Country> findCountry(User user) throws RemoteException {
    	QBECountry qbe = new QBECountry();
    	DomainObjectProxy defaultAccountProxy = DomainObjectProxyFactory.getDomainObject(Country.class);
    	return (List<Country>)defaultAccountProxy.find(qbe);
    }
	@Override
	public void createCSM(User user, CSM csm) throws RemoteException {
        try {
            ejbInvoke(user, "create.csm");
            csm.setUser(user);
            DomainObjectProxy csmProxy = DomainObjectProxyFactory.getDomainObject(CSM.class);
            csmProxy.add(csm);
			new StaticDataAuditHelper();
			StaticDataAuditHelper.audit(csm, StaticDataAudit.StaticDataOperation.CREATE);

        } finally {
            ejbComplete();
        }
	}
	
	@Override
	public List<CSM> findAllClearingSystems(User user) throws RemoteException {
    	QBECSM qbe = new QBECSM();
    	DomainObjectProxy csmProxy = DomainObjectProxyFactory.getDomainObject(CSM.class);
    	return (List<CSM>)csmProxy.find(qbe);
	}
	@Override
	public void updateClearingSystem(User user, CSM csm)
			throws RemoteException {
        try {
            ejbInvoke(user, "maintain.csm");
            csm.setUser(user);
            DomainObjectProxy csmProxy = DomainObjectProxyFactory.getDomainObject(CSM.class);
            csmProxy.update(csm);
            new StaticDataAuditHelper();
            StaticDataAuditHelper.audit(csm, StaticDataAudit.StaticDataOperation.UPDATE);

        } finally {
            ejbComplete();
        }
	}
	
    /**
     * Get the EventConfig
     * @return EventConfig
     */
	@Override
	public EventConfig readEventConfig(User user, String mpmEvent) throws RemoteException {
        try {

			QBEEventConfigByEventId qbe = new QBEEventConfigByEventId();
			qbe.setEventId(mpmEvent);
			DomainObjectProxy eventConfigProxy = DomainObjectProxyFactory.getDomainObject(EventConfig.class);
			EventConfig eventConfig = (EventConfig)eventConfigProxy.read(qbe);

        	return eventConfig;
        } finally {
            ejbComplete();
        }
	}
	
    /**
     * Get the WebServicesConfig
     * @return WebServicesConfig
     */
	@Override
	public WebServicesConfig readWebServicesConfig(User user, String wsname) throws RemoteException {
        try {
        	
        	ejbInvoke(user, (String)null);
 
			QBEWebServicesConfig qbe = new QBEWebServicesConfig();
			qbe.setWsname(wsname);
			DomainObjectProxy webServicesConfigProxy = DomainObjectProxyFactory.getDomainObject(WebServicesConfig.class);
			WebServicesConfig webServicesConfig = (WebServicesConfig)webServicesConfigProxy.read(qbe);

        	return webServicesConfig;
        } finally {
            ejbComplete();
        }
	}
	
    /**
     * Get the WebServiceClientMapping
     * @return WebServiceClientMapping
     */
	@Override
	public WebserviceClientMapping readWebServiceClientMapping(User user, String strHostId, int strHostGroup, String strWebServiceAliasName) throws RemoteException {
        try {
        	
        	ejbInvoke(user, (String)null);
 
			QBEWebServiceClientMappingByAliasName qbe = new QBEWebServiceClientMappingByAliasName();
			qbe.setHostid(strHostId);
			qbe.setWebServiceAliasName(strWebServiceAliasName);
			HostGroup hostGroup = (HostGroup)findHostGroupByHostId(strHostId);
			if (hostGroup == null) {
				qbe.setHostgroupid(strHostGroup);
			} else {
				qbe.setHostgroupid(hostGroup.getHostGroupId());
			}
			DomainObjectProxy webServiceClientMappingProxy = DomainObjectProxyFactory.getDomainObject(WebserviceClientMapping.class);
			WebserviceClientMapping webServiceClientMapping = (WebserviceClientMapping)webServiceClientMappingProxy.read(qbe);

        	return webServiceClientMapping;
        } finally {
            ejbComplete();
        }
	}
	
    /**
     * Check whether a clearing system is used by an enabled Batch File Definition
     * @param user The User EJB calling this method.
     * @param clearingSystem The clearingSystem name
     * @return if the clearingSystem is used by a Batch File
	 * @throws RemoteException
     */
	@Override
	public boolean isClearingSystemUsedByBatch(User user, String clearingSystem) throws RemoteException {
    		boolean ret = false;
			try {
				ejbInvoke(user, (String)null);
				ret = BatchFileDA.isClearingSystemUsedByEnabledBatch(user, clearingSystem);
			} finally {
				ejbComplete();
			}

    		return ret;
        }

	/**
	 * Get a recall system arrival time.
	 * @param user the active user
	 * @param messageId the message id
	 * @return a recall system arrival time
	 * @throws RemoteException in the case of a data access error
	 */
	public String getRecallSystemArrivalTime(User user,
			Long messageId) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			return SepaDA.getRecallSystemArrivalTime(user, messageId);
		} finally {
			ejbComplete();
		}
	}
	
	@Override
	public List<PaymentSubtype> getPaymentSubtypes(User user, QBEPaymentSubtype qbe) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			
			DomainObjectProxy paymentSubtypeProxy = DomainObjectProxyFactory.getDomainObject(PaymentSubtype.class);
			List<PaymentSubtype> paymentSubtypes = (List<PaymentSubtype>)paymentSubtypeProxy.find(qbe);
			
			return paymentSubtypes;
		} finally {
			ejbComplete();
		}
	}
	
	/**
	 * Is this a cancellation node.
	 * @param network the clearing network symbolic name the message.
	 * @param nodeName The sending/receiving node details for the message.
	 * @return true if cancellation node
	 */
	@Override
	public boolean isCancellationNode(final User user, final String network,
			final String nodeName) throws RemoteException {
		QBECsmCancellationNodes qbe = new QBECsmCancellationNodes();
		qbe.setCsmName(network);
		qbe.setNodeName(nodeName);
		DomainObjectProxy csmCancellationNodesProxy = DomainObjectProxyFactory.getDomainObject(CsmCancellationNodes.class);
		CsmCancellationNodes csmCancellationNodes = (CsmCancellationNodes)csmCancellationNodesProxy.read(qbe);
		if (csmCancellationNodes!=null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Find supported message types of a csm
	 * @param csmName the clearing network symbolic name the message.
	 * @return supported message types of a csm
	 */
	@Override
	public List<CsmSupportedMessageTypes> findCSMSupportedMessageTypes(final User user, final String csmName) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			
			QBECsmSupportedMessageTypesByCSMName qbe = new QBECsmSupportedMessageTypesByCSMName();
			qbe.setCSMName(csmName);
			DomainObjectProxy csmSupportedMessageTypesProxy = DomainObjectProxyFactory.getDomainObject(CsmSupportedMessageTypes.class);
			List<CsmSupportedMessageTypes> csmSupportedMessageTypes = (List<CsmSupportedMessageTypes>)csmSupportedMessageTypesProxy.find(qbe);
			
			return csmSupportedMessageTypes;
		} finally {
			ejbComplete();
		}
	}
	
	@Override
	public LocalInstrumentType readLocalInstrumentType(User user, 
			String csmName, String messageType, String localInstrumentTypeCode)	throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBELocalInstrumentType qbe = new QBELocalInstrumentType();
		qbe.setCsmName(csmName);
		qbe.setMessageType(messageType);
		qbe.setCode(localInstrumentTypeCode);
		
		DomainObjectProxy localInstrumentTypeProxy = DomainObjectProxyFactory.getDomainObject(LocalInstrumentType.class);
		LocalInstrumentType objLocalInstrumentType = (LocalInstrumentType)localInstrumentTypeProxy.read(qbe);
		
		return objLocalInstrumentType ;
	}

	@Override
	public LocalInstrumentType readLocalInstrumentType(User user, long id)	throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBELocalInstrumentTypeByID qbe = new QBELocalInstrumentTypeByID();
		qbe.setId(id);
		
		DomainObjectProxy localInstrumentTypeProxy = DomainObjectProxyFactory.getDomainObject(LocalInstrumentType.class);
		LocalInstrumentType objLocalInstrumentType = (LocalInstrumentType)localInstrumentTypeProxy.read(qbe);
		
		return objLocalInstrumentType ;
	}

	@Override
	public List<LocalInstrumentType> findLocalInstrumentType(User user,
			String csmName, String messageType) throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBELocalInstrumentTypeByCSMByMessageType qbe = new QBELocalInstrumentTypeByCSMByMessageType();
		qbe.setCsmName(csmName);
		qbe.setMessageType(messageType);

		DomainObjectProxy localInstrumentTypeProxy = DomainObjectProxyFactory.getDomainObject(LocalInstrumentType.class);
		List<LocalInstrumentType> localInstrumentTypeList = (List<LocalInstrumentType>)localInstrumentTypeProxy.find(qbe);
			
		return localInstrumentTypeList ;
	}

	@Override
	public List<PaymentRelease> findPaymentRelease(User user, String network,
			String messageType) throws RemoteException {

		ejbInvoke(user, (String)null);
		
		QBEPaymentReleaseByNetwork qbe = new QBEPaymentReleaseByNetwork();
		qbe.setNetwork(network);
		qbe.setMessageType(messageType);

		DomainObjectProxy paymentReleaseProxy = DomainObjectProxyFactory.getDomainObject(PaymentRelease.class);
		List<PaymentRelease> paymentReleaseList = (List<PaymentRelease>)paymentReleaseProxy.find(qbe);
			
		return paymentReleaseList ;
	}

	@Override
	public List<ErrorCodeDefinition> findErrorCodeDefinition(User user, String network, String messageType, String localInstrumentType) throws RemoteException {

		ejbInvoke(user, (String)null);
		QBEErrorCodeByLocalInstrumentType qbe = new QBEErrorCodeByLocalInstrumentType();
		qbe.setNetwork(network);
		qbe.setMessageType(messageType);
		qbe.setLocalInstrumentType(localInstrumentType);
		DomainObjectProxy errorCodeDefinitionProxy = DomainObjectProxyFactory.getDomainObject(ErrorCodeDefinition.class);
		return (List<ErrorCodeDefinition>)errorCodeDefinitionProxy.find(qbe);
	}
	
	@Override
	public List<ErrorCodeDefinition> findErrorCodeDefinition(User user, long id, String errorCode, 
			String network, String shortName, String narrative, long hostGroupId,
			String messageType, String localInstrumentType){
		
		ejbInvoke(user, (String)null);
		QBEErrorCode qbe = new QBEErrorCode();
		qbe.setId(id);
		qbe.setErrorCode(errorCode);
		qbe.setNetwork(network);
		qbe.setShortName(shortName);
		qbe.setNarrative(narrative);
		qbe.setHostGroupId(hostGroupId);
		qbe.setMessageType(messageType);
		qbe.setLocalInstrumentType(localInstrumentType);
		DomainObjectProxy errorCodeDefinitionProxy = DomainObjectProxyFactory.getDomainObject(ErrorCodeDefinition.class);
		return (List<ErrorCodeDefinition>)errorCodeDefinitionProxy.find(qbe);
	}

	@Override
	public List<LimitAmount> findLimitAmountList(User user, String network, String messageType, String localInstrumentType) throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBELimitAmountByLocalInstrumentType qbe = new QBELimitAmountByLocalInstrumentType();
		qbe.setNetwork(network);
		qbe.setMessageType(messageType);
		qbe.setLocalInstrumentType(localInstrumentType);

		DomainObjectProxy limitAmountProxy = DomainObjectProxyFactory.getDomainObject(LimitAmount.class);
		List<LimitAmount> limitAmountList = (List<LimitAmount>)limitAmountProxy.find(qbe);
			
		return limitAmountList ;
	}

	/**
	 * Get the event code for a given event id 
	 * @param eventId the eventId 
	 * @return eventCode the event code
	 * @throws RemoteException in the case of an error
	 */
	@Override
	public String getEventCode(String eventId)
			throws RemoteException {
		EventConfigCache eventConfigCache = EventConfigCache.getInstance();
		return eventConfigCache.getEventCode(eventId);
	}

	@Override
	public LimitAmount readLimitAmount(User user, LimitAmount limitAmount) throws RemoteException {
		ejbInvoke(user, (String)null);
		QBELimitAmount qbe = new QBELimitAmount();
		qbe.setHostID(limitAmount.getHostID());
		qbe.setBusinessEntity(limitAmount.getBusinessEntity());
		qbe.setCurrency(limitAmount.getCurrency());
		qbe.setLimitType(LimitAmount.LIMIT_TYPE.valueOf(limitAmount.getLimitType().toUpperCase()));
		qbe.setNetwork(limitAmount.getNetwork());
		qbe.setMessageType(limitAmount.getMessageType());
		qbe.setLocalInstrumentType(limitAmount.getLocalInstrumentType());

		DomainObjectProxy limitAmountProxy = DomainObjectProxyFactory.getDomainObject(LimitAmount.class);
		LimitAmount limitAmountResult = (LimitAmount)limitAmountProxy.read(qbe);
		return limitAmountResult;
	}
	
	@Override
	public void changeStatusInDatabase(User user, String sessionId, Long messageId, String string){
		try{
			ejbInvoke(user, "view.message");
			MessageDA.changeStatusInDatabase(user, sessionId, messageId, string);
		}finally{
			ejbComplete();
		}
	}
	
	@Override 
	public String getQueue(User user, String sessionId, Long messageId){
		try{
			ejbInvoke(user, "view.message");
			return MessageDA.getQueue(user, sessionId, messageId);
		}		
		finally{
			ejbComplete();
		}
	}

	@Override
	public List<AppPropertyConfig> getAppPropertyConfig(User user, AppPropertyConfig appPropertyConfig) throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBEAppPropertyConfigByPropertyName qbe = new QBEAppPropertyConfigByPropertyName();
		qbe.setPropertyName(appPropertyConfig.getPropertyName());
		qbe.setHostid(appPropertyConfig.getHostid());

		DomainObjectProxy appConfigProxy = DomainObjectProxyFactory.getDomainObject(AppPropertyConfig.class);
		List<AppPropertyConfig> appConfig = (List<AppPropertyConfig>)appConfigProxy.find(qbe);
			
		return appConfig;
	}

	@Override
	public List<AuthorisationConfig> findAuthorisationConfig(User user, String csmName, String messageType, String hostId) throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBEAuthorisationConfigByNetwork qbe = new QBEAuthorisationConfigByNetwork();
		qbe.setNetwork(csmName);
		qbe.setMessageType(messageType);
		qbe.setHostId(hostId);

		DomainObjectProxy authConfigProxy = DomainObjectProxyFactory.getDomainObject(AuthorisationConfig.class);
		List<AuthorisationConfig> authConfigList = (List<AuthorisationConfig>)authConfigProxy.find(qbe);
			
		return authConfigList;
	}

	@Override
	public List<AuthorisationConfig> findAuthorisationConfig(User user, String businessEntity) throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBEAuthorisationConfigByBusinessEntity qbe = new QBEAuthorisationConfigByBusinessEntity();
		qbe.setBusinessEntity(businessEntity);

		DomainObjectProxy authConfigProxy = DomainObjectProxyFactory.getDomainObject(AuthorisationConfig.class);
		List<AuthorisationConfig> authConfigList = (List<AuthorisationConfig>)authConfigProxy.find(qbe);
			
		return authConfigList;
	}

	@Override
	public List<AuthorisationConfig> findAuthorisationConfig(User user, String csmName, String messageType) throws RemoteException{

		ejbInvoke(user, (String)null);
		
		QBEAuthorisationConfigByMessageType qbe = new QBEAuthorisationConfigByMessageType();
		qbe.setNetwork(csmName);
		qbe.setMessageType(messageType);

		DomainObjectProxy authConfigProxy = DomainObjectProxyFactory.getDomainObject(AuthorisationConfig.class);
		List<AuthorisationConfig> authConfigList = (List<AuthorisationConfig>)authConfigProxy.find(qbe);
			
		return authConfigList;
	}

	@Override
	public DomainObject readQueryByExample(User user, DomainObject domainOjbect, QueryByExample qbe)
			throws RemoteException {

		ejbInvoke(user, (String)null);

		DomainObjectProxy domainObjectProxy = DomainObjectProxyFactory.getDomainObject(domainOjbect.getClass());
		
		return domainObjectProxy.read(qbe);
	}

	@Override
	public Collection<? extends DomainObject> findQueryByExample(User user, DomainObject domainOjbect,
			QueryByExample qbe) throws RemoteException {
		
		ejbInvoke(user, (String)null);

		DomainObjectProxy domainObjectProxy = DomainObjectProxyFactory.getDomainObject(domainOjbect.getClass());
		
		return domainObjectProxy.find(qbe);
	}
	
	@Override
	public int updateDomainObject(User user, DomainObject domainObject) throws RemoteException {
		ejbInvoke(user, (String)null);

		DomainObjectProxy domainObjectProxy = DomainObjectProxyFactory.getDomainObject(domainObject.getClass());
		
		return domainObjectProxy.update(domainObject);
	}
	
	@Override
	public String getActionQueueName(String systemName) throws RemoteException {
		QBEExtendedProperties qbe = new QBEExtendedProperties();
		qbe.setPropertyName("SYSTEM_NAME");
		qbe.setPropertyValue(systemName);
		qbe.setReturnName("ACTION_QUEUE_NAME");
		DomainObjectProxy extendedPropertiesProxy = DomainObjectProxyFactory.getDomainObject(ExtendedProperties.class);
		ExtendedProperties props = (ExtendedProperties)extendedPropertiesProxy.read(qbe);
		if(props!=null){
			return props.getReturnValue();
			
		}
		return null;
	}
		
	@Override
	public boolean isHoldingQueue(String queueName, String repositoryName) throws RemoteException {
		if (!Text.isBlank(queueName) && !Text.isBlank(repositoryName)){
		
			QBEExtendedProperties qbe = new QBEExtendedProperties();
			qbe.setPropertyName("HOLDING_QUEUE_NAME");
			qbe.setPropertyValue(queueName);
			qbe.setReturnName("REPOSITORY_NAME");
			DomainObjectProxy extendedPropertiesProxy = DomainObjectProxyFactory.getDomainObject(ExtendedProperties.class);
			ExtendedProperties props = (ExtendedProperties)extendedPropertiesProxy.read(qbe);
			if(props!=null){
				return repositoryName.equals(props.getReturnValue());
				
			}
		}
		return false;
	}
	
	@Override
	public String getLinkedRepositoryName(String queueName) throws RemoteException {
			QBEExtendedProperties qbe = new QBEExtendedProperties();
			qbe.setPropertyName("QUEUE_NAME");
			qbe.setPropertyValue(queueName);
			qbe.setReturnName("REPOSITORY_NAME");
			DomainObjectProxy extendedPropertiesProxy = DomainObjectProxyFactory.getDomainObject(ExtendedProperties.class);
			ExtendedProperties props = (ExtendedProperties)extendedPropertiesProxy.read(qbe);
			if(props!=null){
				return props.getReturnValue();
				
			}
		return null;
	}

	/**
     * Returns the userId roles.
     * @param user
     * @param applicationId
     * @param userId
     * @return List
     * @throws RemoteException
     */
	public List getAllUserRoles(User user, Long applicationId, String userId)
			throws RemoteException {
		try {
			ejbInvokeSecurity(user);
			return SecurityDA.getAllUserRoles(user, applicationId, userId);
		} finally {
			ejbComplete();
		}
	}
	
	public void updateEiscdRecords(User user, List<EiscdEntry> eiscdEntries) throws RemoteException {
		try {
			ejbInvokeSecurity(user);
			AppContextManager.getBean(EiscdService.class).updateEiscdTables(eiscdEntries);
		} finally {
			ejbComplete();
		}
	}
	
	@Override
	public void releaseMessageIntransit(User user) throws RemoteException {
		try {
			ejbInvoke(user, (String)null);
			MessageDA.releaseInTransit(user);
		} finally {
			ejbComplete();
		}		
	}

}
