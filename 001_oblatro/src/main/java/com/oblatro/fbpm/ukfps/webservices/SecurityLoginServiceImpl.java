/*
 * Logs in to a remote service over HTTP and returns one value cut out of the reply. execute sets
 * up a RestTemplate with timeouts from the WebServicesConfig and serializes the configured user
 * name and password into a JSON SecurityLogin body. It POSTs that body to the configured URL and
 * reads the reply as a raw string. Each call builds its own ObjectMapper, template and request
 * factory, so no state is shared between calls.
 */
package com.oblatro.fbpm.ukfps.webservices;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class SecurityLoginServiceImpl implements WebServiceClient {

    public static final Logger LOGGER = LoggerFactory.getLogger(SecurityLoginServiceImpl.class);

    /**
     * Reads only the config: its URL, credentials and the two timeout strings.
     */
    @Override
    public Object execute(WebServicesConfig webServicesConfig, Object... appArgument) throws MPMWebServiceException {
        ObjectMapper mapper = new ObjectMapper();

        RestTemplate restTemplate = new RestTemplate(getClientHttpRequestFactory(webServicesConfig));

        String getLoginServiceRequest = getLoginServiceRequest(mapper, webServicesConfig);

        return getLoginServiceResponse(webServicesConfig.getWsurl(), restTemplate, getLoginServiceRequest);
    }

    /**
     * Returns null only when the POST fails with ResourceAccessException, which covers connection
     * and read failures including timeouts; other RestTemplate exceptions, such as those the
     * default error handler raises for error HTTP statuses, pass straight out to the caller.
     */
    private String getLoginServiceResponse(String wsurl, RestTemplate restTemplate, String getLoginServiceRequest) {
        HttpHeaders headers = new HttpHeaders() {
        };
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<String> request = new HttpEntity<String>(getLoginServiceRequest, headers);

        try {
            String test = restTemplate.postForObject(wsurl, request, String.class);

            // Cuts the quoted value after the first colon out of the raw response body
            int beginIndex = test.indexOf(":");
            // Example: for the body {"userLocator":"abc123"}, beginIndex + 2 skips the colon and
            // the opening quote, and the end index is the last quote, so the result is abc123.
            String userLocator = test.substring(beginIndex + 2, test.lastIndexOf("\""));

            LOGGER.debug("Received userLocator from login service.");

            return userLocator;
        } catch (ResourceAccessException e) {
            LOGGER.error("I/O error on POST request for: {}. Returning null.", wsurl);
        }
        return null;
    }

    /**
     * If Jackson cannot serialize the login object, the error is logged and null is returned, and
     * execute still posts that null as the request body.
     */
    private String getLoginServiceRequest(ObjectMapper mapper, WebServicesConfig webServicesConfig) {
        SecurityLogin login = new SecurityLogin();
        login.setUserName(webServicesConfig.getWsusername());
        login.setPassword(webServicesConfig.getWspassword());

        String request = null;
        try {
            request = mapper.writeValueAsString(login);
            LOGGER.debug("Login service request created for user: {}", webServicesConfig.getWsusername());
        } catch (JsonProcessingException e) {
            LOGGER.error("Error when processing SecurityLogin object to json");
        }
        return request;
    }



    /**
     * Both timeout strings go through Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException out of execute before any request is made.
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
