package com.oblatro.meridian.runtime.filter.batchfile.pacs;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.batchfile.BatchedMessageInputFilter;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

/**
 * After the inherited BATCHED status step, copies the message's numeric MessageID into the pacs
 * XML payload, but only for XML messages whose external message type maps to PAYMENT_01. All other
 * messages get only the status change. The status update runs first, so the result returned is the
 * base filter's.
 */
public class PacsBatchedMessagedInputFilter extends BatchedMessageInputFilter
{
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */

    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult filterResult = super.execute(msg, context, sessionContext);

        // Only XmlMessageImpl messages reach the XmlMessage cast passed to the adapter factory;
        // other message kinds skip the id copy.
        if (msg instanceof XmlMessageImpl)
        {
            String externalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
            PacsUtil.MeridianExternalMessageName meridianExternalMessageName = PacsUtil.MeridianExternalMessageName
                    .getMerdianPacsType(externalMessageType);
            // Other pacs types keep the message id already in their XML.
            if (meridianExternalMessageName == PacsUtil.MeridianExternalMessageName.PAYMENT_01)
            {
                PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) msg);
                double messageId = msg.getField(Fields.MESSAGEID.getName()).getDouble();
                // Double.toString uses Java's double format, so id 12345 is written as "12345.0".
                adapter.setMessageId(Double.toString(messageId));// NOSONAR
            }
        }
        return filterResult;
    }
}
