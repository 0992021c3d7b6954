/*
 * Creates connections through EMIConnection.getConnection, so each create reopens the session on
 * the one shared connection.
 */
package com.oblatro.mpm.emi;

import com.em.utils.LicenseException;

public class DefaultEMIConnectionFactoryImpl implements EMIConnectionFactory
{
	@Override
	public EMIConnection create() throws LicenseException
	{
		return EMIConnection.getConnection();
	}
}
