package com.oblatro.meridian.runtime.filter.csm.validation.modulo;

import java.util.Arrays;

/**
 * Class to hold the parameters of a modulo check.
 * 
 *
 */
class ModuloCheckParams {

    private int[] weight;

    private String sortingCode;

    private String accountNumber;

    private ModuloCheckMode checkMode;

    private ModuloExceptionCheckMode checkException;

    private int checkCount;

    /**
     * @return the weight
     */
    int[] getWeight() {
        // Returns the stored array itself, so a caller that zeroes entries changes the weights
        // every later check on these params sees.
        return weight;
    }

    /**
     * @param weight the weight to set.
     */
    void setWeight(int[] weight) {
        this.weight = weight;
    }

    /**
     * @return the sortingCode
     */
    String getSortingCode() {
        return sortingCode;
    }

    /**
     * @param sortingCode the sortingCode to set.
     */
    void setSortingCode(final String sortingCode) {
        this.sortingCode = sortingCode;
    }

    /**
     * @return the accountNumber
     */
    String getAccountNumber() {
        return accountNumber;
    }

    /**
     * @param accountNumber the accountNumber to set.
     */
    void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * @return the checkMode
     */
    ModuloCheckMode getCheckMode() {
        return checkMode;
    }

    /**
     * @param checkMode the checkMode to set.
     */
    void setCheckMode(final ModuloCheckMode checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * @return the checkException
     */
    ModuloExceptionCheckMode getCheckException() {
        return checkException;
    }

    /**
     * @param checkException the checkException to set.
     */
    void setCheckException(final ModuloExceptionCheckMode checkException) {
        this.checkException = checkException;
    }

    /**
     * @return the checkCount
     */
    int getCheckCount() {
        return checkCount;
    }

    /**
     * @param checkCount the checkCount to set
     */
    void setCheckCount(final int checkCount) {
        this.checkCount = checkCount;
    }

    /**
     * Rebuilt on every call from the current sort code and account number, so changes made through
     * the setters show up in the next call, and writing to the returned array leaves the fields
     * unchanged.
     */
    int[] getAccountToValidate() {
        // Splitting on "" gives one string per character, e.g. "089999" + "66374958" gives 14
        // single digits; a non-digit character makes Integer.valueOf throw NumberFormatException.
        final String[] accountToValidate = (sortingCode + accountNumber).split("");
        return Arrays.asList(accountToValidate).stream().mapToInt(Integer::valueOf).toArray();
    }
}
