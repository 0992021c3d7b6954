/*
 * Contract the settlement cutoff rule calls for each applicable message; failures surface as
 * ProcessException.
 */
package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

public interface SettlementCutoffService {
	public boolean isAfterCutoff( Message msg ) throws ProcessException;
}
