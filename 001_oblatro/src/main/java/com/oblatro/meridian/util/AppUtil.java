/*
 * Prefixes a format name with a namespace package so that formats can be looked up by their
 * qualified name. The package comes first from the calling namespace that NameSpaceMapper reports.
 * When that namespace is absent or has a blank package, the package comes from a repository name
 * read from configuration and wrapped in a NamespaceBean. That repository name is resolved once
 * and kept in a static field. When the two configuration sources disagree, the choice depends on
 * which project has an integration flow file deployed on disk.
 */
package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.File;

import org.apache.log4j.Logger;

public final class AppUtil {
	
	private static final Logger logger = Logger.getLogger(AppUtil.class);
	private static final String MERIDIAN_REPOSITORY_NAME = "meridian.repositoryName";
	private static final String INTEGRATION_FLOW_FILE_NAME = "IntegrationFlow-context.xml";
	private static final String BANK_FUSION_MERIDIAN_EAR = "BankFusionMeridian.ear";
	private static final String BANK_FUSION_MERIDIAN_WAR = "BankFusionMeridian.war";
	private static final String INSTALLED_APPS = "installedApps";
	private static final String WEB_INF = "WEB-INF";
	private static final String SPRING = "spring";

	/**
	 * Holds the cached result of getMeridianRepositoryName. A null result is not kept, so the
	 * lookup runs again on the next fallback call.
	 */
	private static String meridianRepositoryName;
	
	/**
	 * Determines whether or not the given format is namespaced. The returned
	 * value will be namespace + formatName if namespaced or just formatName
	 * if not.
	 *
	 * @return the format name, prefixed with the namespace package if one is found
	 */
	public static String getNamespacedFormat(String formatName) {
		
		String namespacedFormatName = formatName;
		
		// Example: with a calling namespace whose package is "com.acme.pay" and the format
		// "Pacs008", the result is "com.acme.pay.Pacs008". With no namespace, or a blank package,
		// the name comes from the repository lookup instead.
		NamespaceBean callingNamespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
		
		if(callingNamespace != null) {
			String packageName = callingNamespace.getPackageName();
			logger.debug("Calling namespace package: " + packageName);
			if (!Text.isBlank(packageName)) {
				namespacedFormatName = packageName + "." + formatName;
			} else { //namespace get failed, so get using repository file
				namespacedFormatName = getNamespacedFormatNameUsingRepository(formatName);
			}
			
		} else { //namespace get failed, so get using repository file
			namespacedFormatName = getNamespacedFormatNameUsingRepository(formatName);
		}
		
		return namespacedFormatName;
	}

	private static String getNamespacedFormatNameUsingRepository(String formatName) {
		
		String namespacedFormatName = formatName;
		
		if (meridianRepositoryName == null) {
			meridianRepositoryName = getMeridianRepositoryName();
		}
		
		//check it is not empty
		if (!Text.isBlank(meridianRepositoryName)) {
			
			// Turns the repository name into a namespace the same way as the calling one. A blank
			// package or a blank repository name leaves the format name unchanged.
			NamespaceBean namespace = new NamespaceBean(meridianRepositoryName);
			
			String packageName = namespace.getPackageName();
			
			if (!Text.isBlank(packageName)) {
				namespacedFormatName = packageName + "." + formatName;
			} else {
				namespacedFormatName = formatName;
			}
			
		} else {
			namespacedFormatName = formatName;
		}
		
		return namespacedFormatName;
	}
	
