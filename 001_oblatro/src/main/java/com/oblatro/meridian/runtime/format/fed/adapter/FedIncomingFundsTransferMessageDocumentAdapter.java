/*
 * Starts every lookup at the incoming funds-transfer message, taken from the top-level message the
 * base class extracts from the root document.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import org.apache.xmlbeans.XmlObject;

public class FedIncomingFundsTransferMessageDocumentAdapter extends
		AbstractFedFundsTransferMessageDocumentAdapter {

	public FedIncomingFundsTransferMessageDocumentAdapter(XmlObject xmlObject) {
		super(xmlObject);
	}

	@Override
	protected XmlObject getMessageContainer() {
		return getFedFundsTransferMessage().getIncomingFundsTransferMessage();
	}
}
