/*
 * Holds one web service endpoint's name, SOAP address and namespace in public fields.
 */
package com.oblatro.meridian.deployment.item.webservice;

/**
 * A partial WSDL class.
 *
*/

public class WSEndpoint
{
  public String name;
  public String soapAddress;
  public String namespace;

  public String getEndpointName()
  {
    return name;
  }

  public String getEndpointNamespace()
  {
    return namespace;
  }
}
