package com.oblatro.mpm.emi;

import com.oblatro.meridian.runtime.alerts.BreachNotifier;
import com.oblatro.meridian.runtime.alerts.BreachNotifierFactory;
import com.oblatro.meridian.shared.TransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to implement all the Call back methods for EM license interface.
 */
public class EMICallbackHandler{

	private static  final Logger LOGGER = LoggerFactory.getLogger(EMICallbackHandler.class);
	/**
	 * Logs the values only; the four-argument overload below is the one that sends breach
	 * notifications.
	 */
	public static void thresholdNotification (int real, int broken) {
		LOGGER.info("threashold notification call back called..");
		LOGGER.info("threshold breached  by " + broken);
		LOGGER.info("threshold real " + real);
	}

	/**
	 * @param appHandle - corresponding Application handle.
	 * @param appName - corresponding Application Name.
	 * @param realUserName - corresponding UserName.
	 * @param hostName - corresponding Host Name.
	 * @param userPosition - corresponding User Position.
	 * @param reservationKey -.
	 * @param lastHeartBeat
	 * @param version
	 */
	public static void browseApplication (String appHandle, String appName, String realUserName, 
			String userName, String hostName, String userPosition, String reservationKey, 
			long lastHeartBeat, int version)
	{
		LOGGER.info("browse application callback is called and info is displayed as below.. ");
		LOGGER.info("Application handle " + appHandle + ", Application Name " + appName +
				" ,RealUserName " + realUserName + " ,UserName " + userName + " hostName " +
				hostName + " userPosition " + userPosition + " reservationKey " + reservationKey + 
				"version "	+ version);
	}


	/**
	 * @param appHandle - corresponding Application Handle
	 * @param licenseHandle - corresponding License Handle
	 * @param requestDate
	 */
	public static void browserLink (String appHandle, String licenseHandle, long requestDate){
		LOGGER.info("browse link callback is called..");
		LOGGER.info("License handle"+ licenseHandle + " " + "Application Handle" +
				appHandle + " requestDate " + requestDate);
	}


	/**
	 * @param licenseHandle - License Handle
	 * @param licenseMode - License Mode
	 * @param licenseName - License name
	 * @param product_name - Product name - FBPM
	 * @param version version of the License Product
	 * @param nb_max_licenses - Maximum License numbers
	 * @param nb_used_licenses - Used License numbers
	 * @param expirationDate - Expiry date of the License
	 */
	public static void browserLicense (String licenseHandle, String licenseMode, String licenseName,
			String product_name, String version, int nb_max_licenses, int nb_used_licenses, 
			long expirationDate){
		LOGGER.info("browse license callback is called..");
		LOGGER.info("licenseHandle "+ licenseHandle + " licenseMode " + licenseMode + 
				" licenseName " + licenseName + " Product " + product_name + " version " + 
				version + " nb_max_licenses " + nb_max_licenses + " nb_used_licenses " + 
				nb_used_licenses + " expirationDate " + expirationDate);
	}

	/**
	 * Threshold breach call back; sends a breach notification once the usage
	 * reaches the lowest threshold.
	 * @param licenseName
	 * @param licenseHandle
	 * @param real
	 * @param broken
	 */
	public static void thresholdNotification (String licenseName, String licenseHandle, int real, int broken){
		LOGGER.info(">>>>>>>>>> Threshold notification received .");
		LOGGER.info("Lioense name: " +licenseName);
		LOGGER.info("Actual percentage: " + real);
		LOGGER.info("Threshold breach: " +broken);
		// Notifications are sent only at or above LOWEST_THRESHOLD (50); a lower value is only
		// logged.
		if(real >= EMIConnection.LOWEST_THRESHOLD){
			try{
				BreachNotifier breachNotifier = BreachNotifierFactory.getBreachNotifier(real);
				breachNotifier.sendNotification(licenseName, licenseHandle, real, broken);
			}catch(TransactionalException e) {
				// A failed notification is logged at debug level and not rethrown, so the license
				// callback itself never fails.
				LOGGER.debug("Exception encountered when sending a breach notification.", e);
			}
		}

	}

	/**
	 * Method to get hold of license key loss. Here we are just logging the 
	 * information.
	 * @param licenseName - corresponding License Name
	 * @param prodName - Product name
	 * @param reason - Lost reason code
	 * @param status code.
	 */
	public static void licenseLost(String licenseName, String prodName, int reason, int status){
		// No action beyond logging is taken; the application keeps running.
		LOGGER.info("your license is lost and license lost info is as "
				+ "given below");
		LOGGER.info(" licenseName - "+ licenseName + " ,  reason - " + 
				reason + ", status -" + status +" , prodName  - " + prodName);
	}
}
