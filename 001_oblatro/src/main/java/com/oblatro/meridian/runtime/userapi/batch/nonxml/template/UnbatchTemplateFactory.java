/*
 * Supplies one unbatch template for each of the same five kinds that the batch template factory
 * covers.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template;

public interface UnbatchTemplateFactory {
	
	UnbatchTemplate getPaymentUnbatchTemplate();
	
	UnbatchTemplate getDirectDebitUnbatchTemplate();
	
	UnbatchTemplate getReturnUnbatchTemplate();
	
	UnbatchTemplate getRejectUnbatchTemplate();
	
	UnbatchTemplate getCancellationUnbatchTemplate();
}
