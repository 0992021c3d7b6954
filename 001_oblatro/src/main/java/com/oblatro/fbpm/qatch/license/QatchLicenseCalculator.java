/*
 * Reports QATCH license volumes for a run date by asking the injected LicenseCalculatorService to
 * count messages. Only the high-volume figure is computed; the high-care method returns null for
 * every date. Prototype scope gives each lookup a fresh calculator instance.
 */
package com.oblatro.fbpm.qatch.license;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.mpm.emi.LicenseCalculator;
import com.oblatro.mpm.emi.LicenseCalculatorService;
import com.oblatro.mpm.emi.LicenseParameter;
import com.oblatro.mpm.emi.VolumeQueryResult;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * QatchLicenseCalculator
 * This class is used to calculate license volumes for the QATCH network.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "QATCH")
public class QatchLicenseCalculator implements LicenseCalculator{

    
    private static final Logger LOGGER = LoggerFactory.getLogger(QatchLicenseCalculator.class); // NOPMD
     
    /**
     * LicenseCalculatorService to calculate the message volumes.
     */
    @Autowired
    private LicenseCalculatorService licenseCalculatorService ;
    
   /**
    * High care volumes are not calculated for QATCH.
    */
   @Override
   public VolumeQueryResult getCalculatedHighCare(Date runDate) {
      return null;
   }

   @Override
   public  VolumeQueryResult getCalculatedHighVolume(Date   runDate) {
     VolumeQueryResult result=null;
    
     // The parameter carries only the QATCH network name and the "High Volume" description. The
     // service counts matching messages for runDate, and its result is returned as is, including
     // null.
     LicenseParameter licenseParameter = new LicenseParameter();
     licenseParameter.setCsmNetwork(CSMNetwork.QATCH.getName()) ;
     licenseParameter.setDescription("High Volume");
 
     result = licenseCalculatorService.calculateMessages(licenseParameter,runDate); 

     return  result;
   }    
    
}
