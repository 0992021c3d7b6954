/*
 * Supplies two BankDirectorySearch implementations, one per nested class, that return fixed
 * BankDirectoryPlus records instead of running any lookup. The criteria are only written to the
 * log; they never change what comes back. In each class, find and findExact return a new
 * one-element list and read returns the same record values on their own. Each call builds new
 * objects, so changing a returned record has no effect on later calls. The two classes differ only
 * in the field values they fill in and in their log text.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MockBankDirectorySearch {
    /**
     * Private and static in the outer class, so both nested static classes can log through it.
     */
    private static final Logger logger = Logger.getLogger(MockBankDirectorySearch.class);

    /**
     * All three methods ignore the criteria except to log them; because the criteria are joined
     * into a string, a null argument logs as "null" and raises no exception.
     */
    public static class MockSWIFTBankDirectorySearch implements BankDirectorySearch {

        @Override
        public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria) {
            logger.info("Executing 'find' operation on MockSWIFTBankDirectorySearch");
            logger.info("Received the following BankDirectorySearchCriteria " + criteria);

            // A fresh list and record on every call; the list always holds exactly one entry.
            List<BankDirectoryPlus> bankDirectoryPlusList = new ArrayList<BankDirectoryPlus>();
            BankDirectoryPlus objBankDirectoryPlus = new BankDirectoryPlus();
            objBankDirectoryPlus.setAddress("1 Example Street");
            objBankDirectoryPlus.setBic("PTSAGBPP");
            objBankDirectoryPlus.setBic8("PTSAGBPP");
            objBankDirectoryPlus.setBranchbic("PTSAGBPP0A");
            objBankDirectoryPlus.setBranchinfo("Example District");
            objBankDirectoryPlus.setCity("London");
            objBankDirectoryPlus.setCountryname("United Kingdom");
            objBankDirectoryPlus.setFielda("Field A");
            objBankDirectoryPlus.setFieldb("Field B");
            objBankDirectoryPlus.setIsocountrycode("UK");
            // The record key "SWIFT" and service code "FIN" are the values that set this class's
            // records apart from the SEPA variant's "SEPA" and "STEP2".
            objBankDirectoryPlus.setRecordkey("SWIFT");
            objBankDirectoryPlus.setServicecodes("FIN");
            bankDirectoryPlusList.add(objBankDirectoryPlus);

            return bankDirectoryPlusList;
        }

        /**
         * Returns the same record as find; with fixed data there is no difference between exact
         * and ordinary matching.
         */
        @Override
        public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria) {
            logger.info("Executing 'findExact' operation on MockSWIFTBankDirectorySearch");
            logger.info("Received the following BankDirectorySearchCriteria " + criteria);

            List<BankDirectoryPlus> bankDirectoryPlusList = new ArrayList<BankDirectoryPlus>();
            BankDirectoryPlus objBankDirectoryPlus = new BankDirectoryPlus();
            objBankDirectoryPlus.setAddress("1 Example Street");
            objBankDirectoryPlus.setBic("PTSAGBPP");
            objBankDirectoryPlus.setBic8("PTSAGBPP");
            objBankDirectoryPlus.setBranchbic("PTSAGBPP0A");
            objBankDirectoryPlus.setBranchinfo("Example District");
            objBankDirectoryPlus.setCity("London");
            objBankDirectoryPlus.setCountryname("United Kingdom");
            objBankDirectoryPlus.setFielda("Field A");
            objBankDirectoryPlus.setFieldb("Field B");
            objBankDirectoryPlus.setIsocountrycode("UK");
            objBankDirectoryPlus.setRecordkey("SWIFT");
            objBankDirectoryPlus.setServicecodes("FIN");
            bankDirectoryPlusList.add(objBankDirectoryPlus);

            return bankDirectoryPlusList;
        }

        /**
         * The same fixed values as the list methods, returned as a single object instead of inside
         * a list.
         */
        @Override
        public BankDirectoryPlus read(BankDirectorySearchCriteria criteria) {
            logger.info("Executing 'read' operation on MockSWIFTBankDirectorySearch");
            logger.info("Received the following BankDirectorySearchCriteria " + criteria);

            BankDirectoryPlus objBankDirectoryPlus = new BankDirectoryPlus();
            objBankDirectoryPlus.setAddress("1 Example Street");
            objBankDirectoryPlus.setBic("PTSAGBPP");
            objBankDirectoryPlus.setBic8("PTSAGBPP");
            objBankDirectoryPlus.setBranchbic("PTSAGBPP0A");
            objBankDirectoryPlus.setBranchinfo("Example District");
            objBankDirectoryPlus.setCity("London");
            objBankDirectoryPlus.setCountryname("United Kingdom");
            objBankDirectoryPlus.setFielda("Field A");
            objBankDirectoryPlus.setFieldb("Field B");
            objBankDirectoryPlus.setIsocountrycode("UK");
            objBankDirectoryPlus.setRecordkey("SWIFT");
            objBankDirectoryPlus.setServicecodes("FIN");

            return objBankDirectoryPlus;
        }
    }

    /**
     * Built the same way as the SWIFT variant, but most text fields carry a "SEPA" label and the
     * record key and service codes are "SEPA" and "STEP2".
     */
    public static class MockSEPABankDirectorySearch implements BankDirectorySearch {
        @Override
        public List<BankDirectoryPlus> find(BankDirectorySearchCriteria criteria) {
            logger.info("Executing 'find' operation on MockSEPABankDirectorySearch");
            logger.info("Received the following SEPA BankDirectorySearchCriteria " + criteria);

            // As in the SWIFT variant, each call creates a new one-element list holding a new
            // record.
            List<BankDirectoryPlus> bankDirectoryPlusList = new ArrayList<BankDirectoryPlus>();
            BankDirectoryPlus objBankDirectoryPlus = new BankDirectoryPlus();
            objBankDirectoryPlus.setAddress("SEPA 1 Example Street");
            objBankDirectoryPlus.setBic("SEPAGBPP");
            objBankDirectoryPlus.setBic8("SEPAGBPP");
            objBankDirectoryPlus.setBranchbic("SEPAGBPP0A");
            objBankDirectoryPlus.setBranchinfo("SEPA Example District");
            objBankDirectoryPlus.setCity("SEPA  London");
            objBankDirectoryPlus.setCountryname("United Kingdom (SEPA)");
            objBankDirectoryPlus.setFielda("SEPA Field A");
            objBankDirectoryPlus.setFieldb("SEPA Field B");
            objBankDirectoryPlus.setIsocountrycode("UK");
            objBankDirectoryPlus.setRecordkey("SEPA");
            objBankDirectoryPlus.setServicecodes("STEP2");
            bankDirectoryPlusList.add(objBankDirectoryPlus);

            return bankDirectoryPlusList;
        }

        /**
         * Gives exactly the same result as find in this class.
         */
        @Override
        public List<BankDirectoryPlus> findExact(BankDirectorySearchCriteria criteria) {
            logger.info("Executing 'findExact' operation on MockSEPABankDirectorySearch");
            logger.info("Received the following SEPA BankDirectorySearchCriteria " + criteria);

            List<BankDirectoryPlus> bankDirectoryPlusList = new ArrayList<BankDirectoryPlus>();
            BankDirectoryPlus objBankDirectoryPlus = new BankDirectoryPlus();
            objBankDirectoryPlus.setAddress("SEPA 1 Example Street");
            objBankDirectoryPlus.setBic("SEPAGBPP");
            objBankDirectoryPlus.setBic8("SEPAGBPP");
            objBankDirectoryPlus.setBranchbic("SEPAGBPP0A");
            objBankDirectoryPlus.setBranchinfo("SEPA Example District");
            objBankDirectoryPlus.setCity("SEPA  London");
            objBankDirectoryPlus.setCountryname("United Kingdom (SEPA)");
            objBankDirectoryPlus.setFielda("SEPA Field A");
            objBankDirectoryPlus.setFieldb("SEPA Field B");
            objBankDirectoryPlus.setIsocountrycode("UK");
            objBankDirectoryPlus.setRecordkey("SEPA");
            objBankDirectoryPlus.setServicecodes("STEP2");
            bankDirectoryPlusList.add(objBankDirectoryPlus);

            return bankDirectoryPlusList;
        }

        /**
         * Returns the single SEPA-labelled record without a list wrapper.
         */
        @Override
        public BankDirectoryPlus read(BankDirectorySearchCriteria criteria) {
            logger.info("Executing 'read' operation on MockSEPABankDirectorySearch");
            logger.info("Received the following SEPA BankDirectorySearchCriteria " + criteria);

            BankDirectoryPlus objBankDirectoryPlus = new BankDirectoryPlus();
            objBankDirectoryPlus.setAddress("SEPA 1 Example Street");
            objBankDirectoryPlus.setBic("SEPAGBPP");
            objBankDirectoryPlus.setBic8("SEPAGBPP");
            objBankDirectoryPlus.setBranchbic("SEPAGBPP0A");
            objBankDirectoryPlus.setBranchinfo("SEPA Example District");
            objBankDirectoryPlus.setCity("SEPA  London");
            objBankDirectoryPlus.setCountryname("United Kingdom (SEPA)");
            objBankDirectoryPlus.setFielda("SEPA Field A");
            objBankDirectoryPlus.setFieldb("SEPA Field B");
            objBankDirectoryPlus.setIsocountrycode("UK");
            objBankDirectoryPlus.setRecordkey("SEPA");
            objBankDirectoryPlus.setServicecodes("STEP2");

            return objBankDirectoryPlus;
        }
    }
}
