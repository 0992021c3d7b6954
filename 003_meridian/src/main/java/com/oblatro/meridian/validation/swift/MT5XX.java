/*
 * Runs rule checks over the fields and repeat blocks of a parsed message and records failures as
 * error codes through ErrorCode.set into a caller-supplied errors list. Each protected or public
 * check stands alone and is chosen and called from outside with the block, field or sequence names
 * it should inspect. Some checks walk a RepeatBlock through its next() cursor and others walk
 * Message entries from an iterator. The only shared state is the pairing map, which is built on
 * the first call to validateQualifierStatusCodes and reused by that instance afterwards.
 * isFieldPresent is the common presence test several checks rely on before reading a value.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the checks and the lazily built pairing map; an instance keeps that map for its lifetime,
 * so it is cheaper to reuse one instance than to make one per message.
 */
public class MT5XX {

    public static final String _revision = "$Id: MT5XX.java,v 1.7 2014-09-03 09:53:06 devuser Exp $";

    /**
     * Maps a four-character code to the list of full status values it may appear with; it stays
     * null until validateQualifierStatusCodes first runs and calls initQualifiersStatusPairs.
     */
    private Map qualifierStatusPairs = null;

    /**
     * Each row pairs a four-character code in column 0 with one exact status value in column 1
     * that the code is allowed with; a code listed in several rows, such as REJT in four rows,
     * gets all of those values as alternatives.
     */
    private final String qualifierStatusPairsArray[][] = {
        {"CAND", ":IPRC//CAND"},
        {"CAND", ":CPRC//CAND"},
        {"CANP", ":IPRC//CANP"},
        {"CANP", ":CPRC//CANP"},
        {"CGEN", ":IPRC//CGEN"},
        {"DEND", ":CPRC//DEND"},
        {"DEND", ":CALL//DEND"},
        {"DEND", ":TPRC//DEND"},
        {"MOPN", ":TPRC//MOPN"},
        {"NMAT", ":MTCH//NMAT"},
        {"NMAT", ":INMH//NMAT"},
        {"PACK", ":IPRC//PACK"},
        {"PACK", ":CPRC//PACK"},
        {"PACK", ":TPRC//PACK"},
        {"PEND", ":SETT//PEND"},
        {"PENF", ":SETT//PENF"},
        {"REPR", ":IPRC//REPR"},
        {"REJT", ":IPRC//REJT"},
        {"REJT", ":CPRC//REJT"},
        {"REJT", ":SPRC//REJT"},
        {"REJT", ":TPRC//REJT"},
        {"CACK", ":CALL//CACK"},
        {"PPRC", ":IPRC//PPRC"},
        };

    /**
     * Groups the table rows by column 0 in table order, so CAND ends up mapped to [":IPRC//CAND",
     * ":CPRC//CAND"]; despite the local names, the key is the code and the list holds the status
     * values.
     */
    private void initQualifiersStatusPairs() {
        qualifierStatusPairs = new HashMap();

        for (int i=0; i < qualifierStatusPairsArray.length; i++) {
            String status = qualifierStatusPairsArray[i][0];
            String reason = qualifierStatusPairsArray[i][1];
            // The first row for a code creates its list; later rows append to that same list, and
            // putting it again stores the same object.
            if (qualifierStatusPairs.get(status) == null) {
                List reasonList = new ArrayList();
                reasonList.add(reason);
                qualifierStatusPairs.put(status, reasonList);
                }
            else {
                List reasonList = (ArrayList)qualifierStatusPairs.get(status);
                reasonList.add(reason);
                qualifierStatusPairs.put(status, reasonList);
            }
        }
    }

