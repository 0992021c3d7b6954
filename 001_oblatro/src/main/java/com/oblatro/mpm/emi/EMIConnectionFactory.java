/*
 * Supplies EMIConnection instances without callers invoking the static getConnection directly.
 */
package com.oblatro.mpm.emi;

import com.em.utils.LicenseException;

public interface EMIConnectionFactory
{
	EMIConnection create() throws LicenseException;
}
