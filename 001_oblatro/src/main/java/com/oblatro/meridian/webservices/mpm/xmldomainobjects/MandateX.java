/*
 * Exposes a Mandate domain object as a JAXB-bound "MandateResult" XML element without holding any
 * mandate data of its own. Every getter and setter forwards straight to one wrapped Mandate, so
 * reads and writes from XML land on that same instance. Amounts and dates appear twice, as a raw
 * typed value and as a separately stored formatted string, and each pair is set independently. The
 * static xObjectConversion wraps a whole list of Mandate objects for marshalling, while the public
 * no-argument constructor gives JAXB an empty Mandate to fill when unmarshalling.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Element;

/**
 * With access type NONE, JAXB binds only members that carry an annotation, which here means the
 * annotated getters and the any-element field; the mandate field and every unannotated method stay
 * out of the XML. No propOrder is given, so the order of child elements is left to JAXB rather
 * than fixed by the order of the getters.
 */
@XmlRootElement(name = "MandateResult")
@XmlAccessorType(XmlAccessType.NONE)
public class MandateX {

    /**
     * Not annotated, so it is never written itself; its contents reach XML only through the
     * getters. When set by the package-private constructor it is the caller's own object, so any
     * setter called on this wrapper changes that caller's Mandate.
     */
    private Mandate mandate;

    /**
     * Stores the reference as given with no null check; a null mandate makes every getter and
     * setter throw NullPointerException on first use. xObjectConversion is the caller of this
     * constructor within this class.
     */
    MandateX(final Mandate mandate) {
        this.mandate = mandate;
    }

    /**
     * Declares a catch-all property for child elements that match none of the named properties;
     * the annotation is what makes this field visible to JAXB under access type NONE.
     */
    @XmlAnyElement
    private final Collection<Element> _elements = null;

    /**
     * Required by JAXB, which needs a public no-argument constructor. It creates an empty mandate
     * so that an unmarshaller can call the setters.
     */
    public MandateX() {
        // The new Mandate starts with whatever defaults its own constructor sets, and any element
        // absent from the input keeps that default because JAXB calls a setter only for elements
        // it finds.
        this.mandate = new Mandate();
    }

    public void setId(final long id) {
        this.mandate.setId(id);
    }

    /**
     * A primitive long is always written, so an Id element appears even when the Mandate never had
     * one set, unlike object-typed getters whose null result JAXB omits from the output.
     */
    @XmlElement
    public long getId() {
        return this.mandate.getId();
    }

    /**
     * The setters carry no annotation; JAXB finds each one by pairing it with the annotated getter
     * of the same property name, so renaming only one side of a pair breaks unmarshalling of that
     * element.
     */
    public void setMandateId(final String mandateId) {
        this.mandate.setMandateId(mandateId);
    }

    @XmlElement
    public String getMandateId() {
        return this.mandate.getMandateId();
    }

    /**
     * Like setId, this takes a primitive long, so an unmarshalled value must parse as a whole
     * number for JAXB to set it.
     */
    public void setHostgroupid(final long hostgroupid) {
        this.mandate.setHostgroupid(hostgroupid);
    }

    @XmlElement
    public long getHostgroupid() {
        return this.mandate.getHostgroupid();
    }

    public void setHostId(final String hostId) {
        this.mandate.setHostId(hostId);
    }

    @XmlElement
    public String getHostId() {
        return this.mandate.getHostId();
    }

    public void setMandateType(final MandateType mandateType) {
        this.mandate.setMandateType(mandateType);
    }

    @XmlElement
    public MandateType getMandateType() {
        return this.mandate.getMandateType();
    }

    public void setDirectDebitScheme(final DirectDebitScheme directDebitScheme) {
        this.mandate.setDirectDebitScheme(directDebitScheme);
    }

    @XmlElement
    public DirectDebitScheme getDirectDebitScheme() {
        return this.mandate.getDirectDebitScheme();
    }

    public void setMandateName(final String mandateName) {
        this.mandate.setMandateName(mandateName);
    }

    @XmlElement
    public String getMandateName() {
        return this.mandate.getMandateName();
    }

    public void setMandateStatus(final MandateStatus mandateStatus) {
        this.mandate.setMandateStatus(mandateStatus);
    }

