/*
 * Subclass of QBECurrency that declares no members of its own.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

public class QBECurrencyByIsoCode extends QBECurrency {

}
