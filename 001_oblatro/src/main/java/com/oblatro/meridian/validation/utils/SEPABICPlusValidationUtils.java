package com.oblatro.meridian.validation.utils;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Contains SEPA related validation functions which perform different validations such as IBAN Checksum,
 * IBAN Registry format check, BIC Existance check, National Bank ID-IBAN Check etc for different SEPA specific fields OF PACS message types such as pacs_008_001_01, pacs_002_001_02, pacs_004_001_01.
 */
@SuppressWarnings("unchecked")
public class SEPABICPlusValidationUtils extends BicPlusIbanValidator
{
	/**
	 * Revision string.
	 */
	public static final String _revision = "$Id: SEPABICPlusValidationUtils.java,v 1.1 2012-04-24 13:07:46 devuser Exp $";
	
	
	/**
	 * The logger for this class.
	 */
	
	protected static Logger logger = Logger.getLogger(SEPABICPlusValidationUtils.class.getName());
	
	/**
	 * All checks go through this separate validator instance, not through the inherited methods of
	 * this object.
	 */
	private BicPlusIbanValidator BPIValidator = new BicPlusIbanValidator();
	
	
	
	/**
	 * Validates the Message using the methods given below,if the message type is one of the messages on which validation is to be performed.
	 * 
	 * @param msg
	 * 		 Message being processed
	 * @param errors
	 * 		 Errors List - If there are errors found during BIC+ Validation then the list is populated with the errors
	 * @throws MeridianException
	 */
	public void validateSEPAMessage(Message msg,List errors)
		throws MeridianException 
	{
		// Every value starts as "", never null, so the validator calls always get a String.
		String DbtrAcct 		= "";
		String CrdtrAcct 		= "";
		String InstgAgt 		= "";
		String InstdAgt 		= "";
		String DbtrAgt 			= "";
		String CdtrAgt 			= "";
		// setErrList decides which checks apply from PacsType. It must be set before the field
		// checks, or they fall through to the log-only branch.
		String PacsType         = "";
		// The message name is matched case-insensitively against the three supported pacs
		// versions. Any other name adds no errors.
		String MessageType 	= msg.getMessageName();
		
		if(MessageType.equalsIgnoreCase("pacs_008_001_01"))
		{
			Message pacs_008Msg 			= msg;
			RepeatBlock CdtTrfTxInf 		= pacs_008Msg.getRepeatBlock("CdtTrfTxInf");

			// Only the first CdtTrfTxInf row is read. Any further transactions in a pacs_008 are
			// not validated.
			if(CdtTrfTxInf.next() == true) 
			{
				PacsType = "pacs_008Message";
				
				RepeatBlock CdtTrfTxInf_DbtrAcct 		= CdtTrfTxInf.getRepeatBlock("DbtrAcct");
				
				if(CdtTrfTxInf_DbtrAcct.next() == true) 
				{
					RepeatBlock CdtTrfTxInf_DbtrAcct_Id = CdtTrfTxInf_DbtrAcct.getRepeatBlock("Id");
					if(CdtTrfTxInf_DbtrAcct_Id.next() == true) 
					{
						DbtrAcct =  CdtTrfTxInf_DbtrAcct_Id.getString("IBAN");
					}
					try 
					{
						// This is called even when Id has no row. The IBAN then stays "" and is
						// still checked, so a missing IBAN is reported as a failed check.
						setErrList(errors, CdtTrfTxInf_DbtrAcct_Id, "IBAN", "DbtrAcct",DbtrAcct,PacsType,msg);
					} 
					catch (MeridianException merExc) 
					{
						// A failure to record an error is only logged, so the next field is still
						// validated.
						logger.error(merExc);
					}
				
				}
			
				RepeatBlock CdtTrfTxInf_CdtrAcct = CdtTrfTxInf.getRepeatBlock("CdtrAcct");
				if(CdtTrfTxInf_CdtrAcct.next() == true) 
				{
					RepeatBlock CdtTrfTxInf_CdtrAcct_Id = CdtTrfTxInf_CdtrAcct.getRepeatBlock("Id");
					
					if(CdtTrfTxInf_CdtrAcct_Id.next() == true) 
					{
						CrdtrAcct =  CdtTrfTxInf_CdtrAcct_Id.getString("IBAN");
					}
					try 
					{
						setErrList(errors, CdtTrfTxInf_CdtrAcct_Id, "IBAN", "CrdtrAcct",CrdtrAcct,PacsType,msg);
					}
					catch (MeridianException merExc) 
					{
						logger.error(merExc);
					}
				}
			
				RepeatBlock CdtTrfTxInf_InstgAgt = CdtTrfTxInf.getRepeatBlock("InstgAgt");
				if(CdtTrfTxInf_InstgAgt.next() == true) 
				{
					RepeatBlock CdtTrfTxInf_InstgAgt_FinInstnId = CdtTrfTxInf_InstgAgt.getRepeatBlock("FinInstnId");
					if(CdtTrfTxInf_InstgAgt_FinInstnId.next() == true) 
					{
						InstgAgt = CdtTrfTxInf_InstgAgt_FinInstnId.getString("BIC");
					}
				
					try
					{
						// This is called even when FinInstnId has no row, so an absent BIC is
						// checked as "".
						setErrList(errors, CdtTrfTxInf_InstgAgt_FinInstnId, "BIC", "InstgAgt",InstgAgt,PacsType,msg);
					} 
					catch (MeridianException merExc) 
					{
						logger.error(merExc);
					}
				}
			
				RepeatBlock CdtTrfTxInf_InstdAgt = CdtTrfTxInf.getRepeatBlock("InstdAgt");
				if(CdtTrfTxInf_InstdAgt.next() == true) 
				{
					RepeatBlock CdtTrfTxInf_InstdAgt_FinInstnId = CdtTrfTxInf_InstdAgt.getRepeatBlock("FinInstnId");
					if(CdtTrfTxInf_InstdAgt_FinInstnId.next() == true) 
					{
						InstdAgt = CdtTrfTxInf_InstdAgt_FinInstnId.getString("BIC");
					}
				
					try 
					{
						setErrList(errors, CdtTrfTxInf_InstdAgt_FinInstnId, "BIC", "InstdAgt",InstdAgt,PacsType,msg);
					} 
					catch (MeridianException merExc)
					{
						 logger.error(merExc);
					}
				}
			
				RepeatBlock CdtTrfTxInf_DbtrAgt = CdtTrfTxInf.getRepeatBlock("DbtrAgt");
				if(CdtTrfTxInf_DbtrAgt.next() == true) 
				{
					RepeatBlock CdtTrfTxInf_DbtrAgt_FinInstnId = CdtTrfTxInf_DbtrAgt.getRepeatBlock("FinInstnId");
					if(CdtTrfTxInf_DbtrAgt_FinInstnId.next() == true) 
					{
						DbtrAgt = CdtTrfTxInf_DbtrAgt_FinInstnId.getString("BIC");
					}
				
					try 
					{
						setErrList(errors, CdtTrfTxInf_DbtrAgt_FinInstnId, "BIC", "DbtrAgt",DbtrAgt,PacsType,msg);
					} 
					catch (MeridianException merExc) 
					{
						logger.error(merExc);
					}
				}
			
				RepeatBlock CdtTrfTxInf_CdtrAgt = CdtTrfTxInf.getRepeatBlock("CdtrAgt");
				if(CdtTrfTxInf_CdtrAgt.next() == true) 
				{
					RepeatBlock CdtTrfTxInf_CdtrAgt_FinInstnId = CdtTrfTxInf_CdtrAgt.getRepeatBlock("FinInstnId");
					if(CdtTrfTxInf_CdtrAgt_FinInstnId.next() == true) 
					{
						CdtrAgt = CdtTrfTxInf_CdtrAgt_FinInstnId.getString("BIC");
					}
					try 
					{
						setErrList(errors, CdtTrfTxInf_CdtrAgt_FinInstnId, "BIC", "CdtrAgt",CdtrAgt,PacsType,msg);
					} 
					catch (MeridianException merExc) 
					{
						logger.error(merExc);
					}
				}
			
			}
		
			// The combo checks run after the loop of single-field checks and reuse the last values
			// it read. setErrListBIC_IBANCombo ignores PacsType, so any pair of values is checked.
			try 
			{
				// These run even when CdtTrfTxInf has no row. PacsType and the values are then
				// still "", and the combo check is asked about empty BICs and IBANs.
				setErrListBIC_IBANCombo(errors, CdtTrfTxInf, "BIC-IBANCombo", "CdtrAgt", "CrdtrAcct",CdtrAgt,CrdtrAcct,PacsType,msg);
				setErrListBIC_IBANCombo(errors, CdtTrfTxInf, "BIC-IBANCombo", "DbtrAgt", "DbtrAcct",DbtrAgt,DbtrAcct,PacsType,msg);
			} 
			catch (MeridianException merExc) 
			{
				logger.error(merExc);
			}
			
		}
		
		else if(MessageType.equalsIgnoreCase("pacs_004_001_01"))
		{
			 Message pacs_004Msg = msg;
			 RepeatBlock TxInf = pacs_004Msg.getRepeatBlock("TxInf");
			 // Every TxInf row is validated. The local values are not reset between rows, so a
			 // field that is missing in a later row keeps the value from an earlier row.
			 while(TxInf.next() == true) 
			 {
				  PacsType = "pacs_004Message";
				  
				  RepeatBlock TxInf_InstgAgt = TxInf.getRepeatBlock("InstgAgt");
				  if(TxInf_InstgAgt.next() == true)
				  {
					   RepeatBlock TxInf_InstgAgt_FinInstnId = TxInf_InstgAgt.getRepeatBlock("FinInstnId");
					   if(TxInf_InstgAgt_FinInstnId.next() == true) 
					   {
						    InstgAgt = TxInf_InstgAgt_FinInstnId.getString("BIC");	 
					   }
					   try 
					   {
						    setErrList(errors, TxInf_InstgAgt_FinInstnId, "BIC", "InstgAgt",InstgAgt,PacsType,msg);
					   } 
					   catch (MeridianException merExc) 
					   {
						    logger.error(merExc);
					   }
				  }
				  
				  RepeatBlock TxInf_InstdAgt = TxInf.getRepeatBlock("InstdAgt");
				  if(TxInf_InstdAgt.next() == true)
				  {
					   RepeatBlock TxInf_InstdAgt_FinInstnId = TxInf_InstdAgt.getRepeatBlock("FinInstnId");
					   if( TxInf_InstdAgt_FinInstnId.next() == true) 
					   {
						    InstdAgt = TxInf_InstdAgt_FinInstnId.getString("BIC");
					   }
					   try 
					   {
						    setErrList(errors, TxInf_InstdAgt_FinInstnId, "BIC", "InstdAgt",InstdAgt,PacsType,msg);
					   } 
					   catch (MeridianException merExc)
					   {
						    logger.error(merExc);
					   }
				  }
				  
				  RepeatBlock TxInf_OrgnlTxRef = TxInf.getRepeatBlock("OrgnlTxRef");
				  if(TxInf_OrgnlTxRef.next() == true)
				  {
					   RepeatBlock TxInf_OrgnlTxRef_DbtrAcct = TxInf_OrgnlTxRef.getRepeatBlock("DbtrAcct");
					   if(TxInf_OrgnlTxRef_DbtrAcct.next() == true) 
					   {
						    RepeatBlock TxInf_OrgnlTxRef_DbtrAcct_Id = TxInf_OrgnlTxRef_DbtrAcct.getRepeatBlock("Id");
						    if(TxInf_OrgnlTxRef_DbtrAcct_Id.next() == true) 
						    {
						 	    DbtrAcct =  TxInf_OrgnlTxRef_DbtrAcct_Id.getString("IBAN");
						    }
						    
						    try 
						    {
							    setErrList(errors, TxInf_OrgnlTxRef_DbtrAcct_Id, "IBAN", "DbtrAcct",DbtrAcct,PacsType,msg);
						    } 
						    catch (MeridianException merExc) 
						    {
							    logger.error(merExc);
						    }
						 
					   }
					 
					   RepeatBlock TxInf_OrgnlTxRef_CdtrAcct = TxInf_OrgnlTxRef.getRepeatBlock("CdtrAcct");
					   if(TxInf_OrgnlTxRef_CdtrAcct.next() == true) 
					   {
						 	RepeatBlock TxInf_OrgnlTxRef_CdtrAcct_Id = TxInf_OrgnlTxRef_CdtrAcct.getRepeatBlock("Id");
						 	if(TxInf_OrgnlTxRef_CdtrAcct_Id.next() == true) 
						 	{
						 		CrdtrAcct =  TxInf_OrgnlTxRef_CdtrAcct_Id.getString("IBAN");
						 	}
						 
						 	try
						 	{
						 		setErrList(errors, TxInf_OrgnlTxRef_CdtrAcct_Id, "IBAN", "CrdtrAcct",CrdtrAcct,PacsType,msg);
						 	}
						 	catch (MeridianException merExc) 
						 	{
						 		logger.error(merExc);
						 	}
					   }
					 
					   RepeatBlock TxInf_OrgnlTxRef_DbtrAgt = TxInf_OrgnlTxRef.getRepeatBlock("DbtrAgt");
					   if(TxInf_OrgnlTxRef_DbtrAgt.next() == true) 
					   {
						 	RepeatBlock TxInf_OrgnlTxRef_DbtrAgt_FinInstnId = TxInf_OrgnlTxRef_DbtrAgt.getRepeatBlock("FinInstnId");
						 	if(TxInf_OrgnlTxRef_DbtrAgt_FinInstnId.next() == true)
						 	{
						 		DbtrAgt = TxInf_OrgnlTxRef_DbtrAgt_FinInstnId.getString("BIC");
						 	}
						 
						 	try 
						 	{
						 		setErrList(errors, TxInf_OrgnlTxRef_DbtrAgt_FinInstnId, "BIC", "DbtrAgt",DbtrAgt,PacsType,msg);
						 	} 
						 	catch (MeridianException merExc) 
						 	{
						 		logger.error(merExc);
						 	}
					   }
					 
					   RepeatBlock TxInf_OrgnlTxRef_CdtrAgt = TxInf_OrgnlTxRef.getRepeatBlock("CdtrAgt");
					   
					   if(TxInf_OrgnlTxRef_CdtrAgt.next() == true) 
					   {
						 	RepeatBlock TxInf_OrgnlTxRef_CdtrAgt_FinInstnId = TxInf_OrgnlTxRef_CdtrAgt.getRepeatBlock("FinInstnId");
						 	if(TxInf_OrgnlTxRef_CdtrAgt_FinInstnId.next() == true)
						 	{
						 		CdtrAgt = TxInf_OrgnlTxRef_CdtrAgt_FinInstnId.getString("BIC");
						 	}
						 
							try 
							{
								setErrList(errors, TxInf_OrgnlTxRef_CdtrAgt_FinInstnId, "BIC", "CdtrAgt",CdtrAgt,PacsType,msg);
							} 
							catch (MeridianException merExc) 
							{
								logger.error(merExc);
							}
					   }
					 
				  }
				
			 }
			 // The combo checks run once, after the loop, so only the agent and account values
			 // last seen across all TxInf rows are paired.
			 try 
			 {
				 setErrListBIC_IBANCombo(errors, TxInf, "BIC-IBANCombo", "CdtrAgt", "CrdtrAcct",CdtrAgt,CrdtrAcct,PacsType,msg);
				
			 	 setErrListBIC_IBANCombo(errors, TxInf, "BIC-IBANCombo", "DbtrAgt", "DbtrAcct",DbtrAgt,DbtrAcct,PacsType,msg);
			 } 
			 catch (MeridianException merExc)
			 {
				 logger.error(merExc);
			 }	
		}
		
		else if(MessageType.equalsIgnoreCase("pacs_002_001_02"))
		{
			Message pacs_002Msg 			= msg;
			RepeatBlock GrpHdr 			= pacs_002Msg.getRepeatBlock("GrpHdr");
			if(GrpHdr.next() == true) 
			{
				RepeatBlock GrpHdr_InstgAgt = GrpHdr.getRepeatBlock("InstgAgt");
				if(GrpHdr_InstgAgt.next() == true) 
				{
					RepeatBlock GrpHdr_InstgAgt_FinInstnId = GrpHdr_InstgAgt.getRepeatBlock("FinInstnId");
					if(GrpHdr_InstgAgt_FinInstnId.next() == true) 
					{
						InstgAgt = GrpHdr_InstgAgt_FinInstnId.getString("BIC");
					}
					try
					{
						// PacsType is still "" here, because it is set only further down when
						// TxInfAndSts has a row. So setErrList logs this GrpHdr instigating agent
						// BIC and adds no error, and it is never checked.
						setErrList(errors, GrpHdr_InstgAgt_FinInstnId, "BIC", "InstgAgt",InstgAgt,PacsType,msg);
					} 
					catch (MeridianException merExc) 
					{
						logger.error(merExc);
					}
				}
			}
			
			RepeatBlock TxInfAndSts 			= pacs_002Msg.getRepeatBlock("TxInfAndSts");
			if(TxInfAndSts.next() == true) 
			{
				// PacsType is set only after GrpHdr has been handled, so only TxInfAndSts fields
				// are checked as pacs_002 fields.
				PacsType = "pacs_002Message";
				
				RepeatBlock TxInfAndSts_InstdAgt = TxInfAndSts.getRepeatBlock("InstdAgt");
				if(TxInfAndSts_InstdAgt.next() == true) 
				{
					RepeatBlock TxInfAndSts_InstdAgt_FinInstnId = TxInfAndSts_InstdAgt.getRepeatBlock("FinInstnId");
					if(TxInfAndSts_InstdAgt_FinInstnId.next() == true)
					{
						InstdAgt = TxInfAndSts_InstdAgt_FinInstnId.getString("BIC");
					}
					 try
					 {
					 	setErrList(errors, TxInfAndSts_InstdAgt_FinInstnId, "BIC", "InstdAgt",InstdAgt,PacsType,msg);
					 }
					 catch (MeridianException merExc)
					 {
						 logger.error(merExc);
					 }
				}
				
				RepeatBlock TxInfAndSts_OrgnlTxRef = TxInfAndSts.getRepeatBlock("OrgnlTxRef");
				if(TxInfAndSts_OrgnlTxRef.next() == true)
				{
					  RepeatBlock TxInfAndSts_OrgnlTxRef_DbtrAgt = TxInfAndSts_OrgnlTxRef.getRepeatBlock("DbtrAgt");
					  if(TxInfAndSts_OrgnlTxRef_DbtrAgt.next() == true)
					  {
					 	 RepeatBlock TxInfAndSts_OrgnlTxRef_DbtrAgt_FinInstnId = TxInfAndSts_OrgnlTxRef_DbtrAgt.getRepeatBlock("FinInstnId");
					 	 if(TxInfAndSts_OrgnlTxRef_DbtrAgt_FinInstnId.next() == true)
					 	 {
					 		 DbtrAgt = TxInfAndSts_OrgnlTxRef_DbtrAgt_FinInstnId.getString("BIC");
					 	 }
					 
					 	 try
					 	 {
					 		 setErrList(errors, TxInfAndSts_OrgnlTxRef_DbtrAgt_FinInstnId, "BIC", "DbtrAgt",DbtrAgt,PacsType,msg);
					 	 }
					 	 catch (MeridianException merExc)
					 	 {
					 		 logger.error(merExc);
					 	 }
					  }
				}
			
			}	
		}
		else
		{
			logger.debug(" Message validated was not a SEPA message, hence returning it as valid ");
		}	
	}
	
	
	/**
	 * @param errors
	 * 		 Errors List - If there are errors found during BIC+ Validation then the list is populated with the errors
	 * @param rb
	 * 		 Repeat Block in which validation is being performed
	 * @param fieldName
	 * 		 field name on which validation is performed
	 * @param SepaField
	 * 		 The name of the SEPA field which is to be validated. 
	 * @param SepaFieldVal
	 * 		 The value of the SEPA FIeld which is to be validated. 
	 * @param PacsType
	 * 		 PacsType 
	 * @param msg
	 * 		 Message being processed. 
	 * @throws MeridianException
	 */
	private void setErrList(List errors,RepeatBlock rb,String fieldName, String SepaField,String SepaFieldVal,String PacsType,Message msg)
	throws MeridianException 
	{
		// Account checks run only for pacs_008 and pacs_004 types. For pacs_002 only the agent
		// BICs are checked, and any other type only logs. A PacsType of "" ends up in the log
		// branch.
		if(PacsType.equalsIgnoreCase("pacs_004Message") || PacsType.equalsIgnoreCase("pacs_008Message"))
		{
			if(SepaField.equalsIgnoreCase("DbtrAcct") || SepaField.equalsIgnoreCase("CrdtrAcct"))
			{
				if(IBANchecksum(SepaFieldVal) == false)	
				{ 
    			setError(rb, fieldName, "INVALID_IBAN_CHECK_DIGIT", errors, msg); 
			    } 
        
			    if(IBANcheckRegFormat(SepaFieldVal) == false) 
            { 
	         setError(rb, fieldName, "INVALID_IBAN_REGISTRY_FORMAT", errors, msg); 
		    } 
            
            if(NationalBankIDcheckIBAN(SepaFieldVal) == false) 
            { 
			    setError(rb, fieldName, "T73", errors, msg); 
			} 
			
			}
		
			if(SepaField.equalsIgnoreCase("InstgAgt")||SepaField.equalsIgnoreCase("InstdAgt")||SepaField.equalsIgnoreCase("DbtrAgt")||SepaField.equalsIgnoreCase("CdtrAgt"))
		    {
			    if(BICcheckExistence(SepaFieldVal) == false) 
			    { 
				    setError(rb, fieldName, "BIC_CHECK_INVALID", errors, msg); 
			    }	 
		    }
		}
		
		else if(PacsType.equalsIgnoreCase("pacs_002Message"))
		{
			
			// A pacs_002 message never checks IBANs here, since no account field is passed for
			// that type.
			if((SepaField.equalsIgnoreCase("InstgAgt")||SepaField.equalsIgnoreCase("InstdAgt")||SepaField.equalsIgnoreCase("DbtrAgt")||SepaField.equalsIgnoreCase("CdtrAgt")) 
				&& (BICcheckExistence(SepaFieldVal)==false))
			{ 
				setError(rb, fieldName, "BIC_CHECK_INVALID", errors, msg); 
			}
		}
		else
		{
			logger.debug("SEPABICPlusValidationFilter : Not a PACS type");
		}
	}
	
	
	/**
	 * Checks that the BIC belongs to the same institution as the IBAN, for the
	 * debtor agent/account and creditor agent/account pairs.
	 * @param errors
	 * @param rb
	 * @param fieldName
	 * @param SepaField1
	 * @param SepaField2
	 * @param SepaFieldVal1
	 * @param SepaFieldVal2
	 * @param PacsType
	 * @param msg
	 * @throws MeridianException
	 */
	private void setErrListBIC_IBANCombo(List errors,RepeatBlock rb,String fieldName, String SepaField1,String SepaField2,String SepaFieldVal1,String SepaFieldVal2,String PacsType,Message msg)
		throws MeridianException 
		{
			
								
			// The field-name arguments only select which pair this is. Both pairs report D19 on
			// the same field name.
			if(SepaField1.equalsIgnoreCase("DbtrAgt") && SepaField2.equalsIgnoreCase("DbtrAcct"))
			{		
				// Both values are passed as given, BIC first, and may be "" when the agent or
				// account was absent.
				if(IBANBICcheckInstitution(SepaFieldVal1, SepaFieldVal2) == false ) 
				{ 
				    setError(rb, fieldName, "D19", errors, msg); 	
				}  
			}
			
			if(SepaField1.equalsIgnoreCase("CdtrAgt") && SepaField2.equalsIgnoreCase("CrdtrAcct") )
			{		
				if(IBANBICcheckInstitution(SepaFieldVal1, SepaFieldVal2) == false ) 
				{ 
				    setError(rb, fieldName, "D19", errors, msg); 	
				}  
			}	
			
		}
	
	
	
