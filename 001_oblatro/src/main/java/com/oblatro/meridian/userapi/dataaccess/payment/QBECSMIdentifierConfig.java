/*
 * Query-by-example type with no fields or methods of its own.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMIdentifierConfig extends AbstractQueryByExample {

}
