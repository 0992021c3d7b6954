/*
 * Links a mandate exchange row to a mandate by writing the message's MANDATE_REF_ID onto that row.
 * When the exchange-id user field is set, as MandateExchangeInsertFilter does after adding a row,
 * the row is read by that id. Otherwise it is looked up by mandate id together with the Meridian
 * mandate type mapped from the message's request type. In both cases the row is updated and the
 * message passes on with result 0.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchange;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchangeByMandateIdMsgType;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateToMandateExchangeLinkFilter extends Filter{

    @Override
    public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
        FilterResult filterResult = new FilterResult(0, message);
        MandateMessageAdapterFactoryImpl objMessageAdapterFactory = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class);
        MandateMessageAdapter objMandateMessageAdapter = objMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) message);
        String mandateExchangeId = objMandateMessageAdapter.getUserDefinedFields(MandateUserDefinedFields.MANDATE_EXCHANGE_ID.getName());

        if(!Text.isBlank(mandateExchangeId)){
            QBEMandateExchange qbeMandateExchange = new QBEMandateExchange();
            // Long.parseLong throws NumberFormatException if the field holds anything other than a
            // whole number.
            qbeMandateExchange.setId(Long.parseLong(mandateExchangeId));
            MandateExchange mandateExchange = MandateExchange.read(qbeMandateExchange);
            // The ref id is read as a double and cast to long, so any fraction is dropped, for
            // example 42.0 becomes 42.
            long mandateRefId = (long) message.getDouble(MandateFields.MANDATE_REF_ID.getName());
            mandateExchange.setMandateRefId(mandateRefId);
            mandateExchange.update();
        }else {
            String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());
            // The REQUEST_TYPE field is mapped to a RequestType so that its Meridian mandate type
            // can serve as the second search key next to the mandate id.
            RequestType request = RequestType.getForType(requestType);
            String mandateId = message.getString(MandateFields.MANDATE_ID.getName());
            QBEMandateExchangeByMandateIdMsgType qbeMandateExchange = new QBEMandateExchangeByMandateIdMsgType();
            qbeMandateExchange.setMandateId(mandateId);
            qbeMandateExchange.setMeridianMandateType(request.getMeridianMandateType());
            MandateExchange mandateExchange = MandateExchange.read(qbeMandateExchange);
            // Same conversion as the other branch, so either lookup path stores the same reference
            // id on the row.
            long mandateRefId = (long) message.getDouble(MandateFields.MANDATE_REF_ID.getName());
            mandateExchange.setMandateRefId(mandateRefId);
            mandateExchange.update();
        }
        return filterResult;
    }
}
