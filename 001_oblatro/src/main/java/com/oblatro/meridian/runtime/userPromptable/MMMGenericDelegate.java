/*
 * Base delegate whose prompt, recover and manual-prompt hooks do nothing, returning 0, 0 and null.
 * Its one addition is a lookup that maps the configured database vendor to a number.
 */
package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;

import java.rmi.RemoteException;

public class MMMGenericDelegate extends GenericDelegate
{

	public int doPrompt(String objName, String threadID)
		throws RemoteException
	{
		return 0;
	}

	public int doRecover(String objName)
		throws RemoteException
	{
		return 0;
	}

	public int getDatabaseVendor()
		throws RepositoryCacheException
	{
		final DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
		
		final DatabaseVendor dbVendor = datasourceContext.getDatabaseVendor();
		
		// ORACLE maps to 1 and MSSQLSERVER to 2. Both DB2 variants share 0. Any other vendor
		// throws IllegalStateException instead of returning a code.
		switch (dbVendor)
		{
		case ORACLE: 
			return 1;
		case MSSQLSERVER:
			return 2;
		case DB2:
		case DB2_LUW:
			return 0;
		default:
			throw new IllegalStateException("Unknown database vendor.");
		}
	}


	public String doManualPrompt(String serviceName, String messageId) {
		return null;
	}

}
