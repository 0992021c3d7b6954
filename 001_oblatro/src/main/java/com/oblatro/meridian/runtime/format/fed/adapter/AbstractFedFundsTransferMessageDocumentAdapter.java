/*
 * Shared base for the funds-transfer adapters: the root is cast to
 * FedFundsTransferMessageDocument, and getFedFundsTransferMessage hands subclasses its top-level
 * message for choosing their container.
 */
package com.oblatro.meridian.runtime.format.fed.adapter;

import com.oblatro.usPayments.fed.ftm.FedFundsTransferMessageDocument;

import org.apache.xmlbeans.XmlObject;

public abstract class AbstractFedFundsTransferMessageDocumentAdapter extends AbstractFedDocumentAdapter {
	public AbstractFedFundsTransferMessageDocumentAdapter(XmlObject xmlObject) {
		super(xmlObject);
	}
	
	protected FedFundsTransferMessageDocument.FedFundsTransferMessage getFedFundsTransferMessage() {
		return ((FedFundsTransferMessageDocument)this.fedXmlObject).getFedFundsTransferMessage();
	}
}
