/*
 * Parses RMA XML with the XMLBeans RMAFileDocument factory and wraps the result in an
 * RMADistributionDocument tagged with the user's customer id.
 */
package com.oblatro.meridian.messagemanager.rma;

import com.oblatro.meridian.messagemanager.data.RMADistributionDocument;
import com.oblatro.meridian.security.User;

import org.apache.xmlbeans.XmlException;

import sw.swiftSnlNs.RMAFileDocument;

public class RMADistributionDocumentFactory {
	
	public static RMADistributionDocument parse(User user, String rmaXmlString) throws XmlException {
		RMAFileDocument rmaFileDocument;
		// Malformed XML throws XmlException to the caller before any document is built.
		rmaFileDocument = RMAFileDocument.Factory.parse(rmaXmlString);
		
		return new RMADistributionDocument(rmaFileDocument, user.getCustomerId());
	}
	
}
