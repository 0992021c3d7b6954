package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query bits used to look up validate mandate configurations.
 */
public class QBEValidateMandateConfig extends AbstractQueryByExample {
	
}