	/**
	 * Picks one repository name from the same property key in MPMConfig and MMMConfig. If both are
	 * blank the result is null, and if only one is set that one is returned. If the two are equal
	 * ignoring case, the MPMConfig value is returned. The disk is checked only when both are set
	 * and differ.
	 */
	private static String getMeridianRepositoryName(){

		String mpmMeridiaRepositoryName = MPMConfig.getInstance().getProperty(MERIDIAN_REPOSITORY_NAME);
		String mmmMeridiaRepositoryName = MMMConfig.getInstance().getProperty(MERIDIAN_REPOSITORY_NAME);
		
		if (Text.isBlank(mpmMeridiaRepositoryName) && Text.isBlank(mmmMeridiaRepositoryName)) {
			logger.error(
					"Unable to locate property " + MERIDIAN_REPOSITORY_NAME 
					+ " in either paymentManager.properties or messageManager.properties"
					);
			
			return null;
			
		} else if (!Text.isBlank(mpmMeridiaRepositoryName) && Text.isBlank(mmmMeridiaRepositoryName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returning meridian repository name" +
						" of " + mpmMeridiaRepositoryName + " from paymentManager.properties file.");
			}
			return mpmMeridiaRepositoryName;
			
		} else if (Text.isBlank(mpmMeridiaRepositoryName) && !Text.isBlank(mmmMeridiaRepositoryName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returning meridian repository name" +
						" of " + mmmMeridiaRepositoryName + " from messageManager.properties file.");
			}
			return mmmMeridiaRepositoryName;
		
		} else if (mpmMeridiaRepositoryName.equalsIgnoreCase(mmmMeridiaRepositoryName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returning a meridian repository name" +
						" of " + mpmMeridiaRepositoryName);
			}
			return mpmMeridiaRepositoryName;
		}

		// Breaks the tie between differing names. The MPMConfig name wins if its project has the
		// integration flow file, otherwise the MMMConfig name wins if its project does. If neither
		// has it, an error is logged and the result is null.
		NamespaceBean mpmNamespace = new NamespaceBean(mpmMeridiaRepositoryName);
		NamespaceBean mmmNamespace = new NamespaceBean(mmmMeridiaRepositoryName);
		
		if ((mpmNamespace != null) && integrationFlowFileExists(mpmNamespace.getProjectName())) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returning meridian repository name" +
						" of " + mpmMeridiaRepositoryName + " from paymentManager.properties file.");
			}
			return mpmMeridiaRepositoryName;
		} else if ((mmmNamespace != null) && integrationFlowFileExists(mmmNamespace.getProjectName())) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returning meridian repository name" +
						" of " + mmmMeridiaRepositoryName + " from messageManager.properties file.");
			}
			return mmmMeridiaRepositoryName;
		}
		
		logger.error("Unable to locate file " + INTEGRATION_FLOW_FILE_NAME +
				" for either paymentManager.properties or messageManager.properties"
				);
		
		return null;
	}
	
	/**
	 * Returns true only when the integration flow file exists as a regular file under the
	 * installation tree. A blank home or cell property, a missing file, a directory at that path
	 * or any exception all give false, and an exception is logged.
	 */
	private static boolean integrationFlowFileExists(String projectName) {
		
		try {
			MeridianInstallationProperties meridianProperties = MeridianInstallationProperties.getInstance();
		
			String wasHome = meridianProperties.getProperty("local.Websphere.home");
			String wasCell = meridianProperties.getProperty("local.Websphere.cell");
		
			if (Text.isBlank(wasHome) || Text.isBlank(wasCell)) {
				return false;
			}
			
			// The path runs from home through installedApps and the cell, into the application ear
			// and war directories, then WEB-INF, spring, the project name and the file name. Each
			// part is joined with the platform separator.
			String integrationFlowFilePath = wasHome + File.separator + INSTALLED_APPS + File.separator + 
					 wasCell + File.separator + BANK_FUSION_MERIDIAN_EAR + File.separator + BANK_FUSION_MERIDIAN_WAR + 
					 File.separator + WEB_INF + File.separator + SPRING + File.separator + 
					 projectName + File.separator + INTEGRATION_FLOW_FILE_NAME;
			
			logger.debug("Checking for file using path: " + integrationFlowFilePath);
			File f = new File(integrationFlowFilePath);
			
			if (f.exists() && !f.isDirectory()) { 
				return true;
			}
			
		} catch (Exception e) {
			logger.error("Exception thrown while trying to locate " +
					  INTEGRATION_FLOW_FILE_NAME + " for project " + projectName, e);
		}
		
		return false;
	}
}
