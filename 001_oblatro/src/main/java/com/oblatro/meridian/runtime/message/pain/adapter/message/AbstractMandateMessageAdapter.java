/*
 * Wraps one pain mandate message (an XmlMessage) and exposes it through the MandateMessageAdapter
 * interface. The constructor stores the message, pulls its mandate document out through PainUtil,
 * and asks MandateDocumentAdapterFactory for a MandateDocumentAdapter built on that document.
 * Header data (message id, creation time, authorisation, initiating party, agents, original
 * message information) and a few short-named setters pass straight through to that document
 * adapter. Most party, account, agent, referred-document and supplementary-data accessors here
 * only log a warning that names the mandate type; getters among them return null, so concrete
 * subclasses override the ones their message type supports. Split and merge always throw, and
 * serializeXmlObject writes the current document out as XML text.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentException;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import com.oblatro.meridian.runtime.message.pain.adapter.SupplementaryData;
import com.oblatro.meridian.userapi.XmlMessage;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * Abstract base for message-level adapters. A subclass is built from a message whose mandate
 * document the factory can wrap; if the factory call throws, the constructor throws and no adapter
 * exists. The document adapter is shared with subclasses through a protected field, so any
 * override can write to the same document view that the delegating methods here use.
 */
public abstract class AbstractMandateMessageAdapter implements MandateMessageAdapter {
	/**
	 * Date pattern for ISO 8601 calendar dates: four-digit year, two-digit month and two-digit
	 * day, separated by dashes. It is public, so other classes can format or parse date-only
	 * fields with the same pattern.
	 */
	public static final String ISODATE_FORMAT = "yyyy-MM-dd";
	/**
	 * One static log4j logger for all instances and subclasses. Every stub accessor writes its
	 * "not currently implemented" warning here at WARN level, so the logger's category is this
	 * base class, not the concrete subclass.
	 */
	private static final Logger logger = Logger.getLogger(AbstractMandateMessageAdapter.class);
	/**
	 * The wrapped message. getMandateDocument reads the document from this field through PainUtil,
	 * so it must be set before anything asks for the document, including the factory call in the
	 * constructor.
	 */
	protected XmlMessage painMessage;
	/**
	 * Built once in the constructor and never replaced by this class. Every delegating getter and
	 * setter goes through it, so values written here land in the document it wraps and this class
	 * keeps no copy of its own. getMeridianMandateType also reads it, which means every stub
	 * warning depends on it being non-null.
	 */
	protected MandateDocumentAdapter mandateDocumentAdapter;

	/**
	 * The order inside the body matters: painMessage is assigned first because getMandateDocument
	 * reads that field. If the two assignments were swapped, PainUtil would be handed a null
	 * message. A subclass that overrides getMandateDocument has that override run from here,
	 * before the subclass's own field initialisers have run, which is standard Java construction
	 * order.
	 */
	public AbstractMandateMessageAdapter(XmlMessage painMessage) {
		super();
		this.painMessage = painMessage;
		this.mandateDocumentAdapter = MandateDocumentAdapterFactory.getMandateDocumentAdapter(getMandateDocument());
	}

