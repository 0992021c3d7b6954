package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;

/**
 * Query By Example bean for the EISCD bank directory.
 */
public class QBEEiscdDirectory extends QBEBankDirectoryPlus {

}
