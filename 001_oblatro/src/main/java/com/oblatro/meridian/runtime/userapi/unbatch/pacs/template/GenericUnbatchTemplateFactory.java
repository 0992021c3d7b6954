/*
 * Supplies a fresh unbatch template on each call for every PACS message kind. Every kind except
 * canonical gets a BasePacsUnbatchTemplate, which only parses and splits, while canonical gets a
 * CanonicalUnbatchTemplate. Subclasses override single getters to swap one kind's behaviour.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.pacs.template;

import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.CanonicalUnbatchTemplate;

public class GenericUnbatchTemplateFactory implements UnbatchTemplateFactory {

    @Override
    public PacsUnbatchTemplate getPaymentPacsUnbatchTemplate() {
        // A new instance is built on each call rather than shared; the base template holds no
        // fields, so this costs only an allocation.
        return new BasePacsUnbatchTemplate();
    }

    @Override
    public PacsUnbatchTemplate getDirectDebitPacsUnbatchTemplate() {
        return new BasePacsUnbatchTemplate();
    }

    @Override
    public PacsUnbatchTemplate getReturnPacsUnbatchTemplate() {
        return new BasePacsUnbatchTemplate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory#getRejectPacsUnbatchTemplate()
     */
    @Override
    public PacsUnbatchTemplate getRejectPacsUnbatchTemplate() {
        return new BasePacsUnbatchTemplate();
    }

    @Override
    public PacsUnbatchTemplate getCanonicalPacsUnbatchTemplate() {
        return new CanonicalUnbatchTemplate();
    }

	@Override
	public PacsUnbatchTemplate getCancellationPacsUnbatchTemplate() {
		return new BasePacsUnbatchTemplate();
	}

}