    /**
         * As 1 Field can have the same value, the general validation does not
         * work for this custom logic
         * @param rb
         * @param errors
         * @param errorCode
         * @param fieldName
         * @param msg
         * @throws MeridianException
         */
        protected void validateReference(RepeatBlock rb, List errors, String errorCode, String fieldName, Message msg) throws MeridianException {
            // Counts the entries whose field value starts with :RELA; the block passes only with
            // exactly one such entry, so zero entries or entries :RELA, :PREV, :RELA (count 2)
            // both raise the error.
            int foundRELA = 0;
            while (rb.next()) {
                String reference = rb.getString(fieldName);
                // Entries without the field return null here and are simply not counted.
                if (reference != null && reference.startsWith(":RELA")) {
                    foundRELA++;
                }
            }

            if (foundRELA != 1) {
                // The error is attached to the field that the block returns for fieldName after
                // the cursor has already run through every entry.
                ErrorCode.set(rb.getField(fieldName), errorCode, errors, msg);
            }
        }

        /**
         * Applies the one-:RELA rule separately to the nested block found under blockName in each
         * outer entry, so every occurrence must hold its own single :RELA reference.
         */
        protected void validateReferenceInRB(RepeatBlock msgRB, List errors, String blockName, String errorCode, String fieldName, Message msg) throws MeridianException {
            while (msgRB.next()) {
                RepeatBlock rb = msgRB.getRepeatBlock(blockName);
                this.validateReference(rb, errors, errorCode, fieldName, msg);
            }
        }

        /**
         * For each outer entry, checks the nested quantity block: more than two entries is an
         * error, exactly two must be one :PSTA//FAMT and one :PSTA//AMOR, and zero or one entry
         * passes without checks.
         */
        protected void validateQuantity(RepeatBlock msgRB, List errors, String blockName, String errorCode, String fieldName, Message msg) throws MeridianException {
            while (msgRB.next()) {
                RepeatBlock rb = msgRB.getRepeatBlock(blockName);
                if (rb.size() > 2) {
                    // The error is set on the tag text :36B: rather than on a Field object.
                    ErrorCode.set(":36B:", errorCode, errors, msg, "");
                    // Skipping to the next outer entry means an oversized block gets only this one
                    // error and not the pair check as well.
                    continue;
                }

                // Two entries that are both :PSTA//FAMT leave foundAMOR false and raise the error;
                // so does any second entry with another value.
                if (rb.size() > 1) {
                    boolean foundFAMT = false;
                    boolean foundAMOR = false;
                    while (rb.next()) {
                        String quantity = rb.getString(fieldName);
                        if (quantity != null && quantity.startsWith(":PSTA//FAMT")) {
                            foundFAMT = true;
                            continue;
                        }

                        if (quantity != null && quantity.startsWith(":PSTA//AMOR")) {
                            foundAMOR = true;
                        }
                    }

                    if (!foundFAMT || !foundAMOR)
                        ErrorCode.set(":36B:", errorCode, errors, msg, "");
                }
            }
        }

        /**
         * Scans rate entries and returns the first rate field whose type and code were already
         * recorded in usedRateTypeCodes, or null when none repeats; the caller owns the set, so
         * passing the same set again also catches repeats across blocks.
         */
        protected Field validateRateTypeCodes(RepeatBlock rateRb, Set usedRateTypeCodes) throws MeridianException {
            while (rateRb.next()) {
                // use option E, or option J when option E is not present
                String fieldName = "RateE";
                // Option E is read first; only when it returns null does the entry fall back to
                // option J.
                String rate = rateRb.getString(fieldName);

                if(rate == null) {
                    fieldName = "RateJ";
                    rate = rateRb.getString(fieldName);
                }
                // check tax rates
                Field rateField = RateTypeCodesHelper(rateRb,rate,fieldName, usedRateTypeCodes, ":TAXC");
                // A value starts with at most one of these prefixes, so at most one helper call
                // records a key; the chain keeps going only while the previous call returned null.
                if (rateField == null) {
                   rateField = RateTypeCodesHelper(rateRb,rate,fieldName, usedRateTypeCodes, ":GRSS");
                }
                if (rateField == null) {
                    rateField = RateTypeCodesHelper(rateRb,rate,fieldName, usedRateTypeCodes, ":NETT");
                }
                // TAXE is only checked for option J
                if (rateField == null && fieldName == "RateJ") {
                    rateField = RateTypeCodesHelper(rateRb,rate,fieldName, usedRateTypeCodes, ":TAXE");
                }
                // Returning here leaves the cursor partway through the block, so entries after the
                // first repeat are not examined.
                if (rateField != null) {
                    return rateField;
                }
            }
            return null;
        }

