/*
 * Names the mandate flow nodes as constants, each holding the node name string that filters
 * compare with a mandate's queue or use as the target when putting a message onto a node.
 * BOVALIDATIONHOLD and BACKOFFICEVALIDATIONHOLD carry the same node name, so either one matches
 * that queue.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

public enum MandateFlowNodes {
	
	MANDATEEXCHANGE("MandateExchange"),
    MANDATEAUTHORISE("MandateAuthorise"),
    MANDATEACCEPTDECISION("MandateAcceptDecision"),
    MANDATEDELETED("MandateDeleted"),
    MANDATEAWAITINGACCEPT("MandateAwaitingAccept"),
    MANDATEPENDING("MandatePending"),
    MANDATELIVE("MandateLive"),
    MANDATEFORBATCHING("MandateForBatching"),
    MANDATERETURNED("MandateReturned"),
    MANDATEREPAIR("MandateRepair"),
    KYCFAILED("KYCFailed"),
    KYCDECISION("KYCDecision"),
    KYCHOLD("KYCHold"),
    KYCREQUEST("KYCRequest"),
    KYCPASSED("KYCPassed"),
    MANDATESELECTIONHOLD("MandateSelectionHold"),
    BACKOFFICEVALIDATIONHOLD("BackOfficeValidationHold"),
    MANDATE_UNBATCH("MandateUnbatch"),
    TOBACSFLOW("ToBacsFlow"),
    TODIRECTORFLOW("ToDirectorFlow"),
    TOBACKOFFICE("BackOfficeEMandateValidation"),
    MANDATERECEIVED("MandateReceived"),
    BOVALIDATIONDECISION("BackOfficeValidationDecision"),
    BOVALIDATIONHOLD("BackOfficeValidationHold"),
    MANDATEVALIDATE("MandateValidate");

    private String nodeName;

    MandateFlowNodes(String nodeName) {
        this.nodeName = nodeName;
    }
    
    public String getNodeName() {
        return nodeName;
    }
}
