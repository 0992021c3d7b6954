package com.oblatro.meridian.userapi.dataaccess.swiftref;

/**
 * Adds no fields; the type itself marks the search as exact.
 */
public class QBEBankDirectoryPlusExactSearch extends QBEBankDirectoryPlus {
	/* empty class, use set functions */
}
