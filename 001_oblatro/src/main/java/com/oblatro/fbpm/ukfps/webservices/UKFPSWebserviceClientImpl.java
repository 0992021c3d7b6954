/*
 * Sends a beneficiary inquiry for a payment message and maps the JSON reply into a
 * BeneficiaryInquiryResponse. execute takes a security string and a Message from its arguments,
 * builds a JSON request from fields of the message and its pacs adapter, and POSTs it to the
 * configured URL with the security string in a header. Timeouts come from the config. Caught JSON,
 * message and I/O failures are logged and become null, so a null request body can still be posted
 * and null can reach the caller.
 */
package com.oblatro.fbpm.ukfps.webservices;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class UKFPSWebserviceClientImpl implements WebServiceClient {

    public static final Logger LOGGER = LoggerFactory.getLogger(UKFPSWebserviceClientImpl.class);

    @Override
    public Object execute(WebServicesConfig webServicesConfig, Object... appArgument) throws MPMWebServiceException {
        ObjectMapper mapper = new ObjectMapper();

        // Argument order is the security string, then the message, as
        // UkfpsWebServiceClientInvokerImpl passes them; any other order fails with
        // ClassCastException.
        String security = (String) appArgument[0];
        Message message = (Message) appArgument[1];

        RestTemplate restTemplate = new RestTemplate(getClientHttpRequestFactory(webServicesConfig));

        String beneficiaryInquiryRequest = getBeneficiaryInquiryRequest(mapper, message);

        return getbeneficiaryInquiryResponse(mapper, beneficiaryInquiryRequest, webServicesConfig.getWsurl(), restTemplate, security);
    }

    private BeneficiaryInquiryResponse getbeneficiaryInquiryResponse(ObjectMapper mapper, String beneficiaryInquiryRequest, String wsurl, RestTemplate restTemplate, String security) {
        HttpHeaders headers = new HttpHeaders() {
        };
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The security string travels in a header named userLocator, the same name the login
        // client uses when it logs the value it returns.
        headers.add("userLocator", security);
        HttpEntity<String> request = new HttpEntity<String>(beneficiaryInquiryRequest, headers);

        try {
            // The body is first read as a generic Object, which Jackson turns into a Map for a
            // JSON object. It is then written back to a string and read again into
            // BeneficiaryInquiryResponse.
            ResponseEntity<Object> response = restTemplate.exchange(wsurl, HttpMethod.POST, request, Object.class);

            String jsonInString = mapper.writeValueAsString(response.getBody());

            BeneficiaryInquiryResponse beneficiaryInquiryResponse = mapper.readValue(jsonInString, BeneficiaryInquiryResponse.class);

            return beneficiaryInquiryResponse;
        } catch (JsonProcessingException e) {
            LOGGER.error("Problem with json processing");
        } catch (ResourceAccessException e) {
            LOGGER.error("I/O error on POST request for: {}. Returning null.", wsurl);
        } catch (IOException e) {
            LOGGER.error("Error when processing getbeneficiaryInquiryResponse json to object.");
        }
        return null;
    }

    private String getBeneficiaryInquiryRequest(ObjectMapper mapper, Message message) {
        MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);

        BeneficiaryInquiryRequest beneficiaryInquiryRequest = new BeneficiaryInquiryRequest();

        String request = null;
        try {
            // Casts the message to XmlMessage, so a message of another type throws
            // ClassCastException, which these catches do not handle.
            PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
            beneficiaryInquiryRequest.setChannelId(message.getString(Fields.HOSTID.getName()));
            // Sends the proprietary creditor account ID unless Text.isBlank reports it blank, in
            // which case the IBAN is sent. For example, a proprietary ID of 12345678 is sent even
            // if an IBAN exists, while an empty one sends the IBAN.
            beneficiaryInquiryRequest.setBeneficiaryAccount(!Text.isBlank(pacsMessageAdapter.getCdtrAcctIdPrtryAcctId()) ? pacsMessageAdapter.getCdtrAcctIdPrtryAcctId() : pacsMessageAdapter.getCdtrAcctIdIBAN());
            beneficiaryInquiryRequest.setBeneficiaryName(pacsMessageAdapter.getCdtrNm());
            beneficiaryInquiryRequest.setBeneficiaryBIC(pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
            beneficiaryInquiryRequest.setPaymentSystem(message.getString(Fields.NETWORK.getName()));
            beneficiaryInquiryRequest.setPaymentType(pacsMessageAdapter.getLocalInstrument());

            // The pretty printer only adds indentation and line breaks, which show up both in the
            // posted body and in the debug log below.
            request = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(beneficiaryInquiryRequest);

            LOGGER.debug("Printing beneficiaryInquiryRequest for beneficiary inquiry: {}", request);
        } catch (JsonProcessingException e) {
            LOGGER.error("Error when processing getBeneficiaryInquiryRequest object to json");
        } catch (MessageException e) {
            LOGGER.error("Error getting pacsMessageAdapter. Cant process beneficiary inquiry request. Returning null.");
        }
        return request;
    }

    /**
     * As in the login client, both timeouts go through Integer.parseInt, and a null or non-numeric
     * value throws NumberFormatException out of execute before any request is built.
     */
    private ClientHttpRequestFactory getClientHttpRequestFactory(WebServicesConfig webServicesConfig) {
        int connectionTimeout = Integer.parseInt(webServicesConfig.getWsconnectiontimeout());
        int readTimeout = Integer.parseInt(webServicesConfig.getWsreadtimeout());

        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory
                = new HttpComponentsClientHttpRequestFactory();
        clientHttpRequestFactory.setConnectTimeout(connectionTimeout);
        clientHttpRequestFactory.setReadTimeout(readTimeout);
        LOGGER.debug("Setting connection timeout with {} secs and read timeout with {} secs.", connectionTimeout, readTimeout);

        return clientHttpRequestFactory;
    }
}