	/**
	 * @param rb
	 * 		 Repeat Block containing the field being validated
	 * @param strFieldName
	 * 		 Name of the field being validated
	 * @param strErrorCode
	 * 		 Error code
	 * @param errors
	 * 		 Error List returned for the validation
	 * @param msg
	 * 		 Message being processed
	 * @throws MeridianException
	 */
	private void setError(RepeatBlock rb, String strFieldName, String strErrorCode, List errors, Message msg) 
		throws MeridianException 
	{	
		try {
			// If the field cannot be fetched or marked, the error is still recorded as an
			// ErrorDetails with the code and field name, so no failure is lost.
			Field fld = rb.getField(strFieldName);
			ErrorCode.set(fld, strErrorCode, errors, msg);
		}
		catch(Exception e) {
			//error in retrieving field for ErrorCode.set above
			errors.add(new ErrorDetails(strErrorCode,strFieldName));
		}
	}
	
	
	/**
	 * Calls validateIbanCheckDigit of BicPlusIbanValidator class of BICPlus Framework for
	 * validating the IBAN Checksum.
	 * @param iban
	 * 		IBAN Field which has to be validated.
	 * @return true, if IBANChecksum verifies the IBAN Checksum
	 * 		   false, if the IBANChecksum does not verify the IBAN Checksum
	 */
	public boolean IBANchecksum(String iban) {
		boolean result = false;		
		// Unlike the BIC check, exceptions from the IBAN checks are not caught here. They go up to
		// the callers, which catch only MeridianException.
		result = BPIValidator.validateIbanCheckDigit(iban);
		return result;			
	}
	
