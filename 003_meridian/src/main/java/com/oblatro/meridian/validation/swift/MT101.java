package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MT101 implements RuleValidator, InitialiseValidator
{
  public static final String _revision = "$Id: MT101.java,v 1.3 2011-11-22 04:58:45 devuser Exp $";

  private final String[] instructionCodeData  =
      { "CHQB", "CMSW", "CMTO", "CMZB", "CORT", "INTC", "NETS", "PHON", "REPA", "RTGS", "URGP", "OTHR", "EQUI" };

  private final String[] instructionCodeData2 = { "CMTO", "PHON", "OTHR", "REPA" };

  private Set            instructionCodes     = new HashSet();

  private Set            instructionCodes2    = new HashSet();

  private List           codes                = Arrays.asList(new String[] { "XAU", "XAG", "XPD", "XPT" });

  private final String[][] invalidInstructionPairs = { { "CHQB", "CMSQ" }, { "CHQB", "CMTO" }, { "CHQB", "CMZB" }, { "CHQB", "CORT" },
                                                         { "CHQB", "NETS" }, { "CHQB", "PHON" }, { "CHQB", "REPA" }, { "CHQB", "RTGS" },
                                                         { "CHQB", "URGP" }, { "CMSW", "CMTO" }, { "CMSW", "CMZB" }, { "CMTO", "CMZB" },
                                                         { "CORT", "CMSW" }, { "CORT", "CMTO" }, { "CORT", "CMZB" }, { "CORT", "REPA" },
                                                         { "NETS", "RTGS" } };

  public void validate(Message msg, List errors) throws MeridianException
  {
    // Each rule walks the transaction blocks on its own, so the order of these calls only affects
    // the order in which errors are added.
    validateNetworkRules(msg, errors);
    validateC1(msg, errors);
    validateC2(msg, errors);
    validateC3(msg, errors);
    validateC4(msg, errors);
    validateC5(msg, errors);
    validateC6(msg, errors);
    validateC7(msg, errors);
    validateC8(msg, errors);
    validateC9(msg, errors);
    validateCurrTransAmount(msg, errors);
  }

  /**
   * This must run before validate. Until then both sets are empty, and every instruction code
   * would fail T47.
   */
  public void init(StaticDataCache staticDataCache)
  {
    // Store the List of Instruction codes for quick retrieval
    // where Instruction is given as four alphabetic
    // (See T47 in SWIFT Error Codes doc)
    for (int i = 0; i < instructionCodeData.length; i++)
    {
      instructionCodes.add(instructionCodeData[i]);
    }

    // Store the List of Instruction codes for quick retrieval
    // that may have additional info after the first four characters of F23E
    // (See D66 in SWIFT Error Codes doc)
    for (int i = 0; i < instructionCodeData2.length; i++)
    {
      instructionCodes2.add(instructionCodeData2[i]);
    }
  }

  /**
   * T47: field :23E: (Instruction code) must contain a code which is among those listed for field 23E
   * D66: field :23E: (instruction code) containing a code not in the list below must not be followed by further information 
   *            (CMTO PHON OTHR REPA)
   * E46: field :23E: (Instruction code) the same code, except OTHR, must not be repeated within a transaction.
   * D67: field :23E: (Instruction code) certain combinations of codes, e.g. (CHQB CMSQ), are not allowed 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateNetworkRules(Message msg, List errors) throws MeridianException
  {
    RepeatBlock transactionBlock = msg.getRepeatBlock("TransactionDetails");
    // Each transaction's instructions are checked on their own, so duplicates and pairs are never
    // counted across transactions.
    while(transactionBlock.next())
    {
      // These are the four-character codes of every instruction in the current transaction, and
      // they are collected before the per-instruction loop. The duplicate and pair checks below
      // depend on seeing all codes of the transaction, not only those already visited.
      List instBlockList = validateBlockList(transactionBlock, errors, "Instruction","InstructionCode",0,4);
      RepeatBlock instructionBlock = transactionBlock.getRepeatBlock("Instruction");
      while(instructionBlock.next())
      {
        String f23E = instructionBlock.getString("InstructionCode");
        if(f23E!=null)
        {

          // Only the first four characters form the code; anything after them is extra information
          // checked under D66. A value shorter than four characters throws here.
          String f23InstnCode = f23E.substring(0,4);
          if(!instructionCodes.contains(f23InstnCode))
          {
            Field field23E = instructionBlock.getField("InstructionCode");
            ErrorCode.set(field23E, "T47", errors, msg);
          }
          // Any text after the four-character code, ignoring surrounding spaces, is an error
          // unless the code is one of CMTO, PHON, OTHR or REPA. For example, "CHQB/ABC" gives D66,
          // while "PHON/123" does not.
          if(!instructionCodes2.contains(f23InstnCode) && !(f23E.substring(4,f23E.length()).trim()==null) && !f23E.substring(4,f23E.length()).trim().equals(""))
          {
            Field field23E = instructionBlock.getField("InstructionCode");
            ErrorCode.set(field23E, "D66", errors, msg);
          }
          int counter=0;
          counter=0;
            // OTHR is exempt from E46, so its counter stays at 0. For any other code, a count
            // above 1 means the code appears more than once in this transaction; each copy then
            // reports E46 against its own field.
            if(!(f23InstnCode.equals("OTHR")))
            for(int i=0;i<instBlockList.size(); i++)
            {
              // The comparison ignores case, but the list entries keep their case as written.
              if((f23InstnCode).equalsIgnoreCase((String)instBlockList.get(i)))
              {
                counter++;
              }
            }
          if(counter>1)
          {
            Field field23E = instructionBlock.getField("InstructionCode");
            ErrorCode.set(field23E, "E46", errors, msg);
          }
          // The pair test works on the whole transaction's code list, so one forbidden pair is
          // reported once for every instruction that has a code. It is also reported once for
          // every pair that matches.
          for(int i=0; i< invalidInstructionPairs.length; i++)
          {
            if(instBlockList.contains(invalidInstructionPairs[i][0]) &&
               instBlockList.contains(invalidInstructionPairs[i][1]))
            {
              Field field23E = instructionBlock.getField("InstructionCode");
              ErrorCode.set(field23E, "D67", errors, msg);
            }
          }
        }
      }
    }
  }

  /**
   * C1 Rule Checking
   * @param msg - Message to be validated
   * @param errors - the list of errors in the message
   * @throws MeridianException
   */
  private void validateC1(Message msg, List errors) throws MeridianException
  {
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock("TransactionDetails");
    while (rbTransactionDetails.next())
    {
      String f36 = rbTransactionDetails.getString("ExchangeRate");
      if (f36 != null)
      {
        String f21F = rbTransactionDetails.getString("FXDealReference");
        if (f21F == null)
        {
          Field field21F = rbTransactionDetails.getField("FXDealReference");
          ErrorCode.set(field21F, "D54", errors, msg);
        }
      }
    }
  }

  /**
   * Field 36 must be present if field 33B is present and the amount of field 32B is not zero,
   * otherwise field 36 must not be present
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC2(Message msg, List errors) throws MeridianException
  {
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock("TransactionDetails");
    while (rbTransactionDetails.next())
    {
      
      String f33B = rbTransactionDetails.getString("CurrencyOrigOrderedAmnt");
      String f36 = rbTransactionDetails.getString("ExchangeRate");
      String amount = rbTransactionDetails.getString("CurrTransAmount");
      boolean amountIsZero = false;
      if (amount != null)
      {
        // The first three characters of 32B are the currency. The rest is the amount, with a comma
        // as the decimal mark. For example, "EUR1234,56" is read as 1234.56 and "USD0," as 0.0. An
        // amount that Double cannot parse throws NumberFormatException.
        amount = amount.substring(3);
        amount = amount.replace(',', '.');
        double amountDouble = Double.parseDouble(amount);
        double zeroValue = 0;
        if (amountDouble == zeroValue)
        {
          amountIsZero = true;
        }
      }
      // This is the case where 36 should be there and is not. The second branch covers 36 being
      // there when it must not be. Both report D60.
      if ((f33B != null) && (amountIsZero != true) && (f36 == null))
      {
        ErrorCode.set(":36:", "D60", errors, msg, "");
      }
      else if ((amountIsZero || (f33B == null)) && (f36 != null))
      {
        ErrorCode.set(":36:", "D60", errors, msg, f36);
      }
    }
  }

  /**
   * Ordering customer (field 50a) must be present either in the first sequence or in each
   * TransactionDetails sequence, but not in both
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC3(Message msg, List errors) throws MeridianException
  {
    // The three ordering-customer options are tried in turn, and the first one that is not blank
    // stands for field 50a in the first sequence.
    String f50SeqA = msg.getString("OrderingCustomer1");
    if (Text.isBlank(f50SeqA))
    {
      f50SeqA = msg.getString("OrderingCustomer2");
    }
    if (Text.isBlank(f50SeqA))
    {
      f50SeqA = msg.getString("OrderingCustomer3");
    }
    String[] strField = new String[] { "OrderingCustomer1", "OrderingCustomer2", "OrderingCustomer3" };
    // Only transactions with at least one ordering-customer option filled in are counted here. The
    // rule is satisfied only when exactly one side, the first sequence or the transactions, holds
    // 50a.
    List blockList = validateBlockList(msg, errors, "TransactionDetails", strField);
    // If any transaction carries 50a while the first sequence also does, the message is in error.
    // A missing 50a in some transactions is not reported when others have it.
    if ((blockList.size() > 0) && !Text.isBlank(f50SeqA))
    {
      // Fields 50A/F/K must not be present within the first sequence.
      ErrorCode.set(":50a:", "D61", errors, msg, f50SeqA);
    }
    else if ((blockList.size() == 0) && Text.isBlank(f50SeqA))
    {
      // if absent from the first sequence,
      // field 50A/F/K must be present in TransactionDetails.
      ErrorCode.set(":50a:", "D61", errors, msg, "");
    }
  }

  /**
   * Instructing party (field 50C/L) must not be present in both the first sequence
   * and the TransactionDetails sequence
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC4(Message msg, List errors) throws MeridianException
  {
    List blockList1 = validateBlockList(msg, errors, "TransactionDetails", "InstructingParty1");
    List blockList2 = validateBlockList(msg, errors, "TransactionDetails", "InstructingParty2");
    String f50CSeqA = msg.getString("InstructingParty1");
    String f50LSeqA = msg.getString("InstructingParty2");
    if ((!Text.isBlank(f50CSeqA) || !Text.isBlank(f50LSeqA)) && ((blockList1.size() > 0) || (blockList2.size() > 0)))
    {
      Field field50a = null;
      // The error is attached to the first-sequence field, not the transaction field. Option 1 is
      // preferred whenever any transaction uses option 1.
      if (blockList1.size() > 0)
      {
        field50a = msg.getField("InstructingParty1");
      }
      else
      {
        field50a = msg.getField("InstructingParty2");
      }
      ErrorCode.set(field50a, "D62", errors, msg);
    }
  }

  /**
   * Currency of field 33B must be different from the currency of field 32B
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC5(Message msg, List errors) throws MeridianException
  {
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock("TransactionDetails");
    while (rbTransactionDetails.next())
    {
      String field33B = rbTransactionDetails.getString("CurrencyOrigOrderedAmnt");
      String field32B = rbTransactionDetails.getString("CurrTransAmount");
      if (!Text.isBlank(field33B) && !Text.isBlank(field32B))
      {
        // Only the three-letter currency prefixes are compared, ignoring case. For example,
        // "usd100," against "USD50," gives D68.
        if (field33B.substring(0, 3).equalsIgnoreCase(field32B.substring(0, 3)))
        {
          Field fieldName33B = rbTransactionDetails.getField("CurrencyOrigOrderedAmnt");
          ErrorCode.set(fieldName33B, "D68", errors, msg);
        }
      }
    }
  }

  /**
   * Account servicing institution (field 52a) must not be present in both the first sequence
   * and the TransactionDetails sequence
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC6(Message msg, List errors) throws MeridianException
  {
    String field52A = msg.getString("AccountServicingInst1");
    String field52C = msg.getString("AccountServicingInst2");

    if (!Text.isBlank(field52A) || !Text.isBlank(field52C))
    {
      String strField[] = new String[2];
      strField[0] = "AccountServicingInst1";
      strField[1] = "AccountServicingInst2";
      // This is only checked when the first sequence holds 52a. Every transaction that also holds
      // 52a is then reported.
      List blockList = validateBlockList(msg, errors, "TransactionDetails", strField);
      if (blockList.size() > 0)
      {
        Field field52a = null;
        RepeatBlock rb = msg.getRepeatBlock("TransactionDetails");
        while (rb.next())
        {
          if (rb.getString("AccountServicingInst1") != null)
          {
            field52a = rb.getField("AccountServicingInst1");
          }
          else if (rb.getString("AccountServicingInst2") != null)
          {
            field52a = rb.getField("AccountServicingInst2");
          }
          // field52a is not reset between iterations, so once one transaction has set it, every
          // later transaction also reports D64 against that field.
          if (field52a != null)
          {
            ErrorCode.set(field52a, "D64", errors, msg);
          }
        }
      }
    }
  }

  /**
   * An Intermediary must not be used without an Account with Institution.
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC7(Message msg, List errors) throws MeridianException
  {
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock("TransactionDetails");
    while (rbTransactionDetails.next())
    {
      String intermediary1 = rbTransactionDetails.getString("Intermediary1");
      String intermediary2 = rbTransactionDetails.getString("Intermediary2");
      String intermediary3 = rbTransactionDetails.getString("Intermediary3");
      String accountWithInst1 = rbTransactionDetails.getString("AccountWithInst1");
      String accountWithInst2 = rbTransactionDetails.getString("AccountWithInst2");
      String accountWithInst3 = rbTransactionDetails.getString("AccountWithInst3");
      // Any one intermediary option being filled in requires at least one account-with-institution
      // option. The error lists all three options as candidates.
      if ((!Text.isBlank(intermediary1) || !Text.isBlank(intermediary2) || !Text.isBlank(intermediary3))
          && (Text.isBlank(accountWithInst1) && Text.isBlank(accountWithInst2) && Text.isBlank(accountWithInst3)))
      {
        List fields = new ArrayList();
        fields.add(rbTransactionDetails.getField("AccountWithInst1"));
        fields.add(rbTransactionDetails.getField("AccountWithInst2"));
        fields.add(rbTransactionDetails.getField("AccountWithInst3"));
        ErrorCode.set(fields, "D65", errors, msg);
      }
    }
  }

  /**
   * Currency of field 32B must be the same within the whole message.
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC8(Message msg, List errors) throws MeridianException
  {
    String field21R = msg.getString("CustSpecRef");
    // The single-currency check runs only when field 21R is present. Without 21R, mixed currencies
    // in 32B are accepted here.
    if (field21R != null)
    {
      RepeatBlock rbTransactionDetails = msg.getRepeatBlock("TransactionDetails");
      String strCompare = "";
      Field errField32 = null;
      String field32B = null;
      while (rbTransactionDetails.next())
      {
        field32B = rbTransactionDetails.getString("CurrTransAmount");
        // The first transaction that has 32B sets the reference currency. The empty string acts as
        // "not set yet". The comparison is case-sensitive, unlike the one in validateC5.
        if (field32B != null && strCompare.equals(""))
        {
          // Store 32B currency for comparing with subsequent transactions
          strCompare = field32B.substring(0, 3);
        }
        else
        {
          if (field32B != null && !field32B.substring(0, 3).equals(strCompare))
          {
            errField32 = rbTransactionDetails.getField("CurrTransAmount");
            ErrorCode.set(errField32, "D98", errors, msg);
          }
        }
      }
    }
  }

   /**
   * C9
   * in case 32B amount is 0 and the codes contained in the Instruction Code list do not start with EQUI, 
   * neither 21F nor 33B should be used; if one of them starts with EQUI, 33B must be present.
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateC9(Message msg, List errors) throws MeridianException
  {
    RepeatBlock rbB = msg.getRepeatBlock("TransactionDetails");
    while (rbB.next())
    {
      String f32B = rbB.getString("CurrTransAmount");
      if (f32B != null)
      {
        // The comma is swapped for a dot before the currency is cut off. This gives the same
        // number as in validateC2.
        double amount = Double.parseDouble(f32B.replace(',', '.').substring(3));
        if (amount == 0)
        {
          // check val of instructionCodes tag:
          boolean equiFound = false;
          boolean f23EPresent = false;
          RepeatBlock instructionCodeRB = rbB.getRepeatBlock("Instruction");
          while (instructionCodeRB.next())
          {
            f23EPresent = true;
            String code = instructionCodeRB.getString("InstructionCode");
            // This assumes every Instruction block holds an InstructionCode; a block without one
            // throws here.
            if (code.startsWith("EQUI"))
            {
              equiFound = true;
              break;
            }
          }
          // if EQUI found, field 33B is required.
          if (f23EPresent && equiFound)
          {
            if (rbB.getString("CurrencyOrigOrderedAmnt") == null)
            {
              ErrorCode.set(":33B:", "E54", errors, msg, "");
            }
          }
          // otherwise do not allow field 21F and 33B.
          else if ((f23EPresent && !equiFound) || !f23EPresent)
          {
            if (rbB.getString("CurrencyOrigOrderedAmnt") != null)
            {
              ErrorCode.set(":33B:", "E54", errors, msg, rbB.getString("CurrencyOrigOrderedAmnt"));
            }
            if (rbB.getString("FXDealReference") != null)
            {
              ErrorCode.set(":21F:", "E54", errors, msg, rbB.getString("FXDealReference"));
            }
          }
        }
      }
    }
  }

  /**
   * C08
   * The currency of the 32B field must not be a precious metal (gold, silver, palladium, platinum).
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateCurrTransAmount(Message msg, List errors) throws MeridianException
  {
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock("TransactionDetails");
    while (rbTransactionDetails.next())
    {
      String field32B = rbTransactionDetails.getString("CurrTransAmount");
      // The precious-metal codes are XAU, XAG, XPD and XPT. The check is case-sensitive and looks
      // only at the three-character currency prefix.
      if (field32B != null && codes.contains(field32B.substring(0, 3)))
      {
        Field fld = rbTransactionDetails.getField("CurrTransAmount");
        ErrorCode.set(fld, "C08", errors, msg);
      }
    }
  }

  /**
   * This returns the values of fieldName from each block where it is present, non-null, in block
   * order. An empty string still counts as present here.
   */
  private List validateBlockList(Message msg, List errors, String blockName, String fieldName) throws MeridianException
  {
    // Set up storage for blocks as we meet them
    ArrayList listTransaction = new ArrayList();
    String field = null;
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock(blockName);
    while (rbTransactionDetails.next())
    {
      field = rbTransactionDetails.getString(fieldName);
      if (field != null)
      {
        listTransaction.add(rbTransactionDetails.getString(fieldName));
      }
    }
    return listTransaction;
  }

  /**
   * This returns one entry per repeat block that has at least one of the named fields not blank.
   * Each entry holds the non-blank values found in that block, in the order of fieldName. Blocks
   * where every named field is blank add nothing.
   */
  private List validateBlockList(Message msg, List errors, String blockName, String[] fieldName)
      throws MeridianException
  {
    // Set up storage for blocks as we meet them
    ArrayList listTransaction = new ArrayList();
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock(blockName);
    String field = null;
    String table[] = fieldName;
    int cnt = 0;
    while (rbTransactionDetails.next())
    {
      boolean notNull = false;
      ArrayList fieldList = new ArrayList();
      for (int i = 0; i < table.length; i++)
      {
        field = rbTransactionDetails.getString(table[i]);
        if (!Text.isBlank(field))
        {
          fieldList.add(field);
          notNull = true;
        }
      }
      if (fieldList != null && notNull)
      {
        listTransaction.add(cnt, fieldList);
        cnt++;
      }
    }
    return listTransaction;
  }

  /**
   * The codes are cut to characters startAt up to endAt of each present value. A value shorter
   * than endAt throws StringIndexOutOfBoundsException.
   */
  private List validateBlockList(RepeatBlock rb, List errors, String blockName, String fieldName, int startAt,
      int endAt) throws MeridianException
  {
    // Set up storage for blocks as we meet them
    ArrayList listTransaction = new ArrayList();
    RepeatBlock rbTransactionDetails = rb.getRepeatBlock(blockName);
    String field = null;


    while (rbTransactionDetails.next())
    {
      field = rbTransactionDetails.getString(fieldName);
      if (field != null)
      {
        listTransaction.add(rbTransactionDetails.getString(fieldName).substring(startAt, endAt));
      }
    }
    return listTransaction;
  }

  /**
   * This counts the blocks in which fieldName is non-null. It is not called anywhere in this
   * class.
   */
  private int countBlockList(Message msg, List errors, String blockName, String fieldName) throws MeridianException
  {
    // Count the blocks in which the field is present
    int count = 0;
    RepeatBlock rbTransactionDetails = msg.getRepeatBlock(blockName);
    String field = null;


    while (rbTransactionDetails.next())
    {
      field = rbTransactionDetails.getString(fieldName);
      if (field != null)
      {
        count++;
      }
    }
    return count;
  }
}
