package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example object to find MarketCentre objects.
 */
public class QBEMarketCentre extends AbstractQueryByExample {
}
