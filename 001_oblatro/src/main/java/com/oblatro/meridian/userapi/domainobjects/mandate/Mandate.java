/*
 * Holds one mandate record (parties, accounts, amounts and collection dates) as a mutable bean and
 * hands its persistence to a MandateDA bean fetched from AppContextManager. The static read and
 * find methods take a QueryByExample, while add, update and delete pass this instance. Raw values
 * such as dates and BigDecimal amounts sit beside separate formatted String copies that callers
 * fill in themselves; nothing here derives one from the other. Six date getters turn the stored
 * SQL_SERVER_DEFAULT_DATE placeholder into null. Equality and hashing cover the same set of
 * business fields, natural ordering follows mandateId, and MandateRefIdComparator orders by the
 * numeric reference id.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.annotations.Auditable;
import com.oblatro.meridian.userapi.domainobjects.annotations.DataIdentifier;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

@Auditable(dataname = "MANDATE")
public class Mandate extends AbstractDomainObject implements Comparable<Mandate> {

	/**
	 * Shared logger; in this class it is written to only when the placeholder date fails to parse.
	 */
	private static final Logger logger = Logger.getLogger(Mandate.class);

	private long mandateRefId;

	/**
	 * Text identifier that drives compareTo; it must be non-null on both sides before natural
	 * ordering is used, since String.compareTo is called on it directly.
	 */
	private String mandateId;

	private long hostgroupid;

	private String hostId;

	/**
	 * mandateType, directDebitScheme, mandateStatus and the three collection indicator and
	 * frequency fields below are compared by identity in equals, not with equals().
	 */
	private MandateType mandateType;

    private DirectDebitScheme directDebitScheme;

    private String mandateName;


    private MandateStatus mandateStatus;

	private String reasonForStatus;

	private String currency;

    private CollectionAmountIndicator collectionAmountIndicator;

    private CollectionFrequencyIndicator collectionFrequencyIndicator;

    private CollectionFrequency collectionFrequency;

    /**
     * Amounts are kept as BigDecimal and compared with BigDecimal.equals, so their scale matters
     * when two mandates are tested for equality.
     */
    private BigDecimal collectionAmount;

    private BigDecimal maximumAmount;

	/**
	 * validFrom is returned as stored; unlike validTo its getter has no placeholder check.
	 */
	private Date validFrom;

	private Date validTo;

    private BigDecimal firstPaymentAmount;

    private BigDecimal finalPaymentAmount;

	/**
	 * firstCollectionDate through nextCollectionDate all have getters that return null for the
	 * placeholder date, while the fields themselves keep whatever was set.
	 */
	private Date firstCollectionDate;

	private Date finalCollectionDate;

	private Date lastCollectionDate;

	private Date nextCollectionDate;

	private String debtorName;

    private String debtorAccount;

	private String debtorAccountName;

    private String debtorBankName;

    private String debtorBankIdentifier;

	private String creditorName;

    private String creditorAccount;

    private String creditorAccountName;

	private String creditorBankName;

    private String creditorBankIdentifier;

    /**
     * One of the six dates whose getter maps the placeholder to null.
     */
    private Date relatedDate;

    private String mandateGroupName;

    private long mandateGroupId;

    private long nwdOffSet;

    private int collectionLeniency;

    private String externalMessageType;

    private String meridianMessageType;

    private String queue;

    private String localInstrumentType;

    private String requestType;

    /**
     * Set either directly or parsed from text by the String overload of setMigrationStatus; stays
     * null until one of them supplies a value.
     */
    private MigrationStatus migrationStatus;

    private String datafields;

    private Date systemArrivalTime;

    private Date creationDateTime;

    /**
     * Second long reference id, kept apart from mandateRefId; 0 unless set, and included in
     * equals, hashCode and toString.
     */
    private long parentMandateRefId;
    /**
     * Id of the authoriser of this mandate
     */
    private String authoriserId;

	/**
	 * The three batch fields below, like isEditable, creationDateTime and the formatted Strings,
	 * are left out of equals, hashCode and toString, so two mandates that differ only in them
	 * compare equal.
	 */
	private long batchFileId;

	private String batchMessageStatus;

	private String batchMsgId;

	/**
	 * Plain flag read through isEditable(); nothing in this class consults it, and it plays no
	 * part in equality.
	 */
	private boolean isEditable;

	/**
	 * Returns the hash of the fully qualified class name, so the value identifies the Mandate type
	 * rather than an instance: every Mandate returns the same number whatever its fields hold.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return Mandate.class.getName().hashCode();
	}

	/**
	 * Starts as an empty ArrayList so a fresh object yields an empty list rather than null; the
	 * setter can still replace it with null, which equals and hashCode both accept.
	 */
	private List<MandateCollectionHistory> mandateCollectionHistory = new ArrayList<MandateCollectionHistory>();

	public boolean isEditable() {
		return isEditable;
	}
	public void setEditable(final boolean isEditable) {
		this.isEditable = isEditable;
	}
	//Formatted fields
	private String formattedCollectionAmount;

	/**
	 * This and the other formatted fields are stored only as their setters give them: changing
	 * collectionAmount, a date or any other raw value leaves the matching String stale until the
	 * caller sets it again.
	 */
	private String formattedMaximumAmount;

	private String formattedValidFrom;

	private String formattedValidTo;

    private String formattedFirstPaymentAmount;

    private String formattedFinalPaymentAmount;

	private String formattedFirstCollectionDate;

	private String formattedFinalCollectionDate;

	private String formattedLastCollectionDate;

	private String formattedNextCollectionDate;

	private String formattedRelatedDate;

	private String formattedUpdateDateTime;

	private String formattedSystemArrivalTime;

	private String formattedCreationDateTime;

	/**
	 * Placeholder date that six getters treat as "no value". It is not final and is assigned once
	 * in the static block below; it is never null after class initialisation because the catch
	 * branch also assigns it.
	 */
	private static Date SQL_SERVER_DEFAULT_DATE;

	static {
        // Runs once when the class is initialised, before any getter can consult the placeholder.
        try{
            // SimpleDateFormat parses in the JVM's default time zone, so the placeholder is
            // midnight of 1 January 1900 local time; a stored date matches only if its millisecond
            // value is exactly that instant.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            SQL_SERVER_DEFAULT_DATE = formatter.parse("01/01/1900 00:00:00");
        }catch(Exception e){
            // The parse failure is logged with the exception as the message object.
            logger.error(e);
            // If parsing throws, the placeholder becomes the moment the class loaded; getters then
            // map only dates equal to that instant to null, so stored 1900 values would come back
            // as real dates.
            SQL_SERVER_DEFAULT_DATE = new Date();
        }
	}

	/**
	 * @param mandateRefId
	 *            the mandateRefId to set
	 */
	public void setMandateRefId(final long mandateRefId) {
		this.mandateRefId = mandateRefId;
	}

	/**
	 * @return the mandateRefId
	 */
	@DataIdentifier
	public long getMandateRefId() {
		return this.mandateRefId;
	}

	/**
	 * @param mandateId
	 *            the mandateId to set
	 */
	public void setMandateId(final String mandateId) {
		this.mandateId = mandateId;
	}

	/**
	 * @return the mandateId
	 */
	public String getMandateId() {
		return this.mandateId;
	}

	/**
	 * @param hostgroupid
	 *            the hostgroupid to set
	 */
	public void setHostgroupid(final long hostgroupid) {
		this.hostgroupid = hostgroupid;
	}

	/**
	 * @return the hostgroupid
	 */
	public long getHostgroupid() {
		return this.hostgroupid;
	}

	/**
	 * @param hostId
	 *            the hostId to set
	 */
	public void setHostId(final String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return this.hostId;
	}

	/**
	 * @param mandateType
	 *            the mandateType to set
	 */
	public void setMandateType(final MandateType mandateType) {
		this.mandateType = mandateType;
	}

	/**
	 * @return the mandateType
	 */
	public MandateType getMandateType() {
		return this.mandateType;
	}

	/**
	 * @param directDebitScheme
	 *            the Direct Debit scheme to set
	 */
	public void setDirectDebitScheme(final DirectDebitScheme directDebitScheme) {
		this.directDebitScheme = directDebitScheme;
	}

	/**
	 * @return the Direct Debit Scheme
	 */
	public DirectDebitScheme getDirectDebitScheme() {
		return this.directDebitScheme;
	}

	/**
	 * @param mandateName
	 *            the mandateName to set
	 */
	public void setMandateName(final String mandateName) {
		this.mandateName = mandateName;
	}

	/**
	 * @return the mandateName
	 */
	public String getMandateName() {
		return this.mandateName;
	}

	/**
	 * @param mandateStatus
	 *            the mandateStatus to set
	 */
	public void setMandateStatus(final MandateStatus mandateStatus) {
		this.mandateStatus = mandateStatus;
	}

	/**
	 * @return the mandateStatus
	 */
	public MandateStatus getMandateStatus() {
		return this.mandateStatus;
	}

	/**
	 * @param reasonForStatus
	 *            the reasonForStatus to set
	 */
	public void setReasonForStatus(final String reasonForStatus) {
		this.reasonForStatus = reasonForStatus;
	}

	/**
	 * @return the reasonForStatus
	 */
	public String getReasonForStatus() {
		return this.reasonForStatus;
	}

	/**
	 * @param currency
	 *            the currency to set
	 */
	public void setCurrency(final String currency) {
		this.currency = currency;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return this.currency;
	}

	/**
	 * @param collectionAmountIndicator the Collection Amount Indicator to set
	 */
	public void setCollectionAmountIndicator(final CollectionAmountIndicator collectionAmountIndicator) {
		this.collectionAmountIndicator = collectionAmountIndicator;
	}

	/**
	 * @return the Collection Amount Indicator
	 */
	public CollectionAmountIndicator getCollectionAmountIndicator() {
		return this.collectionAmountIndicator;
	}

	/**
	 * @param collectionFrequencyIndicator the collection Frequency Indicator to set
	 */
	public void setCollectionFrequencyIndicator(final CollectionFrequencyIndicator collectionFrequencyIndicator) {
		this.collectionFrequencyIndicator = collectionFrequencyIndicator;
	}

	/**
	 * @return the collection Frequency Indicator
	 */
	public CollectionFrequencyIndicator getCollectionFrequencyIndicator() {
		return this.collectionFrequencyIndicator;
	}

	/**
	 * @param collectionFrequency the collection Frequency to set
	 */
	public void setCollectionFrequency(final CollectionFrequency collectionFrequency) {
		this.collectionFrequency = collectionFrequency;
	}

	/**
	 * @return the collection Frequency
	 */
	public CollectionFrequency getCollectionFrequency() {
		return this.collectionFrequency;
	}

	/**
	 * @param collectionAmount
	 *            the collectionAmount to set
	 */
	public void setCollectionAmount(final BigDecimal collectionAmount) {
		this.collectionAmount = collectionAmount;
	}

	/**
	 * @param formattedCollectionAmount
	 *            the formatted collectionAmount to set
	 */
	public void setFormattedCollectionAmount(final String formattedCollectionAmount) {
		this.formattedCollectionAmount = formattedCollectionAmount;
	}

	/**
	 * @return the collectionAmount
	 */
	public BigDecimal getCollectionAmount() {
		return this.collectionAmount;
	}

	/**
	 * @return the formatted collectionAmount
	 */
	public String getFormattedCollectionAmount() {
		return this.formattedCollectionAmount;
	}

	/**
	 * @param maximumAmount
	 *            the maximumAmount to set
	 */
	public void setMaximumAmount(final BigDecimal maximumAmount) {
		this.maximumAmount = maximumAmount;
	}

	/**
	 * @param formattedMaximumAmount
	 *            the formatted maximumAmount to set
	 */
	public void setFormattedMaximumAmount(final String formattedMaximumAmount) {
		this.formattedMaximumAmount = formattedMaximumAmount;
	}

	/**
	 * @return the maximumAmount
	 */
	public BigDecimal getMaximumAmount() {
		return this.maximumAmount;
	}

	/**
	 * @return the formatted maximumAmount
	 */
	public String getFormattedMaximumAmount() {
		return this.formattedMaximumAmount;
	}

	/**
	 * @param validFrom
	 *            the validFrom to set
	 */
	public void setValidFrom(final Date validFrom) {
		this.validFrom = validFrom;
	}

	/**
	 * @param formattedValidFrom
	 *            the formatted validFrom to set
	 */
	public void setFormattedValidFrom(final String formattedValidFrom) {
		this.formattedValidFrom = formattedValidFrom;
	}

	/**
	 * @return the validFrom
	 */
	public Date getValidFrom() {
		// Returned as stored, so a 1900 placeholder here passes through unchanged.
		return this.validFrom;
	}

	/**
	 * @return the formatted validFrom
	 */
	public String getFormattedValidFrom() {
		return this.formattedValidFrom;
	}

	/**
	 * @param validTo
	 *            the validTo to set
	 */
	public void setValidTo(final Date validTo) {
		this.validTo = validTo;
	}

	/**
	 * @param formattedValidTo
	 *            the formatted validTo to set
	 */
	public void setFormattedValidTo(final String formattedValidTo) {
		this.formattedValidTo = formattedValidTo;
	}

	/**
	 * @return the validTo
	 */
	public Date getValidTo() {
		// The placeholder is the receiver, so a null validTo needs no separate check:
		// Date.equals(null) is false and the null field is returned as is. Example: a validTo of
		// 01/01/1900 00:00:00 local time gives null, while 02/01/1900 is returned.
		if (SQL_SERVER_DEFAULT_DATE.equals(this.validTo)) {
			return null;
		}
		return this.validTo;
	}

	/**
	 * @return the formatted validTo
	 */
	public String getFormattedValidTo() {
		return this.formattedValidTo;
	}

	/**
	 * @param firstPaymentAmount
	 *            the firstPaymentAmount to set
	 */
	public void setFirstPaymentAmount(final BigDecimal firstPaymentAmount) {
		this.firstPaymentAmount = firstPaymentAmount;
	}

	/**
	 * @param formattedFirstPaymentAmount
	 *            the formatted firstPaymentAmount to set
	 */
	public void setFormattedFirstPaymentAmount(final String formattedFirstPaymentAmount) {
		this.formattedFirstPaymentAmount = formattedFirstPaymentAmount;
	}

	/**
	 * @return the firstPaymentAmount
	 */
	public BigDecimal getFirstPaymentAmount() {
		return this.firstPaymentAmount;
	}

	/**
	 * @return the formatted firstPaymentAmount
	 */
	public String getFormattedFirstPaymentAmount() {
		return this.formattedFirstPaymentAmount;
	}

	/**
	 * @param finalPaymentAmount
	 *            the finalPaymentAmount to set
	 */
	public void setFinalPaymentAmount(final BigDecimal finalPaymentAmount) {
		this.finalPaymentAmount = finalPaymentAmount;
	}

	/**
	 * @param formattedFinalPaymentAmount
	 *            the formatted finalPaymentAmount to set
	 */
	public void setFormattedFinalPaymentAmount(final String formattedFinalPaymentAmount) {
		this.formattedFinalPaymentAmount = formattedFinalPaymentAmount;
	}

	/**
	 * @return the finalPaymentAmount
	 */
	public BigDecimal getFinalPaymentAmount() {
		return this.finalPaymentAmount;
	}

	/**
	 * @return the formatted finalPaymentAmount
	 */
	public String getFormattedFinalPaymentAmount() {
		return this.formattedFinalPaymentAmount;
	}

	/**
	 * @param firstCollectionDate
	 *            the firstCollectionDate to set
	 */
	public void setFirstCollectionDate(final Date firstCollectionDate) {
		this.firstCollectionDate = firstCollectionDate;
	}

	/**
	 * @return the firstCollectionDate
	 */
	public Date getFirstCollectionDate() {
		// Same placeholder-to-null mapping as getValidTo; equals, hashCode and toString use the
		// raw field, not this result.
		if (SQL_SERVER_DEFAULT_DATE.equals(this.firstCollectionDate)) {
			return null;
		}
		return this.firstCollectionDate;
	}


	/**
	 * @param finalCollectionDate
	 *            the finalCollectionDate to set
	 */
	public void setFinalCollectionDate(final Date finalCollectionDate) {
		this.finalCollectionDate = finalCollectionDate;
	}

	public String getFormattedFirstCollectionDate() {
		return this.formattedFirstCollectionDate;
	}

	/**
	 * @param formattedFirstCollectionDate
	 *            the formatted firstCollectionDate to set
	 */
	public void setFormattedFirstCollectionDate(final String formattedFirstCollectionDate) {
		this.formattedFirstCollectionDate = formattedFirstCollectionDate;
	}

	public String getFormattedFinalCollectionDate() {
		return this.formattedFinalCollectionDate;
	}

	/**
	 * @param formattedFinalCollectionDate
	 *            the formatted finalCollectionDate to set
	 */
	public void setFormattedFinalCollectionDate(final String formattedFinalCollectionDate) {
		this.formattedFinalCollectionDate = formattedFinalCollectionDate;
	}

	public String getFormattedLastCollectionDate() {
		return this.formattedLastCollectionDate;
	}

	/**
	 * @param formattedLastCollectionDate
	 *            the formatted lastCollectionDate to set
	 */
	public void setFormattedLastCollectionDate(final String formattedLastCollectionDate) {
		this.formattedLastCollectionDate = formattedLastCollectionDate;
	}

	public String getFormattedNextCollectionDate() {
		return this.formattedNextCollectionDate;
	}

	/**
	 * @param formattedNextCollectionDate
	 *            the formatted nextCollectionDate to set
	 */
	public void setFormattedNextCollectionDate(final String formattedNextCollectionDate) {
		this.formattedNextCollectionDate = formattedNextCollectionDate;
	}

	public String getFormattedRelatedDate() {
		return this.formattedRelatedDate;
	}

	/**
	 * @param formattedRelatedDate
	 *            the formatted relatedDate to set
	 */

	public void setFormattedRelatedDate(final String formattedRelatedDate) {
		this.formattedRelatedDate = formattedRelatedDate;
	}

	/**
	 * @return the finalCollectionDate
	 */
	public Date getFinalCollectionDate() {
		// Maps the placeholder to null; any other value, including null, is returned unchanged.
		if (SQL_SERVER_DEFAULT_DATE.equals(this.finalCollectionDate)) {
			return null;
		}
		return this.finalCollectionDate;
	}

	/**
	 * @param lastCollectionDate
	 *            the lastCollectionDate to set
	 */
	public void setLastCollectionDate(final Date lastCollectionDate) {
		this.lastCollectionDate = lastCollectionDate;
	}

	/**
	 * @return the lastCollectionDate
	 */
	public Date getLastCollectionDate() {
		// Maps the placeholder to null, like the other collection date getters.
		if (SQL_SERVER_DEFAULT_DATE.equals(this.lastCollectionDate)) {
			return null;
		}
		return this.lastCollectionDate;
	}

	/**
	 * @param nextCollectionDate
	 *            the nextCollectionDate to set
	 */
	public void setNextCollectionDate(final Date nextCollectionDate) {
		this.nextCollectionDate = nextCollectionDate;
	}

	/**
	 * @return the nextCollectionDate
	 */
	public Date getNextCollectionDate() {
		// Maps the placeholder to null, like the other collection date getters.
		if (SQL_SERVER_DEFAULT_DATE.equals(this.nextCollectionDate)) {
			return null;
		}
		return this.nextCollectionDate;
	}

	/**
	 * @param debtorName
	 *            the debtorName to set
	 */
	public void setDebtorName(final String debtorName) {
		this.debtorName = debtorName;
	}

	/**
	 * @return the debtorName
	 */
	public String getDebtorName() {
		return this.debtorName;
	}

	/**
	 * @param debtorAccount
	 *            the debtorAccount to set
	 */
	public void setDebtorAccount(final String debtorAccount) {
		this.debtorAccount = debtorAccount;
	}

	/**
	 * @return the debtorAccount
	 */
	public String getDebtorAccount() {
		return this.debtorAccount;
	}

	/**
	 * @param debtorAccountName
	 *            the debtorAccountName to set
	 */
	public void setDebtorAccountName(final String debtorAccountName) {
		this.debtorAccountName = debtorAccountName;
	}

	/**
	 * @return the debtorAccountName
	 */
	public String getDebtorAccountName() {
		return this.debtorAccountName;
	}

	/**
	 * @param debtorBankName
	 *            the debtorBankName to set
	 */
	public void setDebtorBankName(final String debtorBankName) {
		this.debtorBankName = debtorBankName;
	}

	/**
	 * @return the debtorBankName
	 */
	public String getDebtorBankName() {
		return this.debtorBankName;
	}

	/**
	 * @param debtorBankIdentifier
	 *            the debtorBankIdentifier to set
	 */
	public void setDebtorBankIdentifier(final String debtorBankIdentifier) {
		this.debtorBankIdentifier = debtorBankIdentifier;
	}

	/**
	 * @return the debtorBankIdentifier
	 */
	public String getDebtorBankIdentifier() {
		return this.debtorBankIdentifier;
	}

	/**
	 * @param creditorName
	 *            the creditorName to set
	 */
	public void setCreditorName(final String creditorName) {
		this.creditorName = creditorName;
	}

	/**
	 * @return the creditorName
	 */
	public String getCreditorName() {
		return this.creditorName;
	}

	/**
	 * @param creditorAccount
	 *            the creditorAccount to set
	 */
	public void setCreditorAccount(final String creditorAccount) {
		this.creditorAccount = creditorAccount;
	}

	/**
	 * @return the creditorAccount
	 */
	public String getCreditorAccount() {
		return this.creditorAccount;
	}

	/**
	 * @param creditorAccountName
	 *            the creditorAccountName to set
	 */
	public void setCreditorAccountName(final String creditorAccountName) {
		this.creditorAccountName = creditorAccountName;
	}

	/**
	 * @return the creditorAccountName
	 */
	public String getCreditorAccountName() {
		return this.creditorAccountName;
	}

	/**
	 * @param creditorBankName
	 *            the creditorBankName to set
	 */
	public void setCreditorBankName(final String creditorBankName) {
		this.creditorBankName = creditorBankName;
	}

	/**
	 * @return the creditorBankName
	 */
	public String getCreditorBankName() {
		return this.creditorBankName;
	}

	/**
	 * @param creditorBankIdentifier
	 *            the creditorBankIdentifier to set
	 */
	public void setCreditorBankIdentifier(final String creditorBankIdentifier) {
		this.creditorBankIdentifier = creditorBankIdentifier;
	}

	/**
	 * @return the creditorBankIdentifier
	 */
	public String getCreditorBankIdentifier() {
		return this.creditorBankIdentifier;
	}

	/**
	 * @param relatedDate
	 *            the relatedDate to set
	 */
	public void setRelatedDate(final Date relatedDate) {
		this.relatedDate = relatedDate;
	}

	/**
	 * get the ID of the authoriser
	 * @return authoriser's Id
	 */
	public String getAuthoriserId() {
		return authoriserId;
	}
	/**
	 * set the ID of the authoriser
	 * @param authoriserId
	 */
	public void setAuthoriserId(final String authoriserId) {
		this.authoriserId = authoriserId;
	}

	/**
	 * @return the relatedDate
	 */
	public Date getRelatedDate() {
		// Maps the placeholder to null; the raw relatedDate still holds the 1900 value for equals
		// and toString.
		if (SQL_SERVER_DEFAULT_DATE.equals(this.relatedDate)) {
			return null;
		}
		return this.relatedDate;
	}

	/**
	 * @return the formattedUpdateDateTime
	 */
	public String getFormattedUpdateDateTime() {
		return this.formattedUpdateDateTime;
	}

	/**
	 * @param formattedUpdateDateTime the formattedUpdateDateTime to set
	 */
	public void setFormattedUpdateDateTime(final String formattedUpdateDateTime) {
		this.formattedUpdateDateTime = formattedUpdateDateTime;
	}

	public List<MandateCollectionHistory> getMandateCollectionHistory() {
		// Returns the live list held by this mandate, so adding to it changes this object's equals
		// and hashCode results.
		return this.mandateCollectionHistory;
	}

	public void setMandateCollectionHistory(final List<MandateCollectionHistory> mandateCollectionHistory) {
		// Stores the reference as given, so later changes the caller makes to that list show
		// through this mandate.
		this.mandateCollectionHistory = mandateCollectionHistory;
	}

	/**
	 * Call the generic read method in the MandateDA class.
	 *
	 * @param qbe
	 *            the query
	 * @return The record from database.
	 */
	public static Mandate read(final QueryByExample qbe) {
		// Looks up the MandateDA bean on each call and casts its generic read result to Mandate; a
		// result of another type would throw ClassCastException.
		return (Mandate) AppContextManager.getBean(MandateDA.class).read(qbe);
	}

	/**
	 * @param qbe
	 *            the query
	 * @return list of matching Collection.
	 */

	public static Collection<? extends DomainObject> find(final QueryByExample qbe) {
		// Returns the DA's collection without casting its elements, so callers cast each
		// DomainObject to Mandate themselves.
		return AppContextManager.getBean(MandateDA.class).find(qbe);
	}

	/**
	 * Call the generic add method in the MandateDA class.
	 *
	 * @return The primary key value of the record added.
	 */
	@Override
	public long add() {
		// Passes this instance to the DA and returns the key it reports; this method does not
		// itself copy that key into mandateRefId.
		return AppContextManager.getBean(MandateDA.class).add(this);
	}

	/**
	 * Call the generic delete method in the MandateDA.
	 *
	 * @return true if the record is sucessfully deleted else false.
	 */
	@Override
	public boolean delete() {
		// Passes this instance to the DA and returns its success flag unchanged.
		return AppContextManager.getBean(MandateDA.class).delete(this);
	}

	/**
	 * Call the Mandate update method in the MandateDA class.
	 *
	 * @return the result of the update
	 */
	@Override
	public int update() {
		// Passes this instance to the DA and returns its int result unchanged.
		return AppContextManager.getBean(MandateDA.class).update(this);
	}

	public String getMandateGroupName() {
		return this.mandateGroupName;
	}
	public void setMandateGroupName(final String mandateGroupName) {
		this.mandateGroupName = mandateGroupName;
	}
	public long getMandateGroupId() {
		return this.mandateGroupId;
	}
	public void setMandateGroupId(final long mandateGroupId) {
		this.mandateGroupId = mandateGroupId;
	}
	public long getNwdOffSet() {
		return this.nwdOffSet;
	}
	public void setNwdOffSet(final long nwdOffSet) {
		this.nwdOffSet = nwdOffSet;
	}
	public int getCollectionLeniency() {
		return this.collectionLeniency;
	}
	public void setCollectionLeniency(final int collectionLeniency) {
		this.collectionLeniency = collectionLeniency;
	}
	public String getExternalMessageType() {
		return this.externalMessageType;
	}
	public void setExternalMessageType(final String externalMessageType) {
		this.externalMessageType = externalMessageType;
	}
	public String getMeridianMessageType() {
		return this.meridianMessageType;
	}
	public void setMeridianMessageType(final String meridianMessageType) {
		this.meridianMessageType = meridianMessageType;
	}
	public String getQueue() {
		return this.queue;
	}
	public void setQueue(final String queue) {
		this.queue = queue;
	}
	public String getLocalInstrumentType() {
		return this.localInstrumentType;
	}
	public void setLocalInstrumentType(final String localInstrumentType) {
		this.localInstrumentType = localInstrumentType;
	}
	public String getRequestType() {
		return this.requestType;

	}
	public void setRequestType(final String requestType) {
		this.requestType = requestType;
	}
	public MigrationStatus getMigrationStatus() {
		return migrationStatus;
	}

	/**
	 * Overload for a status that arrives as text. Blank input, as judged by Text.isBlank, is
	 * ignored and the previous status is kept, so this overload cannot clear the field; pass null
	 * to the MigrationStatus overload for that.
	 */
	public void setMigrationStatus(String migrationStatus) {
		if (!Text.isBlank(migrationStatus)) {
			// Conversion is left to MigrationStatus.getMigrationStatus; whatever it returns for an
			// unrecognised string is what gets stored.
			this.migrationStatus=MigrationStatus.getMigrationStatus(migrationStatus);
		}
	}

	/**
	 * Stores the value as given, including null, which is the way to clear the status.
	 */
	public void setMigrationStatus(final MigrationStatus migrationStatus) {
		this.migrationStatus = migrationStatus;
	}

	public String getDatafields() {
		return datafields;
	}

	public void setDatafields(final String datafields) {
		this.datafields = datafields;
	}

	public Date getSystemArrivalTime() {
		// Returned as stored, without the placeholder check that the collection date getters
		// apply.
		return systemArrivalTime;
	}

	public void setSystemArrivalTime(final Date systemArrivalTime) {
		this.systemArrivalTime = systemArrivalTime;
	}

	public Date getCreationDateTime() {
		// No placeholder check; creationDateTime is also excluded from equals, hashCode and
		// toString.
		return creationDateTime;
	}

	public void setCreationDateTime(final Date creationDateTime) {
		this.creationDateTime = creationDateTime;
	}

    public long getParentMandateRefId() {
        return parentMandateRefId;
    }
    /**
	 * @return the formattedSystemArrivalTime
	 */
	public String getFormattedSystemArrivalTime() {
		return formattedSystemArrivalTime;
	}

	/**
	 * @param formattedSystemArrivalTime the formattedSystemArrivalTime to set
	 */
	public void setFormattedSystemArrivalTime(final String formattedSystemArrivalTime) {
		this.formattedSystemArrivalTime = formattedSystemArrivalTime;
	}

    public String getFormattedCreationDateTime() {
        return formattedCreationDateTime;
    }
    public void setFormattedCreationDateTime(final String formattedCreationDateTime) {
        this.formattedCreationDateTime = formattedCreationDateTime;
    }
    public long getBatchFileId() {
        return batchFileId;
    }
    public void setBatchFileId(final long batchFileId) {
        this.batchFileId = batchFileId;
    }
    public String getBatchMessageStatus() {
        return batchMessageStatus;
    }
    public void setBatchMessageStatus(final String batchMessageStatus) {
        this.batchMessageStatus = batchMessageStatus;
    }

    public String getBatchMsgId() {
        return batchMsgId;
    }
    public void setBatchMsgId(final String batchMsgId) {
        this.batchMsgId = batchMsgId;
    }

    public void setParentMandateRefId(final long parentMandateRefId) {
        this.parentMandateRefId = parentMandateRefId;
    }

	@Override
	public int compareTo(final Mandate o) {
		// A null argument returns 1, so this mandate ranks above a null.
		if(o == null)
			return 1;
		// Orders by String.compareTo on mandateId, which compares UTF-16 chars one by one: "M10"
		// sorts before "M9" because '1' is below '9'. Two mandates with the same mandateId compare
		// as 0 even when equals is false, so a TreeSet keeps only one of them.
		return (this.getMandateId().compareTo(o.getMandateId()));
	}
	/**
	 * Generates the hash code from the fields
	 */
	@Override
	public int hashCode() {
		// Multiply-by-31 accumulation over the same fields that equals compares; a null reference
		// field contributes 0.
		final int prime = 31;
		// Starts from the superclass hash, so the result also depends on what
		// AbstractDomainObject.hashCode returns.
		int result = super.hashCode();
		result = (prime * result) + ((collectionAmount == null) ? 0 : collectionAmount.hashCode());
		result = (prime * result) + ((collectionAmountIndicator == null) ? 0 : collectionAmountIndicator.hashCode());
		result = (prime * result) + ((collectionFrequency == null) ? 0 : collectionFrequency.hashCode());
		result = (prime * result) + ((collectionFrequencyIndicator == null) ? 0 : collectionFrequencyIndicator.hashCode());
		result = (prime * result) + collectionLeniency;
		result = (prime * result) + ((creditorAccount == null) ? 0 : creditorAccount.hashCode());
		result = (prime * result) + ((creditorAccountName == null) ? 0 : creditorAccountName.hashCode());
		result = (prime * result) + ((creditorBankIdentifier == null) ? 0 : creditorBankIdentifier.hashCode());
		result = (prime * result) + ((creditorBankName == null) ? 0 : creditorBankName.hashCode());
		result = (prime * result) + ((creditorName == null) ? 0 : creditorName.hashCode());
		result = (prime * result) + ((currency == null) ? 0 : currency.hashCode());
		result = (prime * result) + ((datafields == null) ? 0 : datafields.hashCode());
		result = (prime * result) + ((debtorAccount == null) ? 0 : debtorAccount.hashCode());
		result = (prime * result) + ((debtorAccountName == null) ? 0 : debtorAccountName.hashCode());
		result = (prime * result) + ((debtorBankIdentifier == null) ? 0 : debtorBankIdentifier.hashCode());
		result = (prime * result) + ((debtorBankName == null) ? 0 : debtorBankName.hashCode());
		result = (prime * result) + ((debtorName == null) ? 0 : debtorName.hashCode());
		result = (prime * result) + ((directDebitScheme == null) ? 0 : directDebitScheme.hashCode());
		result = (prime * result) + ((externalMessageType == null) ? 0 : externalMessageType.hashCode());
		result = (prime * result) + ((finalCollectionDate == null) ? 0 : finalCollectionDate.hashCode());
		result = (prime * result) + ((finalPaymentAmount == null) ? 0 : finalPaymentAmount.hashCode());
		result = (prime * result) + ((firstCollectionDate == null) ? 0 : firstCollectionDate.hashCode());
		result = (prime * result) + ((firstPaymentAmount == null) ? 0 : firstPaymentAmount.hashCode());
		result = (prime * result) + ((hostId == null) ? 0 : hostId.hashCode());
		// Longs fold into an int by XORing the high 32 bits into the low 32. Example: hostgroupid
		// 4294967297 (high word 1, low word 1) gives 4294967297 ^ 1 = 4294967296, whose int cast
		// is 0; a value of 5 contributes 5.
		result = (prime * result) + (int) (hostgroupid ^ (hostgroupid >>> 32));
		result = (prime * result) + ((lastCollectionDate == null) ? 0 : lastCollectionDate.hashCode());
		result = (prime * result) + ((localInstrumentType == null) ? 0 : localInstrumentType.hashCode());
		// Hashes the whole collection history list, so the cost grows with its length and the hash
		// shifts as entries are added.
		result = (prime * result) + ((mandateCollectionHistory == null) ? 0 : mandateCollectionHistory.hashCode());
		result = (prime * result) + (int) (mandateGroupId ^ (mandateGroupId >>> 32));
		result = (prime * result) + ((mandateGroupName == null) ? 0 : mandateGroupName.hashCode());
		result = (prime * result) + ((mandateId == null) ? 0 : mandateId.hashCode());
		result = (prime * result) + ((mandateName == null) ? 0 : mandateName.hashCode());
		result = (prime * result) + (int) (mandateRefId ^ (mandateRefId >>> 32));
		result = (prime * result) + ((mandateStatus == null) ?0 : mandateStatus.hashCode());
		result = (prime * result) + ((mandateType == null) ? 0 : mandateType.hashCode());
		result = (prime * result) + ((maximumAmount == null) ? 0 : maximumAmount.hashCode());
		result = (prime * result) + ((meridianMessageType == null) ? 0 : meridianMessageType.hashCode());
		result = (prime * result) + ((migrationStatus == null) ? 0 : migrationStatus.hashCode());
		result = (prime * result) + ((nextCollectionDate == null) ? 0 : nextCollectionDate.hashCode());
		result = (prime * result) + (int) (nwdOffSet ^ (nwdOffSet >>> 32));
		result = (prime * result) + (int) (parentMandateRefId ^ (parentMandateRefId >>> 32));
		result = (prime * result) + ((queue == null) ? 0 : queue.hashCode());
		result = (prime * result) + ((reasonForStatus == null) ? 0 : reasonForStatus.hashCode());
		result = (prime * result) + ((relatedDate == null) ? 0 : relatedDate.hashCode());
		result = (prime * result) + ((requestType == null) ? 0 : requestType.hashCode());
		result = (prime * result) + ((systemArrivalTime == null) ? 0 : systemArrivalTime.hashCode());
		result = (prime * result) + ((validFrom == null) ? 0 : validFrom.hashCode());
		// Uses the raw validTo field, not getValidTo, so a placeholder date and null hash
		// differently even though both getters return null.
		result = (prime * result) + ((validTo == null) ? 0 : validTo.hashCode());
		// Any field added to equals needs a matching line here, so that equal mandates keep equal
		// hashes.
		result = (prime * result) + ((authoriserId == null) ? 0 : authoriserId.hashCode());
		return result;
	}
	/**
	 * This method is used to compare two object
	 */
	@Override
	public boolean equals(final Object obj) {
		// Identity shortcut before the field-by-field comparison.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses instanceof rather than a class check, so a subclass instance can equal a Mandate
		// when these fields match.
		if (!(obj instanceof Mandate)) {
			return false;
		}
		final Mandate other = (Mandate) obj;
		// Uses BigDecimal.equals, which also compares scale: 10.0 and 10.00 are unequal here, even
		// though compareTo would call them the same.
		if (collectionAmount == null) {
			if (other.collectionAmount != null) {
				return false;
			}
		} else if (!collectionAmount.equals(other.collectionAmount)) {
			return false;
		}
		// Compared with != so the two count as equal only when both fields refer to the same
		// instance or are both null.
		if (collectionAmountIndicator != other.collectionAmountIndicator) {
			return false;
		}
		if (collectionFrequency != other.collectionFrequency) {
			return false;
		}
		if (collectionFrequencyIndicator != other.collectionFrequencyIndicator) {
			return false;
		}
		// Primitive int and long fields compare with plain !=.
		if (collectionLeniency != other.collectionLeniency) {
			return false;
		}
		if (creditorAccount == null) {
			if (other.creditorAccount != null) {
				return false;
			}
		} else if (!creditorAccount.equals(other.creditorAccount)) {
			return false;
		}
		if (creditorAccountName == null) {
			if (other.creditorAccountName != null) {
				return false;
			}
		} else if (!creditorAccountName.equals(other.creditorAccountName)) {
			return false;
		}
		if (creditorBankIdentifier == null) {
			if (other.creditorBankIdentifier != null) {
				return false;
			}
		} else if (!creditorBankIdentifier.equals(other.creditorBankIdentifier)) {
			return false;
		}
		if (creditorBankName == null) {
			if (other.creditorBankName != null) {
				return false;
			}
		} else if (!creditorBankName.equals(other.creditorBankName)) {
			return false;
		}
		if (creditorName == null) {
			if (other.creditorName != null) {
				return false;
			}
		} else if (!creditorName.equals(other.creditorName)) {
			return false;
		}
		if (currency == null) {
			if (other.currency != null) {
				return false;
			}
		} else if (!currency.equals(other.currency)) {
			return false;
		}
		if (datafields == null) {
			if (other.datafields != null) {
				return false;
			}
		} else if (!datafields.equals(other.datafields)) {
			return false;
		}
		if (debtorAccount == null) {
			if (other.debtorAccount != null) {
				return false;
			}
		} else if (!debtorAccount.equals(other.debtorAccount)) {
			return false;
		}
		if (debtorAccountName == null) {
			if (other.debtorAccountName != null) {
				return false;
			}
		} else if (!debtorAccountName.equals(other.debtorAccountName)) {
			return false;
		}
		if (debtorBankIdentifier == null) {
			if (other.debtorBankIdentifier != null) {
				return false;
			}
		} else if (!debtorBankIdentifier.equals(other.debtorBankIdentifier)) {
			return false;
		}
		if (debtorBankName == null) {
			if (other.debtorBankName != null) {
				return false;
			}
		} else if (!debtorBankName.equals(other.debtorBankName)) {
			return false;
		}
		if (debtorName == null) {
			if (other.debtorName != null) {
				return false;
			}
		} else if (!debtorName.equals(other.debtorName)) {
			return false;
		}
		if (directDebitScheme != other.directDebitScheme) {
			return false;
		}
		if (externalMessageType == null) {
			if (other.externalMessageType != null) {
				return false;
			}
		} else if (!externalMessageType.equals(other.externalMessageType)) {
			return false;
		}
		if (finalCollectionDate == null) {
			if (other.finalCollectionDate != null) {
				return false;
			}
		} else if (!finalCollectionDate.equals(other.finalCollectionDate)) {
			return false;
		}
		if (finalPaymentAmount == null) {
			if (other.finalPaymentAmount != null) {
				return false;
			}
		} else if (!finalPaymentAmount.equals(other.finalPaymentAmount)) {
			return false;
		}
		if (firstCollectionDate == null) {
			if (other.firstCollectionDate != null) {
				return false;
			}
		} else if (!firstCollectionDate.equals(other.firstCollectionDate)) {
			return false;
		}
		if (firstPaymentAmount == null) {
			if (other.firstPaymentAmount != null) {
				return false;
			}
		} else if (!firstPaymentAmount.equals(other.firstPaymentAmount)) {
			return false;
		}
		if (hostId == null) {
			if (other.hostId != null) {
				return false;
			}
		} else if (!hostId.equals(other.hostId)) {
			return false;
		}
		if (hostgroupid != other.hostgroupid) {
			return false;
		}
		if (lastCollectionDate == null) {
			if (other.lastCollectionDate != null) {
				return false;
			}
		} else if (!lastCollectionDate.equals(other.lastCollectionDate)) {
			return false;
		}
		if (localInstrumentType == null) {
			if (other.localInstrumentType != null) {
				return false;
			}
		} else if (!localInstrumentType.equals(other.localInstrumentType)) {
			return false;
		}
		// List.equals compares element by element in order, so the same history entries in a
		// different order make the mandates unequal.
		if (mandateCollectionHistory == null) {
			if (other.mandateCollectionHistory != null) {
				return false;
			}
		} else if (!mandateCollectionHistory.equals(other.mandateCollectionHistory)) {
			return false;
		}
		if (mandateGroupId != other.mandateGroupId) {
			return false;
		}
		if (mandateGroupName == null) {
			if (other.mandateGroupName != null) {
				return false;
			}
		} else if (!mandateGroupName.equals(other.mandateGroupName)) {
			return false;
		}
		if (mandateId == null) {
			if (other.mandateId != null) {
				return false;
			}
		} else if (!mandateId.equals(other.mandateId)) {
			return false;
		}
		if (mandateName == null) {
			if (other.mandateName != null) {
				return false;
			}
		} else if (!mandateName.equals(other.mandateName)) {
			return false;
		}
		// mandateRefId is only one of many compared fields, so two objects with the same key but
		// different loaded values are unequal.
		if (mandateRefId != other.mandateRefId) {
			return false;
		}
		if (mandateStatus != other.mandateStatus) {
			return false;
		}
		if (mandateType != other.mandateType) {
			return false;
		}
		if (maximumAmount == null) {
			if (other.maximumAmount != null) {
				return false;
			}
		} else if (!maximumAmount.equals(other.maximumAmount)) {
			return false;
		}
		if (meridianMessageType == null) {
			if (other.meridianMessageType != null) {
				return false;
			}
		} else if (!meridianMessageType.equals(other.meridianMessageType)) {
			return false;
		}
		// Unlike mandateStatus and the other typed fields above, migrationStatus is compared with
		// equals().
		if (migrationStatus == null) {
			if (other.migrationStatus != null) {
				return false;
			}
		} else if (!migrationStatus.equals(other.migrationStatus)) {
			return false;
		}
		if (nextCollectionDate == null) {
			if (other.nextCollectionDate != null) {
				return false;
			}
		} else if (!nextCollectionDate.equals(other.nextCollectionDate)) {
			return false;
		}
		if (nwdOffSet != other.nwdOffSet) {
			return false;
		}
		if (parentMandateRefId != other.parentMandateRefId) {
			return false;
		}
		if (queue == null) {
			if (other.queue != null) {
				return false;
			}
		} else if (!queue.equals(other.queue)) {
			return false;
		}
		if (reasonForStatus == null) {
			if (other.reasonForStatus != null) {
				return false;
			}
		} else if (!reasonForStatus.equals(other.reasonForStatus)) {
			return false;
		}
		if (relatedDate == null) {
			if (other.relatedDate != null) {
				return false;
			}
		} else if (!relatedDate.equals(other.relatedDate)) {
			return false;
		}
		if (requestType == null) {
			if (other.requestType != null) {
				return false;
			}
		} else if (!requestType.equals(other.requestType)) {
			return false;
		}
		if (systemArrivalTime == null) {
			if (other.systemArrivalTime != null) {
				return false;
			}
		} else if (!systemArrivalTime.equals(other.systemArrivalTime)) {
			return false;
		}
		if (validFrom == null) {
			if (other.validFrom != null) {
				return false;
			}
		} else if (!validFrom.equals(other.validFrom)) {
			return false;
		}
		// Compares the raw validTo again, so a mandate holding the placeholder and one with a null
		// validTo are unequal.
		if (validTo == null) {
			if (other.validTo != null) {
				return false;
			}
		} else if (!validTo.equals(other.validTo)) {
			return false;
		}
		if (authoriserId == null) {
			if (other.authoriserId != null) {
				return false;
			}
		} else if (!authoriserId.equals(other.authoriserId)) {
			return false;
		}
		// Reaching here means each listed field matched; fields outside this list, such as the
		// batch data, formatted strings, creationDateTime and isEditable, never affect the
		// outcome.
		return true;
	}

	@Override
	public String toString() {
		// Builds a bracketed name=value list of the business fields; BigDecimal and Date values
		// use their own toString, and null fields print as "null".
		final StringBuilder builder = new StringBuilder();
		builder.append("Mandate [mandateRefId=");
		builder.append(mandateRefId);
		builder.append(", mandateId=");
		builder.append(mandateId);
		builder.append(", hostgroupid=");
		builder.append(hostgroupid);
		builder.append(", hostId=");
		builder.append(hostId);
		builder.append(", mandateType=");
		builder.append(mandateType);
		builder.append(", directDebitScheme=");
		builder.append(directDebitScheme);
		builder.append(", mandateName=");
		builder.append(mandateName);
		builder.append(", mandateStatus=");
		builder.append(mandateStatus);
		builder.append(", reasonForStatus=");
		builder.append(reasonForStatus);
		builder.append(", currency=");
		builder.append(currency);
		builder.append(", collectionAmountIndicator=");
		builder.append(collectionAmountIndicator);
		builder.append(", collectionFrequencyIndicator=");
		builder.append(collectionFrequencyIndicator);
		builder.append(", collectionFrequency=");
		builder.append(collectionFrequency);
		builder.append(", collectionAmount=");
		builder.append(collectionAmount);
		builder.append(", maximumAmount=");
		builder.append(maximumAmount);
		builder.append(", validFrom=");
		builder.append(validFrom);
		builder.append(", validTo=");
		// Prints the raw validTo, so a placeholder shows as the 1900 date rather than null.
		builder.append(validTo);
		builder.append(", firstPaymentAmount=");
		builder.append(firstPaymentAmount);
		builder.append(", finalPaymentAmount=");
		builder.append(finalPaymentAmount);
		builder.append(", firstCollectionDate=");
		builder.append(firstCollectionDate);
		builder.append(", finalCollectionDate=");
		builder.append(finalCollectionDate);
		builder.append(", lastCollectionDate=");
		builder.append(lastCollectionDate);
		builder.append(", nextCollectionDate=");
		builder.append(nextCollectionDate);
		builder.append(", debtorName=");
		builder.append(debtorName);
		builder.append(", debtorAccount=");
		builder.append(debtorAccount);
		builder.append(", debtorAccountName=");
		builder.append(debtorAccountName);
		builder.append(", debtorBankName=");
		builder.append(debtorBankName);
		builder.append(", debtorBankIdentifier=");
		builder.append(debtorBankIdentifier);
		builder.append(", creditorName=");
		builder.append(creditorName);
		builder.append(", creditorAccount=");
		builder.append(creditorAccount);
		builder.append(", creditorAccountName=");
		builder.append(creditorAccountName);
		builder.append(", creditorBankName=");
		builder.append(creditorBankName);
		builder.append(", creditorBankIdentifier=");
		builder.append(creditorBankIdentifier);
		builder.append(", relatedDate=");
		builder.append(relatedDate);
		builder.append(", mandateGroupName=");
		builder.append(mandateGroupName);
		builder.append(", mandateGroupId=");
		builder.append(mandateGroupId);
		builder.append(", nwdOffSet=");
		builder.append(nwdOffSet);
		builder.append(", collectionLeniency=");
		builder.append(collectionLeniency);
		builder.append(", externalMessageType=");
		builder.append(externalMessageType);
		builder.append(", meridianMessageType=");
		builder.append(meridianMessageType);
		builder.append(", queue=");
		builder.append(queue);
		builder.append(", localInstrumentType=");
		builder.append(localInstrumentType);
		builder.append(", requestType=");
		builder.append(requestType);
		builder.append(", migrationStatus=");
		builder.append(migrationStatus);
		builder.append(", datafields=");
		builder.append(datafields);
		builder.append(", systemArrivalTime=");
		builder.append(systemArrivalTime);
		builder.append(", parentMandateRefId=");
		builder.append(parentMandateRefId);
		builder.append(", mandateCollectionHistory=");
		// Appends the whole history list through its toString, which can make the text long for
		// mandates with many collections.
		builder.append(mandateCollectionHistory);
		builder.append(",authoriserid=");
		builder.append(authoriserId);
		builder.append("]");
		return builder.toString();		
	}


	/**
	 * Orders mandates ascending by mandateRefId, independently of the mandateId ordering used by
	 * compareTo.
	 */
	public static Comparator<Mandate> MandateRefIdComparator = new Comparator<Mandate>(){
		@Override
		public int compare(final Mandate mandate1, final Mandate mandate2){
			
			// Both mandates must be non-null, since getMandateRefId is called on each without a
			// check.
			long refId1 = mandate1.getMandateRefId();
			long refId2 = mandate2.getMandateRefId();
			
			// Compares explicitly rather than returning refId1 - refId2, because the long
			// difference would have to be narrowed to int and could overflow or flip sign.
			// Example: 3 vs 10 gives -1, 10 vs 3 gives 1, and equal ids give 0.
			return (refId1 < refId2 ? -1 : (refId1 > refId2 ? 1 : 0));
		}
	};
	
}
