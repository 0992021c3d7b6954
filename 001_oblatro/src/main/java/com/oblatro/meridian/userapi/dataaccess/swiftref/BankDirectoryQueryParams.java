package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the SQL of a bank directory search from a {@link QBEBankDirectoryPlus} and the base SQL
 * of the directory table of a network. Each criterion of the query that is set adds one condition
 * on the column that holds it in that network's directory; the conditions are joined with AND and
 * every value is a bind parameter ("?"), in the order of {@link #getArgs()} and
 * {@link #getTypedArgs()}.
 * <p>
 * An exact search compares a column with "="; a wildcard search compares the upper-cased column
 * with LIKE, the value upper-cased, "*" taken as "%" and "?" as "_", and a "%" appended, so
 * "DEUT" finds every value starting with DEUT.
 * <p>
 * The directories searched, by network:
 * <ul>
 * <li>SWIFT (the default): BANKDIRECTORYPLUS - BIC, BIC8, BRANCHBIC, ISOCOUNTRYCODE, INSTNAME,
 * BRANCHINFO, CITY.</li>
 * <li>FED: FED_BANK_DIRECTORY - the bank identifier is the ROUTINGNUMBER, the bank name the
 * CUSTOMERNAME, and CITY.</li>
 * <li>BACS and UKFPS: the EISCD tables (EISCD_GENERAL joined with EISCD_BACS or
 * EISCD_FASTER_PAYMENTS and EISCD_OTHER_INFO) - the bank identifier is the BIC, SORTINGCODE,
 * OWNINGBANKFULLNAME1, SHORTBRANCHTITLE and TOWN; a reachable-only search needs a STATUS, and for
 * BACS a credit transfer or collection search needs the credit (CR) or debit (DR) transactions
 * not to be disallowed.</li>
 * <li>STEP2: SEPA_BANK_DIRECTORY - BIC, SCHEME, ISO_COUNTRY_CODE, INSTITUTION_NAME, CITY, and an
 * active-on date that must lie between START_DATE and STOP_DATE (an empty STOP_DATE is open
 * ended).</li>
 * </ul>
 */
public class BankDirectoryQueryParams implements QueryParams {

	private final StringBuilder sql;

	private final List<Object> typedArgs = new ArrayList<Object>();

	private final boolean wildcard;

	private boolean whereAdded;

	/**
	 * Builds a search of the SWIFT bank directory.
	 * 
	 * @param qbe the search criteria
	 * @param baseSql the SELECT of the directory table, without a WHERE clause
	 * @param wildcard true for a wildcard search, false for an exact one
	 */
	public BankDirectoryQueryParams(final QBEBankDirectoryPlus qbe, final String baseSql, final boolean wildcard) {
		this(qbe, baseSql, wildcard, CSMNetwork.SWIFT);
	}

	/**
	 * Builds a search of the bank directory of a network.
	 * 
	 * @param qbe the search criteria
	 * @param baseSql the SELECT of the network's directory table(s), without a WHERE clause
	 * @param wildcard true for a wildcard search, false for an exact one
	 * @param network the network whose directory baseSql reads
	 */
	public BankDirectoryQueryParams(final QBEBankDirectoryPlus qbe, final String baseSql, final boolean wildcard,
			final CSMNetwork network) {
		this.sql = new StringBuilder(baseSql);
		this.wildcard = wildcard;

		if (network == CSMNetwork.FED) {
			addCriterion("ROUTINGNUMBER", qbe.getBankIdentifier());
			addCriterion("CUSTOMERNAME", qbe.getBankName());
			addCriterion("CITY", qbe.getCity());
		} else if (network == CSMNetwork.BACS || network == CSMNetwork.UKFPS) {
			final String statusTable = network == CSMNetwork.BACS ? "EISCD_BACS" : "EISCD_FASTER_PAYMENTS";
			addCriterion("EISCD_GENERAL.BIC", qbe.getBankIdentifier());
			addCriterion("EISCD_GENERAL.SORTINGCODE", qbe.getSortingCode());
			addCriterion("EISCD_GENERAL.OWNINGBANKFULLNAME1", qbe.getBankName());
			addCriterion("EISCD_GENERAL.SHORTBRANCHTITLE", qbe.getBranch());
			addCriterion("EISCD_OTHER_INFO.TOWN", qbe.getCity());
			if (Boolean.TRUE.equals(qbe.isReachableOnly())) {
				addCondition(statusTable + ".STATUS IS NOT NULL");
			}
			if (network == CSMNetwork.BACS) {
				if (Boolean.TRUE.equals(qbe.isCreditTransfer())) {
					addCondition("EISCD_BACS.TRANSACTIONSDISALLOWEDCR IS NULL");
				}
				if (Boolean.TRUE.equals(qbe.isCollection())) {
					addCondition("EISCD_BACS.TRANSACTIONSDISALLOWEDDR IS NULL");
				}
			}
		} else if (network == CSMNetwork.STEP2) {
			addCriterion("BIC", qbe.getBic());
			addCriterion("SCHEME", qbe.getScheme());
			addCriterion("ISO_COUNTRY_CODE", qbe.getIsoCountryCode());
			addCriterion("INSTITUTION_NAME", qbe.getBankName());
			addCriterion("CITY", qbe.getCity());
			if (!Text.isBlank(qbe.getActiveOnDate())) {
				addCondition("START_DATE <= ? AND (STOP_DATE IS NULL OR STOP_DATE >= ?)");
				typedArgs.add(qbe.getActiveOnDate());
				typedArgs.add(qbe.getActiveOnDate());
			}
		} else {
			addCriterion("BIC", qbe.getBic());
			addCriterion("BIC8", qbe.getBic8());
			addCriterion("BRANCHBIC", qbe.getBranchbic());
			addCriterion("ISOCOUNTRYCODE", qbe.getIsoCountryCode());
			addCriterion("INSTNAME", qbe.getBankName());
			addCriterion("BRANCHINFO", qbe.getBranch());
			addCriterion("CITY", qbe.getCity());
		}
	}

	/**
	 * Adds the condition of one criterion, unless its value is blank.
	 */
	private void addCriterion(final String column, final String value) {
		if (Text.isBlank(value)) {
			return;
		}
		if (wildcard) {
			String pattern = value.trim().toUpperCase(Locale.ROOT).replace('*', '%').replace('?', '_');
			if (!pattern.endsWith("%")) {
				pattern = pattern + "%";
			}
			addCondition("UPPER(" + column + ") LIKE ?");
			typedArgs.add(pattern);
		} else {
			addCondition(column + " = ?");
			typedArgs.add(value.trim());
		}
	}

	/**
	 * Appends a condition, opening the WHERE clause with the first one.
	 */
	private void addCondition(final String condition) {
		sql.append(whereAdded ? " AND " : " WHERE ").append(condition);
		whereAdded = true;
	}

	@Override
	public List<String> getArgs() {
		final List<String> args = new ArrayList<String>(typedArgs.size());
		for (final Object arg : typedArgs) {
			args.add(String.valueOf(arg));
		}
		return args;
	}

	@Override
	public List<Object> getTypedArgs() {
		return typedArgs;
	}

	@Override
	public String getSql() {
		return sql.toString();
	}
}
