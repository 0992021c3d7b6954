/*
 * Fills one customer field of a purchase order XML message from values configured through setName
 * and setAddress. For an XmlMessageImpl named EasypoIn it writes the configured address into
 * purchase-order/customer, and for EasypoOut it writes the configured name there. Only XML
 * messages are put into the returned FilterResult, so for any other message type the result
 * carries no message.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.XmlElement;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

public class SchemaFilter  extends Filter{

  private static Logger logger = Logger.getLogger(SchemaFilter.class.getName());
	private MessageTransformer messageTransformer;
	private String name;
	private String address;
	
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException{

		FilterResult fr = new FilterResult();
		fr.setResult(0);

		if(logger.isDebugEnabled()){
			logger.debug("*****Entered SchemaFilter******* and node name = " + context.getNodeName());
			if(msg instanceof XmlMessageImpl)
				logger.debug("Message is an instance of XmlMessageImpl");
			else
				logger.debug("Message is an instance of MessageImpl");
		}
		
		if(msg instanceof XmlMessageImpl){
			// Messages named neither EasypoIn nor EasypoOut fall through both branches and are
			// still set on the result unchanged.
			if (msg.getMessageName().equals("EasypoIn")) {
					XmlMessage xmlMsg = (XmlMessage)msg;
					// The field is written on the nested customer element under purchase-order,
					// not on the message root.
					XmlElement source_PurchaseOrder = xmlMsg.getComplexElement("purchase-order");
					XmlElement source_PurchaseOrder_Customer = source_PurchaseOrder.getComplexElement("customer");
					// address holds whatever setAddress last stored, or null if it was never
					// called.
					source_PurchaseOrder_Customer.setField("address", address);
					if(logger.isDebugEnabled())
						logger.debug("Set address field on the EasypoIn message to " + address);
		  } else if(msg.getMessageName().equals("EasypoOut")) {
					XmlMessage xmlMsg = (XmlMessage)msg;
					XmlElement source_PurchaseOrder = xmlMsg.getComplexElement("purchase-order");
					XmlElement source_PurchaseOrder_Customer = source_PurchaseOrder.getComplexElement("customer");
					// name holds whatever setName last stored, or null if it was never called.
					source_PurchaseOrder_Customer.setField("name", name);
					if(logger.isDebugEnabled())
						logger.debug("Set name field on the EasypoOut message to " + name);
		  }
			fr.setMessage(msg);
		}
		
	  return fr;
	}
		
	public void setName(String value){
		name = value;
	}

	public void setAddress(String value){
		address = value;
	}
}
