/*
 * Creates file-based overriders and chooses which message type is used for the ini lookup. For
 * MPMSTATUS messages (compared case-insensitively), StatusTypeIdentifier's status type replaces
 * the external message type. The overrider is then built from the network and that type, and the
 * message is attached afterwards. All other messages go to the constructor that reads both fields
 * from the message itself.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.impl;

import com.oblatro.meridian.runtime.filter.csm.validation.ValidationOverrider;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Simple Factory for getting {@link ValidationOverrider} instances.
 * 
 */
public class OverriderFactory {
	
	
	public static ValidationOverrider getOverrider(Message msg)throws MessageException, CommonTransactionalException{
		String messageType;
		//
		// Modify the message type for pacs
		if (msg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType())){
			StatusType statusType = StatusTypeIdentifier.getStatusType(msg);
			messageType = statusType.getType();
			String network = msg.getString(Fields.NETWORK.getName());
			// The cast holds because the two-argument factory method always builds a
			// FileBasedValidationOverrider.
			FileBasedValidationOverrider override  = (FileBasedValidationOverrider)getOverrider(network, messageType);
			// Needed because the two-argument constructor leaves the message unset, and
			// applyOverrides reads it.
			override.setMessage(msg);
			return override;
		}
		
		return new FileBasedValidationOverrider(msg);
		
	}
	
	/**
	 * No message is attached here. Before applyOverrides, the caller must supply one through
	 * setMessage.
	 */
	public static ValidationOverrider getOverrider(String network, String messageType){
		return new FileBasedValidationOverrider(network,messageType);
	}

}
