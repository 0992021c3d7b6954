/*
 * Handles outgoing acceptances of the default mandate type. It finds the stored initiation with
 * the same mandate id and the highest reference id, marks it returned and puts it on the
 * MandateReturned node; it then marks the acceptance batchable and puts it on the Bacs flow node.
 * execute discards every matching acceptance from the current flow, even when no initiation is
 * found, and passes every other message on with result 0. processMandateInit logs exceptions
 * instead of throwing them.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAcceptMessageAdapter;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateDA;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateReturnFilter extends Filter {

    /**
     * Declared as the general factory; processMandateInit casts what it returns to the accept
     * adapter.
     */
    @Autowired
    private MessageAdapterFactory mandateMessageAdapterFactoryImpl;
    @Autowired
    private FlowAgnosticNode flowAgnosticNode;
    @Autowired
    private MandateDA mandateDA;
    @Autowired
    private BacsService bacsServiceImpl;

    private static final Logger LOGGER = LoggerFactory.getLogger(MandateReturnFilter.class);
    private static final List<String> NODES = new ArrayList<>();

    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        FilterResult result = new FilterResult(message);
        result.setResult(0);
        result.setMessage(message);

        // Only outgoing acceptances of the default mandate type trigger returning the initiation;
        // all other messages pass through unchanged. The acceptance itself goes on to the Bacs flow.
        if(outgoingMandateAccept(message)){
            processMandateInit(message);
            // Set even when processMandateInit found nothing or failed, so a matching acceptance
            // never continues in the current flow.
            result.setResult(FilterResult.FILTER_DISCARD);
        }
        return result;
    }

    /**
     * Both fields must match: the Meridian message type must be the acceptance type, and the
     * mandate type must equal the default value of the MANDATE_TYPE user field.
     */
    private boolean outgoingMandateAccept(Message message) throws MessageException {
        return (PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance.getType()
                .equals(message.getString(MandateFields.MERIDIAN_MESSAGE_TYPE.getName())) &&
                (MandateUserDefinedFields.MANDATE_TYPE.getDefaultValue()
                        .equals(message.getString(MandateFields.MANDATE_TYPE.getName()))));
    }

    private void processMandateInit(Message message) {
        String mandateId = null;
        try {
            // A non-accept adapter would raise ClassCastException here, which falls to the generic
            // catch below and is only logged.
            MandateAcceptMessageAdapter mandateMessageAdapter = (MandateAcceptMessageAdapter) mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) message);
            mandateId = mandateMessageAdapter.getMandateId();
            Message mandateInit = getMandateInitById(mandateId);

            if (Objects.nonNull(mandateInit)) {
                // The status is changed on the deserialised copy, and that copy is what is put on
                // the returned node.
                mandateInit.setField(MandateFields.MANDATE_STATUS.getName(),
                        MandateStatus.RETURNED.getValue());

                message.setField(Fields.BATCHMSGSTATUS.getName(),
                        BatchMessageStatus.BATCHABLE.toString());
                // The initiation is put first; if that put throws, the acceptance is not forwarded
                // and the exception is only logged.
                flowAgnosticNode.putMessage(MandateFlowNodes.MANDATERETURNED.getNodeName(), mandateInit);
                flowAgnosticNode.putMessage(MandateFlowNodes.TOBACSFLOW.getNodeName(), message);
            } else {
                LOGGER.error("Unable to find mandate initiation.");
            }
        } catch (MessageException mexc) {
            LOGGER.error("Unable to get mandate Id");
        } catch (Exception exc) {
            LOGGER.error("Unable to find and update status of mandate initiation with mandate Id:" + mandateId);
        }
    }

    private Message getMandateInitById(String mandateId){
        try {
            QBEMandateSearch qbeMandateSearch = new QBEMandateSearch();
            qbeMandateSearch.setMandateId(mandateId);
            qbeMandateSearch.setRequestType(RequestType.MANDATE_INITIATION.getType());
            Collection<Mandate> mandates = mandateDA.find(qbeMandateSearch);
            // Of all initiation records for the mandate id, the one with the highest mandate
            // reference id is taken; an empty result gives null.
            Comparator<Mandate> cmp = Comparator.comparing(Mandate::getMandateRefId);
            Mandate originalMandate = mandates.stream().max(cmp).orElse(null);
            if (originalMandate == null) {
                return null;
            }
            // Rebuilds a Message from the stored datafields, using the mandate's queue.
            return bacsServiceImpl.deserializeMandate(originalMandate.getDatafields(), originalMandate.getQueue());
        } catch (SQLException | ParseException exc) {
            LOGGER.error("Unable to find original mandate initiation with mandate Id:" + mandateId, exc);
            return null;
        }
    }
}
