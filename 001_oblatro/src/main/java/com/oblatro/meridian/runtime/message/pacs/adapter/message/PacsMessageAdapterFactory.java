/*
 * Picks the concrete PACS message adapter for an XmlMessage and answers whether an external
 * message type has one. getPacsMessageAdapter first reads the external message type field; when
 * that is blank, it parses the PACS document and asks a PacsDocumentAdapter, fetched through
 * AppContextManager, for the type instead. The resolved MeridianExternalMessageName is matched
 * against a fixed chain of constants, each returning a new adapter wrapped around the same
 * message, and anything unmatched raises IllegalArgumentException. pacsAdapterExists looks only at
 * a type string and checks it against its own separate list of constants.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianExternalMessageName;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPACancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPADDCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPADDReturnPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPADebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPAPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPAPositiveAnswerPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPAResolutionPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPAReturnPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPAReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPAStatus02DDRPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.message.SEPAStatus02PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.swift.adapter.message.SWIFTGenericPacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import org.apache.xmlbeans.XmlObject;

/**
 * This factory can be used to create instances of PACS specific adapters.
 */
@Deprecated
public class PacsMessageAdapterFactory {

    /**
     * @param pacsMessage XmlMessage representing a PACS message
     * @return a newly-created PacsMessageAdapter
     * @throws MessageException if the message cannot be read
     */
    public static PacsMessageAdapter getPacsMessageAdapter(final XmlMessage pacsMessage) throws MessageException {
        // The raw type string is kept unresolved so it can be quoted in the exception text at the
        // end of the method.
        final String pacsExternalMessageType = pacsMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
        MeridianExternalMessageName meridianExternalMessageName = null;

        // A whitespace-only value counts as absent: for example "  " trims to length 0 and sends
        // control to the document branch instead of the name lookup.
        if (pacsExternalMessageType != null && pacsExternalMessageType.trim().length() > 0) {
            // When the field holds text, the stored string decides the type and the PACS document
            // is not parsed at all.
            meridianExternalMessageName = MeridianExternalMessageName.getMerdianPacsType(pacsExternalMessageType);
        } else {
            // No external type on the message: derive it from the PACS document itself
            XmlObject xmlObject = PacsUtil.getPacsDocument(pacsMessage);
            // Only this branch depends on AppContextManager supplying the document adapter factory
            // bean; a message with a non-blank type field never reaches it.
            DocumentAdapterFactory pacsDocumentAdapterFactoryImpl = AppContextManager.getBean(PacsDocumentAdapterFactoryImpl.class);
            PacsDocumentAdapter pacsDocumentAdapter = pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(xmlObject);
            // Whatever the document adapter reports goes through the same chain below as a type
            // read from the field.
            meridianExternalMessageName = pacsDocumentAdapter.getMeridianExternalMessageName();
        }

        // Each branch compares one enum constant by identity and builds a fresh adapter over the
        // same pacsMessage; the constants are distinct, so branch order does not change the
        // result, and a null name matches nothing and ends at the exception.
        if (meridianExternalMessageName == MeridianExternalMessageName.PAYMENT_01) {
            return new Payment01PacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMPAYMENT) {
            return new MPMPaymentPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.STATUS_02) {
            return new Status02PacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMSTATUS) {
            return new MPMStatusPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.RETURN) {
            // RETURN has no adapter of its own and reuses the MPM status adapter, as do MPMSTATUS,
            // POSITIVEANSWER, POSITIVERESOLUTION, RESPONSE and SWIFT_ACKNACK.
            return new MPMStatusPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.RETURN_01) {
            return new Return01PacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.POSITIVEANSWER) {
            return new MPMStatusPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.POSITIVERESOLUTION) {
            return new MPMStatusPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.CANCELLATION_01) {
            return new Cancellation01PacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMCANCELLATION) {
            return new MPMCancellationPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMREVERSAL) {
            return new MPMReversalPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.DEBIT_01) {
            return new DirectDebit01PacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMDEBIT) {
            return new MPMDirectDebitPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMRESOLUTION) {
            return new MPMResolutionPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMPAYMENTNOTIFICATION) {
            return new MPMPaymentNotificationPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.MPMPAYMENTSTATUSREQUEST) {
            return new MPMPaymentStatusRequestPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPAPAYMENTSTATUSREQUEST) {
            return new SEPAPaymentStatusRequestPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPASTATUS) {
            // Credit transfer status and direct debit status (next branch) share one SEPA status
            // adapter; only SEPADDREJECT gets the DDR variant.
            return new SEPAStatus02PacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPADDSTATUS) {
            return new SEPAStatus02PacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPADDREJECT) {
            return new SEPAStatus02DDRPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPACANCELLATION) {
            return new SEPACancellationPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPADDCANCELLATION) {
            return new SEPADDCancellationPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPAPAYMENT) {
            return new SEPAPaymentPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPARESOLUTION) {
            return new SEPAResolutionPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPAPOSITIVEANSWER) {
            return new SEPAPositiveAnswerPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPARETURN) {
            return new SEPAReturnPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPADDRETURN) {
            return new SEPADDReturnPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPAREVERSAL) {
            return new SEPAReversalPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SEPADEBIT) {
            return new SEPADebitPacsMessageAdapter(pacsMessage);
        } else if (meridianExternalMessageName == MeridianExternalMessageName.SWIFT_GENERIC) {
            // SWIFT_GENERIC is the only case here that builds an adapter from the swift package;
            // every other branch uses a PACS or SEPA adapter.
            return new SWIFTGenericPacsMessageAdapter(pacsMessage);
        } else  if (meridianExternalMessageName == MeridianExternalMessageName.RESPONSE) {
            return new MPMStatusPacsMessageAdapter(pacsMessage);
        } else  if (meridianExternalMessageName == MeridianExternalMessageName.SWIFT_ACKNACK) {
            return new MPMStatusPacsMessageAdapter(pacsMessage);

        } else {
            // Reached for any constant not listed above and for a null name; both the raw field
            // value and the resolved name go into the text, so a type derived from the document
            // appears next to the blank or null field value.
            throw new IllegalArgumentException("Invalid PACS Message passed as argument. Can't create an adaptor for this Message."
                + " May need to implement a new one." + "pacsExternalMessageType is " + pacsExternalMessageType + "; " + "meridianExternalMessageName is "
                + meridianExternalMessageName + ".");
        }
    }

