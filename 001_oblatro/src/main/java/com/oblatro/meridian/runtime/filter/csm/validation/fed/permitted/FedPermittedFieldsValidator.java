package com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.BusinessFunctionCodes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;
import com.oblatro.meridian.util.csm.fed.IdType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class will validate the permitted fields
 */
public class FedPermittedFieldsValidator {

    /**
     * Error list used for adding any permitted field errors
     */
    protected ErrorList errorList = new ErrorList();

    protected PacsMessageAdapter adapter;

    /**
     * User Defined Fields Map to be checked
     */
    protected Map<String, String> userDefinedMap;

    protected String businessFunctionCode;

    protected final String EMPTY_STRING = "";

    private static final String CHARGES_BEARER = "ChargesBearer";

    /**
     * Long description for not permitted errors
     */
    private final String LONG_DESCRIPTION = "This field is not permitted.";

    /**
     * List of field names that failed permitted fields check
     */
    private List<String> errorFieldsList = new ArrayList<>();

    /**
     * Business function codes that do not permit a transaction type code in the local instrument
     */
    private final List<String> NOT_PERMTTED_LIST_3600 =
            Arrays.asList(
                    // ,FEDNow FedWire BTR
                    "BTR",
                    // ,FEDNow FedWire CTP
                    "CTP",
                    // ,Request message FedNow VITA Services
                    "SVC",
                    // ,FedNow Direct Debit inbound (Reverse Demand/Direct Debit)
                    "DRW",
                    // ,FedNow Direct Debit inbound (Demand/Direct Debit)
                    "DRB",
                    // ,FedNow Direct Debit inbound (Conditional Direct Debit)
                    "DRC");

    /**
     * Business function codes that do not permit User Defined Field - 6110 DrawdownDebitAccountAdviceInformation
     */
    private final List<String> NOT_PERMTTED_LIST_6110 =
            Arrays.asList(
                    // ,FEDNow FedWire BTR
                    "BTR",
                    // ,Drawdown Credit Transfer
                    "CTR",
                    // ,FEDNow FedWire CTP
                    "CTP");

    /**
     * Business function codes that do not permit User Defined Field - 3610_LOCALINSTRUMENTCODE 3620_PAYMENTNOTIFICATIONINDICATOR 8200_UNSTRUCTUREDADDENDAINFORMATION.
     */
    private final List<String> NOT_PERMTTED_LIST_3610_3620_8200 =
            Arrays.asList(
                    // ,FEDNow FedWire BTR
                    "BTR",
                    // ,Drawdown Credit Transfer
                    "CTR",
                    // ,Request Message - CRC
                    "SVC",
                    // ,FedNow Direct Debit inbound (Reverse Demand/Direct Debit)
                    "DRW",
                    // ,FedNow Direct Debit inbound (Demand/Direct Debit)
                    "DRB",
                    // ,FedNow Direct Debit inbound (Conditional Direct Debit)
                    "DRC");

    /**
     * Business function codes that do not permit Charges, Instructed Amount,Exchange Rate , Beneficiary, Originator
     */
    private final List<String> NOT_PERMTTED_LIST_3700_3710_3720_4200_5000 =
            Arrays.asList(
                    // ,FEDNow FedWire BTR
                    "BTR",
                    // ,Request message FedNow VITA Servces
                    "SVC",
                    // ,FedNow Direct Debit inbound (Reverse Demand/Direct Debit)
                    "DRW",
                    // ,FedNow Direct Debit inbound (Demand/Direct Debit)
                    "DRB",
                    // ,FedNow Direct Debit inbound (Conditional Direct Debit)
                    "DRC");

    /**
     * Business function codes that do not permit Beneficiary, Originator in status messages
     */
    private final List<String> NOT_PERMITTED_LIST_4200_5000 =
            Arrays.asList(
                    // ,FEDNow FedWire BTR
                    "BTR",
                    // ,Request message FedNow VITA Servces
                    "SVC",
                    // ,FedNow Direct Debit inbound (Reverse Demand/Direct Debit)
                    "DRW",
                    // ,FedNow Direct Debit inbound (Demand/Direct Debit)
                    "DRB",
                    // ,FedNow Direct Debit inbound (Conditional Direct Debit)
                    "DRC");