    @XmlElement
    public MandateStatus getMandateStatus() {
        return this.mandate.getMandateStatus();
    }

    public void setReasonForStatus(final String reasonForStatus) {
        this.mandate.setReasonForStatus(reasonForStatus);
    }

    @XmlElement
    public String getReasonForStatus() {
        return this.mandate.getReasonForStatus();
    }

    public void setCurrency(final String currency) {
        this.mandate.setCurrency(currency);
    }

    @XmlElement
    public String getCurrency() {
        return this.mandate.getCurrency();
    }

    public void setCollectionAmountIndicator(final CollectionAmountIndicator collectionAmountIndicator) {
        this.mandate.setCollectionAmountIndicator(collectionAmountIndicator);
    }

    @XmlElement
    public CollectionAmountIndicator getCollectionAmountIndicator() {
        return this.mandate.getCollectionAmountIndicator();
    }

    public void setCollectionFrequencyIndicator(final CollectionFrequencyIndicator collectionFrequencyIndicator) {
        this.mandate.setCollectionFrequencyIndicator(collectionFrequencyIndicator);
    }

    @XmlElement
    public CollectionFrequencyIndicator getCollectionFrequencyIndicator() {
        return this.mandate.getCollectionFrequencyIndicator();
    }

    public void setCollectionFrequency(final CollectionFrequency collectionFrequency) {
        this.mandate.setCollectionFrequency(collectionFrequency);
    }

    @XmlElement
    public CollectionFrequency getCollectionFrequency() {
        return this.mandate.getCollectionFrequency();
    }

    /**
     * Writes only the raw amount; the formatted string held by the Mandate is not touched here.
     * For example, setCollectionAmount with 12.50 leaves getFormattedCollectionAmount returning
     * whatever was stored before.
     */
    public void setCollectionAmount(final BigDecimal collectionAmount) {
        this.mandate.setCollectionAmount(collectionAmount);
    }

    /**
     * Stored as given; nothing in this class derives it from the BigDecimal or checks that the two
     * agree.
     */
    public void setFormattedCollectionAmount(String formattedCollectionAmount) {
        this.mandate.setFormattedCollectionAmount(formattedCollectionAmount);
    }

    /**
     * Returning null leaves the CollectionAmount element out of the output while the formatted
     * element may still be present.
     */
    @XmlElement
    public BigDecimal getCollectionAmount() {
        return this.mandate.getCollectionAmount();
    }

    @XmlElement
    public String getFormattedCollectionAmount() {
        return this.mandate.getFormattedCollectionAmount();
    }

    public void setMaximumAmount(final BigDecimal maximumAmount) {
        this.mandate.setMaximumAmount(maximumAmount);
    }

    public void setFormattedMaximumAmount(String formattedMaximumAmount) {
        this.mandate.setFormattedMaximumAmount(formattedMaximumAmount);
    }

    @XmlElement
    public BigDecimal getMaximumAmount() {
        return this.mandate.getMaximumAmount();
    }

    @XmlElement
    public String getFormattedMaximumAmount() {
        return this.mandate.getFormattedMaximumAmount();
    }

    /**
     * Raw and formatted valid-from dates are separate fields on the Mandate, so a caller that
     * changes one must set the other itself to keep the XML consistent.
     */
    public void setValidFrom(final Date validFrom) {
        this.mandate.setValidFrom(validFrom);
    }

    public void setFormattedValidFrom(String formattedValidFrom) {
        this.mandate.setFormattedValidFrom(formattedValidFrom);
    }

    /**
     * JAXB writes java.util.Date as an xs:dateTime value, whereas the formatted counterpart is
     * emitted as the plain string held by the Mandate.
     */
    @XmlElement
    public Date getValidFrom() {
        return this.mandate.getValidFrom();
    }

    @XmlElement
    public String getFormattedValidFrom() {
        return this.mandate.getFormattedValidFrom();
    }

    public void setValidTo(final Date validTo) {
        this.mandate.setValidTo(validTo);
    }

    public void setFormattedValidTo(String formattedValidTo) {
        this.mandate.setFormattedValidTo(formattedValidTo);
    }

    @XmlElement
    public Date getValidTo() {
        return this.mandate.getValidTo();
    }

