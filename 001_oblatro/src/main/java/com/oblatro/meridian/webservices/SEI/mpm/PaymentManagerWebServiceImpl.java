/*
 * Exposes payment-network operations as a SOAP web service: bank directory lookup, network
 * selection, message and account validation, release dates and windows, message and mandate
 * search, cancellation and BIC derivation from an IBAN. Each operation first flags the call as a
 * web-service call and installs the calling namespace, then converts the XML-bound request into
 * its domain object, runs one service, and converts the domain result back into an XML-bound type.
 * Most services are created with new on every call; the two release-window services are fetched as
 * beans from AppContextManager. Handled failures become an MPMWebServiceException wrapping a
 * PaymentManagerWebServiceFault, and every fault built here carries the code MPM_WS_GENERIC_001
 * plus a text description.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.CSMIBANValidatorHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchServiceImpl;
import com.oblatro.meridian.userapi.csm.CSMDetail;
import com.oblatro.meridian.userapi.csm.CSMSelectionService;
import com.oblatro.meridian.userapi.csm.CSMSelectionServiceImpl;
import com.oblatro.meridian.userapi.csm.CSMValidationResult;
import com.oblatro.meridian.userapi.csm.CSMValidationService;
import com.oblatro.meridian.userapi.csm.CSMValidationServiceImpl;
import com.oblatro.meridian.userapi.csm.CancellationInitiationResult;
import com.oblatro.meridian.userapi.csm.CancellationInitiationService;
import com.oblatro.meridian.userapi.csm.CancellationInitiationServiceImpl;
import com.oblatro.meridian.userapi.csm.DeriveIBANResult;
import com.oblatro.meridian.userapi.csm.MandateSearchService;
import com.oblatro.meridian.userapi.csm.MandateSearchServiceImpl;
import com.oblatro.meridian.userapi.csm.MessageSearch;
import com.oblatro.meridian.userapi.csm.MessageSearchResult;
import com.oblatro.meridian.userapi.csm.MessageSearchServiceImpl;
import com.oblatro.meridian.userapi.csm.ReleaseDateResult;
import com.oblatro.meridian.userapi.csm.ReleaseDateService;
import com.oblatro.meridian.userapi.csm.ReleaseDateServiceImpl;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowService;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationService;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault;
import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE;
import com.oblatro.meridian.webservices.common.mpm.WebServicesUtil;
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
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ReleaseWindowValidationCriteriaX;
import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ReleaseWindowValidationResultX;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebParam.Mode;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The portName, serviceName and targetNamespace published here set the WSDL that clients bind to,
 * so changing them changes the public contract; most parameters and several results repeat the
 * same namespace.
 */
@WebService(portName = "PaymentManagerWebServicePort", serviceName = "PaymentManagerWebService", targetNamespace = "http://www.webservice.example/wsdl")
public class PaymentManagerWebServiceImpl implements PaymentManagerWebService{
	
	@Resource
	private WebServiceContext webServiceContext; 
	