    /**
     * checkBusinessFunction
     * 1. only if business function is FEDWire(BTR), CTP, VITA: Request(SVC), Direct Debit mandate inquiry response(DRW), Direct Debit mandate outbound DDI(DRB) or Direct Debit mandate outbound Inactive DDI(DRC)
     * then check the local instrument. If it is not blank and longer than 3 characters then put error in the error list, else return to calling method.
     *
     * @param adapter The PACS Adapter from which we are retrieving LocalInstrument .
     */
    public void checkBusinessFunction(final PacsMessageAdapter adapter) {

        // Nothing is checked unless setBusinessFunctionCode has been called first.
        // Arrays.asList.contains(null) is false, so an unset code makes every list-based check
        // return here without adding errors.
        if (!NOT_PERMTTED_LIST_3600.contains(businessFunctionCode)) {
            return;
        }
        // Function code check is done. Now checking transaction type code.
        final String localInstrumentCode = adapter.getLocalInstrument();

        // A null or blank local instrument is allowed for these codes. Only a value longer than
        // three characters is reported; a value of one to three characters passes.
        if (Text.isBlank(localInstrumentCode)) {
            return;
        }
        // Transaction Type Code is received, adding application error to error list.
        // length of transaction type code is checked, for more than 3, we will put the error in the list and return.
        if (localInstrumentCode.length() > 3) {
            // The only way into addError with LOCAL_INSTRUMENT is through this branch, so the
            // value always has at least four characters when addError drops its first three.
            addError(
                    XmlFieldsDetail.LOCAL_INSTRUMENT,
                    FtmSubMessages.BUSINESS_FUNCTION.getName(),
                    localInstrumentCode);

            return;
        }
    }

    /**
     * checkLocalInstrumentCode
     * 1.only if business function is FEDWire(BTR), Drawdown Credit Transfer(CTR), Request Message CRC (SVC),Direct Debit mandate inquiry response (DRW), Direct Debit mandate outbound DDI(DRB)  or Direct Debit mandate outbound Inactive DDI (DRC)
     * then check if the user defined field for LocalInstrumentCode is blank or not.  If blank then return.
     *
     */
    public void checkLocalInstrumentCode() {
        // The membership list is shared with checkPaymentNotification and the first branch of
        // checkUnstructedAddendaInformation. Editing it changes all three checks.
        if (!NOT_PERMTTED_LIST_3610_3620_8200.contains(businessFunctionCode)) {
            return;
        }
        // Function code check is done. Now checking user defined fields map for LocalInstrumentCode field.
        this.checkUDFHasValue(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());
    }

    /**
     * checkPaymentNotification
     *  1.only if business function is FEDWire(BTR), Drawdown Credit Transfer(CTR), Request Message CRC (SVC), Direct Debit mandate inquiry response (DRW), Direct Debit mandate outbound DDI(DRB)  or Direct Debit mandate outbound Inactive DDI (DRC)
     * then check if the user defined field for PaymentNotification is blank or not.  If blank then return.
     *
     */
    public void checkPaymentNotification() {
        if (!NOT_PERMTTED_LIST_3610_3620_8200.contains(businessFunctionCode)) {
            return;
        }
        // Function code check is done. Now checking user defined fields map for PaymentNotification field.
        this.checkUDFHasValue(FtmSubMessages.PAYMENT_NOTIFICATION.getName());
    }

