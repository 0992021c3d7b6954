package com.oblatro.meridian.runtime.message.pain;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentDocument;

/**
 * This utility class provides get Methods for various PAIN Message properties.
 * 
 */
public class PainUtil {

    /**
     * Key under which an XmlMessage stores its schema message name in its meta data;
     * getSchemaMessageName reads it and getMandateDocument uses the result to pick the nested XML
     * message.
     */
    protected static final String XML_SCHEMA_NAME = "XMLSchemaName";

    // external message name of PAIN.009 - Mandate Initiation Request
    private static final String MndtInitnReq = "MndtInitnReq";

    // external message name of PAIN.010 - Mandate Amendment Request
    private static final String MndtAmdmntReq = "MndtAmdmntReq";

    // external message name of PAIN.011 - Mandate Cancellation Request
    private static final String MndtCxlReq = "MndtCxlReq";

    // external message name of PAIN.012 - Mandate Acceptance Report
    private static final String MndtAccptncRpt = "MndtAccptncRpt";

    /**
     * Shared by the nested enums, so MandateType lookups log under PainUtil.
     */
    private static final Logger logger = Logger.getLogger(PainUtil.class);

    /**
     * Maps a pain document or message type name to one of the four supported mandate messages;
     * anything unrecognised maps to UNDEFINED rather than failing.
     */
    public enum MandateType {
        /**
         * ISO message type for MandateInitiationRequestV04
         */
        PAIN_009_001_04MPM {
            @Override
            public String getType() {
                return "pain.009.001.04MPM";
            }
        },

        /**
         * ISO message type for MandateAmendmentRequestV04
         */
        PAIN_010_001_04MPM {
            @Override
            public String getType() {
                return "pain.010.001.04MPM";
            }
        },

        /**
         * ISO message type for MandateCancellationRequestV04
         */
        PAIN_011_001_04MPM {
            @Override
            public String getType() {
                return "pain.011.001.04MPM";
            }
        },

        /**
         * ISO message type for MandateAcceptanceReportV04
         */
        PAIN_012_001_04MPM {
            @Override
            public String getType() {
                return "pain.012.001.04MPM";
            }
        },

        /**
         * Undefined mandate type
         */
        UNDEFINED {
            @Override
            public String getType() {
                return "Undefined";
            }
        };

        /**
         * get the mandate type
         * 
         * @return the message type name of this mandate type
         */
        public abstract String getType();

        /**
         * This method returns an appropriate MandateType for the given XML
         * document object.
         * 
         * @param xmlObject
         *            document Object on which the document type needs to be
         *            evaluated
         * @return the evaluated MandateType.
         */
        public static MandateType getMandateDocumentType(
                final XmlObject xmlObject) {

            // Calls xmlText() before the type check, so a null xmlObject throws
            // NullPointerException here instead of returning UNDEFINED.
            logger.debug("MandateUtil.getMandateDocumentType; XML Object is "
                    + xmlObject.xmlText());

            // The unqualified DocumentDocument is the imported x009 class; the other three must
            // stay fully qualified because every pain version generates a class with the same
            // simple name.
            if (xmlObject instanceof DocumentDocument) {
                return PAIN_009_001_04MPM;
            } else if (xmlObject instanceof x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument) {
                return PAIN_010_001_04MPM;
            } else if (xmlObject instanceof x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument) {
                return PAIN_011_001_04MPM;
            } else if (xmlObject instanceof x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument) {
                return PAIN_012_001_04MPM;
            } else {
                // Callers compare against UNDEFINED; getKnownAdaptorClass turns it into an empty
                // string, the adapter factory into an exception.
                return UNDEFINED;
            }
        }

