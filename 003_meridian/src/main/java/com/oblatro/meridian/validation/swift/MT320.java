package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Basic Structure Validation rules for MT 320
 * 
 */
public class MT320 implements RuleValidator {
  public static final String _revision = "$Id: MT320.java,v 1.8 2011-11-22 07:36:31 builduser Exp $";

  /**
   * Perform validation checks for MT 320
   */
  public void validate(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    MT3XXCommonReference.validateCommonReference(msg, errors, msg.getField("InterestRate"));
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
    validateNumRepetitions(msg, errors);
    validateT78(msg, errors);
  }

  /**
   * C1: If <TypeOfEvent> is not "CONF", or is "CONF" while <TypeOfOperation> is not "NEWT",
   * <RelatedReference> must be present.
   */
  private void validateC1(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    String F22A = msg.getString("TypeOfOperation");
    String F22B = msg.getString("TypeOfEvent");
    //ACT
    if (F22A != null && F22B != null && (F22B.equals("CONF") && !F22A.equals("NEWT") || !F22B.equals("CONF"))
        && msg.getString("RelatedReference") == null) {
      ErrorCode.set(":21:", "D70", errors, msg, "");
    }
  }


  /**
   * C2 If <ScopeOfOperation> is "AGNT", <ContractNumberPartyA> (field 21N) is mandatory.
   * 
   * @param msg
   * @param errors
   */
  private void validateC2(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    String F94A = msg.getString("ScopeOfOperation");
    String F21N = msg.getString("ContractNumberPartyA");
    //ACT
    if (F94A != null && F94A.equals("AGNT") && F21N == null) {
      Field FF94A = msg.getField("ScopeOfOperation");
      ErrorCode.set(FF94A, "D72", errors, msg); //field reqired
    }
  }


  /**
   * C3: If <TypeOfEvent> is "CONF", <AmountSettled> must not be present and <NextInterestDueDate>
   * must be present. If it is "MATU", <AmountSettled> must be present and <NextInterestDueDate>
   * must not. If it is "ROLL", both must be present.
   */
  private void validateC3(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    boolean error = false;
    //TypeOfEvent: 22B
    String F22B = msg.getString("TypeOfEvent");
    //AmountSettled: 32H
    String F32H = msg.getString("AmountSettled");
    //NextInterestDueDate: 30X
    String F30X = msg.getString("NextInterestDueDate");

    //ACT
    if (F22B != null) {
      // All three event checks feed one flag, so at most one D56 is raised, and it is reported
      // against TypeOfEvent.
      if (F22B.equals("CONF") && (F32H != null || F30X == null)) {
        error = true;
      }
      if (F22B.equals("MATU") && (F32H == null || F30X != null)) {
        error = true;
      }
      if (F22B.equals("ROLL") && (F32H == null || F30X == null)) {
        error = true;
      }
      if (error) {
        Field FF22B = msg.getField("TypeOfEvent");
        ErrorCode.set(FF22B, "D56", errors, msg); //Values applied for TypeOfEvent not acceptable
      }
    }
  }


  /**
   * C4: If <TypeOfEvent> is "MATU" and <AmountSettled> is not zero, its sign must match
   * <PartyARole>: negative for "L", positive for "B".
   */
  private void validateC4(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    String F22B = msg.getString("TypeOfEvent");
    if (F22B != null && F22B.equals("MATU")) {
      String F17R = msg.getString("PartyARole");
      if (F17R != null) {
        String F32H = msg.getString("AmountSettled");
        if (F32H != null && F32H.length() > 3) {
          boolean positive = false;
          boolean zero = false;
          String value = null;
          // a digit right after the currency means there is no sign prefix
          char check = F32H.charAt(3);
          if (check >= '0' && check <= '9') {
            positive = true;
            value = F32H.substring(3);
          } else {
            value = F32H.substring(4);
          }
          // The decimal comma is swapped for a dot so parseDouble accepts the amount. A zero
          // amount skips the sign check.
          if (Double.parseDouble(value.replace(',', '.')) == 0.0) {
            zero = true;
          }
          // D57 is raised when the sign does not match the role: a positive amount for role "L",
          // or a negative amount for role "B".
          if (!zero && (F17R.equals("L") && positive || F17R.equals("B") && !positive)) {
            Field FF32H = msg.getField("AmountSettled");
            ErrorCode.set(FF32H, "D57", errors, msg);
          }
        }
      }
    }
  }


