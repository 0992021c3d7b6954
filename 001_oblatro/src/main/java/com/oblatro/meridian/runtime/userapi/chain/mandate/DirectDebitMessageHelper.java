/*
 * Reads creditor, debtor and mandate details from a pacs message adapter without the caller
 * needing to know its concrete type. Each static getter checks whether the adapter is a
 * DirectDebit01PacsMessageAdapter or an MPMDirectDebitPacsMessageAdapter, casts it to that type
 * and delegates to the getter of the same name. The creditor and debtor validators call these
 * getters to get the message side of each comparison.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.DirectDebit01PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Holds only static methods and no state, so any validator instance can call it.
 */
public class DirectDebitMessageHelper {
	/**
	 * Returns null for a null adapter or an adapter of any other type, because instanceof is false
	 * in both cases, so callers must check the result before using it.
	 */
	public static String getCreditorName(PacsMessageAdapter adapter) {
		String creditorName = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			creditorName = ((DirectDebit01PacsMessageAdapter) adapter).getCreditorName();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			creditorName = ((MPMDirectDebitPacsMessageAdapter) adapter).getCreditorName(); 
		}
		return creditorName;
	}
	
	/**
	 * Uses the same dispatch as getCreditorName. The value comes straight from the adapter's own
	 * getter, so its format is whatever that adapter returns.
	 */
	public static String getCreditorAccount(PacsMessageAdapter adapter) {
		String creditorAccount = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
		    creditorAccount = ((DirectDebit01PacsMessageAdapter) adapter).getCreditorAccount();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			creditorAccount = ((MPMDirectDebitPacsMessageAdapter) adapter).getCreditorAccount(); 
		}
		return creditorAccount;
	}
	/**
	 * CreditorValidator compares this result with the mandate's bank identifier, ignoring case.
	 */
	public static String getCreditorBankIdentifier(PacsMessageAdapter adapter) {
		String creditorBankIdentifier = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			creditorBankIdentifier = ((DirectDebit01PacsMessageAdapter) adapter).getCreditorBankIdentifier();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			creditorBankIdentifier = ((MPMDirectDebitPacsMessageAdapter) adapter).getCreditorBankIdentifier(); 
		}
		return creditorBankIdentifier;
	}
	
	/**
	 * The debtor counterpart of getCreditorName, and it also returns null for unrecognised
	 * adapters.
	 */
	public static String getDebtorName(PacsMessageAdapter adapter) {
		String debtorName = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			debtorName = ((DirectDebit01PacsMessageAdapter) adapter).getDebtorName();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			debtorName = ((MPMDirectDebitPacsMessageAdapter) adapter).getDebtorName(); 
		}
		return debtorName;
	}
	
	/**
	 * Returns the debtor account as the concrete adapter reports it, or null when the adapter
	 * matches neither type.
	 */
	public static String getDebtorAccount(PacsMessageAdapter adapter) {
		String debtorAccount = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			debtorAccount = ((DirectDebit01PacsMessageAdapter) adapter).getDebtorAccount();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			debtorAccount = ((MPMDirectDebitPacsMessageAdapter) adapter).getDebtorAccount(); 
		}
		return debtorAccount;
	}
	

	
	/**
	 * Returns the last field DebtorValidator checks, using the same dispatch and null fallback.
	 */
	public static String getDebtorBankIdentifier(PacsMessageAdapter adapter) {
		String debtorBankIdentifier = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			debtorBankIdentifier = ((DirectDebit01PacsMessageAdapter) adapter).getDebtorBankIdentifier();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			debtorBankIdentifier = ((MPMDirectDebitPacsMessageAdapter) adapter).getDebtorBankIdentifier(); 
		}
		return debtorBankIdentifier;
	}
    
	/**
	 * Tests the MPM adapter type first, the reverse of the other getters; the order matters only
	 * for an object that is both types.
	 */
	public static String getMandateId(PacsMessageAdapter adapter) {
		String mandateId = null;
		if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			mandateId = ((MPMDirectDebitPacsMessageAdapter) adapter).getMandateId();
		} else if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			mandateId = ((DirectDebit01PacsMessageAdapter) adapter).getMandateId(); 
		}
		return mandateId;
	}
	
	/**
	 * Returns the creditor account name, checked third in CreditorValidator, or null for an
	 * unrecognised adapter.
	 */
	public static String getCreditorAccountName(PacsMessageAdapter adapter) {
		String creditorAccountName = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			creditorAccountName = ((DirectDebit01PacsMessageAdapter) adapter).getCreditorAccountName();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			creditorAccountName = ((MPMDirectDebitPacsMessageAdapter) adapter).getCreditorAccountName(); 
		}
		return creditorAccountName;
	}
	
	/**
	 * Returns the creditor bank name from whichever of the two adapter types is given.
	 */
	public static String getCreditorBankName(PacsMessageAdapter adapter) {
		String creditorBankName = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			creditorBankName = ((DirectDebit01PacsMessageAdapter) adapter).getCreditorBankName();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			creditorBankName = ((MPMDirectDebitPacsMessageAdapter) adapter).getCreditorBankName(); 
		}
		return creditorBankName;
	}
	
	/**
	 * Returns the debtor account name from whichever of the two adapter types is given.
	 */
	public static String getDebtorAccountName(PacsMessageAdapter adapter) {
		String debtorAccountName = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			debtorAccountName = ((DirectDebit01PacsMessageAdapter) adapter).getDebtorAccountName();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			debtorAccountName = ((MPMDirectDebitPacsMessageAdapter) adapter).getDebtorAccountName(); 
		}
		return debtorAccountName;
	}
	
	/**
	 * Returns the debtor bank name, or null when the adapter is neither type.
	 */
	public static String getDebtorBankName(PacsMessageAdapter adapter) {
		String debtorBankName = null;
		if (adapter instanceof DirectDebit01PacsMessageAdapter) {
			debtorBankName = ((DirectDebit01PacsMessageAdapter) adapter).getDebtorBankName();
		} else if (adapter instanceof MPMDirectDebitPacsMessageAdapter) {
			debtorBankName = ((MPMDirectDebitPacsMessageAdapter) adapter).getDebtorBankName(); 
		}
		return debtorBankName;
	}
}