        //Returns the rate field when its rate type and code were already used, otherwise records them
        private Field RateTypeCodesHelper (RepeatBlock rateRb, String rate , String fieldName, Set usedRateTypeCodes, String rateType) throws MeridianException {
            // Builds the key from the prefix and the four characters at positions 7 to 10, which
            // for a value laid out as :GRSS//WXYZ gives :GRSSWXYZ; the value needs at least 11
            // characters or substring throws.
            if (rate != null && rate.startsWith(rateType)) {
                String rateTypeCode = rate.substring(7, 11);
                if (usedRateTypeCodes.contains(rateType + rateTypeCode)) {
                    // rate type code used twice
                    return rateRb.getField(fieldName);
                }
                // The first sighting of a key is recorded and reported as no repeat; only a later
                // entry with the same key returns its field.
                usedRateTypeCodes.add(rateType + rateTypeCode);
            }
            return null;
        }

        /**
         * For each reason entry, takes characters 1 to 4 of the Reason value as its code; if that
         * code is in the map, the status value must equal one of the listed values exactly,
         * otherwise E37 is set on the status field.
         */
        public void validateQualifierStatusCodes(RepeatBlock rb, Field status, List errors, Message msg) throws MeridianException {

            // The map is built only once per instance; later calls reuse it.
            if (qualifierStatusPairs == null) initQualifiersStatusPairs();

            // A status without // stops the check before any entry is read, and the loop also
            // stops when rb.isEmpty() reports true.
            while (rb.next() && !rb.isEmpty() && status.getString().indexOf("//") != -1) {
                Field reason = rb.getField("Reason");
                // A reason value shorter than five characters makes substring throw here.
                String reasonQualifier = reason.getString().substring(1,5);
                // Codes absent from the table pass without any check; for example, reason REJT
                // with status :SETT//PEND fails because that value is not in the REJT list.
                if (qualifierStatusPairs.get(reasonQualifier) != null) {
                    List statusList = (ArrayList)qualifierStatusPairs.get(reasonQualifier);
                    boolean match = false;
                    for (Iterator i = statusList.iterator(); i.hasNext();) {
                        if (status.getString().equals((String)i.next())) match = true;
                    }
                    // Each failing reason entry adds its own E37, so several failing entries mark
                    // the status field several times.
                    if (!match) {
                        ErrorCode.set(status, "E37", errors, msg);
                    }
                }
            }
        }

        /**
         * Checks E98 for the party options L, P and R.
         * @param repeatBlockName repeatblock to be processed.
         * @param errors <code>List</code> of errors
         * @param msg message
         * @throws MeridianException
         */
      protected void validateE98_F95a(RepeatBlock repeatBlockName, List errors, Message msg) throws MeridianException{
                  // Uses party options L, P and R when the caller does not name its own options.
                  String[] partyOptions = new String[]{"L","P", "R"};
                  validateE98_F95a(repeatBlockName, errors, msg, partyOptions);
      }