  /**
   * C5: If <TypeOfEvent> is "MATU", there must not be an occurrence of <LastDayFirstInterestPeriod>.
   */
  private void validateC5(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    String F22B = msg.getString("TypeOfEvent");
    String F30F = msg.getString("LastDayFirstInterestPeriod");

    //ACT
    if (F22B != null && F22B.equals("MATU") && F30F != null) {
      Field FF30F = msg.getField("LastDayFirstInterestPeriod");
      ErrorCode.set(FF30F, "D69", errors, msg); //field must not be present
    }
  }


  /**
   * C6: <LastDayFirstInterestPeriod> and <NumberOfDays> must both be present or both be absent. If
   * <LastDayFirstInterestPeriod> is present, then <NumberOfDays> must also be present, if
   * <LastDayFirstInterestPeriod> is absent, then <NumberOfDays> should be absent too and vice versa
   */
  private void validateC6(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    String F30F = msg.getString("LastDayFirstInterestPeriod");
    String F38J = msg.getString("NumberOfDays");

    //Act
    if (F30F != null && F38J == null) {
      Field FF30F = msg.getField("LastDayFirstInterestPeriod");
      ErrorCode.set(FF30F, "D60", errors, msg); //This field is not allowed
    }
    if (F30F == null && F38J != null) {
      Field FF38J = msg.getField("NumberOfDays");
      ErrorCode.set(FF38J, "D60", errors, msg); //This field is not allowed
    }
  }


  /**
   * C7: In each of the sequences C to F and I, the second intermediary (option A, D or J) must not
   * be present unless the first intermediary (option A, D or J) is present.
   */
  private void validateC7(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    char sequence;

    //Act
    for (sequence = 'C'; sequence <= 'I'; sequence++) {
      if (sequence == 'G') {
        sequence = 'I';
      }
      String F15a = msg.getString("NewSequence" + sequence);
      // The check runs only when the sequence's start field is present.
      if (F15a != null) {
        String pfx = sequence + "Intermediary";
        if (msg.getString(pfx + "A") == null && msg.getString(pfx + "D") == null
            && msg.getString(pfx + "J") == null) {
          Field FF562a = msg.getField(pfx + "2A");
          // At most one E35 is raised per sequence, on the first second-intermediary option found
          // among 2A, 2D and 2J.
          if (!FF562a.isEmpty()) {
            ErrorCode.set(FF562a, "E35", errors, msg); // Intermediary value must not be present
          } else {
            FF562a = msg.getField(pfx + "2D");
            if (!FF562a.isEmpty()) {
              ErrorCode.set(FF562a, "E35", errors, msg); // Intermediary value must not be present
            } else {
              FF562a = msg.getField(pfx + "2J");
              if (!FF562a.isEmpty()) {
                ErrorCode.set(FF562a, "E35", errors, msg); // Intermediary value must not be present
              }
            }
          }
        }
      }
    }
  }


