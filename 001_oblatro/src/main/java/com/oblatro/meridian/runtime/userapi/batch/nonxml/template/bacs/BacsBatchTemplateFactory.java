/*
 * BACS factory in which only the payment kind is built, as a new PaymentTemplate on each call. The
 * other four kinds return null, so callers must check for null before use.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template.bacs;

import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.BatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.BatchTemplateFactory;

/**
 * BACS Batch Template factory
 * 
 */

public class BacsBatchTemplateFactory implements BatchTemplateFactory {
	
	public BatchTemplate getPaymentBatchTemplate() {
		return new PaymentTemplate();
	}
	
	public BatchTemplate getDirectDebitBatchTemplate() {
		return null;
	}

	public BatchTemplate getReturnBatchTemplate() {
		return null;
	}
	
	public BatchTemplate getRejectBatchTemplate() {
		return null;
	}
	
	public BatchTemplate getCancellationBatchTemplate() {
		return null;
	}
}