    /**
     * checkCharges
     *  1.only if business function is FedNow FedWire BTR(BTR), Request message FedNow VITA Services(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW),
     *  FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit)(DRC)
     * then check if the CHarge Bearer field is blank or not.  If not blank then check if CHarge Bearer field value is SLEV
     * If value is SLEV then return, else put error in the error list .
     * Also check if Charge Amount field is blank or not.  If not blank, then put error in the error list .
     * @param adapter The  PACS Adapter from which we are retrieving Charge Bearer and Charges Amount.
     *
     */
    public void checkCharges(final PacsMessageAdapter adapter) {
        if (!NOT_PERMTTED_LIST_3700_3710_3720_4200_5000.contains(businessFunctionCode)) {
            return;
        }

        // Function code check is done. Now checking charge bearer and charge amount fields for values
        final String chargeBearer = adapter.getChargeBearer();
        // No null check is made on the returned list, so the adapter is expected to return an
        // empty list rather than null when there are no charges.
        final List<String> charges = adapter.getCharges();

        // if charge bearer and charges amount are blank, then return.
        if (Text.isBlank(chargeBearer) && charges.size() == 0) {
            return;
        }

        // The charge bearer and the charge amounts are checked independently. One message can
        // produce both a bearer error and one error per charge entry.
        if (!Text.isBlank(chargeBearer)) {
            // Charge bearer is having a value, checking here if its is pacs.008 runtime calling this method and value is SLEV
            // If yes then return, else put error in the error list
            if (adapter instanceof MPMPaymentPacsMessageAdapter) {
                // SLEV is accepted only when the adapter is a payment adapter. For status and
                // cancellation adapters, any non-blank bearer, including SLEV, is reported. The
                // return also skips the charges loop below, so SLEV on a payment message
                // suppresses charge-amount errors.
                if (chargeBearer.equals("SLEV")) {
                    return;
                }
            }
            // For pacs.002 status, use a different XmlField value but the same field name
            if (adapter instanceof MPMStatusPacsMessageAdapter) {
                // Both branches record the error under the same field name, so
                // hasError(CHARGES_BEARER) works whichever adapter type was given. Only the XML
                // parent location differs. Cancellation adapters fall into the else branch.
                addError(XmlFieldsDetail.CHARGE_BEARER_STATUS, CHARGES_BEARER, chargeBearer);
            } else {
                addError(XmlFieldsDetail.CHARGE_BEARER, CHARGES_BEARER, chargeBearer);
            }
        }

        // Each charge entry produces its own error with the same field name. errorFieldsList can
        // therefore hold duplicates, which hasError does not mind.
        if (charges.size() > 0) {
            for (final String charge : charges) {
                addError(
                        XmlFieldsDetail.CHARGES_AMOUNT,
                        FtmSubMessages.CHARGES.getName(),
                        // The first three characters of each charge are dropped before reporting the value.
                        charge.substring(3));
            }
        }
    }

    /**
     * checkCharges
     *  1.only if business function is FEDWire(BTR), Request message FedNow VITA Servces(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW), FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit) (DRC)
     * then check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM PACS Cancellation adapter (not used, the value is read from the user defined fields map).
     *
     */
    protected void checkCharges(final MPMCancellationPacsMessageAdapter adapter) {
        // This overload reads the charges from the user defined fields map, not from the adapter.
        // Its local list holds the same codes as NOT_PERMTTED_LIST_3700_3710_3720_4200_5000.
        final List<String> notPermittedList =
                Arrays.asList(
                        // ,FEDNow FedWire BTR
                        "BTR",
                        // ,Request message FedNow VITA Servces
                        "SVC",
                        // ,FedNow Direct Debit inbound (Reverse Demand/Direct Debit)
                        "DRW",
                        // ,FedNow Direct Debit inbound (Demand/Direct Debit)
                        "DRB",
                        // ,FedNow Direct Debit inbound (Conditional Direct Debit)
                        "DRC");
        // Overload resolution picks this protected method only when the static type of the
        // argument is MPMCancellationPacsMessageAdapter. A cancellation adapter passed as
        // PacsMessageAdapter goes to the public checkCharges instead.
        if (!notPermittedList.contains(businessFunctionCode)) {
            return;
        }
        // Function code check is done. Now checking user defined fields map for CHARGES field.
        this.checkUDFHasValue(FtmSubMessages.CHARGES.getName());
    }

