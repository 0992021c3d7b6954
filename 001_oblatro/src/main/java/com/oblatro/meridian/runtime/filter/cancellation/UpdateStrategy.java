package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This strategy can be used to set a Midas message to 'discard'.
 */
public interface UpdateStrategy extends Strategy {
	
	public static final String _revision = "$Id: UpdateStrategy.java,v 1.1 2012-04-24 13:07:42 mccallim Exp $";
	
	/**
	 * The message is discarded; the filter stops further processing.
	 */
	public static final int UPDATE_DISCARD = 0;
	
	/**
	 * Allows normal processing of the amendment or repair to continue.
	 */
	public static final int UPDATE_CONTINUE = 1;
	
	/**
	 * The entry point for the strategy.
	 * @return UPDATE_DISCARD or UPDATE_CONTINUE
	 */
	int update(FilterContext context, JdbcTemplate jt, Message msg) throws FilterException;
}
