package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic Structure Validation rules for MT 308
 * 
 */
@SuppressWarnings("unchecked")
public class MT308
  implements RuleValidator
{
  public static final String _revision = "$Id: MT308.java,v 1.3 2011-11-22 07:34:41 builduser Exp $";

  private  RepeatBlock blockB=null;
  
  /**
   * Perform validation checks for MT 308
   */
  public void validate(Message msg, List errors)
    throws MeridianException
  {
    this.blockB=msg.getRepeatBlock("B");
    validateC1(blockB, errors, msg);
    // The cursor is rewound because validateC1 leaves blockB advanced past its last occurrence,
    // and validateC2 walks it again from the start.
    blockB.reset();
    validateC2(blockB, errors, msg);  
  }

/**
 * C1: The first occurrence of <StartOfBlockB3> must be present if<StartOfBlockB4> is not present. 
 *     The first occurrence of <StartOfBlockB4> must not be present if<StartOfBlockB3> is present.
 *     
 * @param msg
 * @param errors
 * @throws MeridianException 
 */
  private void validateC1(RepeatBlock rb, List errors, Message msg )
    throws MeridianException
  {
  	// Each occurrence of block B is checked on its own. An empty or null StartOfBlockB3 together
  	// with zero B4 occurrences raises C34 against the B3 field.
  	while(rb.next()){
      Field startB3=rb.getField("StartOfBlockB3");
      RepeatBlock blockB4=rb.getRepeatBlock("B4");
      if ((startB3==null|| startB3.isEmpty()) && blockB4.size()==0){
      	ErrorCode.set(startB3, "C34",errors,msg);  		 	
  		}
      else if(startB3!=null  && !startB3.isEmpty() && blockB4.next() ){
       	List fields=new ArrayList();
      	fields.add(startB3);
      	fields.add( blockB4.getField("StartOfBlockB4"));
  	    	 
      	ErrorCode.set(fields, "C34",errors,msg);
      }
  	}//end while  
  } //end method 

 /**
  * C2: There must be no more than one occurrence of one field specified in BLOCK B, subsequence B4B.
  * @param rb
  * @param errors
  * @param msg
  * @throws MeridianException
  */
  private void validateC2(RepeatBlock rb, List errors, Message msg)throws MeridianException{

    while(rb.next()){  
      // The flags are reset for each block B occurrence, so duplicates are counted within one
      // occurrence across all of its B4 and B4B entries.
      boolean CDEA = false,
              INTE = false,
              ACCW = false,
              BENM = false;
 	  RepeatBlock B4 = rb.getRepeatBlock("B4");
      
 	  while (B4.next()) {
 	    RepeatBlock B4B = B4.getRepeatBlock("B4B");
 	    while (B4B.next()) {
 	      // The qualifier is taken from the first of PartyP, PartyQ and PartyR that has a value.
 	      // If all three are null, startsWith throws.
 	      String party = B4B.getField("PartyP").getString();
          if (party == null)
            party = B4B.getField("PartyQ").getString();
          if (party == null)
            party = B4B.getField("PartyR").getString();
 	       
 	      // A second occurrence of the same qualifier within one block B reports E84. The first
 	      // occurrence only sets the flag.
 	      if (party.startsWith(":CDEA")) {
 	        if (CDEA)
 	          ErrorCode.set(":95a:", "E84", errors, msg, "");
 	        else
 	          CDEA = true;
 	      }
 	      if (party.startsWith(":INTE")) {
 	        if (INTE)
 	          ErrorCode.set(":95a:", "E84", errors, msg, "");
 	        else
 	          INTE = true;
 	      }
 	      if (party.startsWith(":ACCW")) {
 	        if (ACCW)
 	          ErrorCode.set(":95a:", "E84", errors, msg, "");
 	        else
 	          ACCW = true;
 	      }
 	      if (party.startsWith(":BENM")) {
 	        if (BENM)
 	          ErrorCode.set(":95a:", "E84", errors, msg, "");
 	        else
 	          BENM = true;
 	      }
 	    }
 	  }
      
    } //end while  

  }//end method
} //end class