        protected void validateE98_F95a(RepeatBlock repeatBlockName, List errors, Message msg, String[] partyOptions) throws MeridianException{
                    // Across all entries and all listed options, ALTE found anywhere in a party
                    // value must be matched by ACOW found somewhere as well; these are substring
                    // tests, not prefix tests.
                    boolean foundALTE = false;
                    boolean foundACOW = false;

                    String f95Value="";
                    // stop once both ALTE and ACOW were found
                    String partyFieldName = "";
                    // The scan stops as soon as both have been seen, which leaves the cursor
                    // partway through the block.
                    while (repeatBlockName.next()&&(!foundALTE||!foundACOW)){

                        for (int i = 0; i < partyOptions.length; i++) {
                            partyFieldName = ("Party"+partyOptions[i]);
                            // Options whose field is absent or empty are skipped, so only filled
                            // party fields count.
                            if(isFieldPresent(repeatBlockName,partyFieldName)){
                                f95Value = repeatBlockName.getString(partyFieldName);
                                if(!Text.isBlank(f95Value)&& f95Value.contains("ALTE")) {
                                    foundALTE = true;
                                }
                                if(!Text.isBlank(f95Value)&& f95Value.contains("ACOW")) {
                                    foundACOW = true;
                                }
                            }
                        }
                    }
                    // ALTE without ACOW raises E98 on the PartyL field as the block returns it
                    // after the scan, whichever option actually held ALTE.
                    if(foundALTE){
                        if(!foundACOW)
                            ErrorCode.set(repeatBlockName.getField("PartyL"), "E98", errors, msg);
                    }
        }

      protected void validateE99_F94a(Message msg, String repeatBlockName, List errors) throws MeridianException{

               // Reads the named repeat block from the message and walks its entries as Message
               // objects, counting each place qualifier by option.
               RepeatBlock repeatBlockPlace = msg.getRepeatBlock(repeatBlockName);
              Iterator repeatBlockIter = repeatBlockPlace.iterator();

              // The L counters track occurrences in option L alone; the total counters hold the
              // other options first and have the L counts added after the loop.
              int countLTRAD= 0;
              int countLSAFE=0;
              int countLCLEA =0;
              int countLPLED =0;
              int totalTRAD =0;
              int totalSAFE =0;
              int totalCLEA =0;
              int totalPLED =0;


             boolean hasError = false;
             while (repeatBlockIter.hasNext()) {
                    Message msgRepeatBlock = (Message) repeatBlockIter.next();

                   // Within option B, only TRAD, SAFE and PLED are counted; CLEA is counted only
                   // from options L and H.
                   if(this.isFieldPresent(msgRepeatBlock, "PlaceB")){
                        String place = msgRepeatBlock.getString("PlaceB");
                           if(place.startsWith(":TRAD")){
                               totalTRAD++;
                            }
                           if(place.startsWith(":SAFE")){
                               totalSAFE++;
                           }
                           if(place.startsWith(":PLED")){
                               totalPLED++;
                        }
                   }
                   if (this.isFieldPresent(msgRepeatBlock, "PlaceL")){
                       String place = msgRepeatBlock.getString("PlaceL");
                       if (place.startsWith(":TRAD")) {
                           countLTRAD++;
                       }
                       if (place.startsWith(":SAFE")) {
                           countLSAFE++;
                       }
                       if (place.startsWith(":CLEA")) {
                           countLCLEA++;
                       }
                       if (place.startsWith(":PLED")) {
                           countLPLED++;
                       }
                   }

                  // PlaceC, PlaceF and PlaceH do not exist in every block
                  if (msgRepeatBlock.fieldExists("PlaceC") &&this.isFieldPresent(msgRepeatBlock, "PlaceC")){
                    String place = msgRepeatBlock.getString("PlaceC");
                    if (place.startsWith(":SAFE")) {
                       totalSAFE++;
                    }
                }

                if (msgRepeatBlock.fieldExists("PlaceF") && this.isFieldPresent(msgRepeatBlock, "PlaceF")) {
                    String place = msgRepeatBlock.getString("PlaceF");
                    if (place.startsWith(":SAFE")){
                     totalSAFE++;
                    }
                    if(place.startsWith(":PLED")) {
                        totalPLED++;
                    }
                }
                if (msgRepeatBlock.fieldExists("PlaceH") && this.isFieldPresent(msgRepeatBlock, "PlaceH")) {
                    String place = msgRepeatBlock.getString("PlaceH");
                    if(place.startsWith(":CLEA")) {
                         totalCLEA++;
                    }
                }
              }
              // After these sums, each total includes the option L occurrences of its qualifier.
              totalTRAD=totalTRAD+countLTRAD;
              totalSAFE=totalSAFE+countLSAFE;
              totalCLEA=totalCLEA+countLCLEA;
              totalPLED=totalPLED+countLPLED;
              // Per qualifier, at most two occurrences are allowed, two only when one of them is
              // in option L, and option L at most once; TRAD in PlaceB and PlaceL (total 2, L 1)
              // passes, while TRAD in PlaceB of two entries (total 2, L 0) raises E99.
              if ((totalTRAD>2 || (totalTRAD>1&&countLTRAD<1) || countLTRAD>1)
                      || (totalSAFE>2|| (totalSAFE>1&&countLSAFE<1)|| countLSAFE>1)
                      || (totalPLED>2|| (totalPLED>1&&countLPLED<1)|| countLPLED>1)
                      || (totalCLEA>2|| (totalCLEA>1&&countLCLEA<1) || countLCLEA>1)) {
                    // A single E99 is set on the tag text :94L: no matter how many qualifiers
                    // break the rule.
                    ErrorCode.set(":94L:", "E99", errors, msg, "");
              }
    }

