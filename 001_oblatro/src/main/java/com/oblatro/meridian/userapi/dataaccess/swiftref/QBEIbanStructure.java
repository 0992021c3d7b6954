package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link IbanStructureDA} to select IBAN structure entries (all of them, or one by id).
 */
public class QBEIbanStructure extends AbstractQueryByExample {
}
