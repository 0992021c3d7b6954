/*
 * Declares the payment manager SOAP contract: bank directory lookup, choice of payment network
 * (CSM), validation of payments, collections and accounts, release dates and windows, searches for
 * messages and mandates, cancellation, and deriveBicFromIBAN. Each operation takes IN-mode parts
 * in one target namespace and reports failure through MPMWebServiceException. Results come back as
 * the X-suffixed xmldomainobjects types, either singly or as lists. The annotations fix the WSDL
 * part names, so renaming a Java parameter leaves the wire contract unchanged, while changing a
 * name attribute changes it.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.BankDirectoryPlusX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.BankDirectorySearchCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.CSMSelectionCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.CSMValidationResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.CSMX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.CancellationInitiationResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.DeriveIBANResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MandateSearchCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MandateX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MessageSearchCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.MessageSearchResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.OriginalTransactionDetailCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ReleaseDateCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ReleaseDateResultX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ReleaseWindowCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ReleaseWindowResultX;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(
                      name = "PaymentManagerWebService",
                      targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl")


public interface PaymentManagerWebService {

    /**
     * The criteria travel as a single bankDirectorySearchCriteria part; the answer is a list of
     * BankDirectoryPlusX.
     */
    public List<BankDirectoryPlusX> getBankIdentifierList(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "bankDirectorySearchCriteria", mode = WebParam.Mode.IN)
        BankDirectorySearchCriteriaX bankDirectorySearchCriteria
    )
        throws MPMWebServiceException;

    /**
     * Chooses networks from a CSMSelectionCriteriaX part and returns them as a list of CSMX.
     */
    public List<CSMX> getPaymentNetwork(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "csmSelectionCriteria", mode = WebParam.Mode.IN)
        CSMSelectionCriteriaX csmSelectionCriteria
    )
        throws MPMWebServiceException;

    /**
     * Takes the same two parts as validateCollection: the CSM name, and the message as a plain
     * string part named base64PacsMessage.
     */
    public CSMValidationResultX validatePayment(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "csmName", mode = WebParam.Mode.IN)
        String csmName,
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "base64PacsMessage", mode = WebParam.Mode.IN)
        String base64PacsMessage
    )
        throws MPMWebServiceException;

    /**
     * One criteria object in, one ReleaseDateResultX out.
     */
    public ReleaseDateResultX getReleaseDate(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "releaseDateCriteria", mode = WebParam.Mode.IN)
        ReleaseDateCriteriaX releaseDateCriteria
    )
        throws MPMWebServiceException;

    /**
     * Unlike the list-returning searches, this returns a single MessageSearchResultX.
     */
    public MessageSearchResultX getMessages(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "messageSearchCriteria", mode = WebParam.Mode.IN)
        MessageSearchCriteriaX messageSearchCriteria
    )
        throws MPMWebServiceException;

    /**
     * The part name here starts with a capital R, unlike the other criteria parts, so clients must
     * send ReleaseWindowCriteria exactly.
     */
    public List<ReleaseWindowResultX> getReleaseWindow(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "ReleaseWindowCriteria", mode = WebParam.Mode.IN)
        ReleaseWindowCriteriaX releaseWindowCriteria
    )
        throws MPMWebServiceException;

    /**
     * Mandate matches come back as a list of MandateX.
     */
    public List<MandateX> getMandate(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "mandateSearchCriteria", mode = WebParam.Mode.IN)
        MandateSearchCriteriaX mandateSearchCriteria
    )
        throws MPMWebServiceException;

    /**
     * Matches validatePayment in parts and result type and differs only in the operation called.
     */
    public CSMValidationResultX validateCollection(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "csmName", mode = WebParam.Mode.IN)
        String csmName,
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "base64PacsMessage", mode = WebParam.Mode.IN)
        String base64PacsMessage
    )
        throws MPMWebServiceException;

    /**
     * The original transaction is identified by an OriginalTransactionDetailCriteriaX part.
     */
    public CancellationInitiationResultX initiateCancellation(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "originalTransactionDetailCriteria", mode = WebParam.Mode.IN)
        OriginalTransactionDetailCriteriaX originalTransactionDetailCriteria
    )
        throws MPMWebServiceException;

    /**
     * The first parameter uses the imported WebParam and the rest use the fully qualified name,
     * which is the same annotation; all five string parts are IN.
     */
    public CSMValidationResultX validateAccount(
        @WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "csmName", mode = WebParam.Mode.IN)
        String csmName,
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "accountNumber", mode = WebParam.Mode.IN)
        String accountNumber,
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "agentBank", mode = WebParam.Mode.IN)
        String agentBank,
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "countryCode", mode = WebParam.Mode.IN)
        String countryCode,
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "hostId", mode = WebParam.Mode.IN)
        String hostId
    )
        throws MPMWebServiceException;

    /**
     * Takes a single iban part and returns one DeriveIBANResultX.
     */
    public DeriveIBANResultX deriveBicFromIBAN(
        @javax.jws.WebParam(targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN)
        String iban
    )
        throws MPMWebServiceException;
}
