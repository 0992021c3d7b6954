/*
 * Supplies one batch template for each of five message kinds: payment, direct debit, return,
 * reject and cancellation.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template;

public interface BatchTemplateFactory {
	BatchTemplate getPaymentBatchTemplate();
	
	BatchTemplate getDirectDebitBatchTemplate();
	
	BatchTemplate getReturnBatchTemplate();
	
	BatchTemplate getRejectBatchTemplate();
	
	BatchTemplate getCancellationBatchTemplate();
}