      /**
       * Pairs sequences[i] with blocks[i] by index, so blocks needs at least as many elements as
       * sequences; each party block inside each sequence entry is checked for repeated ALTE
       * parties.
       */
      protected void validateE99_F95a(String[] sequences,String[] blocks, Message msg, List errors) throws MeridianException{
        boolean isFormatOptionL; // whether the current party uses option L

        for (int i = 0; i < sequences.length; i++) {
            RepeatBlock repeatBlock = msg.getRepeatBlock(sequences[i]);
            Iterator repeatBlockIter = repeatBlock.iterator();
            // hasError is reset per sequence, so an error stops only the remaining entries of the
            // current sequence.
            isFormatOptionL = false;
            boolean hasError = false;
            while (repeatBlockIter.hasNext()&&!hasError) {
                Message msgB1 = (Message) repeatBlockIter.next();

                RepeatBlock rpartyIter = msgB1.getRepeatBlock(blocks[i]);
                Iterator partyIterB1 = rpartyIter.iterator();
                // Counts ALTE in PartyL separately from ALTE in PartyS, which is read only when
                // PartyL is blank.
                int countALTEPartyL = 0;
                int countALTEOtherParty = 0;
                int countTotalParty = 0;
                boolean f95LisPresent = false;
                boolean f95SisPresent = false;
                // The party scan stops once either count reaches 2 or the combined count reaches
                // 3, so the checks below see those limits at most once per block.
                while (partyIterB1.hasNext() && countALTEPartyL < 2 && countALTEOtherParty < 2
                        && countTotalParty < 3) {
                    Message msgParty = (Message) partyIterB1.next();
                    String party = msgParty.getString("PartyL");
                    if ((!Text.isBlank(party)) && party.startsWith(":ALTE")) {
                        countALTEPartyL++;
                        isFormatOptionL = true;
                        f95LisPresent = true;
                    }
                    if (Text.isBlank(party)) {
                        party = msgParty.getString("PartyS");
                        // When PartyL is blank the entry is treated as option S; a non-blank
                        // PartyL without ALTE keeps its own value and is never counted as S.
                        isFormatOptionL = false;
                        f95SisPresent = true;
                    }

                    if (!Text.isBlank(party) && !isFormatOptionL && party.startsWith(":ALTE")) {
                        countALTEOtherParty++;
                    }
                    // A total of 3 needs one count to be 2 first, so it is only reached in the
                    // same pass that already marked that count; for example L, S, L with ALTE each
                    // gives L=2, total 3, and PartyL is marked twice and PartyS once.
                    countTotalParty = countALTEOtherParty + countALTEPartyL;
                    if (countALTEPartyL > 1) {
                        hasError = true;
                        // Errors attach to the fields of the current party entry, the one that
                        // pushed the count over the limit.
                        ErrorCode.set(msgParty.getField("PartyL"), "E99", errors, msg);
                    }
                    if (countALTEOtherParty > 1) {
                        hasError = true;
                        ErrorCode.set(msgParty.getField("PartyS"), "E99", errors, msg);
                    }
                    if (countTotalParty > 2) {
                        hasError = true;
                        if (!f95LisPresent) {
                            ErrorCode.set(msgParty.getField("PartyS"), "E99", errors, msg);
                        } else {
                            if (!f95SisPresent) {
                                ErrorCode.set(msgParty.getField("PartyL"), "E99", errors, msg);
                            } else {
                                ErrorCode.set(msgParty.getField("PartyL"), "E99", errors, msg);
                                ErrorCode.set(msgParty.getField("PartyS"), "E99", errors, msg);
                            }
                        }
                    }

                }
            }
        }
      }

