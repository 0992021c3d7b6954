/*
 * Checks a message whose TransationReference repeat block lists several transactions for one
 * metal. First the metal identification and each occurrence's quantity are checked, then the count
 * of transaction references, then the ounce unit rule for the identified metal. The repeat block
 * is fetched again for each pass, and each pass walks the occurrences from the start. Each failing
 * rule appends through ErrorCode.set to the caller's errors list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT604 extends MT6XXCommons  implements RuleValidator {

   public static final String _revision = "$Id: MT604.java,v 1.4 2012-11-20 03:13:42 devuser2 Exp $";

   public void validate (Message msg, List errors) throws MeridianException
   {                	

       fieldValidation(msg,errors);
       validateNetworkRules(msg,errors);
       validateRuleD07(msg,errors);
     
   }
   
   private void fieldValidation(Message msg,List errors)throws MeridianException{
       validateIdentificationOfMetalRule1(msg.getField("MetalIdentification"), errors,msg);
       validateIdentificationOfMetal(msg.getField("MetalIdentification"), errors,msg);
       // validateQtyOfMetal runs once for each TransationReference occurrence, on that
       // occurrence's MetalQuantity field.
       RepeatBlock rb = msg.getRepeatBlock("TransationReference");
       while(rb.next()){
           validateQtyOfMetal(rb.getField("MetalQuantity"), errors,msg);
       }

     
   }
   private void validateNetworkRules(Message msg, List errors) throws MeridianException {
       
   
       RepeatBlock rb = msg.getRepeatBlock("TransationReference");
       int cnt = 0;
           while(rb.next()) {
               // Only occurrences that actually carry a TransactionReferenceNumber are counted.
               if(rb.getString("TransactionReferenceNumber") != null){
                   cnt++;
               }
           }
           // T10: the number of transaction references must be between 1 and 10
           if(cnt == 0 || cnt > 10) {
               // The block is fetched again for a second pass, because next() on the first handle
               // has already run past the last occurrence.
               rb = msg.getRepeatBlock("TransationReference");
               while(rb.next()) {
                   Field field = rb.getField("TransactionReferenceNumber");
                   // Every occurrence's reference field gets its own T10 entry; with 11
                   // references, 11 entries are added.
                   ErrorCode.set(field, "T10", errors, msg); 
               }
           }
             
 
   }

   private void validateRuleD07(Message msg, List errors) throws MeridianException{
       
       String field26CValue = msg.getString("MetalIdentification");
       Field field26C = msg.getField("MetalIdentification");

       Field f32F = null;
       String fieldName = "";
       String metalValue;
       boolean isGOZTOZFOZFound = false;
       
       RepeatBlock rb = msg.getRepeatBlock("TransationReference");
       // The occurrences are walked as Message objects through an iterator rather than through
       // next(), so getString and getField are called on each occurrence.
       Iterator rbIterator = rb.iterator();
       
       if(!Text.isBlank(field26CValue)){
           
         
             metalValue = getCommodityType(field26C, field26CValue);
            
            // GOLD is matched anywhere in the commodity string.
            if(!Text.isBlank(metalValue)  &&  metalValue.contains("GOLD")){
                while(rbIterator.hasNext()){
                    Message mtlQty = (Message)rbIterator.next();
                    fieldName="MetalQuantity";
                    String mtlQtyFld = mtlQty.getString(fieldName);
                    // The first occurrence whose MetalQuantity starts with GOZ or TOZ is recorded,
                    // and the search stops there.
                    if(!Text.isBlank(mtlQtyFld) && (mtlQtyFld.startsWith("GOZ")|| mtlQtyFld.startsWith("TOZ"))){
                        f32F=mtlQty.getField(fieldName);
                        isGOZTOZFOZFound = true;
                        break;
                    }
                }
            }
            if(!Text.isBlank(metalValue) && (metalValue.contains("PALL")|| metalValue.contains("PLAT") || metalValue.contains("SILV"))){
                while(rbIterator.hasNext()){
                    Message mtlQty = (Message)rbIterator.next();
                    fieldName="MetalQuantity";
                    String mtlQtyFld = mtlQty.getString(fieldName);
                    // For PALL, PLAT or SILV the triggering prefixes are TOZ or FOZ.
                    if(!Text.isBlank(mtlQtyFld) && (mtlQtyFld.startsWith("TOZ") || mtlQtyFld.startsWith("FOZ"))){
                        f32F=mtlQty.getField(fieldName);
                        isGOZTOZFOZFound = true;
                        break;
                    }
                }
            }
        }
        // A single D07 entry is added, against the recorded occurrence's quantity field, however
        // many occurrences match.
        if (isGOZTOZFOZFound){
            ErrorCode.set(f32F, "D07", errors, msg);
        }
    
       
   }
}