    @XmlElement
    public String getFormattedValidTo() {
        return this.mandate.getFormattedValidTo();
    }

    public void setFirstPaymentAmount(final BigDecimal firstPaymentAmount) {
        this.mandate.setFirstPaymentAmount(firstPaymentAmount);
    }

    public void setFormattedFirstPaymentAmount(String formattedFirstPaymentAmount) {
        this.mandate.setFormattedFirstPaymentAmount(formattedFirstPaymentAmount);
    }

    @XmlElement
    public BigDecimal getFirstPaymentAmount() {
        return this.mandate.getFirstPaymentAmount();
    }

    @XmlElement
    public String getFormattedFirstPaymentAmount() {
        return this.mandate.getFormattedFirstPaymentAmount();
    }

    public void setFinalPaymentAmount(final BigDecimal finalPaymentAmount) {
        this.mandate.setFinalPaymentAmount(finalPaymentAmount);
    }

    public void setFormattedFinalPaymentAmount(String formattedFinalPaymentAmount) {
        this.mandate.setFormattedFinalPaymentAmount(formattedFinalPaymentAmount);
    }

    @XmlElement
    public BigDecimal getFinalPaymentAmount() {
        return this.mandate.getFinalPaymentAmount();
    }

    @XmlElement
    public String getFormattedFinalPaymentAmount() {
        return this.mandate.getFormattedFinalPaymentAmount();
    }

    public void setFirstCollectionDate(final Date firstCollectionDate) {
        this.mandate.setFirstCollectionDate(firstCollectionDate);
    }

    @XmlElement
    public Date getFirstCollectionDate() {
        return this.mandate.getFirstCollectionDate();
    }

    public void setFinalCollectionDate(final Date finalCollectionDate) {
        this.mandate.setFinalCollectionDate(finalCollectionDate);
    }

    /**
     * The formatted collection dates below each round-trip through a getter and setter pair even
     * where the matching raw getter and setter are declared elsewhere in the class, so each raw
     * and formatted element is read and written on its own.
     */
    @XmlElement
    public String getFormattedFirstCollectionDate() {
        return this.mandate.getFormattedFirstCollectionDate();
    }

    public void setFormattedFirstCollectionDate(String formattedFirstCollectionDate) {
        this.mandate.setFormattedFirstCollectionDate(formattedFirstCollectionDate);
    }

    @XmlElement
    public String getFormattedFinalCollectionDate() {
        return this.mandate.getFormattedFinalCollectionDate();
    }

    public void setFormattedFinalCollectionDate(String formattedFinalCollectionDate) {
        this.mandate.setFormattedFinalCollectionDate(formattedFinalCollectionDate);
    }

    /**
     * The formatted last collection date has both accessors here, while the raw last collection
     * date is covered by its own getter and setter pair further down.
     */
    @XmlElement
    public String getFormattedLastCollectionDate() {
        return this.mandate.getFormattedLastCollectionDate();
    }

    public void setFormattedLastCollectionDate(String formattedLastCollectionDate) {
        this.mandate.setFormattedLastCollectionDate(formattedLastCollectionDate);
    }

    @XmlElement
    public String getFormattedNextCollectionDate() {
        return this.mandate.getFormattedNextCollectionDate();
    }

    public void setFormattedNextCollectionDate(String formattedNextCollectionDate) {
        this.mandate.setFormattedNextCollectionDate(formattedNextCollectionDate);
    }

    @XmlElement
    public String getFormattedRelatedDate() {
        return this.mandate.getFormattedRelatedDate();
    }

    public void setFormattedRelatedDate(String formattedRelatedDate) {
        this.mandate.setFormattedRelatedDate(formattedRelatedDate);
    }

    /**
     * The raw final collection date getter is separate from setFinalCollectionDate above; JAXB
     * still pairs the two by property name regardless of where they sit in the class.
     */
    @XmlElement
    public Date getFinalCollectionDate() {
        return this.mandate.getFinalCollectionDate();
    }

    public void setLastCollectionDate(final Date lastCollectionDate) {
        this.mandate.setLastCollectionDate(lastCollectionDate);
    }

    @XmlElement
    public Date getLastCollectionDate() {
        return this.mandate.getLastCollectionDate();
    }