  /**
   * C8: If <ScopeOfOperation> is not present or has the code word "AGNT" or "BILA", there can be no
   * <BrokersCommission>. If ScopeOfOperation<94A> is "BROK" (Brokered Deal), an occurrence of BLOCK
   * H must be present, giving details of the deal including the Broker(s) Party Identifier(s)
   *
   * @param msg
   * @param errors
   */
  private void validateC8(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    String F94A = msg.getString("ScopeOfOperation");
    Field FF15H = msg.getField("NewSequenceH");
    Field FF71F = msg.getField("BrokersCommission");

    //ACT
    if ((F94A == null || F94A.equals("AGNT") || F94A.equals("BILA")) && !(FF71F.isEmpty())) {
      ErrorCode.set(FF71F, "D74", errors, msg);
    }

    // F94A="BROK", ensure F15H is not empty, and that B Party is not blank
    if (F94A != null && F94A.equals("BROK")) {
      // For a BROK deal, sequence H must exist and carry at least one broker id in option A, D or
      // J.
      if (FF15H.isEmpty() || (msg.getString("BrokerIdA") == null
          && msg.getString("BrokerIdD") == null && msg.getString("BrokerIdJ") == null)) {
        Field FF94A = msg.getField("ScopeOfOperation");
        ErrorCode.set(FF94A, "D74", errors, msg);
      }
    }

  }//end method

  /**
   * C9: All monetary amounts must be denominated in the same currency.
   * 
   * @param msg
   * @param errors
   */
  private void validateC9(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //ARRANGE
    List ccyFields = new ArrayList();
    String F32B = msg.getString("CcyPrincipalAmount");
    // Principal amount and broker commission carry no sign, so their currency is always the first
    // three characters.
    if (F32B != null && F32B.length() > 3) //<-- sanity check before substring
      ccyFields.add(new CcyField(F32B.substring(0, 3), msg.getField("CcyPrincipalAmount")));

    String F32H = msg.getString("AmountSettled");
    if (F32H != null && F32H.length() > 3) { //<-- sanity check before substring
      char check = F32H.charAt(3);
      String ccy = null;
      // A digit at index 3 means there is no sign prefix. Otherwise the currency sits at indexes 1
      // to 3, after the sign.
      if (check >= '0' && check <= '9')
        ccy = F32H.substring(0, 3);
      else //sign prefix before the currency
        ccy = F32H.substring(1, 4);

      ccyFields.add(new CcyField(ccy, msg.getField("AmountSettled")));
    }
    String F34E = msg.getString("CcyAndInterestAmount");
    if (F34E != null && F34E.length() > 3) { //<-- sanity check before substring
      char check = F34E.charAt(3);
      String ccy = null;
      if (check >= '0' && check <= '9')
        ccy = F34E.substring(0, 3);
      else //sign prefix before the currency
        ccy = F34E.substring(1, 4);
      ccyFields.add(new CcyField(ccy, msg.getField("CcyAndInterestAmount")));
    }

    String F71F = msg.getString("BrokersCommission");
    if (F71F != null && F71F.length() > 3)
      ccyFields.add(new CcyField(F71F.substring(0, 3), msg.getField("BrokersCommission")));


    Iterator iter = ccyFields.iterator();
    String firstCcy = null;
    // Every currency is compared with the first one collected, so each field that differs from it
    // raises its own C02.
    while (iter.hasNext()) {
      CcyField ccyField = (CcyField) iter.next();
      String ccy = ccyField.ccy;
      if (firstCcy == null)
        firstCcy = ccy;
      else {
        if (!firstCcy.equals(ccy)) {
          ErrorCode.set(ccyField.field, "C02", errors, msg);
        }
      }
    }
  }


  private class CcyField {
    public String ccy;
    public Field field;

    public CcyField(String ccy, Field field) {
      this.ccy = ccy;
      this.field = field;
    }
  }

  /**
   * C10: If <NewSequenceH> is present, at least one of the following fields must be present on the
   * message:
   * <CommissionAndFees>,
   * <ContactInformation>, <DealingMethod>, <DealingBranchPartyA-A>, <DealingBranchPartyA-B>,
   * <DealingBranchPartyA-D>, <DealingBranchPartyA-J>, <DealingBranchPartyB-A>,
   * <DealingBranchPartyB-B>, <DealingBranchPartyB-D>,<DealingBranchPartyB-J>,
   * <BrokerIdA>,<BrokerIdD>,<BrokerIdJ>, <BrokersCommission>, <CounterpartysRef>, <BrokersRef>,
   * <SenderToReceiverInfo>.
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */

