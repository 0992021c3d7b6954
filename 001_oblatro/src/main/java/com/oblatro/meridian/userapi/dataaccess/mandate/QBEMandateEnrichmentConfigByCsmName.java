/*
 * Redeclares its own csmName field and accessors, overriding the parent's, so calls on this class
 * reach this field and the parent's field stays null.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

/**
 * Mandate Enrichment Config By Csm Name
 */

public class QBEMandateEnrichmentConfigByCsmName extends QBEMandateEnrichmentConfig {
	private String csmName;
	
	public String getCsmName() {
        return csmName;
    }

    public void setCsmName(final String csmName) {
        this.csmName = csmName;
    }
}
