/*
 * Joins the RMA and BIC-plus-IBAN contracts into one web service endpoint interface.
 */
package com.oblatro.meridian.webservices.server;

import javax.jws.WebService;

@WebService(name = "MeridianJaxWS")
public interface MeridianJaxWS_SEI extends SwiftRmaValidatorJaxWS_SEI, BicPlusIbanValidatorJaxWS_SEI {

}
