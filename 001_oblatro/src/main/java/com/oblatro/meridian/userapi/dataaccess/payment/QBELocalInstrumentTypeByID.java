package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link LocalInstrumentTypeDA} to select a local instrument type by its id.
 */
public class QBELocalInstrumentTypeByID extends AbstractQueryByExample {
}