	/**
	 * Calls validateIbanFormat of BicPlusIbanValidator class of BICPlus Framework for
	 * validating the IBAN Registry Format.
	 * @param iban
	 * 		IBAN field which has to be validated.
	 * @return true, if IBANRegFormat verifies the IBAN Registry Format
	 * 		   false, if the IBANRegFormat does not verify the IBAN Registry Format
	 */
	public boolean IBANcheckRegFormat(String iban) {
		boolean result = false;		
		result = BPIValidator.validateIbanFormat(iban);
		return result;		
	}
	
	
	/**
	 * Calls validateBIC of BicPlusIbanValidator class of BICPlus Framework for
	 * validating the BIC Existance.
	 * @param bic
	 * 		BIC field which has to be validated.
	 * @return true, if BICCheckExistence verifies the BIC existance in the BIC Registry
	 * 		   false,  if the BICCheckExistance does not verify the BIC existance in the BIC Registry 
	 */
	public boolean BICcheckExistence(String bic) {
		boolean result = false;
		// Any exception from the BIC lookup is logged at debug level and counted as a missing BIC,
		// so it shows up as BIC_CHECK_INVALID.
		try{
		 	result = BPIValidator.validateBIC(bic);
		 }
		 catch(Exception ex)
		 {
		 	logger.debug("Encountered Exception in SEPABICPlusValidationFilter:BICCheckExistence - "+ex);	 	
		 }
		return result;
	}
	
	
	
	/**
	 * Calls validateIbanBankId of BicPlusIbanValidator class of BICPlus Framework for
	 * validating the National BankID Check for IBAN
	 * @param iban
	 * 		IBAN field which has to be validated.
	 * @return true, if NationalBankIDCheck verifies the National BankID Check 
	 * 		   false, if the NationalBankIDCheck does not verify the National BankID Check
	 */
	public boolean NationalBankIDcheckIBAN(String iban) {
		boolean result 		= false;
		
		result 				= BPIValidator.validateIbanBankId(iban);
		return result;		
	}
	
	
	/**
	 * Calls validateBicIbanCombo of BicPlusIbanValidator class of BICPlus Framework for
	 * validating the IBAN BIC Check for Institution
	 * @param bic
	 * 		The BIC field used in the check.
	 * @param iban
	 * 		The IBAN field used in the check.
	 * @return true, if the BIC-iban combination verifies the IBAN BIC Check for Institution
	 * 		   false, if the BIC-iban combination does not verify the IBAN BIC Check for Institution
	 */
	public boolean IBANBICcheckInstitution(String bic, String iban) {
		boolean result 		= false;
	
		result 				= BPIValidator.validateBicIbanCombo(bic, iban);
		
		return result;
	}
		
}
