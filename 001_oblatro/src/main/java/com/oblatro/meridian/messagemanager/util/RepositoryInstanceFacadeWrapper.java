package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Wraps the attached repository instance for pages that only show what the instance offers:
 * when the instance cannot give a value, the call reports it as not available
 * ({@link UnsupportedOperationException}) instead of a remote or repository failure.
 */
public class RepositoryInstanceFacadeWrapper {

	private static final Logger logger = Logger.getLogger(RepositoryInstanceFacadeWrapper.class);

	private final RepositoryInstanceFacade repFacade;

	public RepositoryInstanceFacadeWrapper(RepositoryInstanceFacade repFacade) {
		this.repFacade = repFacade;
	}

	/**
	 * @return the installation properties of the attached instance
	 * @throws UnsupportedOperationException if the instance cannot give them
	 */
	public Properties getMeridianInstallationProperties() {
		try {
			return repFacade.getMeridianInstallationProperties();
		} catch (MeridianException e) {
			logger.warn("Installation properties of the attached instance could not be loaded", e);
			throw (UnsupportedOperationException) new UnsupportedOperationException(
					"Installation properties not available from the attached instance").initCause(e);
		} catch (RemoteException e) {
			logger.warn("Installation properties of the attached instance could not be read", e);
			throw (UnsupportedOperationException) new UnsupportedOperationException(
					"Installation properties not available from the attached instance").initCause(e);
		}
	}
}
