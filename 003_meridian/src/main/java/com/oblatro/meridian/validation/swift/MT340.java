package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.List;

/**
 * Validation rules for MT340.
 */
public class MT340 implements RuleValidator, InitialiseValidator 
{
   public static final String _revision = "$Id: MT340.java,v 1.10 2014-11-18 09:29:57 devuser Exp $";

    public void init(StaticDataCache staticDataCache)
    {
        
    }

	/**
	 * Runs the shared reference check first, then the field checks, then the conditional rules in
	 * their numbered order; each step appends to the same errors list, so one message can collect
	 * several codes.
	 */
	public void validate(Message msg, List errors) throws MeridianException 
	{
        // The common reference check is given the FixedRate field as the rate field to work with.
        MT3XXCommonReference.validateCommonReference(msg, errors, msg.getField("FixedRate"));
        FloatingRateOption.validateFloatingRateOption(msg, errors);
        fieldValidation(msg, errors);		
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7(msg, errors);
		validateC8(msg, errors);
        validateC9(msg, errors);
        validateC10(msg, errors);
        validateC12(msg, errors); 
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
	    // Counts only the FinancialCentre repetitions that carry a value, so a repetition with no
	    // centre does not count towards the declared total.
	    RepeatBlock rb = msg.getRepeatBlock("FinancialCentre");
	    String strRepetitions;
	    Field field;
	    int cnt = 0;
	    while(rb.next())
	    {
	    	if(rb.getString("FinancialCentre") != null)
	    	{
	    		cnt++;
	    	}
	    }
	    //check that the number of repetitions matches the number provided in 18A
	    strRepetitions = msg.getString("NumberOfRepetitions");
	    // The declared count is parsed as an int and compared exactly, e.g. "3" with three filled
	    // centres passes, while "3" with two filled centres sets D96 on NumberOfRepetitions.
	    if(Integer.parseInt(strRepetitions) != cnt)
	    {
	        field = msg.getField("NumberOfRepetitions");
            ErrorCode.set(field, "D96", errors, msg);
	    }

	    // The same variable is reused for the Payment block, and the counter is reset so the
	    // financial centre count does not carry over.
	    rb = msg.getRepeatBlock("Payment");
	    cnt = 0;
	    while(rb.next())
	    {
	      // A payment repetition counts only when its PaymentDate is set.
	      if(rb.getString("PaymentDate") != null)
	      {
	        cnt++;
	      }
	    }
	    //check that the number of payments matches the number provided in 18A
	    strRepetitions = msg.getString("NumberOf_Repetitions");
	    // Unlike the financial centre count, this check is skipped when the declared number of
	    // payments is blank.
	    if(!Text.isBlank(strRepetitions))
	    {
	      if(Integer.parseInt(strRepetitions) != cnt)
	      {
	        field = msg.getField("NumberOf_Repetitions");
	        ErrorCode.set(field, "D96", errors, msg);
	      }
	    }

        /*
         * if the floating rate option is ISDA, validate it
         */
        String strFloatingRateOption = msg.getString("FloatingRateOption");
        if (strFloatingRateOption.equals("ISDA"))
        {
            FloatingRateOption.validateFloatingRateOption(msg, errors);
        }
        /*
         * T14: a negative amount in :32H: must not be zero.
         */
        RepeatBlock paymentRB = msg.getRepeatBlock("Payment");
        // Each Payment repetition is read again from the start, separately from the counting loop
        // above.
        if(paymentRB.size()>0)                  
        {
            while(paymentRB.next())
            {
              String ccyPaymentAmount=paymentRB.getString("CcyPaymentAmount");
              // Only amounts written with a leading minus sign are tested; positive amounts are
              // never checked here.
              if (ccyPaymentAmount.startsWith("-"))
              {
                  //skip the sign and the currency code
                  String amount=ccyPaymentAmount.substring(4);      
                  if(Integer.parseInt(amount)==0)
                  {
                      ErrorCode.set(":32H:", "T14", errors, msg,"");
                  }
              }
            }
        } 
        /*
         * Validate that "98D:" is in the ccsdate format
         */
        String strExecutionTimeStamp = msg.getString("G_ExecTimestamp");
        // The timestamp is optional; it is checked only when it has a value.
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
	
	/**
     *  If :22A:= AMND or CANC then :21: must be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        // A missing operation type is treated as neither AMND nor CANC, so no error is raised.
        String typeOfOperation = msg.getString("TypeOfOperation");
        Field relatedReferenceField;

        // The related reference is required only for amendments and cancellations.
        if ((typeOfOperation != null) && (typeOfOperation.equals("AMND") || typeOfOperation.equals("CANC")))
        {
            if (msg.getString("RelatedReference") == null)
            {
                relatedReferenceField = msg.getField("RelatedReference");
                ErrorCode.set(relatedReferenceField, "D02", errors, msg);
            }
        }
    }
	
	/**
	 * If :77H: begins with ISDA/ or is ISDA then :14C: must be present,
	 * otherwise :14C: must not be present
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC2(Message msg, List errors) throws MeridianException
	{
    	String typeDateVersion = msg.getString("TypeDateVersion");
    	Field yearOfDefinitionsField;

    	// The year is required after ISDA or ISDA/..., and forbidden for every other value; both
    	// cases report E40 on the same field.
    	if (typeDateVersion.startsWith("ISDA/") || typeDateVersion.equals("ISDA"))
    	{
    		if (msg.getString("YearOfDefinitions") == null)
    		{
    			yearOfDefinitionsField = msg.getField("YearOfDefinitions");
    			ErrorCode.set(yearOfDefinitionsField, "E40", errors, msg);
    		}
    	}
    	else
    	{
    		if (msg.getString("YearOfDefinitions") != null)
    		{
    			yearOfDefinitionsField = msg.getField("YearOfDefinitions");
    			ErrorCode.set(yearOfDefinitionsField, "E40", errors, msg);    			
    		}
    	}
        
    }
	
    /**
     * If :77H: begins with AFB or FRABBA then the fixing date and the contract period
     * must be present, otherwise they must not be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC3(Message msg, List errors) throws MeridianException
    {
    	String typeDateVersion = msg.getString("TypeDateVersion");
    	Field field;

    	// Prefix match: any value starting with AFB or FRABBA needs both the fixing date and the
    	// contract period.
    	if (typeDateVersion.startsWith("AFB") || typeDateVersion.startsWith("FRABBA"))
    	{
    		// Each missing field gets its own E41, so both may be reported.
    		if (Text.isBlank(msg.getString("FixingDate")))
    		{
    			field = msg.getField("FixingDate");
                ErrorCode.set(field, "E41", errors, msg);    			
    		}

    		if (Text.isBlank(msg.getString("ContractPeriod")))
    		{
    			field = msg.getField("ContractPeriod");
                ErrorCode.set(field, "E41", errors, msg);    			
    		}
    	}
    	else
    	{
    		// For other values, each of the two fields that is filled gets its own E41.
    		if (!Text.isBlank(msg.getString("FixingDate")))
    		{
    			field = msg.getField("FixingDate");
                ErrorCode.set(field, "E41", errors, msg);    			
    		}

    		if (!Text.isBlank(msg.getString("ContractPeriod")))
    		{
    			field = msg.getField("ContractPeriod");
                ErrorCode.set(field, "E41", errors, msg);    			
    		}
    	}
    }

    /**
     * Construct:
     * If :14H: = OTHER, then sequence E (:15E:) must be present 
     * and :72: in sequence E must be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC4(Message msg, List errors) throws MeridianException
    {
      String floatingRateOption = msg.getString("FloatingRateOption");
      Field field;
      
      // Leading and trailing spaces are ignored when comparing with OTHER.
      if(floatingRateOption.trim().equals("OTHER"))
      {
        // Sequence E and field 72 are checked on their own, so either or both may get D36.
        if (msg.getString("NewSequenceE") == null)
        {
            field = msg.getField("NewSequenceE");
            ErrorCode.set(field, "D36", errors, msg);         
        }
        if (msg.getString("SenderToReceiverInfo") == null)
        {
            field = msg.getField("SenderToReceiverInfo");
            ErrorCode.set(field, "D36", errors, msg); 
        }
      }
    }

    /**
     * Construct:
     * If the character before '/' in :38G: <DesignatedMaturity> is 'O'
     * then sequence E (:15E:) must be present
     * and :72: in sequence E must be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC5(Message msg, List errors) throws MeridianException
    {
      String designatedMaturity = msg.getString("DesignatedMaturity");
      // The character just before the first '/' decides the rule, e.g. "12O/..." has 'O' before
      // the slash and needs sequence E and field 72.
      int indx = designatedMaturity.indexOf("/");
      Field field;
      
      //check whether the character before the '/' is 'O'
      if(designatedMaturity.substring(indx-1, indx).equals("O"))
      {
        if (msg.getString("NewSequenceE") == null)
        {
            field = msg.getField("NewSequenceE");
            ErrorCode.set(field, "D42", errors, msg);         
        }
        if (msg.getString("SenderToReceiverInfo") == null)
        {
            field = msg.getField("SenderToReceiverInfo");
            ErrorCode.set(field, "D42", errors, msg); 
        }
      }        
    }

    /**
     * Construct:
     * If :14D: = OTHER, then sequence E (:15E:) must be present
     * and :72: in sequence E must be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC6(Message msg, List errors) throws MeridianException
    {
      String floatRateDayCountFrac = msg.getString("FloatRateDayCountFrac");
      Field field;
      
      // The comparison is exact, so surrounding spaces are not trimmed here, unlike the check in
      // validateC4.
      if(floatRateDayCountFrac.equals("OTHER"))
      {
        if (msg.getString("NewSequenceE") == null)
        {
            field = msg.getField("NewSequenceE");
            ErrorCode.set(field, "D37", errors, msg);         
        }
        if (msg.getString("SenderToReceiverInfo") == null)
        {
            field = msg.getField("SenderToReceiverInfo");
            ErrorCode.set(field, "D37", errors, msg); 
        }
      }        
    }

    /**
     * Construct:
     *   If any financial centre is "OTHR" then sequence E (:15E:) must be present 
     *       and :72: in sequence E must be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC7(Message msg, List errors) throws MeridianException
    {
      Field field;

      RepeatBlock rb = msg.getRepeatBlock("FinancialCentre");
      
      // Every repetition is checked, so each OTHR centre found repeats the D69 checks.
      while(rb.next())
      {
        String financialCenter = rb.getString("FinancialCentre");
        
        if(financialCenter.equals("OTHR"))
        {
          if (msg.getString("NewSequenceE") == null)
          {
            field = msg.getField("NewSequenceE");
            ErrorCode.set(field, "D69", errors, msg);         
          }
          if (msg.getString("SenderToReceiverInfo") == null)
          {
            field = msg.getField("SenderToReceiverInfo");
            ErrorCode.set(field, "D69", errors, msg); 
          }
        }
      }
    }

    /**
     * Construct:
     * For each set of settlement instructions: if no intermediary is present,
     * then the second intermediary (:86a:) must not be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC8(Message msg, List errors) throws MeridianException
    {
      Field field86a;
      
      // The same rule is applied in turn to three independent groups of intermediary fields; only
      // when all options of the first intermediary in a group are absent are the second
      // intermediary options checked.
      if ((msg.getString("CIntermediary_A") == null) && 
          (msg.getString("Cintermediary_D") == null) &&
          (msg.getString("CIntermediary_J") == null))
      { 
        // Each second intermediary option that is present gets its own E35.
        if(msg.getString("CIntermediary2_A")!=null)
        {
          field86a = msg.getField("CIntermediary2_A");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }
        
        if(msg.getString("CIntermediary2_D")!=null)
        {
          field86a = msg.getField("CIntermediary2_D");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }
        
        if(msg.getString("CIntermediary2_J")!=null)
        {
          field86a = msg.getField("CIntermediary2_J");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }        
      }
      if ((msg.getString("DIntermediary_A") == null) && 
              (msg.getString("DIntermediary_D") == null) &&
              (msg.getString("DIntermediary_J") == null))
      { 
        if(msg.getString("DIntermediary2_A")!=null)
        {
          field86a = msg.getField("DIntermediary2_A");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }
        
        if(msg.getString("DIntermediary2_D")!=null)
        {
          field86a = msg.getField("DIntermediary2_D");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }
        
        if(msg.getString("DIntermediary2_J")!=null)
        {
          field86a = msg.getField("DIntermediary2_J");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }        
      }
      if ((msg.getString("IntermediaryA") == null) && 
              (msg.getString("IntermediaryD") == null) &&
              (msg.getString("IntermediaryJ") == null))
      { 
        if(msg.getString("Intermediary2A")!=null)
        {
          field86a = msg.getField("Intermediary2A");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }
        
        if(msg.getString("Intermediary2D")!=null)
        {
          field86a = msg.getField("Intermediary2D");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }
        
        if(msg.getString("Intermediary2J")!=null)
        {
          field86a = msg.getField("Intermediary2J");
          ErrorCode.set(field86a, "E35", errors, msg); 
        }        
      }
    }

    /**
     * Construct:
     * If :94A: = BROK, then sequence E (:15E:) and the broker identification must be present.
     * Otherwise sequence E and the broker commission must not both be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC9(Message msg, List errors) throws MeridianException
    {
      Field field;
      // Three cases follow: no scope, BROK, and any other scope.
      String scopeOfOperation = msg.getString("ScopeOfOperation");
      
      /*
       * if scope of operation tag is not there, 
       * throw an error if the brokers details are present but scope of operation tag is not present.
       */
      if(scopeOfOperation == (null))
      {
        // With no scope given, having both sequence E and the broker commission sets D74 on both
        // fields.
        if (msg.getString("NewSequenceE") != null && msg.getString("BrokerCommission") != null)
        {
          field = msg.getField("NewSequenceE");
          ErrorCode.set(field, "D74", errors, msg);
          field= msg.getField("BrokerCommission");
          ErrorCode.set(field, "D74", errors, msg);
        }
      }
      else
      {
        // BROK needs sequence E and at least one broker identification option.
        if(scopeOfOperation.equals("BROK"))
        {
          if (msg.getString("NewSequenceE") == null)
          {
            field = msg.getField("NewSequenceE");
            ErrorCode.set(field, "D74", errors, msg);         
          }
          // When both identification options are absent, D74 is set on each of them.
          if ((msg.getString("BrokerIdentification_A") == null)&&
              (msg.getString("BrokerIdentification_D") == null))
          {
            field = msg.getField("BrokerIdentification_A");
            ErrorCode.set(field, "D74", errors, msg);
            field=msg.getField("BrokerIdentification_D");
            ErrorCode.set(field, "D74", errors, msg);
          }
        }else
        {
          // For any scope other than BROK, the same rule applies as when the scope is absent.
          if (msg.getString("NewSequenceE") != null && msg.getString("BrokerCommission") != null)
          {
            field = msg.getField("NewSequenceE");
            ErrorCode.set(field, "D74", errors, msg);
            field= msg.getField("BrokerCommission");
            ErrorCode.set(field, "D74", errors, msg);
          }
        }
      }  
    } 

