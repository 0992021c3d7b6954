/*
 * Checks a message against four co-occurrence rules. Each rule adds any failure to the caller's
 * errors list through ErrorCode.set. Rule C1 first flattens the whole message, including repeat
 * blocks and sub-messages, into an ordered list of field groups. It then reports C30 unless some
 * field after the first :22A: tag has content. The other three rules each read two or three fields
 * by name and report when fields that exclude one another are both filled.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.swift.SwiftErrorCodes;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MT707 implements RuleValidator {

	public static final String _revision = "$Id: MT707.java,v 1.5 2011-11-23 04:21:59 devuser Exp $";

	/**
	 * Links each checked field to the name used to look it up in the message; tag drops the
	 * constant's leading underscore, so _52A gives "52A".
	 */
	enum Fields {
		_52A("IssuingBankA"),
		_52D("IssuingBankD"), 
		_50B("NonBankIssuer"),
		_32B("IncreaseDocCrAmount"),
		_33B("DecreaseDocCrAmount"),
		_44C("LatestShipDate"),
		_44D("ShipPeriod");

		private static final Fields[] values = values();

		private String fieldName;
		private String tag;

		Fields(String fieldName) {
			this.fieldName = fieldName;
			this.tag = this.name().substring(1);				
		}		
	}	

	/**
	 * The four checks run in a fixed order and share one errors list, so a single message can
	 * collect several codes.
	 */
	public void validate(Message message, List errors) throws MeridianException {
		validateC1(message, errors);
		validateC2(message, errors);
		validateC3(message, errors);
		validateC4(message, errors);
	}

	private void validateC1(Message message, List errors) throws MeridianException
	{		
		List explodedMsg = new LinkedList();		        		
		explodeMsg(message, explodedMsg);		
		// True when nothing after :22A: has content, and also when no :22A: field is found at all.
		boolean printError = checkFieldsAfterField22A(message, explodedMsg);		
		if(printError)						
		{
            Field fld = message.getField("PurposeOfMessage");
            ErrorCode.set(fld, SwiftErrorCodes.C30.name(), errors, message);
		}	    		
	}

	/**
	 * Both amount changes filled at once fails, and C12 is reported against both fields together.
	 */
	private void validateC2(Message message, List errors) throws MeridianException
	{
		String f32B = message.getString(Fields._32B.fieldName);
		String f33B = message.getString(Fields._33B.fieldName);
		if(!Text.isBlank(f32B) && !Text.isBlank(f33B))
		{
			List<Field> fields = Arrays.asList(message.getField(Fields._32B.fieldName),
					  message.getField(Fields._33B.fieldName));
            ErrorCode.set(fields, SwiftErrorCodes.C12.name(), errors, message);
		}

	}

	private void validateC3(Message message, List errors) throws MeridianException
	{
		
		String f52A = message.getString(Fields._52A.fieldName);
		String f52D = message.getString(Fields._52D.fieldName);
		String f50B = message.getString(Fields._50B.fieldName);
		// A bank issuer in either option (52A or 52D) together with a non-bank issuer (50B) fails.
		// For example, 52D and 50B filled with 52A blank reports C06 on all three fields.
		if( ( !(Text.isBlank(f52A) && Text.isBlank(f52D)) ) &&
					( !Text.isBlank(f50B) ) ) 
		{
			List<Field> fields = Arrays.asList(message.getField(Fields._52A.fieldName),
					  message.getField(Fields._52D.fieldName),
					message.getField(Fields._50B.fieldName));
            ErrorCode.set(fields, SwiftErrorCodes.C06.name(), errors, message);
		}
	}


	private void validateC4(Message message, List errors) throws MeridianException
	{						
					
		String f44C = message.getString(Fields._44C.fieldName);
		String f44D = message.getString(Fields._44D.fieldName);
		// Both shipment fields filled fails with D06; one or neither passes.
		if(!Text.isBlank(f44C) && !Text.isBlank(f44D))
		{
			List<Field> fields = Arrays.asList(message.getField(Fields._44C.fieldName),
					  message.getField(Fields._44D.fieldName));
            ErrorCode.set(fields, SwiftErrorCodes.D06.name(), errors, message);
		}
	}		

	/**
	 * Appends to explodedMsg one list per field or per run of consecutive fields that share a
	 * non-blank MultiChoiceGroupId, in message order. Repeat blocks and sub-messages are walked
	 * recursively into the same output list.
	 */
	@SuppressWarnings("unchecked")
	private void explodeMsg(Message msg, List explodedMsg) throws MeridianException
	{
		List fieldList = new LinkedList();
		// Grouping state is local to each call, so a group never spans a repeat-block occurrence
		// or a sub-message boundary.
		String currentGroup = "";
		Iterator msgIterator = msg.iterator();		
		try {			
			while (msgIterator.hasNext())
			{
				Element element = (Element)msgIterator.next();							
				// element type 3: field
				if (element.getElementType() == 3)
				{
					Field field = (Field)element;
					FieldAttributes fa = field.getFieldAttributes();
					// Only fields whose attributes have type 0 and a non-empty tag are collected;
					// other fields are skipped.
					if(fa.type == 0 && fa.tag != null && !fa.tag.equals(""))
					{
						MetaDataMap metaMap = field.getMetaDataMap();
						String group = metaMap.getMetaData("MultiChoiceGroupId");
						// fields of the same multi-choice group share one list
						if (group.equals("") || !group.equals(currentGroup))
						{                            
							// A fresh list is made only when the current one already holds fields;
							// the empty list created above serves the first kept field of each
							// call. For example, groups "", "g1", "g1", "" give [f1], [f2, f3],
							// [f4].
							if(fieldList.size() != 0)							
								fieldList = new LinkedList();                                                        
							explodedMsg.add(fieldList);							                                                                        
						}                                                                        
						fieldList.add(field);
						currentGroup = group;	                            
					}
				}
				// element type 2: repeat block
				if (element.getElementType() == 2)
				{
					RepeatBlock rb = (RepeatBlock) element;
					Iterator iter = rb.iterator();
					while (iter.hasNext())
					{
						// Each occurrence of the repeat block is flattened by its own recursive
						// call, in iteration order.
						explodeMsg((Message)iter.next(), explodedMsg);
					}
				}											
				// element type 1: sub-message
				if (element.getElementType() == 1)
				{
					explodeMsg((Message)element, explodedMsg);				
				} 						
			}
			return ;
		} 
		catch (DataTypeException e) 
		{
			// Read failures while walking the message surface as MessageFormatException.
			throw new MessageFormatException(e); 
		} 
	}		

	/**
	 * Walks the flattened groups in order and looks for the first field tagged :22A:, compared
	 * without regard to case and with its colons. From then on, it returns false at the first
	 * later field with non-blank content.
	 */
	private boolean checkFieldsAfterField22A(Message msg, List explodedMsg) throws MeridianException
	{				
		Iterator msgIter = explodedMsg.iterator();
		boolean checkOtherFields = false;


		while(msgIter.hasNext())
		{						
			String fieldTag = null;
			Field field = null;
			List fieldList = (List)msgIter.next();
			Iterator fldIter = fieldList.iterator();
			while(fldIter.hasNext())
			{							
				field = (Field)fldIter.next();
				String tag = field.getFieldAttributes().tag;

				// Only the first :22A: switches checking on and is skipped; a later :22A: field is
				// checked like any other field.
				if(tag.equalsIgnoreCase(":22A:") && !checkOtherFields)
				{					
					checkOtherFields = true;
					continue;
				}
				if(checkOtherFields)
				{
					String content = field.getString();
					System.out.println("Content is content " + content);
					if(!Text.isBlank(content))
					{
						return false;
					}
				}
			}
		}		
		return true;
	}	
}
