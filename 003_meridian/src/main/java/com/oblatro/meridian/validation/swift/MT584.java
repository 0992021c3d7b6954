/*
 * Checks a parsed securities message against a fixed set of cross-field rules and adds an error
 * entry to a list the caller supplies for each breach it finds. validate runs the checks in a
 * fixed order. Each check fetches the sequences it needs from the message again and walks the
 * nested repeat blocks with their next() cursors. validateC10 and validateC11 both hand the
 * quantity-pair rule to validateQuantity. The currency-against-settlement-date rule runs last, and
 * only when the list is still empty. Results reach the caller only through ErrorCode.set, which
 * takes a field tag and an error code; nothing is returned.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps no per-message state; every working value is a local of the check that uses it, so one
 * instance can run the checks on many messages in turn.
 */
public class MT584 implements RuleValidator
{
    // revision tag to identify the version of this class
    public static final String
            _revision = "$Id: MT584.java,v 1.4 2011-11-23 04:00:59 devuser Exp $";

    /**
     * The error list is both input and output. Checks only add to it, and any entries it already
     * held on entry count toward the empty test that gates the final rule.
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        
        validateC1C2(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7(msg, errors);
        validateC8(msg, errors);
        validateC9(msg, errors);
        validateC10(msg, errors);
        validateC11(msg, errors);
        // validateRule276 is skipped as soon as any earlier check has reported, or if the caller
        // passed in a list that was not empty, so a message with structural errors never reaches
        // the currency and date check.
        if (errors.size() == 0) {
            validateRule276(msg, errors);
        }

    }

    /**
     * - C1: If field :17B: SubsequentMessageFollows is coded N, then neither
     * Repeat Sequence B nor Repeat Sequence C may be present.
     * - C2: Otherwise, Repeat Sequences B and C must not both be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC1C2(Message msg, List errors)
            throws MeridianException
    {

        String f17B;

        // Takes the one character after a seven-character ':XXXX//' prefix; for example ':QUAL//N'
        // gives 'N'. Any other character, including 'Y', goes to the C2 branch.
        f17B = msg.getString("ActivityFlagA").substring(7, 8);
        RepeatBlock rbB = msg.getRepeatBlock("B");
        RepeatBlock rbC = msg.getRepeatBlock("C");

        // When the flag is N, a first occurrence of either sequence raises E69 on :17B:. Otherwise
        // only having both sequences raises E65 on :16R:.
        if (f17B.equals("N")) {

            // The || short-circuits, so C's cursor is advanced only when B has no first
            // occurrence. Only whether a first occurrence exists matters here.
            if (rbB.next() || rbC.next()) {
                ErrorCode.set(":17B:", "E69", errors, msg, "");
            }
        }
        else {

            if (rbB.next() && rbC.next()) {
                ErrorCode.set(":16R:", "E65", errors, msg, "");
            }
        }
    }

    /**
     * - C3: The following rules apply: 
     * 	     * If field :97a: AccountInformation is present, then no account of
     * sub-sequence B2b1 or C1c1 may be coded :SAFE//.. 
     * 	     * If field :97a: is not present, then each occurrence of sub-sequence
     * B2b1 of Sequence B or sub-sequence C1c1 of Sequence C must carry an
     * account coded :SAFE//..
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC3(Message msg, List errors) throws MeridianException
    {

        // hasSafe notes that at least one :SAFE account was seen. loopCount counts each B2b1 or
        // C1c1 occurrence visited, whether or not it carries accounts. safeCount counts every
        // account value that starts with :SAFE.
        boolean hasSafe = false;
        String f97a = null;
        int loopCount = 0;
        int safeCount = 0;
  
        RepeatBlock rbB = msg.getRepeatBlock("B");
        RepeatBlock rbC = msg.getRepeatBlock("C");

       
        //get account - may be A or B option
        if ((f97a = msg.getString("SafekeepingAccountA")) == null) {

            f97a = msg.getString("SafekeepingAccountB");
        }
       
        // Sequence C is walked only when Sequence B has no first occurrence, so at most one of the
        // two sequences feeds the counters.
        if (rbB.next()) {
        	
        	do {
            RepeatBlock rbB2 = rbB.getRepeatBlock("B2");
            
            while (rbB2.next()) {

                RepeatBlock rbB2b = rbB2.getRepeatBlock("B2b");
                
                while (rbB2b.next()) {

                    // Despite its name, rbB2b2 holds the B2b1 sub-sequence, which is the one C3
                    // governs.
                    RepeatBlock rbB2b2 = rbB2b.getRepeatBlock("B2b1");

                    while (rbB2b2.next()) {

                        String f97aB;
                        RepeatBlock f97arB = rbB2b2.getRepeatBlock("Account");
                        // Counted before the accounts are read, so an occurrence with no Account
                        // entries still adds to loopCount and cannot be matched by safeCount.
                        loopCount++;

                        while (f97arB.next()) {

                            f97aB = null;

                            // Each Account entry is read as option A, or as option B if A is null;
                            // an entry with neither is skipped.
                            if ((f97aB = f97arB.getString("AccountA")) == null) {

                                f97aB = f97arB.getString("AccountB");
                            }

                            // Compares the first five characters, so ':SAFE//12345' counts as SAFE
                            // and ':ABCD//12345' does not.
                            if ((f97aB != null) && (f97aB.substring(0, 5).equals(":SAFE"))) {

                                hasSafe = true;
                                safeCount++;
                            }
                        }
                    }
                }
            }
        	}
        	while (rbB.next());
        }else if (rbC.next()) {
        	 do {
            
             RepeatBlock rbC1 = rbC.getRepeatBlock("C1");
             
            
                 // Same walk as for Sequence B, one level down through C1, C1c and C1c1, feeding
                 // the same counters.
                 while (rbC1.next()) 
                 {
                     RepeatBlock rbC1c = rbC1.getRepeatBlock("C1c");
                     
                     while (rbC1c.next()) {
                    	 RepeatBlock rbC1c1 = rbC1c.getRepeatBlock("C1c1");

                         while (rbC1c1.next()) {

                            String f97aC;
                            RepeatBlock f97arB = rbC1c1.getRepeatBlock("Account");
                            loopCount++;

                            while (f97arB.next()) {

                                f97aC = null;

                                if ((f97aC = f97arB.getString("AccountA")) == null) {

                                    f97aC = f97arB.getString("AccountB");
                                }

                                if ((f97aC != null) && (f97aC.substring(0, 5).equals(":SAFE"))) {

                                    hasSafe = true;
                                    safeCount++;
                                }
                            }
                        }
                    }
                }
            } 
            while (rbC.next());
        }

        // if :97a: field is present, but SAFE is used
        if ((f97a != null) && (hasSafe)) {

            // With a message-level account present, one :SAFE account anywhere in the walked
            // sequence is enough to raise E67 once.
            ErrorCode.set(":97a:", "E67", errors, msg, "");
        }

        // if :97a: field is not present, check for SAFE
        if (f97a == null) {

            // Without a message-level account, every counted occurrence needs a matching :SAFE
            // value. For example, three B2b1 occurrences with two :SAFE accounts give 3 != 2 and
            // raise E67.
            if (loopCount != safeCount) {

                ErrorCode.set(":97a:", "E67", errors, msg, "");
                
            }
        }

        // If there is no message-level account and no B2b1 or C1c1 occurrence at all, both
        // counters are 0 and the check above stays silent; this case raises E67 instead.
        if (f97a == null && loopCount == 0 && safeCount == 0) {
        	ErrorCode.set(":97a:", "E67", errors, msg, "");
        }
        
    }

    /**
     * - C4: Field :20C: Reference must be present at least once either in
     * sequence B.2 or in subsequence B.2a of each occurrence of sequence B
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC4(Message msg, List errors) throws MeridianException
    {

        String f20C;

        RepeatBlock rbB = msg.getRepeatBlock("B");

        while (rbB.next()) {

            RepeatBlock rbB2 = rbB.getRepeatBlock("B2");

            while (rbB2.next()) {

                // The reference only needs to be present: its value is not read, and a non-null
                // value on B2 satisfies C4 for that occurrence.
                f20C = rbB2.getString("Reference");

                if (f20C == null) {

                    // Without a reference on B2, the rule is treated as met when B2a has at least
                    // one occurrence. The contents of B2a are not inspected.
                    RepeatBlock rbB2a = rbB2.getRepeatBlock("B2a");

                    if (!rbB2a.next()) {

                        // One E68 is added for each B2 occurrence that fails, so several failing
                        // occurrences give several entries.
                        ErrorCode.set(":20C:", "E68", errors, msg, "");
                    }
                }
            }
        }
    }

    /**
     * - C5: In each occurrence of sub-sequence B2b2 or C1c2, field :92B: Rate
     * must be present if, and only if, an occurrence of field :19A: is coded
     * :RESU.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC5(Message msg, List errors) throws MeridianException
    {
        boolean isRESU;
        String f92B;
        String f19A;

        RepeatBlock rbB = msg.getRepeatBlock("B");
        RepeatBlock rbC = msg.getRepeatBlock("C");

        while (rbB.next()) {

            RepeatBlock rbB2 = rbB.getRepeatBlock("B2");

            while (rbB2.next()) {

                RepeatBlock rbB2b = rbB2.getRepeatBlock("B2b");

                while (rbB2b.next()) {

                    RepeatBlock rbB2b2 = rbB2b.getRepeatBlock("B2b2");

                    while (rbB2b2.next()) {

                        // The Rate field is read once per B2b2 occurrence; its presence alone is
                        // compared with whether any :19A: in the same occurrence is coded RESU.
                        f92B = rbB2b2.getString("Rate");
                        RepeatBlock rb19A = rbB2b2.getRepeatBlock("Amount");
                        // Reset for each B2b2 occurrence so a RESU amount in one occurrence does
                        // not carry over to the next.
                        isRESU = false;

                        while (rb19A.next()) {

                            f19A = rb19A.getString("Amount");

                            // Each Amount value is read without a null test and its first five
                            // characters are compared; any one RESU among several amounts sets the
                            // flag.
                            if (f19A.substring(0, 5).equals(":RESU")) {
                                isRESU = true;
                            }

                        }

                        // The two branches make this an 'if and only if' check: a rate without a
                        // RESU amount and a RESU amount without a rate both add E62 on :19A:.
                        if (f92B != null) {

                            if (!isRESU) {

                                ErrorCode.set(":19A:", "E62", errors, msg, "");
                            }
                        }
                        else {

                            if (isRESU) {

                                ErrorCode.set(":19A:", "E62", errors, msg, "");
                            }
                        }
                    }
                }
            }
        }

        while (rbC.next()) {

            RepeatBlock rbC1 = rbC.getRepeatBlock("C1");

            while (rbC1.next()) {

                RepeatBlock rbC1c = rbC1.getRepeatBlock("C1c");

                while (rbC1c.next()) {

                    RepeatBlock rbC1c2 = rbC1c.getRepeatBlock("C1c2");

                    while (rbC1c2.next()) {

                        // Same test as for B2b2, applied to each C1c2 occurrence under Sequence C.
                        f92B = rbC1c2.getString("Rate");
                        RepeatBlock rb19A = rbC1c2.getRepeatBlock("Amount");
                        isRESU = false;

                        while (rb19A.next()) {

                            f19A = rb19A.getString("Amount");

                            if (f19A.substring(0, 5).equals(":RESU")) {
                                isRESU = true;
                            }
                        }

                        if (f92B != null) {

                            if (!isRESU) {
                                ErrorCode.set(":19A:", "E62", errors, msg, "");
                            }
                        }
                        else {

                            if (isRESU) {
                                ErrorCode.set(":19A:", "E62", errors, msg, "");
                            }

                        }
                    }

                }
            }
        }

    }

    /**
     * - C6: If field Amount is present in an occurrence of sub-sequence B2b,
     * then no field :19A: in its sub-sequences B2b2 may be coded :SETT.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC6(Message msg, List errors) throws MeridianException
    {

        boolean isSETT;
        String f19A;
        String f19Ab;

        RepeatBlock rbB = msg.getRepeatBlock("B");

        while (rbB.next()) {

            RepeatBlock rbB2 = rbB.getRepeatBlock("B2");

            while (rbB2.next()) {

                RepeatBlock rbB2b = rbB2.getRepeatBlock("B2b");

                while (rbB2b.next()) {

                    // Only B2b occurrences that carry their own Amount are checked; without it,
                    // SETT amounts in B2b2 are allowed.
                    f19Ab = rbB2b.getString("Amount");

                    if (f19Ab != null) {

                        RepeatBlock rbB2b2 = rbB2b.getRepeatBlock("B2b2");

                        while (rbB2b2.next()) {

                            RepeatBlock rb19A = rbB2b2.getRepeatBlock("Amount");

                            // Reset for each B2b2 occurrence, so E73 is added once for each B2b2
                            // that holds at least one SETT amount, not once for each amount.
                            isSETT = false;

                            while (rb19A.next()) {

                                f19A = rb19A.getString("Amount");

                                if (f19A.substring(0, 5).equals(":SETT")) {
                                    isSETT = true;
                                }
                            }

                            if (isSETT) {
                                ErrorCode.set(":19A:", "E73", errors, msg, "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * - C7: If field Amount is present in an occurrence of sub-sequence C1c,
     * then no field :19A: in its sub-sequences C1c2 may be coded :SETT.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC7(Message msg, List errors) throws MeridianException
    {

        boolean isSETT;
        String f19A;
        String f19Ab;

        RepeatBlock rbC = msg.getRepeatBlock("C");

        while (rbC.next()) {

            RepeatBlock rbC1 = rbC.getRepeatBlock("C1");

            while (rbC1.next()) {

                RepeatBlock rbC1c = rbC1.getRepeatBlock("C1c");

                while (rbC1c.next()) {

                    // Mirrors validateC6 for Sequence C: the C1c Amount decides whether its C1c2
                    // amounts are checked for SETT.
                    f19Ab = rbC1c.getString("Amount");

                    if (f19Ab != null) {

                        RepeatBlock rbC1c2 = rbC1c.getRepeatBlock("C1c2");

                        while (rbC1c2.next()) {

                            RepeatBlock rb19A = rbC1c2.getRepeatBlock("Amount");

                            isSETT = false;

                            while (rb19A.next()) {

                                f19A = rb19A.getString("Amount");

                                if (f19A.substring(0, 5).equals(":SETT")) {
                                    isSETT = true;
                                }
                            }

                            // One E73 is added for each offending C1c2 occurrence.
                            if (isSETT) {
                                ErrorCode.set(":19A:", "E73", errors, msg, "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * - C8: If field :23G: FunctionOfMessage contains the qualifier CANC then
     * field :20C: Reference in sub-sequence A1 of Sequence A must be present
     * once with a Qualifier of PREV.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC8(Message msg, List errors) throws MeridianException
    {

        String f20C;
        String f23G;
        int hasPREV;

        f23G = msg.getString("FunctionMessage");

        // Reads the function field without a null test and compares its first four characters, so
        // any value starting with CANC triggers the check.
        if (f23G.substring(0, 4).equals("CANC")) {

            RepeatBlock rb = msg.getRepeatBlock("A1");

            // Counts PREV references over all A1 occurrences, because C8 needs exactly one, not
            // just at least one.
            hasPREV = 0;

            if (rb.next()) {

                do {

                    f20C = rb.getString("Reference");

                    // The qualifier is the first five characters of the reference, such as
                    // ':PREV//REF1'.
                    if (f20C.substring(0, 5).equals(":PREV")) {
                        hasPREV++;
                    }
                }
                while (rb.next());

                // Zero PREV references and two or more PREV references both add E08 on :20C:.
                if (hasPREV != 1) {
                    ErrorCode.set(":20C:", "E08", errors, msg, "");
                }
            }
            else {

                // A cancellation with no A1 occurrence at all adds E08 on :23G: instead.
                ErrorCode.set(":23G:", "E08", errors, msg, "");
            }
        }
    }

    /**
     * - C9: When :24B: ReasonCode is present and coded NMAT, NAFI or REJT,
     * :25D: StatusCode must carry the same code.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC9(Message msg, List errors) throws MeridianException
    {

        String f25D;
        String f24B;

        RepeatBlock rbB = msg.getRepeatBlock("B");

        while (rbB.next()) {

            RepeatBlock rbB2 = rbB.getRepeatBlock("B2");

            while (rbB2.next()) {

                // Both values come from the same B2 occurrence, so status and reason are paired
                // one B2 at a time.
                f25D = rbB2.getString("StatusCode");
                f24B = rbB2.getString("ReasonCode");

                // Skips when there is no reason code or when the status value is not exactly 11
                // characters, which is the length of ':XXXX//YYYY'; substring(7, 11) then gives
                // the four-character code.
                if ((f24B == null) || (f25D.length() != 11)) {
                    continue;
                }

                // A reason coded NMAT needs the status code NMAT; for example a reason
                // ':NMAT//...' with status ':QUAL//NAFI' adds E37.
                if ((f24B.substring(0, 5).equals(":NMAT")) && !(f25D.substring(7, 11).equals("NMAT"))) {

                    ErrorCode.set(":24B:", "E37", errors, msg, "");
                    // Each continue stops the later tests, so at most one E37 is added per B2
                    // occurrence.
                    continue;
                }

                if ((f24B.substring(0, 5).equals(":NAFI")) && !(f25D.substring(7, 11).equals("NAFI"))) {

                    ErrorCode.set(":24B:", "E37", errors, msg, "");
                    continue;
                }

                if ((f24B.substring(0, 5).equals(":REJT")) && !(f25D.substring(7, 11).equals("REJT"))) {

                    ErrorCode.set(":24B:", "E37", errors, msg, "");
                }
            }
        }
    }

    /**
     * - C10: In each occurrence of sub-sequence B2b, field :36B: with the
     * qualifier :TRAD may occur at most twice; if it occurs twice, one
     * occurrence must carry the Quantity Type Code FAMT and the other AMOR.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC10(Message msg, List errors)
            throws MeridianException
    {
        RepeatBlock bRB = msg.getRepeatBlock("B");
        while (bRB.next())
        {
            RepeatBlock b2RB = bRB.getRepeatBlock("B2");
            while (b2RB.next())
            {
                RepeatBlock b2bRB = b2RB.getRepeatBlock("B2b");
                while (b2bRB.next())
                {
                    // C10 is handed to validateQuantity with qualifier TRAD, the pair FAMT and
                    // AMOR, error code C71 and tag :36B:, once per B2b occurrence. The block name
                    // and the field name passed are different strings.
                    validateQuantity(b2bRB.getRepeatBlock("QntFinancialIntrum"), "TRAD",
                            "FAMT", "AMOR", "QntFinancialInstrument", errors, "C71",
                            ":36B:", msg);
                }
            }            
        }
    }
    
    /**
     * - C11: In each occurrence of sub-sequence C1c, field :36B: with the
     *   qualifier :TRAD may occur at most twice; if it occurs twice, one
     *   occurrence must carry the Quantity Type Code FAMT and the other AMOR.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC11(Message msg, List errors)
            throws MeridianException
    {
        RepeatBlock cRB = msg.getRepeatBlock("C");
        while (cRB.next())
        {
            RepeatBlock c1RB = cRB.getRepeatBlock("C1");
            while (c1RB.next())
            {
                RepeatBlock c1cRB = c1RB.getRepeatBlock("C1c");
                while (c1cRB.next())
                {
                    // Same check for each C1c occurrence. Here the block name and the field name
                    // passed are the same string.
                    validateQuantity(c1cRB.getRepeatBlock("QntFinancialInstrument"),
                            "TRAD", "FAMT", "AMOR", "QntFinancialInstrument", errors,
                            "C71", ":36B:", msg);
                }
            }
        }
    }
    
    /**
     * Counts the occurrences in one block whose value starts with ':' plus the qualifier, and
     * records which of the two quantity codes follow '//'. One or zero occurrences always pass.
     * More than two, or exactly two without both codes, add one error.
     */
    private void validateQuantity(RepeatBlock quantityRB,
        String qualifier,
        String quantityCode1,
        String quantityCode2,
        String fieldName,
        List errors,
        String errorCode,
        String tagForError,
        Message msg) throws MeridianException
    {
        boolean code1Found = false;
        boolean code2Found = false;
        int count = 0;
        while (quantityRB.next())
        {
            // The field is read without a null test; every occurrence of the block is expected to
            // carry it.
            String field = quantityRB.getString(fieldName);
            if (field.startsWith(":" + qualifier))
            {
                ++count;
                // On the third matching occurrence, the error is added and the loop stops. Count
                // is then 3, so the pair check after the loop cannot add a second entry.
                if (count > 2)
                {
                    ErrorCode.set(tagForError, errorCode, errors, msg, "");
                    break;
                }
                
                // Matches on prefix, so ':TRAD//FAMT/100,' sets code1Found and ':TRAD//AMOR/50,'
                // sets code2Found. A value with neither code still counts toward the total.
                if (field.startsWith(":" + qualifier + "//" + quantityCode1))
                {
                    code1Found = true;
                }
                else if (field.startsWith(":" + qualifier + "//" + quantityCode2))
                {
                    code2Found = true;
                }
            }
        }
        // Two occurrences must carry one of each code. For example, FAMT twice leaves code2Found
        // false and adds the error, while FAMT plus AMOR passes.
        if (count == 2 && (!code1Found || !code2Found))
        {
            ErrorCode.set(tagForError, errorCode, errors, msg, "");
        }
    }
    
