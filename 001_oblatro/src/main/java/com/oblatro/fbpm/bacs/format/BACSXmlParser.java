/*
 * Parses BACS XML documents and, at the end of the top-level message, stores the external message
 * type derived from the document header's report type.
 */
package com.oblatro.fbpm.bacs.format;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.XMLParser;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.util.Fields;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements an XML text format parser.
 */
public class BACSXmlParser extends XMLParser {

	@Override
	public void endMessage(Message message, boolean isTopLevel) {
		// Nested messages do nothing here, not even the superclass call.
		if (isTopLevel) {
			try {
				// A failure to set the field is ignored, so parsing still finishes.
				message.setField(Fields.EXTERNALMESSAGETYPE.getName(),getExternalMessageType());
			} catch (MessageException e) {
				//do nothing
			}
			super.endMessage(message, true);
		}
	}
	
	
	private String getExternalMessageType() throws MessageFormatException {
		String reportType="";
		Element bacsDocument = getFieldMapElement( "BACSDocument" );
		Node header;
		// A MessagingHeader element's report-type attribute is used first, and the Header
		// element's reportType only when no MessagingHeader exists.
		header = bacsDocument.getElementsByTagName("MessagingHeader").item(0);
		if (header!=null) 
			reportType= header.getAttributes().getNamedItem("report-type").getNodeValue();
		else{
			header= bacsDocument.getElementsByTagName("Header").item(0);
			if(header!=null)
				reportType= header.getAttributes().getNamedItem("reportType").getNodeValue();
		}
		BacsMessageType messageType = BacsMessageType.getByTransactionCode(reportType);
		 
		// A blank report type or an unknown code yields an empty string, not null.
		return (!Text.isBlank(reportType) && messageType!=null)? messageType.getMessageName() : "";
	}
	
}
