package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link CSMDA} to select the enabled CSMs (it adds no value of its own).
 */
public class QBECSMEnabled extends AbstractQueryByExample {
}