    /**
     * checkInstructedAmount
     *  1.only if business function is FedNow FedWire BTR(BTR), Request message FedNow VITA Services(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW),
     *  FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit)(DRC)
     * then check if the Original Instructed Amount Currency is blank or not.  If not blank then check if instructed amount is more than Zero or not.
     * If > zero (or missing) then put error in the error list for status and cancellation adapters.
     * @param adapter The  PACS Adapter from which we are retrieving OrgnlInstdAmtCcy and OrgnlInstdAmtAmt.
     *
     */
    public void checkInstructedAmount(final PacsMessageAdapter adapter) {
        if (!NOT_PERMTTED_LIST_3700_3710_3720_4200_5000.contains(businessFunctionCode)) {
            return;
        }

        final String originalCurrency = adapter.getOrgnlInstdAmtCcy();
        final BigDecimal originalInstructedAmount = adapter.getOrgnlInstdAmt();

        // The currency gates the whole check. An amount without a currency is never reported.
        if (Text.isBlank(originalCurrency)) {
            return;
        }

        // A present amount of zero or less is allowed. The comparison uses doubleValue, so 0, 0.00
        // and -1.5 all return here, while 0.01 goes on to the adapter-specific branches below.
        if ((originalInstructedAmount != null) && (originalInstructedAmount.doubleValue() <= 0.0)) {
            return;
        }

        // For pacs.002 status, use a different XmlField value but the same field name
        if (adapter instanceof MPMStatusPacsMessageAdapter) {

            // Status messages report under ORIGINAL_INSTRUCTED_AMOUNT_STATUS and cancellations
            // under ORIGINAL_INSTRUCTED_AMOUNT, but both use the INSTRUCTED_AMOUNT field name. A
            // payment adapter reaching this overload matches neither branch and adds nothing.
            this.addError(
                    XmlFieldsDetail.ORIGINAL_INSTRUCTED_AMOUNT_STATUS,
                    FtmSubMessages.INSTRUCTED_AMOUNT.getName(),
                    originalInstructedAmount.toString());
            // For pacs.004 cancellation, use a different XmlField value but the same field name
        } else if (adapter instanceof MPMCancellationPacsMessageAdapter) {
            this.addError(
                    XmlFieldsDetail.ORIGINAL_INSTRUCTED_AMOUNT,
                    FtmSubMessages.INSTRUCTED_AMOUNT.getName(),
                    originalInstructedAmount.toString());
        }
    }

    /**
     * checkInstructedAmount
     *  1.only if business function is FEDWire(BTR) then check if the Instructed Amount Currency field is blank or not.
     *  If not blank then check if instructed amount is more than Zero or not.
     * If > zero then put error in the error list .
     * @param adapter The  PACS Adapter from which we are retrieving InstructedAmountCcy and InstructedAmount.
     *
     */
    public void checkInstructedAmount(final MPMPaymentPacsMessageAdapter adapter) {

        // This overload applies to BTR only, unlike the PacsMessageAdapter version, which covers
        // the whole 3700 list.
        if (!businessFunctionCode.equals(BusinessFunctionCodes.BTR.getCode())) {
            return;
        }

        // Fetch the InstructedAmountCurrency from CdtTrfTxInf-->Amt-->InstdAmt-->Ccy
        final String currency = adapter.getInstructedAmountCcy();
        // Fetch the InstructedAmountAmount from CdtTrfTxInf-->Amt-->InstdAmt-->amt
        final BigDecimal amount = adapter.getInstructedAmount();

        // If InstructedAmountCurrency is not present then return
        if (Text.isBlank(currency)) {
            return;
        }

        // If both InstructedAmountCurrency and InstructedAmountAmount are present
        // but InstructedAmountAmount value is zero or less then return
        if (amount.doubleValue() <= 0.0) {
            // Zero or negative amounts are accepted as if the field were absent. For example, USD
            // with 0.00 returns here, while USD with 10.00 is reported.
            return;
        }

        // If both InstructedAmountCurrency and InstructedAmountAmount are present then only
        // add Error for InstructedAmount field
        this.addError(
                XmlFieldsDetail.INSTRUCTED_AMOUNT,
                FtmSubMessages.INSTRUCTED_AMOUNT.getName(),
                amount.toString());
    }

