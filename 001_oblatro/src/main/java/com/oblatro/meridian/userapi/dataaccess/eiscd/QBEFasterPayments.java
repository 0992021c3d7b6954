/*
 * Carries search values for Faster Payments lookups as a bank directory query bean, keeping
 * sorting code, BIC, branch info, institution name, ISO country code and reachability in its own
 * fields. The overridden accessors read and write these fields, so code that holds the bean as a
 * QBEBankDirectoryPlus sees the values set here.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;

/**
 * A Query By Example bean for Faster Payments entries.
 */
public class QBEFasterPayments extends QBEBankDirectoryPlus {

	private String sortingCode;

    private String bic;

    private String branchinfo;

    private String instname;

    private String isoCountryCode;

    private String reachability;

    /**
     * Overrides the inherited setter so the value lands in this class's field, which
     * getSortingCode below returns.
     */
    @Override
    public void setSortingCode(String sortingCode) {
        this.sortingCode = sortingCode;
    }

    @Override
    public String getSortingCode() {
        return sortingCode;
    }

    @Override
    public String getBic() {
        return bic;
    }

    @Override
    public void setBic(String bic) {
        this.bic = bic;
    }

    public String getBranchinfo() {
        return branchinfo;
    }

    public void setBranchinfo(String branchinfo) {
        this.branchinfo = branchinfo;
    }

    public String getInstname() {
        return instname;
    }

    public void setInstname(String instname) {
        this.instname = instname;
    }

    @Override
    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public void setIsoCountryName(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public String getReachability() {
        return reachability;
    }

    public void setReachability(String reachability) {
        this.reachability = reachability;
    }
}
