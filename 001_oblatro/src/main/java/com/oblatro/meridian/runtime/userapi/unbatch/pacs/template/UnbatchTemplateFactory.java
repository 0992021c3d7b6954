/*
 * Abstract factory with one getter per PACS message kind, each returning the unbatch template to
 * use, so callers choose a kind and subclasses choose the behaviour.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.pacs.template;

public interface UnbatchTemplateFactory {

	public PacsUnbatchTemplate getPaymentPacsUnbatchTemplate();

	public PacsUnbatchTemplate getDirectDebitPacsUnbatchTemplate();

	public PacsUnbatchTemplate getReturnPacsUnbatchTemplate();

    public abstract PacsUnbatchTemplate getCanonicalPacsUnbatchTemplate();

    public abstract PacsUnbatchTemplate getRejectPacsUnbatchTemplate();

	public PacsUnbatchTemplate getCancellationPacsUnbatchTemplate();

}
