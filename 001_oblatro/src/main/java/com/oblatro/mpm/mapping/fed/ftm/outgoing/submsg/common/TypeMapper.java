/*
 * Reads the type and subtype user-defined fields from the adapter and stores them as numbers in
 * the TYPE and SUBTYPE fields of the sub-message. doMapping returns null, so no sub-message is
 * produced, when the field content or its definition map is missing, or when either value is blank
 * or non-numeric.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

import org.apache.log4j.Logger;

public class TypeMapper extends AbstractOutgoingSubMsgMapper
{
    private final Logger logger = Logger.getLogger( getClass() );
    /**
     * Width passed to getFixLength for both type and subtype before they are parsed.
     */
    private static int LENGTH = 2;
    public TypeMapper( PacsMessageAdapter pacsMessageAdapter )
	{
		super( pacsMessageAdapter );
	}

	@Override
	public String getSubMessageName()
	{
		return FtmSubMessages.TYPE.getName();
	}

	@Override
	protected Message doMapping() throws MessageException
	{
		 UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
         if (userDef == null)
         {
             return null;
         }
         Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
         if( userDefMap == null )
         {
             return null;
         }
         
         String type = userDefMap.get(UserDefinedFields.FED_1510_TYPE.getName());
         String subtype = userDefMap.get(UserDefinedFields.FED_1510_SUBTYPE.getName());
         logger.debug("Outgoing TypeMapper  : Got Type = " + type + "'");
         logger.debug("Outgoing TypeMapper  : Got Subtype = " + subtype +  "'");
         // Both values must pass before either is set, so a numeric type paired with a non-numeric
         // subtype writes nothing.
         if (Text.isBlank(type) || Text.isBlank(subtype) || !Text.isNumeric(type) || !Text.isNumeric(subtype))
         {
        	 return null;
         }
         // getFixLength runs on the text before Long.parseLong, so the stored number is whatever
         // that fixed-length text parses to.
         subMessage.setField(FedFields.TYPE.getName(), Long.parseLong(getFixLength(type, LENGTH)));
         subMessage.setField(FedFields.SUBTYPE.getName(), Long.parseLong(getFixLength(subtype, LENGTH)));
         return subMessage;
	}

}
