package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Validation rules for MT341.
 */
public class MT341 implements RuleValidator
{
   public static final String _revision = "$Id: MT341.java,v 1.5 2014-11-18 09:30:25 devuser Exp $";

 	/**
	 * Validate method
	 * 
	 * @param msg: Message
	 * @param errors : List
	 */
    public void validate(Message msg, List errors) throws MeridianException 
    {
        // Unlike MT340, the field checks run before the common reference check.
        fieldValidation(msg, errors);
        // FixedRate is passed as the rate field for the common reference check.
        MT3XXCommonReference.validateCommonReference(msg, errors, msg.getField("FixedRate"));
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC6(msg, errors);
    }

    /**
     * If 22A = AMND or CANC then the related reference must be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
      String typeOfOperation = msg.getString("TypeOfOperation");
      Field relatedReferenceField;

      // The related reference is required only for amendments and cancellations.
      if(typeOfOperation.equals("AMND") || typeOfOperation.equals("CANC"))
      {
        if (msg.getString("RelatedReference") == null)
        {
          relatedReferenceField = msg.getField("RelatedReference");
          ErrorCode.set(relatedReferenceField, "D02", errors, msg);
        }
      }
    }
    /**
     * If no intermediary is present then the second intermediary (:86a:) must not be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC2(Message msg, List errors) throws MeridianException
    {

      if (msg.getString("Intermediary_A") == null && 
          msg.getString("Intermediary_D") == null &&
          msg.getString("Intermediary_J") == null)
      {
        // Any second intermediary option without a first intermediary raises one E35, reported
        // against the tag rather than a field.
        if (msg.getString("Intermediary2_A") != null || 
            msg.getString("Intermediary2_D") != null || 
            msg.getString("Intermediary2_J") != null)
        {
          ErrorCode.set(":86a", "E35", errors, msg,"");
        }
      }
    }

    
    /**
     * If the fixing date is present then the contract period must be present,
     * otherwise the contract period must not be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC3(Message msg, List errors) throws MeridianException
    {
        Field contractPeriodField = msg.getField("ContractPeriod");

        // The contract period is required when a fixing date is present; otherwise it must be
        // absent. Both cases report D60.
        if (msg.getString("FixingDate") != null)
        {
            // A period that is present but empty counts as missing.
            if (contractPeriodField.isNull() || contractPeriodField.isEmpty())
            {
                ErrorCode.set(contractPeriodField, "D60", errors, msg);
            }
        }
        else    //fixing date not present in msg
        {
            // Without a fixing date, the test matches whenever the period field is not null or not
            // empty.
            if (!contractPeriodField.isNull() || !contractPeriodField.isEmpty())
            {
                ErrorCode.set(contractPeriodField, "D60", errors, msg);
            }
        }
    }
  
    /**
     * Construct:
     * If sequence D is present, at least one of its fields or subsequences must be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC4(Message msg, List errors) throws MeridianException
    {
      Field field;
      boolean isFoundD1=false;
      boolean isFoundCBI=false;
      boolean isFound34C=false;
      RepeatBlock rb34C;
      
      // An empty sequence D is one that is marked present but has every listed field and
      // subsequence blank.
      if (!Text.isBlank(msg.getString("NewSequenceD")))
      {
        RepeatBlock rbD1 = msg.getRepeatBlock("ReportingParties");
        if(rbD1!=null)
        {
          // A single repetition of ReportingParties counts as content, whatever its fields hold.
          if(rbD1.next())
            isFoundD1=true;
        }
        
        RepeatBlock rbCBI = msg.getRepeatBlock("ClearingBrokerId");
        while(rbCBI.next())
        {
          // Stops at the first clearing broker repetition that has a value.
          if(rbCBI.getString("D_ClearingId")!=null)
          {
            isFoundCBI=true;
            break;
          }
        } 
        
        rb34C = msg.getRepeatBlock("CommissionAndFees");
        while(rb34C.next())
        {
          if(rb34C.getString("D_CommissionAndFees")!= null)
          {
            isFound34C=true;
            break;
          }
        }         
        
        if(Text.isBlank(msg.getString("D_ClearingParty_A"))&&
            (!isFoundD1)&&
            Text.isBlank(msg.getString("D_ClearingParty_D"))&& 
            Text.isBlank(msg.getString("D_ClearingParty_J"))&&
            (!isFoundCBI)&& 
            Text.isBlank(msg.getString("D_ProductId"))&&
            Text.isBlank(msg.getString("D_ThresholdIndicator"))&&
            Text.isBlank(msg.getString("D_UnderlyingProductId"))&&
            Text.isBlank(msg.getString("D_IdOfFinancialInstrument"))&&
            Text.isBlank(msg.getString("D_AllocationIndicator"))&&
            Text.isBlank(msg.getString("D_Collateralisation"))&&
            Text.isBlank(msg.getString("D_ExecVenue"))&&
            Text.isBlank(msg.getString("D_ExecTimestamp"))&&
            Text.isBlank(msg.getString("D_NonStandardFlag"))&&
            Text.isBlank(msg.getString("D_FinCounterpartyIndicator"))&&
            Text.isBlank(msg.getString("D_CollPortfolioIndicator"))&&
            Text.isBlank(msg.getString("D_CollPortfolioCode"))&&
            Text.isBlank(msg.getString("D_PortfolioComprIndicator"))&&
            Text.isBlank(msg.getString("D_CorpSectorIndicator"))&&
            Text.isBlank(msg.getString("D_NEEACounterpartyIndicator"))&&
            Text.isBlank(msg.getString("D_IntraGroupTradeIndicator"))&&
            Text.isBlank(msg.getString("D_CommFinancingIndicator"))&&
            Text.isBlank(msg.getString("D_AddReportingInfo"))&&
             (!isFound34C))        
        {
          field = msg.getField("NewSequenceD");
          ErrorCode.set(field, "C98", errors, msg);      
        }
      }
    }
    
    /**
     * If the Collateral Portfolio Indicator is present and set to
     * 'Y' then the Collateral Portfolio Code should be filled
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC6(Message msg, List errors) throws MeridianException
    {
        String collPortfolioIndicator = msg.getString("D_CollPortfolioIndicator");
        // Only the exact value "Y" makes the portfolio code mandatory; unlike MT340, sequence D
        // itself is not checked first.
        if (!Text.isBlank(collPortfolioIndicator) && collPortfolioIndicator.equals("Y"))
        {
            String collPortfolioCode = msg.getString("D_CollPortfolioCode");
            if (Text.isBlank(collPortfolioCode))
            {
                ErrorCode.set(msg.getField("D_CollPortfolioCode"),"C56",errors,msg);
            }
        }        
    }
    /**
	 * Field Validation
	 * 
	 * @param msg : Message
	 * @param errors : List
	 * @throws MeridianException 
	 */
	private void fieldValidation(Message msg, List errors) throws MeridianException
	{
		 /*
         * Validate that "98D:" is in the ccsdate format
         */
	    String strExecutionTimeStamp = msg.getString("D_ExecTimestamp");
	    if(!Text.isBlank(strExecutionTimeStamp))
	    {
	      Dates dates = new Dates();
	      //validate that 98D is in correct date format
	      if(dates.validateDate(strExecutionTimeStamp.substring(0, 8), '6') != SWIFTErrorResource.SUCCESS)
	      {
	        ErrorCode.set(":98D:", "T50", errors, msg,"");
	      }
	    } 
	}    
}
