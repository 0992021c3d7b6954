/*
 * AddOnInfo subtype that carries a web-service call's connector, endpoint, operation, scripts and
 * target system. It has getters only, so the values are fixed when the object is built.
 */
package com.oblatro.meridian.userapi.receptacle;

public class WebServiceInfo extends AddOnInfo {

   private String connectorName;

   private String endpoint;

   private String operation;

   private String inputScript;

   private String outputScript;

   private String systemMsgsIn;


   public WebServiceInfo(String addOnName, String connectorName,
         String endpoint, String operation, String inputScript,
         String outputScript, String system) {
      // Sets the add-on type to "WebServiceLookup"; the system argument is stored as systemMsgsIn
      // and returned by getSystemName.
      super(addOnName, "WebServiceLookup");
      this.connectorName = connectorName;
      this.endpoint = endpoint;
      this.operation = operation;
      this.inputScript = inputScript;
      this.outputScript = outputScript;
      this.systemMsgsIn = system;
   }

   public String getConnectorName() {
      return connectorName;
   }

   /*
    * returns the system that all messages from the WS will go into
    */
   public String getSystemName() {
      return systemMsgsIn;
   }

   public String getEndpoint() {
      return endpoint;
   }

   public String getOperation() {
      return operation;
   }

   public String getInputScript() {
      return inputScript;
   }

   public String getOutputScript() {
      return outputScript;
   }

   /**
    * Sets only the name and type, so all six fields stay null, and there are no setters to fill
    * them later.
    */
   public WebServiceInfo(String name, String addOnType) {
      super(name, addOnType);
   }
}