  private void validateC10(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    Field FF15H = msg.getField("NewSequenceH");
    //Check for repeat block
    RepeatBlock rb34C = msg.getRepeatBlock("HCommissionAndFees");
    boolean has34C = false;
    // Any one non-blank CommissionAndFees occurrence counts as presence.
    if (rb34C != null) {
      while (rb34C.next()) {
        if (!Text.isBlank(rb34C.getString("CommissionAndFees"))) {
          has34C = true;
          break;
        }
      }
    }

    //Check for absence of all fields.
    if (!FF15H.isEmpty()
        && (msg.getString("ContactInformation") == null && msg.getString("DealingMethod") == null
            && msg.getString("DealingBranchPartyA_A") == null
            && msg.getString("DealingBranchPartyA_B") == null
            && msg.getString("DealingBranchPartyA_D") == null
            && msg.getString("DealingBranchPartyA_J") == null
            && msg.getString("DealingBranchPartyB_A") == null
            && msg.getString("DealingBranchPartyB_B") == null
            && msg.getString("DealingBranchPartyB_D") == null
            && msg.getString("DealingBranchPartyB_J") == null
            && msg.getString("BrokerIdA") == null && msg.getString("BrokerIdD") == null
            && msg.getString("BrokerIdJ") == null && msg.getString("BrokersCommission") == null
            && msg.getString("CounterpartysRef") == null && msg.getString("BrokersRef") == null
            && msg.getString("SenderToReceiverInfo") == null && !has34C)) {
      ErrorCode.set(FF15H, "C98", errors, msg);
    }

  }

  /** T78: If more than one reference is present in field 83J, the first 6 characters of the reference must be different for all other codeword occurrences.
   * 
   * @param msg
   * @param errors
   * @throws MeridianException
   */
  private void validateT78(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    Field F83J = msg.getField("FundOrInstructingPartyJ");
    String fieldValue = F83J.getString();
    List codeWordcontainer = new ArrayList();
    boolean duplicateFound = false;
    if (!Text.isBlank(fieldValue)) {
      // Lines are split on a literal backslash-n sequence, not on a newline character.
      String[] fieldLines = fieldValue.split("\\\\n");
      for (int x = 0; x < fieldLines.length; x++) {
        // Only the first six characters are compared. A line shorter than six throws.
        fieldLines[x] = fieldLines[x].substring(0, 6);
      }
      for (int x = 0; x < fieldLines.length; x++) {
        if (!codeWordcontainer.contains(fieldLines[x])) {
          codeWordcontainer.add(fieldLines[x]);
        } else {
          duplicateFound = true;
        }
      }
      // Duplicates raise a single T78, however many repeats there are.
      if (duplicateFound) {
        ErrorCode.set(F83J, "T78", errors, msg);
      }
    }
  }




  /**
   * D96: The number of repetitions of the Payment Block must be equal to
   * the value of the sub-field <NumberOfRepetitions> of field 18A.
   */
  private void validateNumRepetitions(Message msg, @SuppressWarnings({"rawtypes"}) List errors)
      throws MeridianException {
    //get the field repeats;
    Field F18A = msg.getField("NumberOfRepetitions");
    String field = F18A.getString();
    if (field != null) {
      // A non-numeric value makes parseInt throw NumberFormatException.
      int numberOfRepetitions = Integer.parseInt(field);

      int paymentDateCount = 0;
      //get the number of elements in the paymentDetails repeat block
      RepeatBlock paymentCurrency = msg.getRepeatBlock("Payment_Currency");

      //count the occurrences that carry a payment date
      while (paymentCurrency.next()) {
        String F17F = paymentCurrency.getString("PaymentDate");
        // Only occurrences that have a PaymentDate are counted. For example, three occurrences
        // with one lacking a date give a count of 2.
        if (F17F != null) {
          paymentDateCount++;
        }
      }
      if (numberOfRepetitions != paymentDateCount) {
        ErrorCode.set(F18A, "D96", errors, msg);//Value specified for NumberOfRepetitions must match 
        //the number of occurrences of F17F
      }
    }
  }
}