    public void setNextCollectionDate(final Date nextCollectionDate) {
        this.mandate.setNextCollectionDate(nextCollectionDate);
    }

    @XmlElement
    public Date getNextCollectionDate() {
        return this.mandate.getNextCollectionDate();
    }

    public void setDebtorName(final String debtorName) {
        this.mandate.setDebtorName(debtorName);
    }

    @XmlElement
    public String getDebtorName() {
        return this.mandate.getDebtorName();
    }

    public void setDebtorAccount(final String debtorAccount) {
        this.mandate.setDebtorAccount(debtorAccount);
    }

    @XmlElement
    public String getDebtorAccount() {
        return this.mandate.getDebtorAccount();
    }

    public void setDebtorAccountName(final String debtorAccountName) {
        this.mandate.setDebtorAccountName(debtorAccountName);
    }

    @XmlElement
    public String getDebtorAccountName() {
        return this.mandate.getDebtorAccountName();
    }

    public void setDebtorBankName(final String debtorBankName) {
        this.mandate.setDebtorBankName(debtorBankName);
    }

    @XmlElement
    public String getDebtorBankName() {
        return this.mandate.getDebtorBankName();
    }

    public void setDebtorBankIdentifier(final String debtorBankIdentifier) {
        this.mandate.setDebtorBankIdentifier(debtorBankIdentifier);
    }

    @XmlElement
    public String getDebtorBankIdentifier() {
        return this.mandate.getDebtorBankIdentifier();
    }

    public void setCreditorName(final String creditorName) {
        this.mandate.setCreditorName(creditorName);
    }

    @XmlElement
    public String getCreditorName() {
        return this.mandate.getCreditorName();
    }

    public void setCreditorAccount(final String creditorAccount) {
        this.mandate.setCreditorAccount(creditorAccount);
    }

    @XmlElement
    public String getCreditorAccount() {
        return this.mandate.getCreditorAccount();
    }

    public void setCreditorAccountName(final String creditorAccountName) {
        this.mandate.setCreditorAccountName(creditorAccountName);
    }

    @XmlElement
    public String getCreditorAccountName() {
        return this.mandate.getCreditorAccountName();
    }

    public void setCreditorBankName(final String creditorBankName) {
        this.mandate.setCreditorBankName(creditorBankName);
    }

    @XmlElement
    public String getCreditorBankName() {
        return this.mandate.getCreditorBankName();
    }

    public void setCreditorBankIdentifier(final String creditorBankIdentifier) {
        this.mandate.setCreditorBankIdentifier(creditorBankIdentifier);
    }

    @XmlElement
    public String getCreditorBankIdentifier() {
        return this.mandate.getCreditorBankIdentifier();
    }

    /**
     * Only a getter is declared for the related date in this class, so the value written comes
     * entirely from whatever the wrapped Mandate already holds.
     */
    @XmlElement
    public Date getRelatedDate() {
        return this.mandate.getRelatedDate();
    }

    /**
     * Only the formatted update date-time is exposed; no raw update date element is produced by
     * this class.
     */
    @XmlElement
    public String getFormattedUpdateDateTime() {
        return this.mandate.getFormattedUpdateDateTime();
    }

    public void setFormattedUpdateDateTime(final String formattedUpdateDateTime) {
        this.mandate.setFormattedUpdateDateTime(formattedUpdateDateTime);
    }

    /**
     * Always returns a new ArrayList, never null: a null or empty input gives an empty list. A
     * list of three Mandates yields three wrappers in the same order, each sharing its Mandate by
     * reference rather than copying it.
     */
    public static List<MandateX> xObjectConversion(final List<Mandate> mandateList) {
        final List<MandateX> xMandateList = new ArrayList<>();
        // The null check is what prevents a NullPointerException on a null argument; the isEmpty
        // test just skips the loop for an empty list.
        if (mandateList != null && !mandateList.isEmpty()) {
            for (final Mandate m : mandateList) {
                // A null entry in the list is wrapped as is, giving a MandateX whose accessors
                // throw NullPointerException when later marshalled.
                final MandateX xMandate = new MandateX(m);
                xMandateList.add(xMandate);
            }
        }
        // The returned list is mutable and belongs to the caller; changes to it do not affect the
        // input list, though the wrapped Mandate objects are shared.
        return xMandateList;
    }
}
