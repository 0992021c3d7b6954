package com.oblatro.meridian.userapi.dataaccess.sepa;

import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;

/**
 * QueryByExample for SEPA bank directory lookups.
 */
public class QBESepaBankDirectory
        extends QBEBankDirectoryPlus {
}