      protected void validateE88_F95a(Message msg, String sequenceName, String blockName, List errors) throws MeridianException{
        // For each sequence entry, the party block fails when an ALTE PartyL and a P, Q or R party
        // starting with MEOR or MERE are both present, and E88 is then marked on PartyL and on
        // each option flagged.
        RepeatBlock repeatBlock = msg.getRepeatBlock(sequenceName);
        Iterator repeatBlockIter = repeatBlock.iterator();
        boolean isOptRPresent = false; // to check whether 95R optional field is present, if present, error must be thrown against that field
        boolean hasError = false;

        while (repeatBlockIter.hasNext()&&!hasError) {
            Message msgTemp = (Message) repeatBlockIter.next();
            RepeatBlock repeatParty = msgTemp.getRepeatBlock(blockName);
            Iterator partyIter = repeatParty.iterator();
            // These flags build up across the party entries of one block, so ALTE in one entry and
            // MEOR in a later one still raise the error.
            boolean isPartyLPresent = false;
            boolean isMEORorMEREPresent = false; // to check whether 95P/95Q/95R option is MEOR or MERE
            boolean isOptPPresent = false; // to check whether 95P optional field is present, if present, error must be thrown against that field
            boolean isOptQPresent = false; // to check whether 95Q optional field is present, if present, error must be thrown against that field
             isOptRPresent = false; // to check whether 95R optional field is present, if present, error must be thrown against that field
            while (partyIter.hasNext()) {
                Message partyOption = (Message) partyIter.next();
                String party = partyOption.getString("PartyL");
                if (!Text.isBlank(party)&&party.startsWith(":ALTE")) { //check 95L option is present or not
                    isPartyLPresent = true;
                }
                // party is overwritten only when the option is filled, and the following test
                // checks the same option as non-blank, so the prefix test always reads that
                // option's own value.
                if(!Text.isBlank(partyOption.getString("PartyP"))) {
                    party= partyOption.getString("PartyP");
                }
                if(!Text.isBlank(partyOption.getString("PartyP"))&& (party.startsWith(":MEOR") || party.startsWith(":MERE"))){
                    isMEORorMEREPresent = true; // check 95P option is mere or meor
                    isOptPPresent = true;
                }
                if(!Text.isBlank(partyOption.getString("PartyQ"))) {
                    party= partyOption.getString("PartyQ");
                }
                if (!Text.isBlank(partyOption.getString("PartyQ"))&&(party.startsWith(":MEOR") || party.startsWith(":MERE"))){
                    isMEORorMEREPresent = true; // check 95Q option is mere or meor
                    isOptQPresent = true;
                }
                if(!Text.isBlank(partyOption.getString("PartyR"))) {
                    party= partyOption.getString("PartyR");
                }
                if (!Text.isBlank(partyOption.getString("PartyR"))&&(party.startsWith(":MEOR") || party.startsWith(":MERE"))){
                    isMEORorMEREPresent = true;
                    isOptRPresent = true; // check 95R option is mere or meor
                }

                // Once both flags are true they stay true for the rest of the block, so every
                // later party entry is marked again; hasError only stops the next sequence entry.
                if (isPartyLPresent && isMEORorMEREPresent){
                    hasError = true;
                    // The marks go on the fields of the current party entry, which may not be the
                    // entry that held the matching value.
                    ErrorCode.set(partyOption.getField("PartyL"), "E88", errors, msg);
                    if (isOptPPresent){
                        ErrorCode.set(partyOption.getField("PartyP"), "E88", errors, msg);
                    }
                    if (isOptQPresent){
                        ErrorCode.set(partyOption.getField("PartyQ"), "E88", errors, msg);
                    }
                    if (isOptRPresent) {
                        ErrorCode.set(partyOption.getField("PartyR"), "E88", errors, msg);
                    }
                }
            }
        }
      }