        /**
         * Returns a MandateType for the given message type.
         * 
         * @param mandateMessageType
         *            message type of the pacs message for which the
         *            MandateType is to be determined
         * @return MandateType corresponding the given message type
         */
        public static MandateType getMandateDocumentType(
                final String mandateMessageType) {

            // Null is rejected outright, while any unknown non-null string, including the empty
            // string, yields UNDEFINED.
            if (mandateMessageType == null) {
                throw new IllegalArgumentException(
                        "mandateMessageType value cannot be null");
            } else if (mandateMessageType
                    .equalsIgnoreCase(PAIN_009_001_04MPM.getType())
                    || mandateMessageType.equalsIgnoreCase(MndtInitnReq)) {
                // Accepts either the ISO type, for example "pain.009.001.04MPM", or the root
                // element name "MndtInitnReq", both ignoring case.
                return PAIN_009_001_04MPM;
            } else if (mandateMessageType
                    .equalsIgnoreCase(PAIN_010_001_04MPM.getType())
                    || mandateMessageType.equalsIgnoreCase(MndtAmdmntReq)) {
                return PAIN_010_001_04MPM;
            } else if (mandateMessageType
                    .equalsIgnoreCase(PAIN_011_001_04MPM.getType())
                    || mandateMessageType.equalsIgnoreCase(MndtCxlReq)) {
                return PAIN_011_001_04MPM;
            } else if (mandateMessageType
                    .equalsIgnoreCase(PAIN_012_001_04MPM.getType())
                    || mandateMessageType.equalsIgnoreCase(MndtAccptncRpt)) {
                return PAIN_012_001_04MPM;
            } else {
                return UNDEFINED;
            }
        }
    }

    /**
     * Meridian-side names of the four mandate messages; each getType() value must match what is
     * stored in the MERIDIANMESSAGETYPE field and returned by Message.getMessageName() for
     * isMandate to recognise it.
     */
    public enum MeridianMandateType {
        /**
         * Meridian message type for PAIN.009 ISO20022_MPMMandateInitiation
         */
        ISO20022_MPMMandateInitiation {
            @Override
            public String getType() {
                return "ISO20022_MPMMandateInitiation";
            }
        },
        /**
         * Meridian message type for PAIN.010 ISO20022_MPMMandateAmendment
         */
        ISO20022_MPMMandateAmendment {
            @Override
            public String getType() {
                return "ISO20022_MPMMandateAmendment";
            }
        },
        /**
         * Meridian message type for PAIN.011 ISO20022_MPMMandateCancellation
         */
        ISO20022_MPMMandateCancellation {
            @Override
            public String getType() {
                return "ISO20022_MPMMandateCancellation";
            }
        },
        /**
         * Meridian message type for PAIN.012 ISO20022_MPMMandateAcceptance
         */
        ISO20022_MPMMandateAcceptance {
            @Override
            public String getType() {
                return "ISO20022_MPMMandateAcceptance";
            }
        },
        /**
         * Undefined Meridian mandate type
         */
        UNDEFINED {
            @Override
            public String getType() {
                return "Undefined";
            }
        };

        public abstract String getType();

        /**
         * Reads the type from the message's MERIDIANMESSAGETYPE field; if that field yields null,
         * the lookup below throws IllegalArgumentException.
         */
        public static MeridianMandateType getMeridianMandateType(
                Message message) throws DataTypeException, MessageException {

            final String meridianMessageType = message
                    .getString(Fields.MERIDIANMESSAGETYPE.getName());
            return getMerdianMandateType(meridianMessageType);
        }

        /**
         * Returns a MeridianMandateType for the given message type.
         * 
         * @param meridianMessageType
         *            message type of the Meridian message for which the
         *            MeridianMandateType is to be determined
         * @return MeridianMandateType corresponding the given message type
         */
        public static MeridianMandateType getMerdianMandateType(
                final String meridianMessageType) {

            // Matching ignores case, so "iso20022_mpmmandateinitiation" resolves to
            // ISO20022_MPMMandateInitiation.
            if (meridianMessageType == null) {
                throw new IllegalArgumentException(
                        "Meridian Message Type value cannot be null");
            } else if (meridianMessageType
                    .equalsIgnoreCase(ISO20022_MPMMandateInitiation.getType())) {
                return ISO20022_MPMMandateInitiation;
            } else if (meridianMessageType
                    .equalsIgnoreCase(ISO20022_MPMMandateAmendment.getType())) {
                return ISO20022_MPMMandateAmendment;
            } else if (meridianMessageType
                    .equalsIgnoreCase(ISO20022_MPMMandateCancellation.getType())) {
                return ISO20022_MPMMandateCancellation;

            } else if (meridianMessageType
                    .equalsIgnoreCase(ISO20022_MPMMandateAcceptance.getType())) {
                return ISO20022_MPMMandateAcceptance;
            } else {
                return UNDEFINED;
            }
        }
    }

