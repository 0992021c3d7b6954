/*
 * Copies the host type of the host system found by the message's HostID into HostType. Lookup
 * errors are logged only, and the message always continues with result 0.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.dao.HostSystemDAO;
import com.oblatro.meridian.mpm.framework.domain.HostSystem;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * SetHostTypeFilter
 * <p>
 * <b>Description</b><br>
 * Sets the HostType field from the host system looked up by the message's HostID.
 * 
 */
public class SetHostTypeFilter extends Filter {
	private HostSystemDAO dao;
	private static final Logger LOGGER = Logger.getLogger(SetHostTypeFilter.class);
	
	public void setHostSystemDAO(HostSystemDAO dao) {
		this.dao = dao;
	}
	
	@Override
	public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx)
			throws TransactionalException {
		try {
			// If the DAO returns null, reading the host type throws and the catch below logs it,
			// leaving HostType unset. The same happens when the DAO was never injected.
			HostSystem hostSystem = dao.getHostSystemByName(sourceMsg.getString(Fields.HOSTID.getName()));
			sourceMsg.setField(Fields.HOSTTYPE.getName(), hostSystem.getHostType());
		} catch (Exception e) {
			LOGGER.error("Unable to set HostType: ", e);
		}
		FilterResult fr = new FilterResult();
		fr.setMessage(sourceMsg);
		fr.setResult(0);
		return fr;
	}
}
