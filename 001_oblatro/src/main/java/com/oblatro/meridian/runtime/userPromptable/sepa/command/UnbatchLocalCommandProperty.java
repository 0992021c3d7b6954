package com.oblatro.meridian.runtime.userPromptable.sepa.command;

/**
 * Properties used by the local unbatch command.
 */
public enum UnbatchLocalCommandProperty {


	/**
	 * {@code UnbatchDocumentAdapter}s.
	 */
	DOCUMENT_ADAPTER_LIST;
}
