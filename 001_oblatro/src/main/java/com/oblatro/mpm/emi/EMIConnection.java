/*
 * Holds one shared session with the EM license server: getConnection lazily builds a single
 * instance and opens the session on every call, and close ends it, so callers use
 * try-with-resources as checkLicense does. checkLicense picks which licenses to request from the
 * deployment mode and turns the outcome into an EMILicenseState. Each license request also sets
 * the usage threshold, and publishVolume repeats that request before publishing a count. Session
 * calls return an int code compared with REQUEST_SUCCESS, and failures become exceptions through
 * throwException.
 */
package com.oblatro.mpm.emi;

import com.em.utils.LicenseException;
import com.em.utils.LicenseSession;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.OfflineDataAccess;
import com.oblatro.meridian.util.DeploymentMode;

import java.lang.management.ManagementFactory;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Perform the essential steps in handling EM license:
 *  - open session to EM server
 *  - request for the desired license type
 *  - set the threshold limit for the requested license type
 *  - publish current usage
 *  - closes session to EM server
 *
 */
public class EMIConnection implements AutoCloseable {

	/**
	 * Percentage set as the threshold for every requested license; EMICallbackHandler also sends a
	 * breach notification only when reported usage is at or above it.
	 */
	public static final int LOWEST_THRESHOLD = 50;
	
	public enum EMILicenseState {
		LICENSE_FOUND, LICENSE_NOT_FOUND, NOT_CONNECTED_TO_SERVER;
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EMIConnection.class);
	private static final String EM_HIGH_CARE;
	private static final String EM_HIGH_VOLUME;
	private static final String EM_VERSION;
	private static final String EM_PORT;
	private static final String EM_PRODUCT_NAME = "FBPM";
	private static final String EM_APP_NAME; 
	private static final String EM_PRIMARYHOST;
	private static final String EM_SECONDARYHOST;
	private static final String EM_CONFIGUREDPORT;
	private static final int EM_HEARTBEAT = 30;
	private static final int EM_PUBLISH_INTERVAL = 1;
	/**
	 * Any other return code from a session call is treated as failure.
	 */
	private static final int REQUEST_SUCCESS = 1;
	private static String DEPLOYMENT_MODE;

	/**
	 * Every open, request, threshold, publish and close call goes through this one session.
	 */
	private static final LicenseSession licenseSession = new LicenseSession();
	private static final EMICallbackHandler callbackHandler = new EMICallbackHandler();

	/**
	 * Created once by getConnection and reused afterwards; close also acts on this field.
	 */
	private static EMIConnection connection = null;


	static {
		// A missing bundle or key throws MissingResourceException here, which fails class
		// initialization.
		ResourceBundle bundle = ResourceBundle.getBundle("application", Locale.getDefault());
		EM_HIGH_CARE = bundle.getString("emi.highcarelicense");
		EM_HIGH_VOLUME = bundle.getString("emi.highvolumelicense");
		EM_VERSION = bundle.getString("emi.version");
		EM_PORT = bundle.getString("emi.port");
		EM_APP_NAME = bundle.getString("emi.appName");
		DEPLOYMENT_MODE = bundle.getString("deploymentmode");
		EM_PRIMARYHOST = bundle.getString("emi.primaryHost");
		EM_SECONDARYHOST = bundle.getString("emi.secondaryHost");
		EM_CONFIGUREDPORT = bundle.getString("emi.configuredPort");
	}

	/**
	 * The session is opened again even when the instance already exists, so each caller must close
	 * it.
	 */
	public static EMIConnection getConnection() throws LicenseException 
	{
		if (connection == null){
			connection = new EMIConnection();
		}
		connection.openSession();

		return connection;
	}

	public static EMILicenseState checkLicense(JdbcTemplate jdbcTemplate) 
	{
		// Closing runs after the switch and also when a handler below returns, ending the session
		// getConnection opened.
		try (EMIConnection connection = getConnection()) {
			DeploymentMode deploymentMode = DeploymentMode.valueOfByMode(DEPLOYMENT_MODE);
			switch(deploymentMode){
				case MMM:
				case FH:
					connection.requestLicense(EMILicenseType.HIGH_CARE);
					connection.requestLicense(EMILicenseType.HIGH_VOLUME);
					break;
					
				case MPM:
					//The High Care and High Volume Licenses are requested 
					//only for the networks enabled in the database. 
					Set<String> enabledNetworks = OfflineDataAccess.getEnabledNetworks(jdbcTemplate);
					// removeAll returns true when at least one enabled network belongs to the
					// license; e.g. enabled {FED, BACS} requests both. The two network sets are
					// disjoint, so removing the High Care names leaves the High Volume check
					// unaffected.
					if (enabledNetworks.removeAll(EMILicenseType.HIGH_CARE.getCsmNetworks())) {
						connection.requestLicense(EMILicenseType.HIGH_CARE);
					}
					if (enabledNetworks.removeAll(EMILicenseType.HIGH_VOLUME.getCsmNetworks())) {
						connection.requestLicense(EMILicenseType.HIGH_VOLUME);
					}
					break;
					
				// The handlers below do not catch this, so an unknown mode reaches the caller
				// after the session is closed.
				default: throw new IllegalArgumentException("An invalid deployment "
						+ "mode is detected: " + DEPLOYMENT_MODE + ". Kindly check" + 
						" the application properties."); 
			}
		}catch(LicenseNotFoundException e) {
			// Reached when throwException reports a failure code from a request or threshold call.
			LOGGER.error("A valid license was not found for this application. Please contact your administrator.", e);
			return EMILicenseState.LICENSE_NOT_FOUND;	
		}catch(SQLException | LicenseException | UnsatisfiedLinkError e) {
			// Covers failures opening the session, reading enabled networks, or a missing native
			// method.
			LOGGER.error("An error occurred when trying to connect to EM server."+ e.getCause(), e);
			return EMILicenseState.NOT_CONNECTED_TO_SERVER;
		}

		return EMILicenseState.LICENSE_FOUND;
	}

