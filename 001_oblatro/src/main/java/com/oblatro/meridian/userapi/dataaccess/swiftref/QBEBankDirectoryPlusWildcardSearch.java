package com.oblatro.meridian.userapi.dataaccess.swiftref;

/**
 * Adds no fields; the type itself marks the search as wildcard.
 */
public class QBEBankDirectoryPlusWildcardSearch extends QBEBankDirectoryPlus {
	/* empty class, use set functions */
}