      protected void setPartyFields(RepeatBlock rbParty,String fieldName, String f95a) throws MeridianException {
                        // Tries the options in the fixed order L, P, Q, R, S, C and takes only the
                        // first present one, reading its name and value into the parameter
                        // variables.
                        if (this.isFieldPresent(rbParty, "PartyL")){
                    fieldName="PartyL";
                    f95a=rbParty.getString(fieldName);
                 }else if (this.isFieldPresent(rbParty, "PartyP")) {
                    fieldName="PartyP";
                    f95a = rbParty.getString(fieldName);
                 } else  if (this.isFieldPresent(rbParty, "PartyQ")) {
                    fieldName="PartyQ";
                    f95a = rbParty.getString(fieldName);
                 } else if (this.isFieldPresent(rbParty, "PartyR")) {
                    fieldName="PartyR";
                    f95a = rbParty.getString(fieldName);
                 } else if (this.isFieldPresent(rbParty, "PartyS")){
                    fieldName="PartyS";
                    f95a = rbParty.getString(fieldName);
                 } else if (this.isFieldPresent(rbParty, "PartyC")){
                    fieldName="PartyC";
                    f95a = rbParty.getString(fieldName);
              }
        }


       /**
        * Sets E20 when a WITL rate is present without a TAXR rate.
        */
        protected void validateE20Error(String[] rateOptions,RepeatBlock rb,List errors,Message msg) throws MeridianException{

            // Across all entries and all listed options, notes whether any rate starts with :WITL
            // and any with :TAXR; E20 is raised only for WITL without TAXR.
            String rateFieldName = "";
            String errorField = "";
            boolean isWITLPresent = false, isTAXRPresent = false;
            while (rb.next()) {
                for (int i =0; i<rateOptions.length;i++) {
                    rateFieldName = ("Rate"+rateOptions[i]);
                    if (this.isFieldPresent(rb, rateFieldName)){

                        String rateValue = rb.getString(rateFieldName);
                        if(rateValue.startsWith(":WITL")) {
                            isWITLPresent = true;
                        }
                        if (rateValue.startsWith(":TAXR")){
                            isTAXRPresent = true;
                        }
                        // errorField ends as the last present rate field in scan order, which is
                        // where E20 is attached; for options {"F"} and one entry holding :WITL...,
                        // E20 goes on RateF.
                        errorField = rateFieldName;
                    }
                }
            }
            // With no present rate field, isWITLPresent stays false, so the empty errorField is
            // never used.
            if ( isWITLPresent && ! isTAXRPresent ){
                ErrorCode.set(rb.getField(errorField), "E20", errors, msg);
            }
        }

        /**
         * Helper method to check if field is present or not
         */
        protected boolean isFieldPresent(Object rb,String strFieldName) {
            // Returns true only when the field exists and is neither null nor empty; a
            // MessageException from getField counts as not present.
            try {
                Field fld  = null;

                // rb must be a Message or RepeatBlock; for any other object fld stays null, and
                // the NullPointerException from isNull is not covered by the catch.
                if(rb instanceof Message)
                     fld = ((Message)rb).getField(strFieldName);
                else if(rb instanceof RepeatBlock)
                     fld = ((RepeatBlock)rb).getField(strFieldName);

                if (fld.isNull() || fld.isEmpty()) {
                    return false;
                }
            }
            catch (MessageException me) {
                return false;
            }
            return true;
        }
}