    /**
     * External message names paired one to one with MeridianMandateType;
     * getExternalMsgTypeFromMeridianType relies on that pairing.
     */
    public enum MeridianExternalMessageName {
        /**
         * Meridian external message name corresponding to PAIN.009
         */
        MPMMandateInitiation {
            @Override
            public String getType() {
                return "MPMMandateInitiation";
            }
        },
        /**
         * Meridian external message name corresponding to PAIN.010
         */
        MPMMandateAmendment {
            @Override
            public String getType() {
                return "MPMMandateAmendment";
            }
        },
        /**
         * Meridian external message name corresponding to PAIN.011
         */
        MPMMandateCancellation {
            @Override
            public String getType() {
                return "MPMMandateCancellation";
            }
        },
        /**
         * Meridian external message name corresponding to PAIN.012
         */
        MPMMandateAcceptance {
            @Override
            public String getType() {
                return "MPMMandateAcceptance";
            }
        },
        /**
         * Undefined Meridian external message name
         */
        UNDEFINED {
            @Override
            public String getType() {
                return "Undefined";
            }
        };

        public abstract String getType();

        /**
         * Returns a MeridianExternalMessageName for the given message type.
         * 
         * @param externalMessageType
         *            message type of the Meridian external message for which
         *            the MeridianExternalMessageName is to be determined
         * @return MeridianExternalMessageName corresponding the given message
         *         type
         */
        public static MeridianExternalMessageName getMerdianMandateType(
                final String externalMessageType) {

            // Unlike getExternalMsgTypeFromMeridianType, a null name here throws instead of giving
            // UNDEFINED.
            if (externalMessageType == null) {
                throw new IllegalArgumentException(
                        "message message type value cannot be null");
            } else if (externalMessageType
                    .equalsIgnoreCase(MPMMandateInitiation.getType())) {
                return MPMMandateInitiation;
            } else if (externalMessageType
                    .equalsIgnoreCase(MPMMandateAmendment.getType())) {
                return MPMMandateAmendment;
            } else if (externalMessageType
                    .equalsIgnoreCase(MPMMandateCancellation.getType())) {
                return MPMMandateCancellation;

            } else if (externalMessageType
                    .equalsIgnoreCase(MPMMandateAcceptance.getType())) {
                return MPMMandateAcceptance;
            } else {
                return UNDEFINED;
            }
        }
    }

    /**
     * Returns a external message type for the given Meridian message type.
     * 
     * @param meridianMessageType
     *            message type of a Meridian mandate message
     * @return corresponding external message type
     */
    public static String getExternalMsgTypeFromMeridianType(
            final String meridianMessageType) {
        String externalMessageType;

        // Blank or null input is not an error here; it maps to "Undefined", the same result as an
        // unknown name.
        if (Text.isBlank(meridianMessageType)) {
            externalMessageType = MeridianExternalMessageName.UNDEFINED
                    .getType();
        } else {
            // Example: "ISO20022_MPMMandateAmendment" (any case) returns "MPMMandateAmendment";
            // the prefix is dropped by lookup, not by string slicing.
            if (meridianMessageType.equalsIgnoreCase(MeridianMandateType.ISO20022_MPMMandateInitiation
                    .getType())) {
                externalMessageType = MeridianExternalMessageName.MPMMandateInitiation
                        .getType();
            } else if (meridianMessageType.equalsIgnoreCase(MeridianMandateType.ISO20022_MPMMandateAmendment
                    .getType())) {
                externalMessageType = MeridianExternalMessageName.MPMMandateAmendment
                        .getType();
            } else if (meridianMessageType.equalsIgnoreCase(MeridianMandateType.ISO20022_MPMMandateCancellation
                    .getType())) {
                externalMessageType = MeridianExternalMessageName.MPMMandateCancellation
                        .getType();
            } else if (meridianMessageType.equalsIgnoreCase(MeridianMandateType.ISO20022_MPMMandateAcceptance
                    .getType())) {
                externalMessageType = MeridianExternalMessageName.MPMMandateAcceptance
                        .getType();
            } else {
                externalMessageType = MeridianExternalMessageName.UNDEFINED
                        .getType();
            }
        }

        return externalMessageType;
    }