    /**
     * checkExchangeRate
     * 1.only if business function is FEDWire(BTR) then check if the ExchangeRate field is missing or zero.  If so then return else put error in the error list.
     *
     * @param adapter The MPM PACS Payment adapter from which we are retrieving the exchange rate.
     */
    public void checkExchangeRate(final MPMPaymentPacsMessageAdapter adapter) {
        // Only BTR is checked against the adapter's exchange rate. Other codes are covered by the
        // user-defined-field overload below.
        if (!businessFunctionCode.equals(BusinessFunctionCodes.BTR.getCode())) {
            return;
        }
        final BigDecimal exchangeRate = adapter.getExchangeRate();
        // Zero is tested with doubleValue rather than BigDecimal.equals, so 0, 0.0 and 0.000 are
        // all treated as absent regardless of scale.
        if (exchangeRate == null || exchangeRate.doubleValue() == 0) {
            return;
        }

        this.addError(
                XmlFieldsDetail.EXCHANGE_RATE,
                FtmSubMessages.EXCHANGE_RATE.getName(),
                exchangeRate.toString());
    }

    /**
     * checkExchangeRate
     * 1.only if business function is FedNow FedWire BTR(BTR), Request message FedNow VITA Serices(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW),
     *  FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit)(DRC)
     * then check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     */
    public void checkExchangeRate() {
        // This overload checks the user defined fields map, so it can report an exchange rate even
        // when the adapter overload found none.
        if (!NOT_PERMTTED_LIST_3700_3710_3720_4200_5000.contains(businessFunctionCode)) {
            return;
        }
        this.checkUDFHasValue(FtmSubMessages.EXCHANGE_RATE.getName());
    }

    /**
     * checkBeneficiary
     * 1.only if business function is FedNow FedWire BTR(BTR), Request message FedNow VITA Serices(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW),
     *  FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit)(DRC)
     * then check if the value of Creditor identification-->organisation identification-->proprietary identification field value satisfies the BIC format (8 or 11 digits or not.)  If blank or not in the format then return,
     * else put error in the error list .
     * @param adapter The PACS adapter from which we are fetching Creditor identification-->organisation identification-->proprietary identification value.
     *
     */
    public void checkBeneficiary(final PacsMessageAdapter adapter) {
        if (!NOT_PERMTTED_LIST_3700_3710_3720_4200_5000.contains(businessFunctionCode)) {
            return;
        }
        final String orgIdPrtryId = adapter.getCdtrOrgIdPrtryId();
        this.checkOrganisationProprietaryId(orgIdPrtryId, FtmSubMessages.BENEFICIARY.getName());
    }

    /**
     * checkBeneficiary
     * 1.only if business function is FedNow FedWire BTR(BTR), Request message FedNow VITA Serices(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW),
     *  FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit)(DRC)
     * then check if the value of Creditor identification-->organisation identification-->proprietary identification field value satisfies the BIC format (8 or 11 digits or not.)  If blank or not in the format then return,
     * else put error in the error list .
     * @param adapter The PACS Status adapter from which we are fetching Creditor identification-->organisation identification-->proprietary identification value.
     *
     */
    public void checkBeneficiary(final MPMStatusPacsMessageAdapter adapter) {
        // Status messages use NOT_PERMITTED_LIST_4200_5000, which can be changed separately from
        // the 3700 list used by the general overload.
        if (!NOT_PERMITTED_LIST_4200_5000.contains(businessFunctionCode)) {
            return;
        }
        // The status adapter exposes the creditor id through a different getter name than the
        // general adapter.
        final String orgIdPrtryId = adapter.getCdtrIdOrgIdPrtryIdId();
        this.checkOrganisationProprietaryId(orgIdPrtryId, FtmSubMessages.BENEFICIARY.getName());
    }

