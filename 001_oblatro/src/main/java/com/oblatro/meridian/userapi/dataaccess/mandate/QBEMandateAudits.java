package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate Audits
 */
public class QBEMandateAudits extends AbstractQueryByExample {
}