    /**
     * 
     * @param pacsMessage
     *            message which contains document needs to be retrieved
     * @return XmlObject corresponding to a mandate message, or null if it
     *         could not be retrieved
     */
    public static XmlObject getMandateDocument(final XmlMessage pacsMessage) {
        // Stays null if any step fails, including a missing schema name or nested message; callers
        // must check for null.
        XmlObject mandateDocument = null;
        try {
            final String externalMessageType = getSchemaMessageName(pacsMessage);
            final XmlMessage pacsXmlMessage = pacsMessage
                    .getXmlMessage(externalMessageType);
            mandateDocument = pacsXmlMessage.getXmlDocument();
        } catch (Exception e) {
            logger.error(
                    "Exception occured while trying to get the Document from the Mandate message",
                    e);
        }
        return mandateDocument;
    }

    /**
     * 
     * @param pacsMessage
     *            XML message holding the schema name in its meta data
     * @return schema message name specified in the XML message
     * @throws MeridianException
     */
    protected static String getSchemaMessageName(final XmlMessage pacsMessage)
            throws MeridianException {
        // May return null when the meta data entry is absent; no check is made here.
        final String schemaName = pacsMessage
                .getMetaData(PainUtil.XML_SCHEMA_NAME);

        return schemaName;
    }

    /**
     * Return the mandate adaptor class.
     * 
     * @param xmlDocument
     *            mandate document for which the adaptor class is looked up
     * @return adaptor class name, or an empty string if none is known
     */
    public static String getKnownAdaptorClass(final XmlObject xmlDocument) {

        // The empty string is the result both for UNDEFINED and for a document type with no branch
        // below.
        String adaptorClass = "";

        final PainUtil.MandateType documentType = PainUtil.MandateType
                .getMandateDocumentType(xmlDocument);

        // Class names are plain strings, so renaming or moving an adapter class will not be caught
        // at compile time and must be mirrored here.
        if (documentType == PainUtil.MandateType.PAIN_009_001_04MPM) {
            adaptorClass = "com.oblatro.meridian.runtime.message.pain.adapter.MandateInitiationDocumentAdapterImpl";
        } else if (documentType == PainUtil.MandateType.PAIN_010_001_04MPM) {
            adaptorClass = "com.oblatro.meridian.runtime.message.pain.adapter.MandateAmendmentDocumentAdapterImpl";
        } else if (documentType == PainUtil.MandateType.PAIN_011_001_04MPM) {
            adaptorClass = "com.oblatro.meridian.runtime.message.pain.adapter.MandateCancellationDocumentAdapterImpl";
        } else if (documentType == PainUtil.MandateType.PAIN_012_001_04MPM) {
            adaptorClass = "com.oblatro.meridian.runtime.message.pain.adapter.MandateAcceptanceDocumentAdapterImpl";
        } else if (documentType == PainUtil.MandateType.UNDEFINED) {
            logger.warn("Adaptor class could not be found for schema.");
        }

        return adaptorClass;
    }

    /**
     * Checks whether the message name is one of the Meridian mandate types.
     * 
     * @param message
     * @return true if the message is a mandate message
     * @throws MessageException
     */
    public static boolean isMandate(final Message message)
            throws MessageException {

        // Comparison is exact and case sensitive, unlike the equalsIgnoreCase lookups elsewhere in
        // this class; a null name gives false.
        final String messageName = message.getMessageName();
        // Only the four concrete types are listed so that UNDEFINED's "Undefined" never counts as
        // a mandate.
        final List<MeridianMandateType> mandateTypes = Arrays
                .asList(MeridianMandateType.ISO20022_MPMMandateAcceptance,
                        MeridianMandateType.ISO20022_MPMMandateAmendment,
                        MeridianMandateType.ISO20022_MPMMandateCancellation,
                        MeridianMandateType.ISO20022_MPMMandateInitiation);
        
        return mandateTypes.stream().anyMatch(item -> item.getType().equals(messageName));
    }
}
