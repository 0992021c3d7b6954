/*
 * Fills an account-balance request. After the base class stamps the headers, doCreate sets the
 * message ID and a fixed interface code. It then sets a URC that falls back to its default when
 * blank, the inquiry ABA parsed as a double, and a balance-type code normalised through
 * BalanceType.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.Map;

public class AccountBalanceRequestMessageCreator extends AbstractFedMessageCreator {

	public enum Key {
		INTERFACE_CD("INTERFACE-CD", "X"),
		URC("URC", "00000000"),
		INQUIRY_ABA("INQUIRY-ABA"),
		BALANCE_TYPE("BALANCE-TYPE");
		
		private String fieldName;
		private String defaultValue;
		
		/**
		 * The first argument is the field name. A second non-null argument becomes the default;
		 * otherwise the default is the empty string, as for INQUIRY_ABA and BALANCE_TYPE.
		 */
		Key(Object... args) {
			this.fieldName = args[0].toString();
			if ((args.length>1) && (args[1]!=null))
				this.defaultValue = args[1].toString();
			else 
				this.defaultValue = "";
		}
		
		public String getFieldName(){
			return this.fieldName;
		}
		
		public String getDefaultValue() {
			return this.defaultValue;
		}
		
		/**
		 * Returns value unless Text.isBlank rejects it; for URC, a blank input yields "00000000".
		 */
		public String getDefaultValueIfNull(String value) {
			if (!Text.isBlank(value))
				return value;
			return this.defaultValue;
		}
	}
	
	public enum BalanceType {
		S("S", "SELF"),
		M("M", "MASTER"),
		U("U", "Unknown");
		
		private String code;
		private String description;
		
		BalanceType(String code, String description){
			this.code = code;
			this.description = description;
		}
		
		public String getValue() {
			return this.code;
		}
		
		public String getDescription() {
			return this.description;
		}
		
		/**
		 * Exact, case-sensitive code match. Anything else, including null or "s", falls back to U,
		 * so the field is always one of S, M or U.
		 */
		public static BalanceType forName(String balanceType){
			for (BalanceType value : values()){
				if (value.getValue().equals(balanceType)){
					return value;
				}
			}
			return U;
		}
	}
	
	public AccountBalanceRequestMessageCreator(RepositoryInstanceFacade repFacade, String messageName) {
		super(repFacade, messageName);
	}
	
    @Override
	protected Message doCreate(Message message, Object parameters) throws NonTransactionalException {
    	Map<Integer, String> map = (Map<Integer, String>)parameters;
		try {
	    	message.setField(FedFields.MID_ID.getName(), FedMessageName.FTIABAL.getMessageName());
			// Always the default "X"; the parameters cannot override the interface code.
			message.setField(Key.INTERFACE_CD.fieldName, Key.INTERFACE_CD.getDefaultValue());
			message.setField(Key.URC.fieldName, Key.URC.getDefaultValueIfNull(map.get(Key.URC)));
			// A missing entry makes parseDouble throw NullPointerException, and a non-numeric one
			// NumberFormatException; neither is caught by the handlers below.
			message.setField(Key.INQUIRY_ABA.fieldName, Double.parseDouble((String)map.get(Key.INQUIRY_ABA)));
			message.setField(Key.BALANCE_TYPE.fieldName, BalanceType.forName((String)map.get(Key.BALANCE_TYPE)).getValue());
			
		} catch (DataTypeException e) {
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		} catch (MessageException e) {
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		}
		return message;
	}
}