    /**
     * @param externalMessageType external message type
     * @return true if adapter exists
     */
    public static boolean pacsAdapterExists(String externalMessageType) {
        // Stays false unless the switch below finds a listed constant.
        boolean pacsAdapterExists = false;
        MeridianExternalMessageName meridianExternalMessageName = null;

        // Unlike getPacsMessageAdapter there is no message to inspect, so a null or blank type
        // such as "" simply yields false.
        if (externalMessageType != null && externalMessageType.trim().length() > 0) {
            meridianExternalMessageName = MeridianExternalMessageName.getMerdianPacsType(externalMessageType);
        }
        // Switching on a null enum reference throws NullPointerException, so a missing lookup
        // result is filtered out here and the method returns false.
        if (meridianExternalMessageName != null) {
            // This list is kept apart from the branches of getPacsMessageAdapter and is narrower:
            // RETURN_01, SEPADDSTATUS, SEPADDREJECT and SWIFT_GENERIC, for instance, give false
            // here although getPacsMessageAdapter builds adapters for them, so adding a type in
            // one place does not add it to the other.
            switch (meridianExternalMessageName) {
            case PAYMENT_01:
            case DEBIT_01:
            case CANCELLATION_01:
            case STATUS_02:
            case MPMPAYMENT:
            case MPMRESOLUTION:
            case MPMDEBIT:
            case MPMCANCELLATION:
            case MPMSTATUS:
            case MPMREVERSAL:
            case MPMPAYMENTNOTIFICATION:
            case RETURN:
            case POSITIVEANSWER:
            case SEPASTATUS:
            case SEPAPAYMENT:
            case SEPACANCELLATION:
            case SEPARESOLUTION:
            case SEPAPOSITIVEANSWER:
            case SEPAREVERSAL:
            // All twenty case labels fall through to this single assignment.
            case SEPARETURN: pacsAdapterExists = true;
                break;
            // Any other constant, including POSITIVERESOLUTION, RESPONSE and SWIFT_ACKNACK, leaves
            // the flag false.
            default:
                break;
            }
        }
        // The result depends on the type string alone; no adapter is built and no document is read
        // to decide it.
        return pacsAdapterExists;
    }
}