	/**
	 * Logs inputs, results and validation details at debug level, and failures at error level
	 * before a fault is thrown.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(PaymentManagerWebServiceImpl.class);
	
	/**
	 * Returns null, not an empty list, when the criteria are null or the network name is null or
	 * blank; otherwise it returns the converted search hits.
	 */
	@Override
	@WebMethod(action="getBankIdentifierList")
	@WebResult(name ="BankDirectoryPlusResult" , targetNamespace = "http://www.webservice.example/wsdl")
	public List<BankDirectoryPlusX> getBankIdentifierList(
			@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name = "bankDirectorySearchCriteria", mode = Mode.IN)
			BankDirectorySearchCriteriaX bankDirectorySearchCriteria)throws MPMWebServiceException {
		// Both steps run before any service is built, so that the service code sees the
		// web-service flag and resolves repository lookups against the server's namespace.
		WebServicesUtil.setWebServicesCall(true);
		setNameSpaceMapping();
		LOGGER.debug("validatePayment WebServices Enabled " + WebServicesUtil.isWebServicesCall());
		List<BankDirectoryPlusX> objBankDirectoryPlusXList = null;
		// The name is trimmed before the length test, so a name of "  " counts as blank: trimmed
		// length 0 fails the test and null is returned without a search.
		if(bankDirectorySearchCriteria != null 
				&& bankDirectorySearchCriteria.getNetworkName() != null 
				&& bankDirectorySearchCriteria.getNetworkName().trim().length() > 0){
			final BankDirectorySearchService service = new BankDirectorySearchServiceImpl();
			// The service receives the domain criteria produced by the XML-bound criteria object,
			// not the XML-bound object itself.
			List<BankDirectoryPlus> bankDirectoryPlusList = service.find(bankDirectorySearchCriteria.getBankDirectorySearchCriteria());
			// Converts every domain hit into its XML-bound form for the SOAP response.
			objBankDirectoryPlusXList = BankDirectoryPlusX.xObjectConversion(bankDirectoryPlusList);
		}	
		return objBankDirectoryPlusXList;
	}

	/**
	 * Unlike the bank directory lookup, this returns an empty list when the service finds no
	 * network, and a fault when the service throws CommonTransactionalException.
	 */
	@Override
	@WebMethod(action="getPaymentNetwork")
	@WebResult(name="CSMResult" , targetNamespace = "http://www.webservice.example/wsdl")
	public List<CSMX> getPaymentNetwork(
				@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="csmSelectionCriteria" , mode = Mode.IN)
				CSMSelectionCriteriaX csmSelectionCriteria) throws MPMWebServiceException {
		WebServicesUtil.setWebServicesCall(true);
		setNameSpaceMapping();
				
		final CSMSelectionService service = new CSMSelectionServiceImpl();
		// Starts as an empty list so that a null or empty service result still gives the client an
		// empty list rather than null.
		List<CSMX> csmXList = new ArrayList<CSMX>();
		try{
			List<CSMDetail> csmDetailList = service.execute(csmSelectionCriteria.getCSMSelectionCriteria());
			// Conversion runs only when there is at least one detail; for example, two CSMDetail
			// entries give two CSMX entries.
			if(csmDetailList != null && !csmDetailList.isEmpty()){
				csmXList = CSMX.xObjectConversion(csmDetailList);
			}
		}catch (CommonTransactionalException e){
			final String errorMessage = "Exception occured while trying to get a PaymentNetwork for the CSM selection criteria "+csmSelectionCriteria;
			LOGGER.error("Exception occured while trying to get a PaymentNetwork for the CSM selection criteria "+csmSelectionCriteria);
			final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
			fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
			fault.setDescription(errorMessage);
			throw new MPMWebServiceException(fault);
	        
		}
		
		return csmXList;
	}

	/**
	 * The base64 message is handed to WebServicesUtil.deserialise, enriched, and validated against
	 * the rules of the named network; the result reports validity and details.
	 */
	@Override
	@WebMethod(action="validatePayment")
	@WebResult(name="CSMValidationResult")
	public CSMValidationResultX validatePayment(@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="csmName" , mode = Mode.IN)String csmName,
											@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="base64PacsMessage" , mode = Mode.IN)	String base64PacsMessage) throws MPMWebServiceException{
		
		CSMValidationResultX csmValidationResultX = null;
		try {
			WebServicesUtil.setWebServicesCall(true);
			setNameSpaceMapping();
			LOGGER.debug("validatePayment WebServices Enabled " + WebServicesUtil.isWebServicesCall());
			// The raw bytes of the base64 text are passed on, so decoding is left to deserialise;
			// the error path below decodes the same bytes itself.
			Message message = WebServicesUtil.deserialise(base64PacsMessage.getBytes());
			final CSMValidationService service = new CSMValidationServiceImpl();
			// Enrichment runs on the deserialised message before validation, so the rules see the
			// enriched message rather than the one the client sent.
			CSMValidationResult csmValidateResult = service.execute(csmName, WebServicesUtil.messageEnrichment(message));
			LOGGER.debug("CSM Name " + csmName);
			LOGGER.debug("CSM Validation Passed " + csmValidateResult.isValid());
			LOGGER.debug("CSM Validation Errors \n " + csmValidateResult.getDetails());
			csmValidationResultX = new CSMValidationResultX(csmValidateResult);
			LOGGER.debug("csmValidationResultX " + csmValidationResultX);
		}catch (CommonTransactionalException | MessageException e){
			String errorMsg = "Error occured while try to service the WebService request to validate a message against CSM rules";
			errorMsg = errorMsg + "Inputs provide - \n CSM - " + csmName + " \n" ;
			// The message is decoded again only to make it readable in the fault; new String uses
			// the platform default charset for the decoded bytes.
			byte[] decodePacsMessage =  Base64.decodeBase64(base64PacsMessage.getBytes());
			final String decodedPacsMessage = new String(decodePacsMessage) ;
			errorMsg = errorMsg + "Inputs provide - \n PACS Message - " + decodedPacsMessage + " \n" ;
			final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
			fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
			fault.setDescription(errorMsg);
			throw new MPMWebServiceException(fault);
        
		}
		
		return csmValidationResultX;
	}

	/**
	 * Validates one account number for a network without building a message; all five inputs go to
	 * the service unchanged and in the same order.
	 */
	@Override
	@WebMethod(action="validateAccount")
	@WebResult(name="CSMValidationResult")
	public CSMValidationResultX validateAccount(@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="csmName" , mode = Mode.IN)String csmName,
												@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="accountNumber" , mode = Mode.IN)String accountNumber,
												@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="agentBank" , mode = Mode.IN)String agentBank,
												@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="countryCode" , mode = Mode.IN) String countryCode,
												@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="hostId" , mode = Mode.IN)String hostId) throws MPMWebServiceException{
		CSMValidationResultX csmValidationResultX = null;
		try{
			WebServicesUtil.setWebServicesCall(true);
			setNameSpaceMapping();
			LOGGER.debug("validateAccount WebServices Enabled " + WebServicesUtil.isWebServicesCall());
			final CSMValidationService service = new CSMValidationServiceImpl();
			// The argument order csmName, accountNumber, agentBank, countryCode, hostId must match
			// the service signature, since all five are plain strings and a swap would still
			// compile.
			CSMValidationResult csmValidateResult = service.validateAccount(csmName, accountNumber, agentBank, countryCode, hostId);
			LOGGER.debug("CSM Name " + csmName);
			LOGGER.debug("CSM Validation Passed " + csmValidateResult.isValid());
			LOGGER.debug("CSM Validation Errors \n " + csmValidateResult.getDetails());
			csmValidationResultX = new CSMValidationResultX(csmValidateResult);
			LOGGER.debug("csmValidationResultX " + csmValidationResultX);
		}catch (CommonTransactionalException e){
			String errorMsg = "Error occured while try to service the WebService request to validate a message against CSM rules";
			errorMsg = errorMsg + "Inputs provide - \n csmName - " + csmName + " \n" ;
			errorMsg = errorMsg + "Inputs provide - \n accountNumber - " + accountNumber + " \n" ;
			errorMsg = errorMsg + "Inputs provide - \n agentBank - " + agentBank + " \n" ;
			errorMsg = errorMsg + "Inputs provide - \n countryCode - " + countryCode + " \n" ;
			errorMsg = errorMsg + "Inputs provide - \n hostId - " + hostId + " \n" ;
			final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
			fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
			fault.setDescription(errorMsg);
			throw new MPMWebServiceException(fault);
	        
		}
		
		return csmValidationResultX;
	}
	
	
	/**
	 * Has no exception handler, so anything thrown by the retrieval or conversion reaches the
	 * caller unwrapped; since only MPMWebServiceException is declared, that can only be an
	 * unchecked exception.
	 */
	@Override
    @WebMethod(action="getReleaseDate")
    public ReleaseDateResultX getReleaseDate(@WebParam(targetNamespace = "http://www.webservice.example/wsdl", name = "releaseDateCriteria", mode = Mode.IN)
    		ReleaseDateCriteriaX releaseDateCriteria)throws MPMWebServiceException{
	    
		ReleaseDateResultX releaseDateResultX = null;
		WebServicesUtil.setWebServicesCall(true);
		setNameSpaceMapping();
		LOGGER.debug("getReleaseDate WebServices Enabled" + WebServicesUtil.isWebServicesCall());
		
		final ReleaseDateService service = new ReleaseDateServiceImpl();
		// The domain criteria come from the XML-bound criteria object, and the domain result is
		// converted back with xObjectConversion.
		ReleaseDateResult releaseDateResult = service.retrieve(releaseDateCriteria.getReleaseDateCriteria());
		releaseDateResultX =ReleaseDateResultX.xObjectConversion(releaseDateResult);
		
        return releaseDateResultX;
    }

	/**
	 * Any exception from the search, not just transactional ones, is turned into a fault; a null
	 * search result yields an empty result object.
	 */
	@Override
	@WebMethod(action="getMessages")
	@WebResult(name = "MessageSearchResult" , targetNamespace = "http://www.webservice.example/wsdl" )
	public MessageSearchResultX getMessages(
			@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name = "messageSearchCriteria", mode = Mode.IN)
			MessageSearchCriteriaX messageSearchCriteria)throws MPMWebServiceException {
		LOGGER.debug("getMessages WebService method called") ;
		WebServicesUtil.setWebServicesCall(true);
		setNameSpaceMapping();
		final MessageSearch service = new MessageSearchServiceImpl(); 
		
		LOGGER.debug("getMessages WebServices Enabled " + WebServicesUtil.isWebServicesCall());
		// Preset to an empty result so that a null from find still returns an object to the
		// client.
		MessageSearchResultX messageSearchResultX = new MessageSearchResultX() ;
		
		try {
			LOGGER.debug("getMessages calling service.find()");
			MessageSearchResult messageSearchResult = service.find(messageSearchCriteria.getMessageSearchCriteria());
			LOGGER.debug("getMessages called service.find() messageSearchResult object = "+messageSearchResult);	 
			// Only a non-null search result replaces the empty default.
			if(messageSearchResult != null) {
				messageSearchResultX = new MessageSearchResultX(messageSearchResult);
			}
		} catch (Exception e) {
			final String errorMessage = "Exception occured while trying to get a MessageSearchResult for the getMessages selection criteria "+e;
			LOGGER.error("Exception occured while trying to get a MessageSearchResult for the getMessages selection criteria "+messageSearchCriteria);
			final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
			fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
			fault.setDescription(errorMessage);
			throw new MPMWebServiceException(fault);
	        
		}
		
		
		
		return messageSearchResultX;
	}

    /**
     * Calculates one release window and returns it as a list holding exactly one element.
     */
    @Override
    @WebMethod(action = "getReleaseWindow")
    @WebResult(name = "ReleaseWindow")
    public List<ReleaseWindowResultX> getReleaseWindow(@WebParam(targetNamespace = "http://www.webservice.example/wsdl", name = "ReleaseWindowCriteria", mode = Mode.IN)
    		ReleaseWindowCriteriaX releaseWindowCriteria) throws MPMWebServiceException {
    	try {
	        ReleaseWindowResultX releaseDateResultX = null;
	        WebServicesUtil.setWebServicesCall(true);
	        setNameSpaceMapping();
	        LOGGER.debug("getReleaseWindow WebServices Enabled" + WebServicesUtil.isWebServicesCall());
	
	        // The service is looked up by type from AppContextManager instead of being created
	        // with new, so its wiring comes from the application context.
	        final ReleaseWindowService service = AppContextManager.getBean(ReleaseWindowService.class);
	        ReleaseWindowResult releaseWidow = service.calculate(releaseWindowCriteria.getReleaseWindowCriteria());
	        releaseDateResultX = ReleaseWindowResultX.xObjectConversion(releaseWidow);
	        
	        // The single converted result is wrapped in a list, so the client always gets a list
	        // of size one on success.
	        List<ReleaseWindowResultX> xArray = new ArrayList<ReleaseWindowResultX>();
	        xArray.add(releaseDateResultX);
	
	        return xArray;
	    }catch (CommonTransactionalException e){
		final String errorMessage = "Exception occured while trying to get a getReleaseWindow for the ReleaseWindowCriteria criteria ";

		LOGGER.error(errorMessage+releaseWindowCriteria);
		final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
		fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
		fault.setDescription(errorMessage);
		throw new MPMWebServiceException(fault);

	    }
    }


	  /**
	   * Searches mandates with the converted criteria and returns them in XML-bound form; any
	   * exception during the search or conversion becomes a fault.
	   */
	  @Override
	    @WebMethod(action = "getMandate")
	    @WebResult(name = "Mandate")
	  public List<MandateX> getMandate(@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name = "MandateSearchCriteria", mode = Mode.IN)
		 MandateSearchCriteriaX mandateSearchCriteria )throws MPMWebServiceException {
		 // Stays null only if the search throws, and in that case a fault is thrown instead of
		 // returning it.
		 List<MandateX> mandateXList = null;
		  try {
			  WebServicesUtil.setWebServicesCall(true);
			  setNameSpaceMapping();
			  LOGGER.debug("validateCollection WebServices Enabled " + WebServicesUtil.isWebServicesCall());
			  final MandateSearchService service = new MandateSearchServiceImpl();
			  List<Mandate> mandateList = service.execute(mandateSearchCriteria.getMandateSearchCriteria());
			  LOGGER.debug("Mandate List \n " + mandateList);
			  mandateXList = MandateX.xObjectConversion(mandateList);
			  LOGGER.debug("mandateXList " + mandateXList);
			  }catch (Exception e){
			  String errorMsg = "Error occured while trying to get Mandate ";
			  errorMsg = errorMsg + "Inputs provide - \n mandateSearchCriteria - " + mandateSearchCriteria + " \n" ;
			  final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
			  fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
			  fault.setDescription(errorMsg);
			  throw new MPMWebServiceException(fault);
		  }
			
	      return mandateXList;

	 }
	  
	  /**
	   * Validates only direct debit messages against the named network's rules, using the same
	   * deserialise-and-enrich steps as message validation, and catches every Exception.
	   */
	  @Override
	  @WebMethod(action="validateCollection")
		@WebResult(name="CSMValidationResult")
		public CSMValidationResultX validateCollection(@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="csmName" , mode = Mode.IN)String csmName,
												@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="base64PacsMessage" , mode = Mode.IN)	String base64PacsMessage) throws MPMWebServiceException{
			
			CSMValidationResultX csmValidationResultX = null;
			try {
				WebServicesUtil.setWebServicesCall(true);
				setNameSpaceMapping();
				LOGGER.debug("validateCollection WebServices Enabled " + WebServicesUtil.isWebServicesCall());
				// Deserialisation happens before the direct debit check, since the check needs the
				// parsed message.
				Message message = WebServicesUtil.deserialise(base64PacsMessage.getBytes());
				// only direct debit messages are validated as collections
				final boolean debitMessage = CommonCSMUtil.isDirectDebit(message);
				// For a message that is not a direct debit, null is returned with no validation
				// and no fault, so clients must handle a null result.
				if (!debitMessage) {
					return null;
				}
				final CSMValidationService service = new CSMValidationServiceImpl();
				// Enrichment happens just before validation, as in the message validation
				// operation.
				CSMValidationResult csmValidateResult = service.execute(csmName, WebServicesUtil.messageEnrichment(message));
				LOGGER.debug("CSM Name " + csmName);
				LOGGER.debug("CSM Validation Passed " + csmValidateResult.isValid());
				LOGGER.debug("CSM Validation Errors \n " + csmValidateResult.getDetails());
				csmValidationResultX = new CSMValidationResultX(csmValidateResult);
				LOGGER.debug("csmValidationResultX " + csmValidationResultX);
			}catch (Exception e){
				String errorMsg = "Error occured while try to service the WebService request to validate a message against CSM rules";
				errorMsg = errorMsg + "Inputs provide - \n CSM - " + csmName + " \n" ;
				// Decodes the base64 input with the platform default charset only to show the
				// message text in the fault description.
				byte[] decodePacsMessage =  Base64.decodeBase64(base64PacsMessage.getBytes());
				final String decodedPacsMessage = new String(decodePacsMessage) ;
				errorMsg = errorMsg + "Inputs provide - \n PACS Message - " + decodedPacsMessage + " \n" ;
				final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
				fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
				fault.setDescription(errorMsg);
				throw new MPMWebServiceException(fault);
	        
			}
			
			return csmValidationResultX;
		}
	  
	  /**
	   * Starts a cancellation for the original transaction described by the criteria and returns
	   * the converted result; any exception from the service or conversion becomes a fault.
	   */
	  @Override
	  @WebMethod(action="initiateCancellation")
	  @WebResult(name="CancellationInitiationResult")
	  public CancellationInitiationResultX initiateCancellation(@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name="originalTransactionDetailCriteria" , mode = Mode.IN)OriginalTransactionDetailCriteriaX originalTransactionDetailCriteria) throws MPMWebServiceException{
		  LOGGER.debug("initiateCancellation called") ;
		  WebServicesUtil.setWebServicesCall(true);
		  setNameSpaceMapping();
		  LOGGER.debug("initiateCancellation WebServices Enabled " + WebServicesUtil.isWebServicesCall());
		  LOGGER.debug("creating CancellationInitiationServiceImpl") ;
		  // The criteria are logged before the try block, so they appear in the debug log even
		  // when the service call fails.
		  LOGGER.debug("originalTransactionDetailCriteria = "+originalTransactionDetailCriteria) ;
		  CancellationInitiationResultX cancellationInitiationResultX = null ;
			try {	
			final CancellationInitiationService service = new CancellationInitiationServiceImpl();
			CancellationInitiationResult cancellationInitiationResult = service.initiate(originalTransactionDetailCriteria.getOriginalTransactionDetailCriteria());
			cancellationInitiationResultX = new CancellationInitiationResultX(cancellationInitiationResult);
			}catch (Exception e){
				final String errorMessage = "Exception occured while calling initiateCancellation() exception details - "+e;
				LOGGER.error("Exception occured while calling initiateCancellation() originalTransactionDetailCriteria =  "+originalTransactionDetailCriteria.toString(),e);
				final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
				fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
				fault.setDescription(errorMessage);
				throw new MPMWebServiceException(fault);
		        
			}
		  return cancellationInitiationResultX ;
	  }
	  
	  /**
	   * Validates a proposed release against the release window and returns the converted
	   * validation result; only CommonTransactionalException is turned into a fault.
	   */
	  @WebMethod(action = "validateReleaseWindow")
	  @WebResult(name = "releaseWindowValidationResult")
	  public ReleaseWindowValidationResultX validateReleaseWindow(@WebParam(targetNamespace = "http://www.webservice.example/wsdl", name = "ReleaseWindowValidationCriteria", mode = Mode.IN)
	  		ReleaseWindowValidationCriteriaX releaseWindowValidationCriteria) throws MPMWebServiceException {
	  	try {
		      ReleaseWindowValidationResultX releaseDateValidationResultX = null;
		      WebServicesUtil.setWebServicesCall(true);
		      setNameSpaceMapping();
		      LOGGER.debug("validateRelease WebServices Enabled" + WebServicesUtil.isWebServicesCall());
		
		      // Fetched by type from AppContextManager, as in the release window calculation.
		      final ReleaseWindowValidationService service = AppContextManager.getBean(ReleaseWindowValidationService.class);
		      final ReleaseWindowValidationResult result= service.validate(releaseWindowValidationCriteria.getReleaseWindowValidationCriteria());
		      releaseDateValidationResultX = ReleaseWindowValidationResultX.xObjectConversion(result);

		      return releaseDateValidationResultX;
	  	} catch (CommonTransactionalException e) {
		      final String errorMessage = "Exception occured while trying to validate Release Window for the ReleaseWindowValidationCriteria criteria ";

		      LOGGER.error(errorMessage + releaseWindowValidationCriteria);
		      final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
		      fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
		      fault.setDescription(errorMessage);
		      throw new MPMWebServiceException(fault);
	  	}
    }

	/**
	 * Asks CSMIBANValidatorHelper for the BIC that belongs to the IBAN and returns its result,
	 * which includes validity, an error message, a routing BIC and the IBAN's own BIC.
	 */
	@Override
	@WebMethod(action="deriveBicFromIBAN")
	@WebResult(name = "deriveIBANResult")
	public DeriveIBANResultX deriveBicFromIBAN(
			@WebParam(targetNamespace = "http://www.webservice.example/wsdl" , name = "iban", mode = Mode.IN)
					String iban) throws MPMWebServiceException {
		// Starts as a result marked invalid; on success it is replaced by the helper's result, and
		// on failure a fault is thrown instead.
		DeriveIBANResultX deriveIBANResultX = new DeriveIBANResultX();
		deriveIBANResultX.setValid(false);
		try {
			WebServicesUtil.setWebServicesCall(true);
			setNameSpaceMapping();
			LOGGER.debug("deriveBicFromIBAN WebServices Enabled " + WebServicesUtil.isWebServicesCall());
			final CSMIBANValidatorHelper helper = new CSMIBANValidatorHelper();
			// The IBAN is passed exactly as received, with no trimming or null check here; a null
			// or failing input lands in the handler below.
			DeriveIBANResult result = helper.getBicFromIBAN(iban);
			LOGGER.debug("IBAN " + iban);
			LOGGER.debug("deriveBicFromIBAN Passed " + result.isValid());
			LOGGER.debug("deriveBicFromIBAN Errors \n " + result.getErrorMessage());
			LOGGER.debug("deriveBicFromIBAN Routing Bic " + result.getRoutingBic());
			LOGGER.debug("deriveBicFromIBAN Iban Bic \n " + result.getIbanBic());
			deriveIBANResultX = new DeriveIBANResultX(result);
			LOGGER.debug("deriveIBANResultX " + deriveIBANResultX);
		}catch (Exception e){
			String errorMsg = "Error occured while trying to service the WebService request to derive BIC from IBAN";
			errorMsg = errorMsg + "Inputs provide - \n iban - " + iban + " \n" ;
			final PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
			fault.setCode(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001);
			fault.setDescription(errorMsg);
			throw new MPMWebServiceException(fault);

		}

		return deriveIBANResultX;
	}

	/**
	 * Installs the server's flow (meridian.repositoryName) as the calling namespace of this request's
	 * thread, which the repository lookups of the operations resolve against.
	 */
	private void setNameSpaceMapping() {
		NameSpaceMapper.getInstance().setMyCallingNamespace(new NamespaceBean(GlobalConfig.getProperty("meridian.repositoryName")));
	}
}
