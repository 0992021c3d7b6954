package com.oblatro.meridian.runtime.userapi.batch.pacs.template;

/**
 * Each method is meant to return a new template, since templates hold per-batch state.
 */
public interface BatchTemplateFactory {
	
	/**
	 * @return A new PacsBatchTemplate for batching payment messages.
	 */
	public PacsBatchTemplate getPaymentPacsBatchTemplate();
	
	/**
	 * @return A new PacsBatchTemplate for batching direct debit messages.
	 */
	public PacsBatchTemplate getDirectDebitPacsBatchTemplate();
	
	/**
	 * @return A new PacsBatchTemplate for batching return messages.
	 */
	public PacsBatchTemplate getReturnPacsBatchTemplate();
	
	/**
	 * @return A new PacsBatchTemplate for batching reject messages.
	 */
	public PacsBatchTemplate getRejectPacsBatchTemplate();
	
	/**
	 * @return A new PacsBatchTemplate for batching cancellation messages.
	 */
	public PacsBatchTemplate getCancellationPacsBatchTemplate();
	
	/**
	 * @return A new PacsBatchTemplate for batching notification messages.
	 */
	public PacsBatchTemplate getNotificationPacsBatchTemplate();
	
	

}
