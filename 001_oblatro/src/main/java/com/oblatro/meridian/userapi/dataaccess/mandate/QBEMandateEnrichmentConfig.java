/*
 * Holds a csmName string as query-by-example criteria for enrichment configuration lookups; the
 * name is null until it is set.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate Enrichment Config
 */

public class QBEMandateEnrichmentConfig extends AbstractQueryByExample {
	private String csmName;
	
	public String getCsmName() {
        return csmName;
    }

    public void setCsmName(final String csmName) {
        this.csmName = csmName;
    }
}
