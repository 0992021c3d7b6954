/*
 * Lists the licence usage levels treated as breaches, each pairing a percentage label with a
 * message. The three threshold levels share one message, and only LICENSE_BREACH at "100%" reports
 * that usage itself was breached.
 */
package com.oblatro.meridian.runtime.alerts;

public enum BreachType {
   
   THRESHOLD_BREACH_50( "50%", "Licensed threshold has been breached." ),
   THRESHOLD_BREACH_70( "70%", "Licensed threshold has been breached." ),
   THRESHOLD_BREACH_90( "90%", "Licensed threshold has been breached." ),
   LICENSE_BREACH( "100%", "Licensed usage has been breached." );
   
   private String breachLevel;
   private String breachMessage;
   
   private BreachType( String breachLevel, String breachMessage ) {
     this.breachLevel = breachLevel;
     this.breachMessage = breachMessage;
   }
   
   public String getBreachMessage() {
     return this.breachMessage;
   }
   
   public String getBreachLevel() {
     return this.breachLevel;
   }

}