    /**
     * checkOriginator
     * 1.only if business function is FedNow FedWire BTR(BTR), Request message FedNow VITA Serices(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW),
     *  FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit)(DRC)
     * then check if the value of Debtor identification-->organisation identification-->proprietary identification field value satisfies the BIC format (8 or 11 digits or not.)  If blank or not in the format then return,
     * else put error in the error list .
     * @param adapter The PACS adapter from which we are fetching Debtor identification-->organisation identification-->proprietary identification value.
     *
     */
    public void checkOriginator(final PacsMessageAdapter adapter) {
        if (!NOT_PERMTTED_LIST_3700_3710_3720_4200_5000.contains(businessFunctionCode)) {
            return;
        }
        final String orgIdPrtryId = adapter.getDbtrOrgIdPrtryId();
        this.checkOrganisationProprietaryId(orgIdPrtryId, FtmSubMessages.ORIGINATOR.getName());
    }

    /**
     * checkOriginator
     * 1.only if business function is FedNow FedWire BTR(BTR), Request message FedNow VITA Serices(SVC), FedNow Direct Debit inbound (Reverse Demand/Direct Debit)(DRW),
     *  FedNow Direct Debit inbound (Demand/Direct Debit)(DRB) or FedNow Direct Debit inbound (Conditional Direct Debit)(DRC)
     * then check if the value of Debtor identification-->organisation identification-->proprietary identification field value satisfies the BIC format (8 or 11 digits or not.)  If blank or not in the format then return,
     * else put error in the error list .
     * @param adapter The PACS Status adapter from which we are fetching Debtor identification-->organisation identification-->proprietary identification value.
     *
     */
    public void checkOriginator(final MPMStatusPacsMessageAdapter adapter) {
        if (!NOT_PERMITTED_LIST_4200_5000.contains(businessFunctionCode)) {
            return;
        }
        final String orgIdPrtryId = adapter.getDbtrIdOrgIdPrtryIdId();
        this.checkOrganisationProprietaryId(orgIdPrtryId, FtmSubMessages.ORIGINATOR.getName());
    }

    /**
     * checkDrawdownDebitAccountAdviceInformation
     * only if business function is FEDWire(BTR), Drawdown Credit Transfer (CTR) or CTP,
     * then check if the user defined field is blank or not, if not blank then put error in the error list.
     */
    public void checkDrawdownDebitAccountAdviceInformation() {
        // CTR is in this list but not in the 3700 list, and SVC, DRW, DRB and DRC are excluded
        // here. Each list is kept separately per field group.
        if (!NOT_PERMTTED_LIST_6110.contains(businessFunctionCode)) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for DrawdownDebitAccountInformation field.
        checkUDFHasValue(FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.getName());
    }