	private EMIConnection() {
	}

	@Override
	public void close() {		
		try
		{
			// Failures here are only logged, not rethrown.
			connection.closeSession();
			LOGGER.info("EMI session closed.");
		}
		catch (LicenseException e)
		{
			LOGGER.error("EMI session could not be closed because of an error.");
		}
	}

	private void openSession() throws LicenseException 
	{
		LOGGER.info("Starting EMI session...");
		
		// The JVM runtime name, commonly of the form pid@host, identifies this process to the
		// server.
		String position = ManagementFactory.getRuntimeMXBean().getName(); 
		int returnValue;
		
		// A value still equal to its placeholder key name counts as unconfigured, the same as a
		// blank one.
		boolean primaryHostConfigured = !Text.isBlank(EM_PRIMARYHOST) && !EM_PRIMARYHOST.equals("primaryHost");
		boolean secondaryHostConfigured = !Text.isBlank(EM_SECONDARYHOST) && !EM_SECONDARYHOST.equals("secondaryHost");
		boolean portConfigured = !Text.isBlank(EM_CONFIGUREDPORT) && !EM_CONFIGUREDPORT.equals("configuredPort");
		
		// The host variant needs at least one host plus the configured port; Integer.parseInt
		// throws NumberFormatException if that port is not numeric.
		if ((primaryHostConfigured || secondaryHostConfigured) && portConfigured )
		{
		returnValue = licenseSession.open(position, EM_PORT, EM_APP_NAME, 
				EM_HEARTBEAT,  EM_PUBLISH_INTERVAL,EM_PRIMARYHOST, EM_SECONDARYHOST, 
				Integer.parseInt(EM_CONFIGUREDPORT), callbackHandler);
		}
		else {
			returnValue = licenseSession.open(position, EM_PORT, EM_APP_NAME, 
					EM_HEARTBEAT,EM_PUBLISH_INTERVAL,callbackHandler);
		}
		
		// Unlike the other calls this throws a plain LicenseException, which checkLicense maps to
		// NOT_CONNECTED_TO_SERVER.
		if (returnValue != REQUEST_SUCCESS)
		{
			throw new LicenseException();
		}
	}

	private void closeSession() throws LicenseException
	{
		LOGGER.info("Closing EMI session...");
		
		int returnValue = licenseSession.close();

		if (returnValue != REQUEST_SUCCESS)
		{
			throwException(returnValue);
		}
	}

	/**
	 * A failure code stops the method before the threshold is set, so the threshold is only
	 * applied to a granted license.
	 */
	private void requestLicense(EMILicenseType licenseType) throws LicenseException
	{		
		LOGGER.info("Requesting for " + licenseType.getDescription() + " license...");

		int returnValue = 0;
		
		switch (licenseType)
		{
			case HIGH_CARE:
				returnValue = licenseSession.requestUsageBasedVolumeLicense(EM_HIGH_CARE, EM_VERSION, EM_PRODUCT_NAME);
				break;
				
			case HIGH_VOLUME:
				returnValue = licenseSession.requestUsageBasedVolumeLicense(EM_HIGH_VOLUME, EM_VERSION, EM_PRODUCT_NAME);
				break;
		}

		if (returnValue != REQUEST_SUCCESS)
		{
			throwException(returnValue);
		}

		setThresholdLimit(LOWEST_THRESHOLD);
		
		LOGGER.info(licenseType.getDescription() + " license found.");
	}

	/**
	 * The license is requested again before each publish, which also resets the threshold, and the
	 * count is then published against the handle the session reports.
	 */
	public void publishVolume(long volumeCount, EMILicenseType licenseType) throws LicenseException
	{
		requestLicense(licenseType);
		
		String licenseHandle = licenseSession.getLicenseInfos().getLicenseHandle();

		int returnValue = licenseSession.publishVolume(volumeCount, licenseHandle);

		if (returnValue != REQUEST_SUCCESS)
		{
			throwException(returnValue);
		}
		
		LOGGER.info(licenseType.getDescription() + " - publish successful.");
	}

	private void setThresholdLimit(int percentage) throws LicenseException
	{
		String licenseHandle = licenseSession.getLicenseInfos().getLicenseHandle();

		int returnValue = licenseSession.setUsageBasedThresholdLimit(percentage, licenseHandle);

		if (returnValue != REQUEST_SUCCESS)
		{
			throwException(returnValue);
		}
		
		LOGGER.info("Setting of threshold limit successful.");
	}


	/**
	 * Always throws; the message joins the code and the session's details, e.g. code 7 gives "7-"
	 * followed by those details.
	 */
	private void throwException(int errorNum) throws LicenseException
	{
		throw new LicenseNotFoundException(errorNum + "-" + licenseSession.licenseErrorDetails(errorNum));
	}
}