    /**
     * - RULE276: For each occurrence of sub-sequence B2b or C1c carrying a
     *   :SETT date, the currency of its Amount field, or else of the :SETT
     *   amount in sub-sequence B2b2 or C1c2, is checked against the
     *   settlement date.
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateRule276(Message msg, List errors) throws MeridianException
    {
        // Walks B, B2 and B2b with iterator(), casting each element to Message, instead of using
        // the next() cursor loops of the other checks.
        RepeatBlock bRB = msg.getRepeatBlock("B");
        Iterator bIter = bRB.iterator();
        while (bIter.hasNext())
        {
            Message bMsg = (Message) bIter.next();
            RepeatBlock b2Rb = bMsg.getRepeatBlock("B2");
            Iterator b2Iter = b2Rb.iterator();
            while (b2Iter.hasNext()) {
                Message b2Msg = (Message) b2Iter.next();
                RepeatBlock b2bRb = b2Msg.getRepeatBlock("B2b");
                Iterator b2bIter = b2bRb.iterator();
                while (b2bIter.hasNext()) {
                    Message b2bMsg = (Message) b2bIter.next();
                    boolean foundSETT = false;
                    boolean amountSETT = false;
                    String dateSETT = null;
                    String strCurrency = null;
                    // Scans the DateTime entries of this B2b for the first value qualified :SETT;
                    // the !foundSETT test ends the scan once one is found.
                    RepeatBlock DateRb = b2bMsg.getRepeatBlock("DateTime");
                    while ( DateRb.next() && !foundSETT) {
                        String strDateValue = null;
                        // Option A is used when its field is not empty, otherwise option C. An
                        // entry with neither leaves strDateValue null and is passed over.
                        if (!DateRb.getField("DateTimeA").isEmpty()) {
                            strDateValue = DateRb.getString("DateTimeA");
                        } else if (!DateRb.getField("DateTimeC").isEmpty()) {
                            strDateValue = DateRb.getString("DateTimeC");
                        }
                        if (( strDateValue != null) && strDateValue.startsWith(":SETT")) {
                            // Takes the eight characters after '//'. For a value of the form
                            // ':SETT//' followed by eight digits, idx is 7 and dateSETT is those
                            // eight digits.
                            int idx = strDateValue.indexOf("//")+2;
                            dateSETT = strDateValue.substring(idx, idx + 8);
                            foundSETT = true;
                        }
                    }
                    // A B2b occurrence without a :SETT date is not checked for currency at all.
                    if (foundSETT) {
                        SWIFTFieldFormatter SFF = new SWIFTFieldFormatter();
                        String strAmountValue = b2bMsg.getString("Amount");
                        if (!Text.isBlank(strAmountValue)) {
                            // The currency is the three characters after '//'; for
                            // ':SETT//EUR100,' idx is 7, which gives EUR.
                            int idx = strAmountValue.indexOf("//")+2;
                            strCurrency = strAmountValue.substring(idx, idx +3);
                            // If those three characters are not accepted as a currency, the window
                            // moves one place right, so one extra character between '//' and the
                            // code is skipped.
                            if ( SFF.validateCurrency(strCurrency) != SWIFTErrorResource.SUCCESS) {
                                strCurrency = strAmountValue.substring(idx+1,idx+4);
                            }
                            amountSETT = true;
                        }
                        // no amount on B2b itself: take the currency of a SETT amount in B2b2
                        if (amountSETT == false) {
                            // Falls back to the :19A: amounts in the B2b2 occurrences. amountSETT
                            // is never set inside this loop, so each later :SETT amount overwrites
                            // strCurrency and the last one found is used.
                            RepeatBlock b2b2Rb = b2bMsg.getRepeatBlock("B2b2");
                            Iterator b2b2Iter = b2b2Rb.iterator();
                            while (b2b2Iter.hasNext()) {
                                Message b2b2Msg = (Message) b2b2Iter.next();
                                RepeatBlock amountRb = b2b2Msg.getRepeatBlock("Amount");
                                while (amountRb.next() && !amountSETT) {

                                    strAmountValue = amountRb.getString("Amount");
                                    if ( !Text.isBlank(strAmountValue) && strAmountValue.startsWith(":SETT")) {
                                        int idx = strAmountValue.indexOf("//")+2;
                                            strCurrency = strAmountValue.substring(idx, idx +3);
                                            if ( SFF.validateCurrency(strCurrency) != SWIFTErrorResource.SUCCESS) {
                                                strCurrency = strAmountValue.substring(idx+1,idx+4);
                                            }
                                    }
                                }
                            }
                        }  
                        // With no currency from either source, nothing is checked. Otherwise the
                        // formatter compares the currency against the settlement date.
                        if (!Text.isBlank(strCurrency)) {
                            // Any result other than SUCCESS is itself the error code recorded on
                            // :19A:, so which code is reported is decided by validateE76.
                            String errorCode = SFF.validateE76(strCurrency, dateSETT);
                            if (errorCode != SWIFTErrorResource.SUCCESS) {
                                ErrorCode.set(":19A:", errorCode, errors, msg, "");
                            }
                        }
                    }
                }
                    
                }
            }
        
        // Repeats the same steps for Sequence C, walking C, C1 and C1c, with C1c2 as the fallback
        // source of the currency.
        RepeatBlock cRB = msg.getRepeatBlock("C");
        Iterator cIter = cRB.iterator();
        while (cIter.hasNext())
        {
            Message cMsg = (Message) cIter.next();
            RepeatBlock c1Rb = cMsg.getRepeatBlock("C1");
            Iterator c1Iter = c1Rb.iterator();
            while (c1Iter.hasNext()) {
                Message c1Msg = (Message) c1Iter.next();
                RepeatBlock c1cRb = c1Msg.getRepeatBlock("C1c");
                Iterator c1cIter = c1cRb.iterator();
                while (c1cIter.hasNext()) {
                    Message c1cMsg = (Message) c1cIter.next();
                    boolean foundSETT = false;
                    boolean amountSETT = false;
                    String dateSETT = null;
                    String strCurrency = null;
                    String errorCode = null;
                    // The :SETT date is looked up in the C1c DateTime entries in the same way as
                    // for B2b: option A first, then C, stopping at the first match.
                    RepeatBlock dateRb = c1cMsg.getRepeatBlock("DateTime");
                    while ( dateRb.next() && !foundSETT) {
                        String strDateValue = null;
                        if (!dateRb.getField("DateTimeA").isEmpty()) {
                            strDateValue = dateRb.getString("DateTimeA");
                        } else if (!dateRb.getField("DateTimeC").isEmpty()) {
                            strDateValue = dateRb.getString("DateTimeC");
                        }
                        if (( strDateValue != null) && strDateValue.startsWith(":SETT")) {
                            int idx = strDateValue.indexOf("//")+2;
                            dateSETT = strDateValue.substring(idx, idx + 8);
                            foundSETT = true;
                        }
                    }
                    if (foundSETT) {
                        SWIFTFieldFormatter SFF = new SWIFTFieldFormatter();
                        String strAmountValue = c1cMsg.getString("Amount");
                        if (!Text.isBlank(strAmountValue)) {
                            // The currency is read from the C1c Amount with the same
                            // three-character window and the same one-place shift when validation
                            // fails.
                            int idx = strAmountValue.indexOf("//")+2;
                            strCurrency = strAmountValue.substring(idx, idx +3);
                            if ( SFF.validateCurrency(strCurrency) != SWIFTErrorResource.SUCCESS) {
                                strCurrency = strAmountValue.substring(idx+1,idx+4);
                            }
                            amountSETT = true;
                        }                
                        // no amount on C1c itself: take the currency of a SETT amount in C1c2
                        if (amountSETT == false) {
                            // As in Sequence B, each :SETT amount in C1c2 overwrites strCurrency,
                            // so the last one found is the one compared with the date.
                            RepeatBlock c1c2Rb = c1cMsg.getRepeatBlock("C1c2");
                            Iterator c1c2Iter = c1c2Rb.iterator();
                            while (c1c2Iter.hasNext()) {
                                Message c1c2Msg = (Message) c1c2Iter.next();
                                RepeatBlock amountRb = c1c2Msg.getRepeatBlock("Amount");
                                while (amountRb.next() && !amountSETT) {

                                    strAmountValue = amountRb.getString("Amount");
                                    if ( !Text.isBlank(strAmountValue) && strAmountValue.startsWith(":SETT")) {
                                        int idx = strAmountValue.indexOf("//")+2;
                                        strCurrency = strAmountValue.substring(idx, idx +3);
                                        if ( SFF.validateCurrency(strCurrency) != SWIFTErrorResource.SUCCESS) {
                                            strCurrency = strAmountValue.substring(idx+1,idx+4);
                                        }
                                    }
                                }
                            }
                        }                
                        if (!Text.isBlank(strCurrency)) {
                            // The returned code goes straight into the error list on :19A: unless
                            // it is SUCCESS.
                            errorCode = SFF.validateE76(strCurrency, dateSETT);
                            if (errorCode != SWIFTErrorResource.SUCCESS) {
                                ErrorCode.set(":19A:", errorCode, errors, msg, "");
                            }
                        }
                    }
                }
            }
        }
        
    }
    
}
