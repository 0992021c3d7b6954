/*
 * Writes an event block into a payment message's pacs document, choosing the document adapter from
 * the kind of event. The caller passes the message, a source label, the event configuration that
 * supplies the code, narrative and event id, and an optional list of additional reasons. The
 * method copies these into the shared pacsEvent, gets the pacs XML from the message through
 * PacsMessageAdapterFactory, then tests the event id for cancellation, status, resolution or
 * reversal in that order. The first match wraps the XML in its adapter and writes the block, with
 * or without an additional reason.
 */
package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.payment.EventConfig;
import com.oblatro.meridian.util.MPMEventUtil;

import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.springframework.jdbc.core.JdbcTemplate;

public class MPMEventBlockMapper {

    protected JdbcTemplate jdbcTemplate;
    /**
     * Kept for the life of the instance and reused by every call. Each call overwrites its name,
     * description, source and additional-reason list before reading them back, so all four fields
     * are reset every time.
     */
    private PacsEvent pacsEvent = new PacsEvent();

    /**
     * Returns the same msg instance it was given. eventConfig must be non-null because its getters
     * are called at once, and msg must be an XmlMessage for the cast below.
     */
    public Message setMPMEventBlock(final Message msg, final String source,
            final EventConfig eventConfig,final List<PacsAdditionalReason> additionalReason) throws MessageException,
            XmlException {

        pacsEvent.setName(eventConfig.getCode());
        pacsEvent.setDescription(eventConfig.getNarrative());
        pacsEvent.setSource(source);
        // Stays null when the list is null or empty. Otherwise only the first element's code and
        // reason are copied. For example, with reasons [(R1,"a"), (R2,"b")], R1 and "a" go to the
        // adapter, while the whole list is stored on pacsEvent.
        PacsAdditionalReason pacsAdditionalReasons = null;
        if(additionalReason!=null && additionalReason.size()>0){
          pacsEvent.setAdditionalReason(additionalReason);
          pacsAdditionalReasons = new PacsAdditionalReason();
          pacsAdditionalReasons.setCode(additionalReason.get(0).getCode());
          pacsAdditionalReasons.setReason(additionalReason.get(0).getReason());
        } else {
          // Needed because pacsEvent outlives the call. Without this reset, a list left by an
          // earlier call would select the with-reason branch below, and the adapter would receive
          // a null pacsAdditionalReasons.
          pacsEvent.setAdditionalReason(null);
        }

        final String eventId = eventConfig.getEventId();

        // Throws ClassCastException if msg is not an XmlMessage.
        final PacsDocumentAdapter adapterCanc = PacsMessageAdapterFactory
                .getPacsMessageAdapter((XmlMessage) msg);

        final XmlObject pacsMsg = adapterCanc.getPacsDocument();


        final MPMEventUtil mpmEventUtil = new MPMEventUtil();
        // The checks run in a fixed order and the first match wins. If the event id matches none
        // of the four kinds, no block is written and msg is returned as it was passed in.
        if (mpmEventUtil.isCancellation(eventId)) {

            final MPMCancellationPacsDocumentAdapter mpmCancPacsDocAdapter = new MPMCancellationPacsDocumentAdapter(
                    pacsMsg);
            // The null test on the stored list, not on pacsAdditionalReasons, decides between the
            // plain and the with-reason setter. The same test is repeated in each branch.
            if(pacsEvent.getAdditionalReason()==null)
              mpmCancPacsDocAdapter.setMpmEventBlock(
                      pacsEvent.getName(), pacsEvent.getDescription(),
                      pacsEvent.getSource());
            else
              mpmCancPacsDocAdapter.setMpmEventBlockWithAddtlRsn(
                      pacsEvent.getName(), pacsEvent.getDescription(),
                      pacsEvent.getSource(),pacsAdditionalReasons);

        }

        else if (mpmEventUtil.isStatus(eventId)) {

            final MPMStatusPacsDocumentAdapter mpmStatusPacsDocAdapter = new MPMStatusPacsDocumentAdapter(
                    pacsMsg);

            if(pacsEvent.getAdditionalReason()==null)
              mpmStatusPacsDocAdapter.setMpmEventBlock(
                      pacsEvent.getName(), pacsEvent.getDescription(),
                      pacsEvent.getSource());
            else
              mpmStatusPacsDocAdapter.setMpmEventBlockWithAddtlRsn(
                    pacsEvent.getName(), pacsEvent.getDescription(),
                    pacsEvent.getSource(),pacsAdditionalReasons);

        } else if (mpmEventUtil.isResolution(eventId)) {
            final MPMResolutionPacsDocumentAdapter mpmResolutionPacsDocAdapter = new MPMResolutionPacsDocumentAdapter(
                    pacsMsg);

            if(pacsEvent.getAdditionalReason()==null)
              mpmResolutionPacsDocAdapter.setMpmEventBlock(
                    pacsEvent.getName(), pacsEvent.getDescription(),
                    pacsEvent.getSource());
            else
              mpmResolutionPacsDocAdapter.setMpmEventBlockWithAddtlRsn(
                    pacsEvent.getName(), pacsEvent.getDescription(),
                    pacsEvent.getSource(),pacsAdditionalReasons);

        } else if (mpmEventUtil.isReversal(eventId)) {
            final MPMReversalPacsDocumentAdapter mpmReversalPacsDocAdapter = new MPMReversalPacsDocumentAdapter(
                    pacsMsg);
            if(pacsEvent.getAdditionalReason()==null)
              mpmReversalPacsDocAdapter.setMpmEventBlock( pacsEvent.getName(),
                    pacsEvent.getDescription(), pacsEvent.getSource());
            else
              mpmReversalPacsDocAdapter.setMpmEventBlockWithAddtlRsn( pacsEvent.getName(),
                      pacsEvent.getDescription(), pacsEvent.getSource(),pacsAdditionalReasons);
        }

        return msg;

    }
}