    /**
     * Construct:
     * If sequence E is present, at least one of its fields must be present.
     * 
     * If sequence G is present, at least one of its fields or subsequences must be present. 
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC10(Message msg, List errors) throws MeridianException
    {
      Field field;
      boolean isFoundG1=false;
      boolean isFoundCBI=false;
      boolean isFound34C=false;
      RepeatBlock rb34C;
      RepeatBlock rbG1;
      
      // An empty sequence E is one that is marked present but has every listed field blank.
      if (msg.getString("NewSequenceE") != null)
      {
        if ((Text.isBlank(msg.getString("ContactInformation"))) &&
            (Text.isBlank(msg.getString("DealingMethod"))) &&
            (Text.isBlank(msg.getString("BrokerIdentification_A"))) &&
            (Text.isBlank(msg.getString("BrokerIdentification_D"))) &&
            (Text.isBlank(msg.getString("BrokerCommission"))) &&
            (Text.isBlank(msg.getString("BrokerReference"))) &&
            (Text.isBlank(msg.getString("SenderToReceiverInfo"))))
        {
          field = msg.getField("NewSequenceE");
          ErrorCode.set(field, "C98", errors, msg);      
        }
      }
      
      // Sequence G counts as present only when its marker is not blank, whereas sequence E is
      // tested for null only.
      if (!Text.isBlank(msg.getString("NewSequenceG")))
      {
        rbG1 = msg.getRepeatBlock("ReportingParties");
        if(rbG1!=null)
        {
	        // A single repetition of ReportingParties is enough to count as content; its fields
	        // are not looked at.
	        if(rbG1.next())
              isFoundG1=true;
        }
        
        RepeatBlock rbCBI = msg.getRepeatBlock("ClearingBrokerId");
        // Stops at the first clearing broker repetition that has a value.
        while(rbCBI.next())
        {
            if(rbCBI.getString("G_ClearingBrokerId")!=null)
            {
            	isFoundCBI=true;
            	break;
            }
        }  
        
        rb34C = msg.getRepeatBlock("GCommissionAndFees");
        while(rb34C.next())
        {
            if(rb34C.getString("CommissionAndFees")!= null)
            {
            	isFound34C=true;
            	break;
            }
        }  
        
        // C98 is set only when every field and subsequence of G is empty.
        if(Text.isBlank(msg.getString("G_ClearingParty_A"))&&
            (!isFoundG1)&&
            Text.isBlank(msg.getString("G_ClearingParty_D"))&& 
            Text.isBlank(msg.getString("G_ClearingParty_J"))&&
            (!isFoundCBI) &&
            Text.isBlank(msg.getString("G_ClearedProductId"))&&
            Text.isBlank(msg.getString("G_ClearingThreshold"))&&
            Text.isBlank(msg.getString("G_UnderlyingProductId"))&&
            Text.isBlank(msg.getString("G_IdOfFinancialInstrument"))&&
            Text.isBlank(msg.getString("G_AllocationIndicator"))&&
            Text.isBlank(msg.getString("G_Collateralisation"))&&
            Text.isBlank(msg.getString("G_ExecVenue"))&&
            Text.isBlank(msg.getString("G_ExecTimestamp"))&&
            Text.isBlank(msg.getString("G_NonStandardFlag"))&&
            Text.isBlank(msg.getString("GFinCounterpartyIndicator"))&&
            Text.isBlank(msg.getString("GCollPortfolioIndicator"))&&
            Text.isBlank(msg.getString("GCollPortfolioCode"))&&
            Text.isBlank(msg.getString("GPortfolioComprIndicator"))&&
            Text.isBlank(msg.getString("GCorpSectorIndicator"))&&
            Text.isBlank(msg.getString("GNEEACounterpartyIndicator"))&&
            Text.isBlank(msg.getString("GIntraGroupTradeIndicator"))&&
            Text.isBlank(msg.getString("GCommFinancingIndicator"))&&
            Text.isBlank(msg.getString("G_AddReportingInfo"))&&(!isFound34C))
        {
            field=msg.getField("NewSequenceG");
            ErrorCode.set(field, "C98", errors, msg);      
        }
      }
    }

    /**
     * If :17Z: Collateral Portfolio Indicator is present and set to
     * 'Y' then :22Q: Collateral Portfolio Code should be filled
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC12(Message msg, List errors) throws MeridianException
    {
        // The indicator is checked only when sequence G is present.
        if (msg.getString("NewSequenceG")!=null)
        {
            String collPortfolioIndicator = msg.getString("GCollPortfolioIndicator");
            // Only the exact value "Y" makes the portfolio code mandatory.
            if (!Text.isBlank(collPortfolioIndicator) && collPortfolioIndicator.equals("Y"))
            {
                String collPortfolioCode = msg.getString("GCollPortfolioCode");
                if (Text.isBlank(collPortfolioCode))
                {
                    ErrorCode.set(msg.getField("GCollPortfolioCode"),"C56",errors,msg);
                }
            }
        }
    }
}