    /**
     * checkCurrencyInstructedAmount
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM  Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkCurrencyInstructedAmount(final MPMPaymentPacsMessageAdapter adapter) {
        // This check and the ones that follow run for every business function code except CTP. The
        // adapter argument is never read; the value comes from the user defined fields map.
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for CurrencyInstructedAmount field.
        this.checkUDFHasValue(
                UserDefinedFields.FED_7033_CURRENCY_INSTRUCTED_AMOUNT.getName());
    }

    /**
     * checkOrderingCustomer
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM PACS Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkOrderingCustomer(final MPMPaymentPacsMessageAdapter adapter) {
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for OrderingCustomer field.
        this.checkUDFHasValue(UserDefinedFields.FED_7050_ORDERING_CUSTOMER.getName());
    }

    /**
     * checkOrderingInstitution
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list.
     * @param adapter The MPM PACS Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkOrderingInstitution(final MPMPaymentPacsMessageAdapter adapter) {
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for OrderingInstitution field.
        this.checkUDFHasValue(UserDefinedFields.FED_7052_ORDERING_INSTITUTION.getName());
    }

    /**
     * checkIntermediaryInstitution
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM PACS Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkIntermediaryInstitution(final MPMPaymentPacsMessageAdapter adapter) {
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for IntermediaryInstitution field.
        this.checkUDFHasValue(
                UserDefinedFields.FED_7056_INTERMEDIARY_INSTITUTION.getName());
    }

    /**
     * checkAccountWithInstitution
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM PACS Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkAccountWithInstitution(final MPMPaymentPacsMessageAdapter adapter) {
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for AccountWithInstitution field.
        this.checkUDFHasValue(
                UserDefinedFields.FED_7057_ACCOUNT_WITH_INSTITUTION.getName());
    }

    /**
     * checkBeneficiaryCustomer
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM PACS Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkBeneficiaryCustomer(final MPMPaymentPacsMessageAdapter adapter) {
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for BeneficiaryCustomer field.
        this.checkUDFHasValue(UserDefinedFields.FED_7059_BENEFICIARY_CUSTOMER.getName());
    }

    /**
     * checkRemittanceInformation
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM PACS Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkRemittanceInformation(final MPMPaymentPacsMessageAdapter adapter) {
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for RemittanceInformation field.
        this.checkUDFHasValue(UserDefinedFields.FED_7070_REMITTANCE_INFORMATION.getName());
    }

    /**
     * checkSenderToReceiverInformation
     * 1.for every business function except CTP check if the user defined field is blank or not.  If blank then return, else put error in the error list .
     * @param adapter The MPM PACS Payment adapter (not used, the value is read from the user defined fields map).
     *
     */
    public void checkSenderToReceiverInformation(final MPMPaymentPacsMessageAdapter adapter) {
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            return;
        }
        // Function code check is done. Now, checking user defined fields map for SenderToReceiverInformation field.
        this.checkUDFHasValue(UserDefinedFields.FED_7072_SENDER_TO_RECEIVER_INFORMATION.getName());
    }

    /**
     * checkUnstructedAddendaInformation
     *  1.only if business function is FEDWire(BTR), Drawdown Credit Transfer(CTR), Request Message CRC (SVC),Direct Debit mandate inquiry response (DRW), Direct Debit mandate outbound DDI(DRB)  or Direct Debit mandate outbound Inactive DDI (DRC)
     *  then check if the user defined field for UnstructuredAddendaInformation is blank or not.  If blank then return.
     *  2.If the business function is CTP
     * then check if the UnstructuredAddendaInformation user defined field is blank or not.  If blank then return, else
     * check the LocalInstrumentCode user defined field. If it is blank or not one of the permitted codes then put error in the error list.
     */
    public void checkUnstructedAddendaInformation() {
        // The two if blocks are independent. CTP is not in NOT_PERMTTED_LIST_3610_3620_8200, so at
        // most one of them applies to a given code.
        if (NOT_PERMTTED_LIST_3610_3620_8200.contains(businessFunctionCode)) {
            // Function code check is done. Now, checking user defined fields map for UnstructuredAddendaInformation field.
            this.checkUDFHasValue(FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName());
        }
        if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode())) {
            // Both values are read from the user defined fields map, so setUserDefinedMap must
            // have been called before this method.
            final String code =
                    userDefinedMap.get(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());
            final String unstructuredAddendaInfo =
                    userDefinedMap.get(FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName());

            // For CTP, addenda information is allowed to be absent. When it is present, it
            // requires a local instrument code from the permitted list.
            if (Text.isBlank(unstructuredAddendaInfo)) {
                return;
            }
            final List<String> permittedList =
                    Arrays.asList("ANSI", "GXML", "IXML", "NARR", "S820", "SWIF", "UEDI");
            // A blank code is reported the same way as an unlisted one. The reported value is then
            // the blank or null code itself, not the addenda text.
            if (Text.isBlank(code) || !permittedList.contains(code)) {
                // The error is recorded under the addenda field name, not the local instrument
                // name, so hasError must be queried with UNSTRUCTURED_ADDENDA_INFO.
                this.addError(XmlFieldsDetail.UDF, FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName(), code);
            }
        }
    }

    /**
     * checkOrganisationProprietaryId
     * Checks whether proprietary id satisfies the BIC(8 or 11 digits) format v.
     * If blank or not in the format then return else put error in the error list .
     * @param proprietaryId Proprietary ID of the org.
     * @param fieldName     Name of the field which is being checked for error.
     */
    public void checkOrganisationProprietaryId(
            final String proprietaryId,
            final String fieldName) {
        // validating the format of value fetched for organisation proprietary ID
        final IdType idType = IdType.identify(proprietaryId);
        // Only a value that IdType identifies as a SWIFT BIC is reported. Blank values and any
        // other identifier type pass silently.
        if (idType == IdType.T_SWIFT_BANK_IDENTIFIER_CODE) {
            addError(XmlFieldsDetail.PRTRY_ID, fieldName, proprietaryId);
        }
    }
    /**
     * checkUDFHasValue
     * Checks whether user defined field is blank or not.  If blank then return else put error in the error list .
     *
     * @param userDefinedName . Name of the User Defined field which has to be checked for blank value.
     */
    public void checkUDFHasValue(final String userDefinedName) {
        // A key missing from the map yields null, which is treated as blank, so absent and empty
        // fields are both allowed.
        final String userDefinedValue = this.userDefinedMap.get(userDefinedName);

        if (Text.isBlank(userDefinedValue)) {
            return;
        }

        // Since the user defined field is not blank, adding application error to error list.
        this.addError(XmlFieldsDetail.UDF, userDefinedName, userDefinedValue);
    }
    /**
     * Add Error to Error List
     *
     * @param xmlFieldsDetail Enum containing PACS XML Field Detail
     * @param fieldName       User Defined Field Name
     * @param value           Value to be added in error
     */
    private void addError(final XmlFieldsDetail xmlFieldsDetail, final String fieldName, final String value) {

        // The XML parent name comes from the enum, while the field name is passed by the caller.
        // This is why status and payment variants can share one field name.
        final FieldDetails fieldDetails = new FieldDetails(xmlFieldsDetail.getXmlParentFieldName(), fieldName, value);

        // The message wording depends on the XmlFieldsDetail kind. UDF names the field as
        // user-defined, LOCAL_INSTRUMENT names the trimmed code, and every other kind uses the
        // generic field wording.
        if (xmlFieldsDetail == XmlFieldsDetail.UDF) {
            this.errorList.addError(
                    fieldDetails,
                    "The user-defined field "
                            + fieldName
                            + " is not permitted for business function code "
                            + businessFunctionCode,
                    this.LONG_DESCRIPTION);
        } else if (xmlFieldsDetail == XmlFieldsDetail.LOCAL_INSTRUMENT) {
            // The first three characters of the local instrument are dropped in the message. For
            // example, a value of ABCDEFG is shown as DEFG, while the full value stays in
            // fieldDetails.
            this.errorList.addError(
                    fieldDetails,
                    "The transaction type code "
                            + value.substring(3)
                            + " is not permitted for business function code "
                            + businessFunctionCode,
                    this.LONG_DESCRIPTION);
        } else {
            this.errorList.addError(
                    fieldDetails,
                    "The " + fieldName + " field is not permitted for business function code " + businessFunctionCode,
                    this.LONG_DESCRIPTION);
        }
        // Storing the field name in errorFieldsList so that hasError can report it.
        this.errorFieldsList.add(fieldName);
    }

    /**
     * hasError
     * <p>
     * Check in the error list if field name is present, this if it has errors or not
     *
     * @param fieldName Name of the field to look up.
     * @return boolean true if error list has field name.
     */
    public boolean hasError(final String fieldName) {
        // The match is exact and case-sensitive against the field name passed to addError, not
        // against the XmlFieldsDetail.
        return this.errorFieldsList.contains(fieldName);
    }

    public void setUserDefinedMap(final Map<String, String> userDefinedMap) {
        this.userDefinedMap = userDefinedMap;
    }

    public void setBusinessFunctionCode(final String businessFunctionCode) {
        this.businessFunctionCode = businessFunctionCode;
    }

    /**
     * The live list is returned and shared with all later checks on this instance. Use a new
     * validator per message so that errors from different messages are not mixed.
     */
    public ErrorList getErrorList() {
        return this.errorList;
    }
}