	@Override
	public PainUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return mandateDocumentAdapter.getMeridianExternalMessageName();
	}

	@Override
	public PainUtil.MeridianMandateType getMeridianMandateType() {
		return mandateDocumentAdapter.getMeridianMandateType();
	}
	
	@Override
	public String serializeXmlObject()
			throws ISOPainMessageDocumentException {
		// An in-memory writer. Its buffer holds the whole XML text once save has run, and that
		// buffer is read after the finally block.
		StringWriter messageStringWriter = new  StringWriter();
		try {
			// The document is fetched again here rather than read from the document adapter, so
			// this method depends only on PainUtil and the wrapped message.
			final XmlObject xmlObject = getMandateDocument();
			// When there is no document, nothing is written. The method then returns a zero-length
			// string instead of throwing, so callers must check the length as well as catching the
			// exception.
			if (xmlObject != null) {
				// XmlObject.save writes the document as XML text using default save options. It is
				// the only call in the try block that declares IOException.
				xmlObject.save(messageStringWriter);
				messageStringWriter.flush();
			}
		} catch (IOException e) {
			final String errorMsg  = "Error occured while serializing the  pain schema message to a String";
			logger.error(errorMsg,e);
			throw new ISOPainMessageDocumentException(errorMsg,e);
		} finally {
			if ( messageStringWriter != null) {
				try {
					messageStringWriter.close();
				} catch (IOException e) {
					final String errorMsg = "Error occured while closing String writer used for serializing pain schema message to a String";
					logger.error(errorMsg,e);
					throw new ISOPainMessageDocumentException(errorMsg,e);
				}
			 }
		}
			// Returns everything written to the buffer, which is the full XML text, or a
			// zero-length string when there was no document to save.
			return messageStringWriter.getBuffer().toString();
	}

	@Override
	public XmlObject getMandateDocument() {
		// Asks PainUtil for the document on every call and does not cache it. The constructor also
		// calls this method to feed the factory, so an override changes both serialisation and
		// which document adapter is built.
		return PainUtil.getMandateDocument(painMessage);
	}

	@Override
	public void setMessageId(String messageId) {
		// From here through the agent and organisation accessors, each setter and getter forwards
		// its argument or result unchanged to the document adapter. Reading a value back after
		// setting it therefore returns whatever the document adapter stored, including any
		// conversion it applies.
		mandateDocumentAdapter.setMessageId(messageId);
	}

	@Override
	public String getMessageId() {
		return mandateDocumentAdapter.getMessageId();
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		// The Calendar is handed over as given, and this class applies no time-zone or precision
		// adjustment.
		mandateDocumentAdapter.setCreationDateTime(creationDateTime);
	}

	@Override
	public Calendar getCreationDateTime() {
		return mandateDocumentAdapter.getCreationDateTime();
	}

	@Override
	public void setAuthorisation(String[] authorizationCode) {
		// The array is passed on as it is. Any handling of null or empty arrays, and any copying,
		// is left to the document adapter.
		mandateDocumentAdapter.setAuthorisation(authorizationCode);
	}

	@Override
	public void setAuthorisationPrtry(String[] authorizationPrtry) {
		mandateDocumentAdapter.setAuthorisation(authorizationPrtry);
	}

	@Override
	public String[] getAuthorisation() {
		// Returns the document adapter's array directly. Callers should not assume a copy, because
		// this class makes none.
		return mandateDocumentAdapter.getAuthorisation();
	}

	@Override
	public void setInitiatingPartyName(String initiatingPartyName) {
		// The initiating party accessors that follow all go to the document adapter. The name,
		// postal address, countries and contact details are set independently, and nothing here
		// forces them to be set together.
		mandateDocumentAdapter.setInitiatingPartyName(initiatingPartyName);
	}

	@Override
	public String getInitiatingPartyName() {
		return mandateDocumentAdapter.getInitiatingPartyName();
	}

	@Override
	public void setInitiatingPartyPostalAddress(PostalAddress postalAddress) {
		// The PostalAddress object is passed through without being checked or transformed here.
		mandateDocumentAdapter.setInitiatingPartyPostalAddress(postalAddress);
	}

	@Override
	public PostalAddress getInitiatingPartyPostalAddress() {
		return mandateDocumentAdapter.getInitiatingPartyPostalAddress();
	}

	@Override
	public void setInitiatingPartyCountryOfResidence(String countryOfResidence) {
		mandateDocumentAdapter.setInitiatingPartyCountryOfResidence(countryOfResidence);
	}

	@Override
	public String getInitiatingPartyCountryOfResidence() {
		return mandateDocumentAdapter.getInitiatingPartyCountryOfResidence();
	}

	@Override
	public void setInitiatingPartyCountryOfBirth(String birth) {
		mandateDocumentAdapter.setInitiatingPartyCountryOfBirth(birth);
	}

	@Override
	public String getInitiatingPartyCountryOfBirth() {
		return mandateDocumentAdapter.getInitiatingPartyCountryOfBirth();
	}

	@Override
	public void setInitiatingPartyContactDetails(ContactDetail contactDetails) {
		// The ContactDetail is forwarded unchanged, and the getter below returns what the document
		// adapter builds.
		mandateDocumentAdapter.setInitiatingPartyContactDetails(contactDetails);
	}

	@Override
	public ContactDetail getInitiatingPartyContactDetails() {
		return mandateDocumentAdapter.getInitiatingPartyContactDetails();
	}

	@Override
	public void setInstructingAgentBIC(String instructingAgentBIC) {
		// The instructing and instructed agents each have a BIC and an ID, and each is forwarded
		// on its own. This class does not stop a caller from setting both the BIC and the ID for
		// the same agent; any choice between them is up to the document adapter.
		mandateDocumentAdapter.setInstructingAgentBIC(instructingAgentBIC);
	}

	@Override
	public String getInstructingAgentBIC() {
		return mandateDocumentAdapter.getInstructingAgentBIC();
	}

	@Override
	public void setInstructedAgentBIC(String instructedAgentBIC) {
		mandateDocumentAdapter.setInstructedAgentBIC(instructedAgentBIC);
	}

	@Override
	public String getInstructedAgentID() {
		return mandateDocumentAdapter.getInstructedAgentID();
	}

	@Override
	public void setInstructedAgentID(String instructedAgentID) {
		mandateDocumentAdapter.setInstructedAgentID(instructedAgentID);
	}

	@Override
	public String getInstructingAgentID() {
		return mandateDocumentAdapter.getInstructingAgentID();
	}

	@Override
	public void setInstructingAgentID(String instructingAgentID) {
		mandateDocumentAdapter.setInstructingAgentID(instructingAgentID);
	}

	@Override
	public String getInstructedAgentBIC() {
		return mandateDocumentAdapter.getInstructedAgentBIC();
	}

	@Override
	public void setInitiatingPartyOrganisationBIC(String BIC) {
		// The initiating party's organisation BIC is kept apart from the agent BICs above, and it
		// also goes straight to the document adapter.
		mandateDocumentAdapter.setInitiatingPartyOrganisationBIC(BIC);
	}

	@Override
	public String getInitiatingPartyOrganisationBIC() {
		return mandateDocumentAdapter.getInitiatingPartyOrganisationBIC();
	}

	@Override
	public int getTotalNumberOfRequests() {
		// Read-only at this level because no setter is declared in this class. The count is
		// whatever the document adapter derives from the document.
		return mandateDocumentAdapter.getTotalNumberOfRequests();
	}

	@Override
	public void setServiceLevelPrtry(String prtry) {
		// The accessors from here on only log a WARN line that names the mandate type and then
		// drop the argument. Because the message text is built by string concatenation before
		// logger.warn is called, each call also invokes getMeridianMandateType even when WARN
		// output is switched off.
		logger.warn("setServiceLevelPrtry() not currently implemented for mandate message of type " + getMeridianMandateType());

	}

	@Override
	public void setLocalInstrumentPrtry(String localInstrument) {
		// Same stub pattern: the local instrument value is discarded and the document stays
		// unchanged.
		logger.warn("setLocalInstrumentPrtry() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setReasonPrtry(String reason) {
		// The reason value is discarded here, and a subclass has to override this method for the
		// reason to reach the document.
		logger.warn("setReasonPrtry() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorSchemeIdName() {
		// Getter stubs log and return null. A caller cannot tell "not supported for this mandate
		// type" apart from "field absent" by the return value alone; only the log line shows the
		// difference.
		logger.warn("getCreditorSchemeIdName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorSchemeIdName(String name) {
		// The creditor scheme identification block starts here. In this base class every one of
		// its accessors is a stub, so a subclass that supports creditor scheme ids must override
		// each of the getter and setter pairs it needs.
		logger.warn("setCreditorSchemeIdName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setCreditorSchemeIdPostalAddress(PostalAddress postalAddress) {
		logger.warn("setCreditorSchemeIdPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public PostalAddress getCreditorSchemeIdPostalAddress() {
		logger.warn("getCreditorSchemeIdPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getCreditorSchemeIdBIC() {
		logger.warn("getCreditorSchemeIdBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorSchemeIdBIC(String AnyBIC) {
		logger.warn("setCreditorSchemeIdBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
		// Array getters return null rather than an empty array. Code that iterates the result must
		// therefore check for null first.
		logger.warn("getCreditorSchemeIdOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorSchemeIdOrgIdOthrArray(GenericId[] othr) {
		logger.warn("setCreditorSchemeIdOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public BirthDateAndPlace getCreditorSchemeIdPrvtIdDtAndPlcOfBirth() {
		// Birth date and place getters return null as well, and the matching setter ignores its
		// BirthDateAndPlace argument.
		logger.warn("getCreditorSchemeIdPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
			return null;
	}

	@Override
	public void setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		logger.warn("setCreditorSchemeIdPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getCreditorSchemeIdPrvtIdOthrArray() {
		logger.warn("getCreditorSchemeIdPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorSchemeIdPrvtIdOthrArray(GenericId[] othr) {
		logger.warn("setCreditorSchemeIdPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setCreditorSchemeIdCountryOfResidence(String countryOfResidence) {
		// Country of residence and contact details for the creditor scheme id are stubs too, and
		// nothing is stored.
		logger.warn("setCreditorSchemeIdCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorSchemeIdCountryOfResidence() {
		logger.warn("getCreditorSchemeIdCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorSchemeIdContactDetails(ContactDetail contactDetails) {
		logger.warn("setCreditorSchemeIdContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ContactDetail getCreditorSchemeIdContactDetails() {
		logger.warn("getCreditorSchemeIdContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getCreditorName() {
		// The creditor party block: name, address, BIC, organisation and private identifiers,
		// country and contact details. Here these accessors only log. Note that setCdtrNm further
		// down does forward to the document adapter, while setCreditorName here does not.
		logger.warn("getCreditorName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorName(String name) {
		logger.warn("setCreditorName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setCreditorPostalAddress(PostalAddress postalAddress) {
		logger.warn("setCreditorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public PostalAddress getCreditorPostalAddress() {
		logger.warn("getCreditorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getCreditorBIC() {
		logger.warn("getCreditorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorBIC(String AnyBIC) {
		logger.warn("setCreditorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getCreditorOrgIdOthrArray() {
		// The organisation identifier array getter returns null. The setter discards the GenericId
		// array it is given, whatever its length.
		logger.warn("getCreditorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorOrgIdOthrArray(GenericId[] othr) {
		logger.warn("setCreditorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public BirthDateAndPlace getCreditorPrvtIdDtAndPlcOfBirth() {
		logger.warn("getCreditorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		logger.warn("setCreditorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getCreditorPrvtIdOthrArray() {
		logger.warn("getCreditorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorPrvtIdOthrArray(GenericId[] othr) {
		logger.warn("setCreditorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setCreditorCountryOfResidence(String countryOfResidence) {
		logger.warn("setCreditorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorCountryOfResidence() {
		logger.warn("getCreditorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorContactDetails(ContactDetail contactDetails) {
		logger.warn("setCreditorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ContactDetail getCreditorContactDetails() {
		logger.warn("getCreditorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAccountTypePrtry(String prtry) {
		// The creditor account block: type, IBAN, other id, currency and name. Each of these
		// accessors is a stub in this class, except that setCrdtrAcctIdOthrId further down
		// forwards the other id to the document adapter.
		logger.warn("setCreditorAccountTypePrtry() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setCreditorAccountIBAN(String creditorAccIBAN) {
		// The IBAN argument is neither validated nor stored here.
		logger.warn("setCreditorAccountIBAN() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorAccountIBAN() {
		logger.warn("getCreditorAccountIBAN() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public GenericId getCreditorAccountOthr() {
		// Returns null. The single GenericId for the account's other identification is handled
		// only by subclasses that override this method.
		logger.warn("getCreditorAccountOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAccountOthr(GenericId othr) {
		logger.warn("setCreditorAccountOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setCreditorAccountType(String code) {
		logger.warn("setCreditorAccountType() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorAccountType() {
		logger.warn("getCreditorAccountType() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAccountCurrency(String ccy) {
		// The currency string is discarded, and the matching getter returns null.
		logger.warn("setCreditorAccountCurrency() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorAccountCurrency() {
		logger.warn("getCreditorAccountCurrency() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAccountName(String name) {
		logger.warn("setCreditorAccountName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorAccountName() {
		logger.warn("getCreditorAccountName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAgentBIC(String BIC) {
		// The creditor agent block: BIC, clearing system member id, name, address, other id and
		// branch. Each one logs here. setCdtrAgtFinInstnIdClrSysMmbIdMmbId further down is the
		// method at this level that does write a creditor agent member id, as a plain string.
		logger.warn("setCreditorAgentBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorAgentBIC() {
		logger.warn("getCreditorAgentBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
		logger.warn("setCreditorAgentClearingSystemMemberId() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId() {
		// Returns null instead of a ClearingSystemMemberId, so callers must check for null before
		// reading the member id from it.
		logger.warn("getCreditorAgentClearingSystemMemberId() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAgentName(String name) {
		logger.warn("setCreditorAgentName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getCreditorAgentName() {
		logger.warn("getCreditorAgentName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAgentPostalAddress(PostalAddress address) {
		logger.warn("setCreditorAgentPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public PostalAddress getCreditorAgentPostalAddress() {
		logger.warn("getCreditorAgentPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public GenericId getCreditorAgentOthr() {
		logger.warn("getCreditorAgentOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setCreditorAgentOthr(GenericId othr) {
		logger.warn("setCreditorAgentOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setCreditorAgentBranchId(BranchData data) {
		// The BranchData argument is dropped, and the getter below returns null.
		logger.warn("setCreditorAgentBranchId() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public BranchData getCreditorAgentBranchId() {
		logger.warn("getCreditorAgentBranchId() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getUltimateCreditorName() {
		// The ultimate creditor block mirrors the creditor block above member for member, and all
		// of it is stubbed in this base.
		logger.warn("getUltimateCreditorName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateCreditorName(String name) {
		logger.warn("setUltimateCreditorName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setUltimateCreditorPostalAddress(PostalAddress postalAddress) {
		logger.warn("setUltimateCreditorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public PostalAddress getUltimateCreditorPostalAddress() {
		logger.warn("getUltimateCreditorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getUltimateCreditorBIC() {
		logger.warn("getUltimateCreditorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateCreditorBIC(String AnyBIC) {
		logger.warn("setUltimateCreditorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getUltimateCreditorOrgIdOthrArray() {
		// Same as the other identifier arrays: this returns null, not an empty array.
		logger.warn("getUltimateCreditorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateCreditorOrgIdOthrArray(GenericId[] othr) {
		logger.warn("setUltimateCreditorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public BirthDateAndPlace getUltimateCreditorPrvtIdDtAndPlcOfBirth() {
		logger.warn("getUltimateCreditorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		logger.warn("setUltimateCreditorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getUltimateCreditorPrvtIdOthrArray() {
		logger.warn("getUltimateCreditorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateCreditorPrvtIdOthrArray(GenericId[] othr) {
		logger.warn("setUltimateCreditorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setUltimateCreditorCountryOfResidence(String countryOfResidence) {
		logger.warn("setUltimateCreditorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getUltimateCreditorCountryOfResidence() {
		// Country of residence for the ultimate creditor is a stub, and null is returned.
		logger.warn("getUltimateCreditorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateCreditorContactDetails(ContactDetail contactDetails) {
		logger.warn("setUltimateCreditorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ContactDetail getUltimateCreditorContactDetails() {
		logger.warn("getUltimateCreditorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getDebtorName() {
		// The debtor party block. setDbtrNm further down forwards a debtor name to the document
		// adapter, while this getter and setDebtorName only log.
		logger.warn("getDebtorName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorName(String name) {
		logger.warn("setDebtorName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setDebtorPostalAddress(PostalAddress postalAddress) {
		logger.warn("setDebtorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public PostalAddress getDebtorPostalAddress() {
		logger.warn("getDebtorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getDebtorBIC() {
		logger.warn("getDebtorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorBIC(String AnyBIC) {
		logger.warn("setDebtorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getDebtorOrgIdOthrArray() {
		// Returns null, and the setter that follows ignores the array it receives.
		logger.warn("getDebtorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorOrgIdOthrArray(GenericId[] othr) {
		logger.warn("setDebtorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public BirthDateAndPlace getDebtorPrvtIdDtAndPlcOfBirth() {
		logger.warn("getDebtorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		logger.warn("setDebtorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getDebtorPrvtIdOthrArray() {
		logger.warn("getDebtorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorPrvtIdOthrArray(GenericId[] othr) {
		logger.warn("setDebtorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setDebtorCountryOfResidence(String countryOfResidence) {
		logger.warn("setDebtorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getDebtorCountryOfResidence() {
		logger.warn("getDebtorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorContactDetails(ContactDetail contactDetails) {
		logger.warn("setDebtorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ContactDetail getDebtorContactDetails() {
		logger.warn("getDebtorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAccountTypePrtry(String code) {
		// The debtor account block mirrors the creditor account block. Only setDbtrAcctIdOthrId
		// further down reaches the document adapter; the accessors here just log.
		logger.warn("setDebtorAccountTypePrtry() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setDebtorAccountIBAN(String creditorAccIBAN) {
		// The IBAN passed in is dropped without being stored.
		logger.warn("setDebtorAccountIBAN() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getDebtorAccountIBAN() {
		logger.warn("getDebtorAccountIBAN() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public GenericId getDebtorAccountOthr() {
		// Returns null. A subclass override is the only way for the debtor account's other
		// identification to be read from this adapter.
		logger.warn("getDebtorAccountOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAccountOthr(GenericId othr) {
		logger.warn("setDebtorAccountOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setDebtorAccountType(String code) {
		logger.warn("setDebtorAccountType() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getDebtorAccountType() {
		logger.warn("getDebtorAccountType() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAccountCurrency(String ccy) {
		logger.warn("setDebtorAccountCurrency() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getDebtorAccountCurrency() {
		logger.warn("getDebtorAccountCurrency() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAccountName(String name) {
		logger.warn("setDebtorAccountName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getDebtorAccountName() {
		logger.warn("getDebtorAccountName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAgentBIC(String BIC) {
		// The debtor agent block. setDbtrAgtFinInstnIdClrSysMmbIdMmbId further down forwards a
		// member id string, while these accessors only log.
		logger.warn("setDebtorAgentBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getDebtorAgentBIC() {
		logger.warn("getDebtorAgentBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
		logger.warn("setDebtorAgentClearingSystemMemberId() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId() {
		// Returns null, so callers need a null check before they use the result.
		logger.warn("getDebtorAgentClearingSystemMemberId() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAgentName(String name) {
		logger.warn("setDebtorAgentName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getDebtorAgentName() {
		logger.warn("getDebtorAgentName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAgentPostalAddress(PostalAddress address) {
		logger.warn("setDebtorAgentPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public PostalAddress getDebtorAgentPostalAddress() {
		logger.warn("getDebtorAgentPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public GenericId getDebtorAgentOthr() {
		logger.warn("getDebtorAgentOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setDebtorAgentOthr(GenericId othr) {
		logger.warn("setDebtorAgentOthr() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setDebtorAgentBranchId(BranchData data) {
		logger.warn("setDebtorAgentBranchId() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public BranchData getDebtorAgentBranchId() {
		// Returns null, and the warning text is logged as written on the line above.
		logger.warn("getDebtorAgentBranchData() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getUltimateDebtorName() {
		// The ultimate debtor block mirrors the ultimate creditor block, and every accessor in it
		// is a stub in this base.
		logger.warn("getUltimateDebtorName() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateDebtorName(String name) {
		logger.warn("setUltimateDebtorName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setUltimateDebtorPostalAddress(PostalAddress postalAddress) {
		logger.warn("setUltimateDebtorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public PostalAddress getUltimateDebtorPostalAddress() {
		logger.warn("getUltimateDebtorPostalAddress() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getUltimateDebtorBIC() {
		logger.warn("getUltimateDebtorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateDebtorBIC(String AnyBIC) {
		logger.warn("setUltimateDebtorBIC() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getUltimateDebtorOrgIdOthrArray() {
		// The identifier array getter returns null rather than an empty array.
		logger.warn("getUltimateDebtorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateDebtorOrgIdOthrArray(GenericId[] othr) {
		logger.warn("setUltimateDebtorOrgIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public BirthDateAndPlace getUltimateDebtorPrvtIdDtAndPlcOfBirth() {
		logger.warn("getUltimateDebtorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		logger.warn("setUltimateDebtorPrvtIdDtAndPlcOfBirth() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public GenericId[] getUltimateDebtorPrvtIdOthrArray() {
		logger.warn("getUltimateDebtorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateDebtorPrvtIdOthrArray(GenericId[] othr) {
		logger.warn("setUltimateDebtorPrvtIdOthrArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setUltimateDebtorCountryOfResidence(String countryOfResidence) {
		logger.warn("setUltimateDebtorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getUltimateDebtorCountryOfResidence() {
		// Logs a warning and returns null for the ultimate debtor's country of residence.
		logger.warn("getUltimateDebtorCountryOfResidence() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setUltimateDebtorContactDetails(ContactDetail contactDetails) {
		logger.warn("setUltimateDebtorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ContactDetail getUltimateDebtorContactDetails() {
		logger.warn("getUltimateDebtorContactDetails() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getReferredDocumentationType() {
		// The referred documentation accessors (type, proprietary type, number, related date,
		// issuer and the full array) are all stubs. The single-value setters store nothing and the
		// getters return null.
		logger.warn("getReferredDocumentationType() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setReferredDocumentationType(String code) {
		logger.warn("setReferredDocumentationType() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setReferredDocumentationTypePrtry(String prtry) {
		logger.warn("setReferredDocumentationTypePrtry() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getReferredDocumentationNumber() {
		logger.warn("getReferredDocumentationNumber() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setReferredDocumentationNumber(String number) {
		logger.warn("setReferredDocumentationNumber() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public Calendar getReferredDocumentationRelatedDate() {
		// Returns null rather than a Calendar, so callers must not dereference the result without
		// checking it first.
		logger.warn("getReferredDocumentationRelatedDate() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setReferredDocumentationRelatedDate(Calendar date) {
		logger.warn("setReferredDocumentationRelatedDate() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public ReferredDocumentation[] getReferredDocumentationArray() {
		// The array getter returns null. The setter below ignores the ReferredDocumentation array,
		// including its length and contents.
		logger.warn("getReferredDocumentationArray() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setReferredDocumentationArray(ReferredDocumentation[] rfrdDocArray) {
		logger.warn("setReferredDocumentationArray() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public String getReferredDocumentationTypeIssuer() {
		logger.warn("getReferredDocumentationTypeIssuer() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public void setReferredDocumentationTypeIssuer(String issuer) {
		logger.warn("setReferredDocumentationTypeIssuer() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void setSupplementaryDataArray(SupplementaryData[] dataArray) {
		// Supplementary data is not stored at this level. The log text names setSupplementaryData,
		// not the Array method name, so a search of the logs should use that text.
		logger.warn("setSupplementaryData() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public SupplementaryData[] getSupplementaryDataArray() {
		// Returns null rather than an empty array.
		logger.warn("getSupplementaryData() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public List<MandateDocumentAdapter> split() {
		// Always throws. A message adapter covers exactly one message, so splitting is offered
		// only on adapters for whole documents, which return a list of MandateDocumentAdapter.
		throw new UnsupportedOperationException("Split operation is not supported on Message Adapter. Message Adapter represent just one message. They do not contains multiple messages that could be split");
	}

	@Override
	public void merge(MandateDocumentAdapter sourceAdapter) {
		// Always throws, whatever sourceAdapter is passed, including null. Merging is meant to
		// happen at the document level.
		throw new UnsupportedOperationException("merge operation can only be performed at MandateDocument level not at message level");

	}

	@Override
	public boolean validateBySchema() {
		// Schema validation is fully delegated, so the boolean result is the document adapter's
		// check of the document it holds.
		return mandateDocumentAdapter.validateBySchema();
	}

	@Override
	public void unsetValidTo() {
		// The unset methods below log and leave the document unchanged, so a value that was set
		// earlier stays in place unless a subclass overrides the method.
		logger.warn("unsetValidTo() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void unsetReason() {
		logger.warn("unsetReason() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void unsetMaximumCollectionAmount() {
		// The logged name is unsetMaximumCollection, which differs from the method name, so log
		// searches should use the logged text.
		logger.warn("unsetMaximumCollection() not currently implemented for mandate message of type " + getMeridianMandateType());

	}

	@Override
	public void unsetDebtorAccountName() {
		logger.warn("unsetDebtorAccountName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void unsetCreditorAccountName() {
		logger.warn("unsetCreditorAccountName() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void unsetFirstCollectionDate() {
		logger.warn("unsetFirstCollectionDate() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void unsetFinalCollectionDate() {
		logger.warn("unsetFinalCollectionDate() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void unsetLocalInstrumentType() {
		logger.warn("unsetLocalInstrumentType() not currently implemented for mandate message of type " + getMeridianMandateType());
	}

	@Override
	public void unsetUserDefinedFields(String name) {
		// The name argument is ignored entirely, and no user-defined field is removed.
		logger.warn("unsetUserDefinedFields() not currently implemented for mandate message of type " + getMeridianMandateType());

	}

	@Override
	public String getCreditorAccountOthrId() {
		// These string-valued id getters return null. For the debtor and creditor accounts, the
		// matching short-named setters further down do forward their values, so a value that was
		// set cannot be read back through these getters unless a subclass overrides them.
		logger.warn("getCreditorAccountOthrId() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getCreditorAgentClearingSystemMemberIdMemberId() {
		// Returns null for the creditor agent's member id string.
		logger.warn("getCreditorAgentClearingSystemMemberIdMemberId() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}

	@Override
	public String getDebtorAccountOthrId() {
		logger.warn("getDebtorAccountOthrId() not currently implemented for mandate message of type " + getMeridianMandateType());
	
		// Returns null after logging the warning above.
		return null;
	}
	@Override
	public String getDebtorAgentClearingSystemMemberIdMemberId() {
		logger.warn("getDebtorAgentClearingSystemMemberIdMemberId() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}
	
	@Override
	public String getInstgAgtOthrId() {
		// Returns null for the instructing agent's other id.
		logger.warn("getInstgAgtOthrId() not currently implemented for mandate message of type " + getMeridianMandateType());
		return null;
	}
	
	@Override
	public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
		// This long-named setter only logs. setInstructingAgentClrSysMmbId further down is the one
		// that hands an instructing agent member id to the document adapter.
		logger.warn("setInstgAgtFinInstnIdClrSysMmbIdMmbId() not currently implemented for mandate message of type " + getMeridianMandateType());
		
	}

	@Override
	public void setCrdtrAcctIdOthrId(String id) {
		// The short-named setters from here down forward their single string or Calendar argument
		// unchanged to the document adapter. They write specific document elements directly,
		// alongside the stubbed long-named accessors above.
		mandateDocumentAdapter.setCrdtrAcctIdOthrId(id);
		
	}

	@Override
	public void setDbtrAcctIdOthrId(String id) {
		mandateDocumentAdapter.setDbtrAcctIdOthrId(id);
	}

	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
		// The member id string goes to the document adapter as given, with no check on its format.
		mandateDocumentAdapter.setCdtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
	}

	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
		mandateDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
	}

	@Override
	public void setCdtrNm(String name) {
		// The creditor name is written through the document adapter. Reading it back with
		// getCreditorName still returns null in this base class.
		mandateDocumentAdapter.setCdtrNm(name);
	}

	@Override
	public void setDbtrNm(String name) {
		// The debtor name is forwarded. getDebtorName in this class remains a stub that returns
		// null.
		mandateDocumentAdapter.setDbtrNm(name);
		
	}

	@Override
	public void setInstructingAgentClrSysMmbId(String mmbId) {
		// Forwards the instructing agent's clearing system member id, unlike the stubbed
		// long-named variant above.
		mandateDocumentAdapter.setInstructingAgentClrSysMmbId(mmbId);
		
	}

	@Override
	public void setOrgnlMndtId(String messageId) {
		// The value is forwarded to the document adapter's original mandate id setter, whatever
		// the parameter name suggests.
		mandateDocumentAdapter.setOrgnlMndtId(messageId);
		
	}

	@Override
	public String getOrgnlMndtId() {
		// Reads the original mandate id back from the document adapter, so it returns whatever
		// setOrgnlMndtId stored there.
		return mandateDocumentAdapter.getOrgnlMndtId();
	}

	@Override
	public void setOcrncsDrtnFrDt(Calendar date) {
		// The Calendar is forwarded as the occurrences duration from-date, and no adjustment is
		// made here.
		mandateDocumentAdapter.setOcrncsDrtnFrDt(date);
		
	}

	@Override
	public void setOrgnlMsgInfoMsgId(String msgId) {
		// The original message information is set in three separate calls: message id, message
		// name id and creation time. Each goes to the document adapter independently, and no order
		// between them is enforced here.
		mandateDocumentAdapter.setOrgnlMsgInfoMsgId(msgId);
		
	}

	@Override
	public void setOrgnlMsgInfoMsgNmId(String msgNmId) {
		mandateDocumentAdapter.setOrgnlMsgInfoMsgNmId(msgNmId);
		
	}

	@Override
	public void setOrgnlMsgInfoCreDtTm(Calendar date) {
		// The creation time Calendar for the original message information is forwarded unchanged.
		mandateDocumentAdapter.setOrgnlMsgInfoCreDtTm(date);
		
	}

	@Override
	public String getInstgAgtFinInstnIdClrSysMmbIdMmbId() {
		// Returns null, even though a value can be written through setInstructingAgentClrSysMmbId.
		logger.warn("getInstgAgtFinInstnIdClrSysMmbIdMmbId() not currently implemented for mandate message of type " + getMeridianMandateType());

		return null;
	}

	@Override
	public void setAccptncRsltvAccptd(boolean accptd) {
		// The accepted flag, whether true or false, is discarded and only a warning is logged.
		logger.warn("setAccptncRsltvAccptd() not currently implemented for mandate message of type " + getMeridianMandateType());		
	}

	@Override
	public void setRjctRsnPrtry(String prtry) {
		// The rejection reason code is dropped, and the document is not changed.
		logger.warn("setRjctRsnPrtry() not currently implemented for mandate message of type " + getMeridianMandateType());
		
	}

	@Override
	public void setAddtlRjctRsnInf(String addtlRjctRsnInf) {
		// The additional rejection information text is dropped as well.
		logger.warn("setAddtlRjctRsnInf() not currently implemented for mandate message of type " + getMeridianMandateType());
		
	}

	@Override
	public String getOrgnlMsgInfMsgId() {
		// Returns null even after setOrgnlMsgInfoMsgId has forwarded a value to the document
		// adapter. A subclass must override this getter to read that value back.
		logger.warn("getOrgnlMsgInfMsgId() not currently implemented for mandate message of type " + getMeridianMandateType());

		return null;
	}
}
