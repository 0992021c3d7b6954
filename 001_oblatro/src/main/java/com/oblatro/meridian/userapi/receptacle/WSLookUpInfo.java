/*
 * Mutable bean for a web-service lookup: the connector, endpoint, input and output scripts, target
 * schema and message, and the system that messages go into. It is built either fully by the
 * seven-argument constructor or empty and then filled through setters.
 */
package com.oblatro.meridian.userapi.receptacle;

public class WSLookUpInfo {

   private String inputScript;

   private String outputScript;

   private String systemMsgsIn;

   private String connectorName;

   private String targetMessage;

   private String targetSchema;

   private String endpoint;



   /**
    * The parameter order differs from the field order, and destCategory is stored as systemMsgsIn.
    * All seven parameters are Strings, so arguments swapped by mistake still compile and end up in
    * the wrong fields.
    */
   public WSLookUpInfo(String connectorName, String destCategory,
         String endpoint, String inputScript, String outputScript,
         String targetSchema, String targetMessage) {
      this.systemMsgsIn = destCategory;
      this.connectorName = connectorName;
      this.endpoint = endpoint;
      this.inputScript = inputScript;
      this.outputScript = outputScript;
      this.targetSchema = targetSchema;
      this.targetMessage = targetMessage;
   }

   /**
    * Leaves every field null until its setter runs.
    */
   public WSLookUpInfo() {
      // nothing to be done
   }

   public String getSystemMsgsIn() {
      return systemMsgsIn;
   }

   public void setSystemMsgsIn(String systemMsgsIn) {
      this.systemMsgsIn = systemMsgsIn;
   }

   public String getInputScript() {
      return inputScript;
   }

   public void setInputScript(String inputScript) {
      this.inputScript = inputScript;
   }

   public String getOutputScript() {
      return outputScript;
   }

   public void setOutputScript(String outputScript) {
      this.outputScript = outputScript;
   }

   public void setEndpoint(String endpoint) {
      this.endpoint = endpoint;
   }

   public String getConnectorName() {
      return connectorName;
   }

   public void setConnectorName(String connectorName) {
      this.connectorName = connectorName;
   }

   public String getEndpoint() {
      return endpoint;
   }

   public String getTargetMessage() {
      return targetMessage;
   }

   public void setTargetMessage(String targetMessage) {
      this.targetMessage = targetMessage;
   }

   public String getTargetSchema() {
      return targetSchema;
   }

   public void setTargetSchema(String targetSchema) {
      this.targetSchema = targetSchema;
   }

}
