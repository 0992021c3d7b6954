package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link BankDirectoryPlusDA} to select bank directory entries by BIC.
 */
public class QBEBankDirectoryPlusByBic extends AbstractQueryByExample {

    private String bic;

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }
}
