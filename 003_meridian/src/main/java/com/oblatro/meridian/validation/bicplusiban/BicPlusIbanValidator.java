package com.oblatro.meridian.validation.bicplusiban;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.ConnectorFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.util.swift.SwitchableFeatures;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheImpl;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * BIC PLUS IBAN validation implementation.
 * 
 */
public class BicPlusIbanValidator {

	public static final String _revision = "$Id: BicPlusIbanValidator.java,v 1.21 2014-11-18 09:17:11 devuser Exp $";

	protected static Logger logger = Logger.getLogger(BicPlusIbanValidator.class.getName());

	private static HashMap	charSystem			= null;
	private static BigInteger charSystemModulo	= new BigInteger("97");

	private static final String MESSAGE_MANAGER_CONNECTOR_NAME = "MessageManagerDB";
	private DataSource messageManagerDataSource = null;
	
	/**
	 * These fields hold the country code and registry pattern from the most recent
	 * validateIbanFormat call on this instance. They are overwritten on every call.
	 */
	private String 				ibanStructurez		= null;
	private String 				countryCodez		= null;	
	
	
	/**
	 * Builds the letter-to-number table used for the IBAN check digit.
	 */
	public BicPlusIbanValidator() {
		// The letter table is static and shared by all instances. It is filled only by the first
		// constructor call that finds it null.
		if (charSystem == null) {
			charSystem = new HashMap();
			charSystem.put("A", "10");
			charSystem.put("B", "11");
			charSystem.put("C", "12");
			charSystem.put("D", "13");
			charSystem.put("E", "14");
			charSystem.put("F", "15");
			charSystem.put("G", "16");
			charSystem.put("H", "17");
			charSystem.put("I", "18");
			charSystem.put("J", "19");
			charSystem.put("K", "20");
			charSystem.put("L", "21");
			charSystem.put("M", "22");
			charSystem.put("N", "23");
			charSystem.put("O", "24");
			charSystem.put("P", "25");
			charSystem.put("Q", "26");
			charSystem.put("R", "27");
			charSystem.put("S", "28");
			charSystem.put("T", "29");
			charSystem.put("U", "30");
			charSystem.put("V", "31");
			charSystem.put("W", "32");
			charSystem.put("X", "33");
			charSystem.put("Y", "34");
			charSystem.put("Z", "35");
		}
	}
	
    public boolean validateBIC(String bic) throws DatabaseException, MeridianException {
        logger.debug("execute validateBIC() : " + bic);
        if ((bic != null) && (bic.length() > 0)) {
            return StaticDataCacheImpl.getInstance().isBicValid(bic);
        }
        return false;
    }

	/**
	 * Implements the mod-97 check: the first four characters are moved to the end, each letter A-Z
	 * becomes the two-digit number 10-35, and the whole digit string must leave remainder 1 when
	 * divided by 97. For example, "AB12345" is rearranged to "345" + "10" + "11" + "1" + "2" =
	 * "345101112".
	 */
	public boolean validateIbanCheckDigit(String iban) {
		logger.debug("execute validateIbanCheckDigit() : " + iban);
		boolean retVal = false;
		// Values shorter than four characters are rejected up front because the first four
		// characters are always moved to the end.
		if ((iban != null) && (iban.length() > 0) && (iban.length() >= 4)) {
			// Upper-casing comes first so lower-case letters also hit the letter table. Letters
			// outside A-Z stay unmapped.
			char[] ibanChar = iban.toUpperCase().toCharArray();
			StringBuffer newIban = new StringBuffer();
			// The characters after the first four go first, then the first four, in their original
			// order. This order is part of the check.
			for (int i = 4; i < ibanChar.length; i++) {
				if (charSystem.get(Character.toString(ibanChar[i])) != null) {
					newIban.append(charSystem.get(Character.toString(ibanChar[i])));
				} else {
					// Characters that are not letters are copied unchanged. Anything other than a
					// digit then makes the BigInteger parse fail, and the result is false.
					newIban.append(Character.toString(ibanChar[i]));
				}
			}
			for (int i = 0; i < 4; i++) {
				if (charSystem.get(Character.toString(ibanChar[i])) != null) {
					newIban.append(charSystem.get(Character.toString(ibanChar[i])));
				} else {
					newIban.append(Character.toString(ibanChar[i]));
				}
			}
			// BigInteger is needed because a full IBAN becomes a number of around thirty digits,
			// far beyond the range of long.
			try {
				BigInteger value = new BigInteger(newIban.toString());
				if (value.mod(charSystemModulo).intValue() == 1) {
					retVal = true;
				}
			} catch (Exception e) {
				logger.debug(e.getMessage());
			}
			return retVal;
		}
		return retVal;
	}
	
    /**
     * The first two characters are taken as the country code and looked up in IBANREGISTRY. If no
     * row is found, the result stays false. A one-character value makes substring throw, which is
     * caught, so it also returns false.
     */
    public boolean validateIbanFormat(String iban) {
        logger.debug("execute validateIbanFormat() : " + iban);
        boolean retVal = false;
        Connection connection = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        if ((iban != null) && (iban.length() > 0)) {
            try {
                String countryCode = iban.substring(0, 2);
                countryCodez = countryCode;
                String regExp = null;
                Connection conn = null;

                connection = getConnnection();
                st = connection.prepareStatement("SELECT IBANREGEXP FROM IBANREGISTRY WHERE CODE = ?");
                st.setString(1, countryCode);
                rs = st.executeQuery();
                if (rs.next()) {
                    regExp = rs.getString(1);
                    ibanStructurez = regExp;
                }
                rs.close();

                SWIFTFieldFormatter swiftFieldFormatter = new SWIFTFieldFormatter();
                if (regExp != null) {
                    logger.debug(iban + " : " + regExp);
					if (SWIFTFieldFormatter.validateRegExp(iban, regExp) == SWIFTErrorResource.SUCCESS) {
						retVal = true;
					}
                }
            } catch (SQLException e1) {
                logger.debug(e1.getMessage());
            } catch (Exception e1) {
                logger.debug(e1.getMessage());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        logger.debug(e.getMessage());
                    }
                }
                if (st != null) {
                    try {
                        st.close();
                    } catch (SQLException e) {
                        logger.debug(e.getMessage());
                    }
                }
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (SQLException e) {
                        logger.debug(e.getMessage());
                    }
                }
                rs = null;
                st = null;
                connection = null;
            }
            return retVal;
        }
        return retVal;
    }

    
    /**
     * Returns true when IBANSTRUCTURE holds at least one row for the first two characters of the
     * value. Query failures give false.
     */
    public boolean validateCountry(String iban) {
        logger.debug("execute getBicFromIban() : " + iban);
        BicPlusIbanVO retVal = null;
        String countryCode = null;
        String ibanNatId = null;
        String bic = null;
        String ibanBic = null;
        String routingBic = null;
        String activationDate = null;
        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement st = null;
        int bankIdentPos = 0;
        int ibanNatIdLen = 0;
        int rsCount = 0;
        if ((iban != null) && (iban.length() > 0)) {
            try {
                countryCode = iban.substring(0, 2);
                connection = getConnnection();
                st = connection.prepareStatement("SELECT BANKIDPOS,IBANNATIDLEN FROM IBANSTRUCTURE WHERE IBANCOUNTRY = ?");
                st.setString(1, countryCode);
                rs = st.executeQuery();
                while (rs.next()) {
                    rsCount++;
                }
                rs.close();

            } catch (SQLException e) {
                logger.debug(e.getMessage());
            } catch (Exception e) {
                logger.debug(e.getMessage());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        logger.debug(e.getMessage());
                    }
                }
                if (st != null) {
                    try {
                        st.close();
                    } catch (SQLException e) {
                        logger.debug(e.getMessage());
                    }
                }
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (SQLException e) {
                        logger.debug(e.getMessage());
                    }
                }
                rs = null;
                st = null;
                connection = null;
            }
            if (rsCount > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

	

	/**
	 * Derives the national bank identifier from the IBAN and returns the first matching
	 * BANKDIRECTORYPLUS/IBANPLUS row. The result is null when the input is empty, no row matches,
	 * or any exception occurs.
	 */
	public BicPlusIbanVO getBicFromIban(String iban) {
		logger.debug("execute getBicFromIban() : " + iban);
		BicPlusIbanVO retVal = null;
		String countryCode = null;
		String ibanNatId = null;
		String bic = null;
		String ibanBic = null;
		String routingBic = null;
		String activationDate = null;
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement st = null;
		int bankIdentPos = 0;
		int ibanNatIdLen = 0;
		if ((iban != null) && (iban.length() > 0)) {
			try {
				countryCode = iban.substring(0, 2);
				connection = getConnnection();
				st = connection.prepareStatement("SELECT BANKIDPOS,IBANNATIDLEN FROM IBANSTRUCTURE WHERE IBANCOUNTRY = ?");
				st.setString(1, countryCode);
				rs = st.executeQuery();
				if (rs.next()) {
					// BANKIDPOS is 1-based. With BANKIDPOS 5 and IBANNATIDLEN 4, substring(4, 8)
					// takes characters 5 to 8.
					bankIdentPos = rs.getInt(1);
					ibanNatIdLen = rs.getInt(2);
				}
				rs.close();
				// When no IBANSTRUCTURE row exists, or either value is zero, ibanNatId stays null.
				// The lookup below then binds null and finds no row.
				if ((bankIdentPos > 0) && (ibanNatIdLen > 0)) {
					ibanNatId = iban.substring(bankIdentPos - 1, (bankIdentPos + ibanNatIdLen - 1));
				}

				// The statement from the first query is reassigned here. Only this second
				// statement reaches the finally block.
				st = connection
						.prepareStatement("SELECT B.BIC, I.IBANBIC, I.ROUTINGBIC, I.FIELDA FROM BANKDIRECTORYPLUS B "
								+ " LEFT OUTER JOIN IBANPLUS I "
								+ " ON (B.IBANKEY = I.RECORDKEY) "
								+ " WHERE I.IBANISOCNTRYCODE = ? AND I.IBANNATID = ?");
				st.setString(1, countryCode);
				st.setString(2, ibanNatId);
				rs = st.executeQuery();
				// Only the first matching row is used, even if several exist.
				if (rs.next()) {
					bic = rs.getString(1);
					ibanBic = rs.getString(2);
					routingBic = rs.getString(3);
					// FIELDA is passed to the value object in the activation-date position.
					activationDate = rs.getString(4);
					retVal = new BicPlusIbanVO(countryCode, ibanNatId, bic, ibanBic, routingBic, activationDate);
				}
				rs.close();
			} catch (SQLException e) {
				logger.debug(e.getMessage());
			} catch (Exception e) {
				logger.debug(e.getMessage());
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						logger.debug(e.getMessage());
					}
				}
				if (st != null) {
					try {
						st.close();
					} catch (SQLException e) {
						logger.debug(e.getMessage());
					}
				}
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						logger.debug(e.getMessage());
					}
				}
				rs = null;
				st = null;
				connection = null;
			}
			return retVal;
		}
		return null;
	}

	/**
	 * Returns true when at least one directory row exists for the country and national id derived
	 * from the IBAN.
	 */
	public boolean validateIbanBankId(String iban) {
		logger.debug("execute validateIbanBankId() : " + iban);
		boolean retVal = false;
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		if ((iban != null) && (iban.length() > 0)) {
			// If getBicFromIban returns null, the call on it below throws inside the try. That
			// exception is caught, so the method returns false.
			BicPlusIbanVO bicplusibanVO = getBicFromIban(iban);
			try {
				connection = getConnnection();
				logger.debug("IBANCOUNTRY = " + bicplusibanVO.getCountryCode() + " \tand IBANUID = "
						+ bicplusibanVO.getIbanNatId());
				st = connection.prepareStatement("SELECT B.BIC, I.IBANBIC, I.ROUTINGBIC FROM BANKDIRECTORYPLUS B "
						+ " LEFT OUTER JOIN IBANPLUS I " + " ON (B.IBANKEY = I.RECORDKEY) "
						+ " WHERE I.IBANISOCNTRYCODE = ? AND I.IBANNATID = ?");
				st.setString(1, bicplusibanVO.getCountryCode());
				st.setString(2, bicplusibanVO.getIbanNatId());
				rs = st.executeQuery();
				if (rs.next()) {
					retVal = true;
				}
				rs.close();
			} catch (SQLException e) {
				logger.debug(e.getMessage());
			} catch (Exception e) {
				logger.debug(e.getMessage());
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						logger.debug(e.getMessage());
					}
				}
				if (st != null) {
					try {
						st.close();
					} catch (SQLException e) {
						logger.debug(e.getMessage());
					}
				}
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						logger.debug(e.getMessage());
					}
				}
			}

			return retVal;
		}
		return retVal;
	}

	/**
	 * Returns true when the BIC and the IBAN bank share the same GROUPPARENTKEY in
	 * BANKDIRECTORYPLUS. It is false if the IBAN cannot be resolved or either key is null.
	 */
	public boolean validateBicIbanCombo(String bic, String iban) {
		logger.debug("execute validateBicIbanCombo() : " + iban);
		boolean retVal = false;
		String parentBankCode = null;
		String bicParentBankCode = null;
		String bicCode = null;
		String branchCode = null;
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		// The guard passes when only one of the two values is present. A null BIC then throws at
		// bic.length() inside the try, and the result is false.
		if (((iban != null) && (iban.length() > 0)) || ((bic != null) && (bic.length() > 0))) {
			BicPlusIbanVO bicplusibanVO = getBicFromIban(iban);
			if (bicplusibanVO != null) {
				try {
					connection = getConnnection();

					logger.debug("validate BIC BANK Combo - " + "IBANCOUNTRY = " + bicplusibanVO.getCountryCode()
							+ " and IBANUID = " + bicplusibanVO.getIbanNatId());

					st = connection
							.prepareStatement("SELECT GROUPPARENTKEY FROM BANKDIRECTORYPLUS B "
									+ " LEFT OUTER JOIN IBANPLUS I "
									+ " ON (B.IBANKEY = I.RECORDKEY) "
									+ " WHERE I.IBANISOCNTRYCODE = ? AND I.IBANNATID = ?");
					st.setString(1, bicplusibanVO.getCountryCode());
					st.setString(2, bicplusibanVO.getIbanNatId());
					rs = st.executeQuery();
					if (rs.next()) {
						// ..to get the GROUPPARENTKEY associated with the BIC PLUS IBAN.
						parentBankCode = rs.getString(1);
					}
					rs.close();

					// The BIC is normalised to 11 characters before lookup. An 8-character BIC
					// gets "XXX" appended. A 12-character value loses its ninth character, so
					// "AAAABBCCXDDD" becomes "AAAABBCCDDD". Other lengths are used as given.
					if (bic.length() > 8) {
						if (bic.length() == 12) {
							bicCode = bic.substring(0, 8) + bic.substring(9);
						} else {
							bicCode = bic;
						}
					} else {
						bicCode = bic + "XXX";
					}
					logger.debug("BIC = " + bicCode + " and branch = " + branchCode);

					st = connection.prepareStatement("SELECT GROUPPARENTKEY FROM BANKDIRECTORYPLUS WHERE BIC = ?");
					st.setString(1, bicCode);
					rs = st.executeQuery();
					// Several directory rows may share the BIC. Any one whose parent key matches
					// is enough to succeed.
					while (rs.next()) {
						bicParentBankCode = rs.getString(1);
						logger.debug("GROUPPARENTKEY FROM BANKDIRECTORYPLUS = " + parentBankCode
								+ " and GROUPPARENTKEY from BIC = " + bicParentBankCode);

						if ((bicParentBankCode != null) && (parentBankCode != null)) {
							if (bicParentBankCode.equals(parentBankCode)) {
								retVal = true;
								break;
							}
						}
					}
					rs.close();
				} catch (SQLException e) {
					logger.debug(e.getMessage());
				} catch (Exception e) {
					logger.debug(e.getMessage());
				} finally {
					if (rs != null) {
						try {
							rs.close();
						} catch (SQLException e) {
							logger.debug(e.getMessage());
						}
					}
					if (st != null) {
						try {
							st.close();
						} catch (SQLException e) {
							logger.debug(e.getMessage());
						}
					}
					if (connection != null) {
						try {
							connection.close();
						} catch (SQLException e) {
							logger.debug(e.getMessage());
						}
					}
				}
			} else {
				logger.debug("bicplusibanVO returned a null value");
			}
			return retVal;
		}
		return retVal;
	}

	/**
	 * Gets the connnection.
	 * 
	 * @return connnection
	 * @throws SQLException
	 *             the sQL exception
	 */
	private Connection getConnnection() throws SQLException {
		Connection conn = null;
		conn = getDataSource().getConnection();
		return conn;
	}

	/**
	 * The data source is looked up once and then reused. setDataSource can supply it directly
	 * instead. If the lookup fails, the failure is logged and null is returned, so the caller's
	 * getConnection fails and is caught by the validators.
	 */
	private DataSource getDataSource() {
		try {
			if (messageManagerDataSource != null)
				return messageManagerDataSource;

			RepositoryCache repCache = RepositoryCache.getInstance();
			ConnectorFactory connectorFactory = repCache.getConnectorFactory();
			messageManagerDataSource = connectorFactory
					.getDataSourceConnector(MESSAGE_MANAGER_CONNECTOR_NAME);
			logger.debug("StaticDataCache got connector for " + MESSAGE_MANAGER_CONNECTOR_NAME);
		} catch (RepositoryCacheException e) {
			logger.warn("Can't get database connector " + MESSAGE_MANAGER_CONNECTOR_NAME, e);
		} catch (ConnectorException e) {
			logger.warn("Can't get database connector " + MESSAGE_MANAGER_CONNECTOR_NAME, e);
		}

		return messageManagerDataSource;
	}

	/**
	 * Validates the MT102 message contents.
	 * 
	 * @param msg
	 *            the message to validate
	 * @param errors
	 *            a list to add error information onto
	 * @param processingType
	 *            the processing type; "VALIDATE_FORMAT" also checks the IBAN
	 *            registry format
	 * @throws MeridianException
	 *             if there is a problem accessing data from message being
	 *             validated
	 */
	public void validateMT102(Message msg, List errors, String processingType) throws MeridianException {
		// Each MessageDetails entry is validated on its own, and errors are attached to the
		// entry's field through the repeat block.
		logger.debug("Validating BIC+ IBAN for message MT102.");
		// Get repeat block
		RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
		String fieldName = null;

		// loop through repeatable block elements
		while (rb.next()) {
			// The beneficiary field is read in the order plain, option A, option F. fieldName
			// records which option supplied the value, so errors point at that field.
			String F59 = rb.getString("BeneficiaryCustomer");
			fieldName = "BeneficiaryCustomer";
			if (F59 == null) {
				F59 = rb.getString("BeneficiaryCustomerA");
				fieldName = "BeneficiaryCustomerA";
			}
			if (F59 == null) {
				F59 = rb.getString("BeneficiaryCustomerF");
				fieldName = "BeneficiaryCustomerF";
			}

			// Skip to the next iterator if field is null as this block can return null
			if (F59 == null) {
				continue;
			}

			logger.debug("F59 -> " + F59);

			// Remove new line sub string
			if (F59.indexOf("\n") > 0) {
				F59 = F59.substring(0, F59.indexOf("\n"));
			}
			if (F59.indexOf("\\") > 0) {
				F59 = F59.substring(0, F59.indexOf("\\"));
			}

			// Only an account line starting with "/" is treated as an IBAN. The slash is removed,
			// and any other value skips this entry entirely.
			if (F59.startsWith("/")) {
				// First portion extracted
				F59 = F59.substring(1, F59.length());
				logger.debug("F59 after cleanup-> " + F59);
			} else {
				// Do not validate
				continue;
			}

			// If the registry format fails, the check digit is not tested, so a value gets at most
			// one of the two errors.
			boolean validFormat = true;
			// The registry format is only checked when requested
			if (processingType != null && processingType.equalsIgnoreCase("VALIDATE_FORMAT")) {
				if (!validateIbanFormat(F59)) {
					// Invalid IBAN registry
					setError(rb, fieldName, "INVALID_IBAN_REGISTRY_FORMAT", errors, msg);
					validFormat = false;
				}
			}

			if (validFormat) {
				if (!validateIbanCheckDigit(F59)) {
					// Invalid check digit
					setError(rb, fieldName, "INVALID_IBAN_CHECK_DIGIT", errors, msg);
				}
			}

			boolean isCORE000061Enabled = false;
			String firstOptionalParam = null;
			String firstOptionalParam61 = null;
			String hostId = "SYSTEM"; // To fetch the Global Switch

			// CORE000061 bypasses T73 for the countries listed in its optional parameter.

			// Fetch status of global switch
			isCORE000061Enabled = (SwitchableFeatures.getSwitchStatus("CORE000061", "N", hostId) == null) ? false
					: SwitchableFeatures.getSwitchStatus("CORE000061", "N", hostId).equalsIgnoreCase("Y");

			// If switch is not turned ON globally, then look for HostId specific
			// configuration
			if (!isCORE000061Enabled) {
				// Fetch the HostId
				hostId = msg.getString("HostID");
			}

			// CORE000061 : Fetch the switch parameters
			Map optionParamMap = SwitchableFeatures.getOptionalParam("CORE000061", hostId, new Long(1));

			// Check whether switch is turned ON for the host specific; if not, then
			// check for global switch configuration.
			// i.e., does HostId specific configuration override the Global
			// configuration; if "Yes" then Global configuration will be ignored
			isCORE000061Enabled = (optionParamMap.get("CURRENTLYON") == null) ? false : optionParamMap.get(
					"CURRENTLYON").equals("Y");
			// OPTIONALPARAMETER1 of CORE000061 holds the list of country codes to bypass.
			// Membership is tested with indexOf, so the code only has to appear somewhere in the
			// string.
			firstOptionalParam61 = (String) optionParamMap.get("OPTIONALPARAMETER1");

			if (firstOptionalParam == null) {
				firstOptionalParam = "N";
			}

			logger.debug("isCORE000061Enabled: " + isCORE000061Enabled);
			logger.debug("CORE000061 Opt Param: " + firstOptionalParam61);

			// CORE000070 turns on the BIC/IBAN country mismatch check.

			// Fetch status of global switch
			boolean isCORE000070Enabled = false;
			String firstOptionalParam70 = null;
			hostId = "SYSTEM"; // To fetch the Global Switch

			isCORE000070Enabled = (SwitchableFeatures.getSwitchStatus("CORE000070", "N", hostId) == null) ? false
					: SwitchableFeatures.getSwitchStatus("CORE000070", "N", hostId).equalsIgnoreCase("Y");

			// If switch is not turned ON globally, then look for HostId specific
			// configuration
			if (!isCORE000070Enabled) {
				// Fetch the HostId
				hostId = msg.getString("HostID");
			}

			// CORE000070 : Fetch the switch parameters
			optionParamMap = SwitchableFeatures.getOptionalParam("CORE000070", hostId, new Long(1));

			// Check whether switch is turned ON for the host specific; if not, then
			// check for global switch configuration.
			// i.e., does HostId specific configuration override the Global
			// configuration; if "Yes" then Global configuration will be ignored
			isCORE000070Enabled = (optionParamMap.get("CURRENTLYON") == null) ? false : optionParamMap.get(
					"CURRENTLYON").equals("Y");
			firstOptionalParam70 = (String) optionParamMap.get("OPTIONALPARAMETER1");

			if (firstOptionalParam70 == null) {
				firstOptionalParam70 = "N";
			}

			logger.debug("isCORE000070Enabled: " + isCORE000070Enabled);
			logger.debug("CORE000070 Optional Param1: " + firstOptionalParam70);

			// With CORE000061 on, T73 is skipped for listed countries. A null parameter list means
			// no country is bypassed.
			if (isCORE000061Enabled) {
				String countryCode = F59.substring(0, 2);
				// If bypass switch is turned on and the country code is not found in
				// the parameter provided, then execute validateIbanBankId. otherwise
				// bypass t73 validation
				if (firstOptionalParam61 != null && (firstOptionalParam61.indexOf(countryCode) != -1)) {

				} else {

					if (!validateIbanBankId(F59)) {
						// Invalid IBAN Bank Code
						setError(rb, fieldName, "T73", errors, msg);
					}
				}
			} else {
				// This setError overload resolves the field on the message, not on the repeat
				// block entry.
				if (!validateIbanBankId(F59)) {
					// Invalid IBAN Bank Code
					setError(rb, fieldName, "T73", errors);
				}
			}

			String f57Field = null;
			// The account-with-institution option A field is preferred. DestinationAddress is used
			// when it is missing or empty.
			String F57ASeqB = rb.getString("AccountWithInstitutionA");
			f57Field = "AccountWithInstitutionA";
			if (F57ASeqB == null || F57ASeqB.length() == 0) {
				F57ASeqB = msg.getString("DestinationAddress");
				f57Field = "DestinationAddress";
			}
			// Skip to the next iterator if field is null as this block can return
			// null
			if (F57ASeqB != null && F59 != null) {

				// Remove new line sub string
				if (F57ASeqB.indexOf("\\n") > 0) {
					F57ASeqB = F57ASeqB.substring((F57ASeqB.indexOf("\\n") + 2), (F57ASeqB.length()));
				}

				if (F57ASeqB.indexOf("\n") > 0) {
					F57ASeqB = F57ASeqB.substring((F57ASeqB.indexOf("\n") + 1), (F57ASeqB.length()));
				}

				// Fetch status of global switch CORE000059
				boolean isCORE000059Enabled = false;
				firstOptionalParam = null;
				hostId = "SYSTEM"; // To fetch the Global Switch

				isCORE000059Enabled = (SwitchableFeatures.getSwitchStatus("CORE000059", "N", hostId) == null) ? false
						: SwitchableFeatures.getSwitchStatus("CORE000059", "N", hostId).equalsIgnoreCase("Y");

				// If switch is not turned ON globally, then look for HostId
				// specific configuration
				if (!isCORE000059Enabled) {
					// Fetch the HostId
					hostId = msg.getString("HostID");
				}

				// Unlike the other switches, CORE000059 parameters are looked up with the
				// message's CustomerID rather than 1.
				long customerId = ((long) msg.getDouble("CustomerID"));

				// CORE000059 : Fetch the switch parameters
				optionParamMap = SwitchableFeatures.getOptionalParam("CORE000059", hostId, new Long(customerId));

				// Check whether switch is turned ON for the host specific; if not, then
				// check for global switch configuration.
				// i.e., does HostId specific configuration override the Global
				// configuration; if "Yes" then Global configuration will be ignored
				isCORE000059Enabled = (optionParamMap.get("CURRENTLYON") == null) ? false : optionParamMap.get(
						"CURRENTLYON").equals("Y");
				// A missing optional parameter becomes an empty string
				firstOptionalParam = (optionParamMap.get("OPTIONALPARAMETER1") == null) ? ""
						: String.valueOf(optionParamMap.get("OPTIONALPARAMETER1"));

				logger.debug("isCORE000059Enabled: " + isCORE000059Enabled);
				logger.debug("firstOptionalParam: " + firstOptionalParam);
				if (isCORE000059Enabled) {
					// Need to validate Bic in F57 against IBAN in F59.
					logger.debug("F57ASeqB: " + F57ASeqB);
					logger.debug("F59: " + F59);
					String accountWithInstCntry = null;
					String ibanCntry = "XX";

					// Characters 5 and 6 of the BIC hold the country, so at least six characters
					// are needed to read it.
					if (F57ASeqB != null && F57ASeqB.length() >= 6) {
						accountWithInstCntry = F57ASeqB.substring(4, 6);
						logger.debug("accountWithInstCntry: " + accountWithInstCntry);
					}
					if (F59 != null && F59.length() >= 2) {
						ibanCntry = F59.substring(0, 2);
						logger.debug("ibanCntry: " + ibanCntry);
					}
					// When the BIC and IBAN countries match and the CORE000059 parameter is "Y",
					// the combination check and the mismatch check are both skipped.
					if (accountWithInstCntry != null && ibanCntry != null
							&& (accountWithInstCntry.equalsIgnoreCase(ibanCntry))
							&& (firstOptionalParam.equalsIgnoreCase("Y"))) {

					} else {
						// If bypass switch is turned on and the country code is not found
						// in
						// the parameter provided, then execute
						// validateBicIbanCombo.
						// otherwise bypass combo059 validation
						if (isCORE000061Enabled && (firstOptionalParam61.indexOf(ibanCntry) != -1)) {

						} else {
							if (!isCORE000061Enabled) {
								if (!validateBicIbanCombo(F57ASeqB, F59)) {
									// Invalid IBAN Bank Code
									if (f57Field != null && f57Field.equalsIgnoreCase("DestinationAddress")) {
										setError(msg, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors);
									} else if (f57Field != null && f57Field.equalsIgnoreCase("AccountWithInstitutionA")) {
										setError(rb, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors, msg);
									}
								}
							} else {
								if (!validateBicIbanCombo(F57ASeqB, F59)) {
									// Invalid IBAN Bank Code
									if (f57Field != null && f57Field.equalsIgnoreCase("DestinationAddress")) {
										setError(msg, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors);
									} else if (f57Field != null && f57Field.equalsIgnoreCase("AccountWithInstitutionA")) {
										setError(rb, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors, msg);
									}
								}
							}
						}

						// BIC/IBAN country mismatch check
						if (isCORE000070Enabled) {
							if (F59 != null && F59.length() >= 2 && F57ASeqB != null && F57ASeqB.length() >= 6) {
								ibanCntry = F59.substring(0, 2);
								logger.debug("ibanCntry: " + ibanCntry);
								accountWithInstCntry = F57ASeqB.substring(4, 6);
								logger.debug("accountWithInstCntry: " + accountWithInstCntry);

								if (!ibanCntry.equals(accountWithInstCntry)) {
									setError(msg, f57Field, "MISMATCHED_BIC_IBAN_COUNTRY", errors);
								}
							}
						}
					}
				} else {
					// If bypass switch is turned off, then execute
					// validateBicIbanCombo.
					// otherwise bypass combo059 validation

					// Determine the IBAN country
					String ibanCntry = "XX";
					if (F59 != null && F59.length() >= 2) {
						ibanCntry = F59.substring(0, 2);
						logger.debug("ibanCntry: " + ibanCntry);
					}

					// If bypass switch is turned on and the country being processed
					// isn't a value listed in optionParam; or
					// if switch is turned off
					if ((isCORE000061Enabled && (firstOptionalParam61.indexOf(ibanCntry) == -1))
							|| isCORE000061Enabled == false) {
						if (!validateBicIbanCombo(F57ASeqB, F59)) {
							// Invalid IBAN Bank Code
							if (f57Field != null && f57Field.equalsIgnoreCase("DestinationAddress")) {
								setError(msg, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors);
							} else if (f57Field != null && f57Field.equalsIgnoreCase("AccountWithInstitutionA")) {
								setError(rb, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors, msg);
							}
						}
					}

					// BIC/IBAN country mismatch check
					if (isCORE000070Enabled) {
						if (F59 != null && F59.length() >= 2 && F57ASeqB != null && F57ASeqB.length() >= 6) {
							ibanCntry = F59.substring(0, 2);
							logger.debug("ibanCntry: " + ibanCntry);
							String accountWithInstCntry = F57ASeqB.substring(4, 6);
							logger.debug("accountWithInstCntry: " + accountWithInstCntry);

							if (!ibanCntry.equals(accountWithInstCntry)) {
								setError(msg, f57Field, "MISMATCHED_BIC_IBAN_COUNTRY", errors);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same rules as validateMT102, applied once to message-level fields. Errors are always
	 * attached to the message.
	 */
	public void validateMT103(Message msg, List errors, String processingType) throws MeridianException {
		String fieldName = null;
		logger.debug("Validating BIC+ IBAN for message MT103.");

		String F59 = msg.getString("BeneficiaryCustomer");
		fieldName = "BeneficiaryCustomer";
		if (F59 == null) {
			F59 = msg.getString("BeneficiaryCustomerA");
			fieldName = "BeneficiaryCustomerA";
		}
		if (F59 == null) {
			F59 = msg.getString("BeneficiaryCustomerF");
			fieldName = "BeneficiaryCustomerF";
		}

		// Nothing to validate if the field is missing
		if (F59 == null) {
			return;
		}

		logger.debug("F59 -> " + F59);

		// Remove new line sub string
		if (F59.indexOf("\n") > 0) {
			F59 = F59.substring(0, F59.indexOf("\n"));
		}
		if (F59.indexOf("\\") > 0) {
			F59 = F59.substring(0, F59.indexOf("\\"));
		}

		if (F59.startsWith("/")) {
			// First portion extracted
			F59 = F59.substring(1, F59.length());
			logger.debug("F59 after cleanup -> " + F59);
		} else {
			// Do not validate
			return;
		}

		boolean validFormat = true;
		// The registry format is only checked when requested
		if (processingType != null && processingType.equalsIgnoreCase("VALIDATE_FORMAT")) {
			if (!validateIbanFormat(F59)) {
				// Invalid IBAN registry
				setError(msg, fieldName, "INVALID_IBAN_REGISTRY_FORMAT", errors);
				validFormat = false;
			}
		}

		if (validFormat) {
			if (!validateIbanCheckDigit(F59)) {
				// Invalid check digit
				setError(msg, fieldName, "INVALID_IBAN_CHECK_DIGIT", errors);
			}
		}

		boolean isCORE000061Enabled = false;
		String firstOptionalParam = null;
		String firstOptionalParam61 = null;
		String hostId = "SYSTEM"; // To fetch the Global Switch

		// CORE000061 bypasses T73 for the countries listed in its optional parameter.

		// Fetch status of global switch
		isCORE000061Enabled = (SwitchableFeatures.getSwitchStatus("CORE000061", "N", hostId) == null) ? false
				: SwitchableFeatures.getSwitchStatus("CORE000061", "N", hostId).equalsIgnoreCase("Y");

		// If switch is not turned ON globally, then look for HostId specific
		// configuration
		if (!isCORE000061Enabled) {
			// Fetch the HostId
			hostId = msg.getString("HostID");
		}

		// CORE000061 : Fetch the switch parameters
		Map optionParamMap = SwitchableFeatures.getOptionalParam("CORE000061", hostId, new Long(1));

		// Check whether switch is turned ON for the host specific; if not, then
		// check for global switch configuration.
		// i.e., does HostId specific configuration override the Global
		// configuration; if "Yes" then Global configuration will be ignored
		isCORE000061Enabled = (optionParamMap.get("CURRENTLYON") == null) ? false : optionParamMap.get("CURRENTLYON")
				.equals("Y");
		firstOptionalParam61 = (String) optionParamMap.get("OPTIONALPARAMETER1");

		if (firstOptionalParam == null) {
			firstOptionalParam = "N";
		}

		logger.debug("isCORE000061Enabled: " + isCORE000061Enabled);
		logger.debug("CORE000061 Optional Param1: " + firstOptionalParam61);

		// CORE000070 turns on the BIC/IBAN country mismatch check.

		// Fetch status of global switch
		boolean isCORE000070Enabled = false;
		String firstOptionalParam70 = null;
		hostId = "SYSTEM"; // To fetch the Global Switch

		isCORE000070Enabled = (SwitchableFeatures.getSwitchStatus("CORE000070", "N", hostId) == null) ? false
				: SwitchableFeatures.getSwitchStatus("CORE000070", "N", hostId).equalsIgnoreCase("Y");

		// If switch is not turned ON globally, then look for HostId specific
		// configuration
		if (!isCORE000070Enabled) {
			// Fetch the HostId
			hostId = msg.getString("HostID");
		}

		// CORE000070 : Fetch the switch parameters
		optionParamMap = SwitchableFeatures.getOptionalParam("CORE000070", hostId, new Long(1));

		// Check whether switch is turned ON for the host specific; if not, then
		// check for global switch configuration.
		// i.e., does HostId specific configuration override the Global
		// configuration; if "Yes" then Global configuration will be ignored
		isCORE000070Enabled = (optionParamMap.get("CURRENTLYON") == null) ? false : optionParamMap.get("CURRENTLYON")
				.equals("Y");
		firstOptionalParam70 = (String) optionParamMap.get("OPTIONALPARAMETER1");

		if (firstOptionalParam70 == null) {
			firstOptionalParam70 = "N";
		}

		logger.debug("isCORE000070Enabled: " + isCORE000070Enabled);
		logger.debug("CORE000070 Optional Param1: " + firstOptionalParam70);

		if (isCORE000061Enabled) {
			String countryCode = F59.substring(0, 2);
			// If bypass switch is turned on and the country code is not found in
			// the parameter provided, then execute validateIbanBankId. otherwise
			// bypass t73 validation
			if (firstOptionalParam61 != null && (firstOptionalParam61.indexOf(countryCode) != -1)) {

			} else {

				if (!validateIbanBankId(F59)) {
					// Invalid IBAN Bank Code
					setError(msg, fieldName, "T73", errors);
				}
			}
		} else {
			if (!validateIbanBankId(F59)) {
				// Invalid IBAN Bank Code
				setError(msg, fieldName, "T73", errors);
			}
		}

		String f57Field = null;
		String F57ASeqB = msg.getString("AccountWithInstitutionA");
		f57Field = "AccountWithInstitutionA";
		if (F57ASeqB == null || F57ASeqB.length() == 0) {
			F57ASeqB = msg.getString("DestinationAddress");
			f57Field = "DestinationAddress";
		}
		// Nothing more to validate if either field is missing
		if (F57ASeqB != null && F59 != null) {

			// Remove new line sub string
			if (F57ASeqB.indexOf("\\n") > 0) {
				F57ASeqB = F57ASeqB.substring((F57ASeqB.indexOf("\\n") + 2), (F57ASeqB.length()));
			}

			if (F57ASeqB.indexOf("\n") > 0) {
				F57ASeqB = F57ASeqB.substring((F57ASeqB.indexOf("\n") + 1), (F57ASeqB.length()));
			}

			// Fetch status of global switch CORE000059
			boolean isCORE000059Enabled = false;
			firstOptionalParam = null;
			hostId = "SYSTEM"; // To fetch the Global Switch

			isCORE000059Enabled = (SwitchableFeatures.getSwitchStatus("CORE000059", "N", hostId) == null) ? false
					: SwitchableFeatures.getSwitchStatus("CORE000059", "N", hostId).equalsIgnoreCase("Y");

			// If switch is not turned ON globally, then look for HostId specific
			// configuration
			if (!isCORE000059Enabled) {
				// Fetch the HostId
				hostId = msg.getString("HostID");
			}

			// CORE000059 : Fetch the switch parameters
			optionParamMap = SwitchableFeatures.getOptionalParam("CORE000059", hostId, new Long(1));

			// Check whether switch is turned ON for the host specific; if not, then
			// check for global switch configuration.
			// i.e., does HostId specific configuration override the Global
			// configuration; if "Yes" then Global configuration will be ignored
			isCORE000059Enabled = (optionParamMap.get("CURRENTLYON") == null) ? false : optionParamMap.get(
					"CURRENTLYON").equals("Y");
			firstOptionalParam = (String) optionParamMap.get("OPTIONALPARAMETER1");

			if (firstOptionalParam == null) {
				firstOptionalParam = "N";
			}

			logger.debug("isCORE000059Enabled: " + isCORE000059Enabled);
			if (isCORE000059Enabled) {
				// Need to validate Bic in F57 against IBAN in F59.
				logger.debug("F57ASeqB: " + F57ASeqB);
				logger.debug("F59: " + F59);
				String accountWithInstCntry = null;
				String ibanCntry = "XX";

				if (F57ASeqB != null && F57ASeqB.length() >= 6) {
					accountWithInstCntry = F57ASeqB.substring(4, 6);
					logger.debug("accountWithInstCntry: " + accountWithInstCntry);
				}
				if (F59 != null && F59.length() >= 2) {
					ibanCntry = F59.substring(0, 2);
					logger.debug("ibanCntry: " + ibanCntry);
				}
				// The combination is only checked when both countries match, the
				// optional parameter is "Y" and the country is not bypassed by CORE000061
				if (accountWithInstCntry != null && ibanCntry != null
						&& (accountWithInstCntry.equalsIgnoreCase(ibanCntry))
						&& (firstOptionalParam.equalsIgnoreCase("Y"))
						&& ((isCORE000061Enabled && (firstOptionalParam61.indexOf(ibanCntry) == -1))
								|| !isCORE000061Enabled)
						&& !validateBicIbanCombo(F57ASeqB, F59)) {
					// Invalid IBAN Bank Code
					setError(msg, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors);
				}

				// BIC/IBAN country mismatch check
				if (isCORE000070Enabled) {
					if (F59 != null && F59.length() >= 2 && F57ASeqB != null && F57ASeqB.length() >= 6) {
						ibanCntry = F59.substring(0, 2);
						logger.debug("ibanCntry: " + ibanCntry);
						accountWithInstCntry = F57ASeqB.substring(4, 6);
						logger.debug("accountWithInstCntry: " + accountWithInstCntry);

						if (!ibanCntry.equals(accountWithInstCntry)) {
							setError(msg, f57Field, "MISMATCHED_BIC_IBAN_COUNTRY", errors);
						}
					}
				}
			} else {
				// If bypass switch is turned off, then execute validateBicIbanCombo.
				// otherwise bypass combo059 validation

				// Determine the IBAN country
				String ibanCntry = "XX";
				if (F59 != null && F59.length() >= 2) {
					ibanCntry = F59.substring(0, 2);
					logger.debug("ibanCntry: " + ibanCntry);
				}

				// If bypass switch is turned on and the country being processed
				// isn't a value listed in optionParam; or
				// if switch is turned off
				if ((isCORE000061Enabled && (firstOptionalParam61.indexOf(ibanCntry) == -1))
						|| isCORE000061Enabled == false) {
					if (!validateBicIbanCombo(F57ASeqB, F59)) {
						// Invalid IBAN Bank Code
						setError(msg, f57Field, "INVALID_BIC_IBAN_COMBINATION", errors);
					}
				}

				// BIC/IBAN country mismatch check
				if (isCORE000070Enabled) {
					if (F59 != null && F59.length() >= 2 && F57ASeqB != null && F57ASeqB.length() >= 6) {
						ibanCntry = F59.substring(0, 2);
						logger.debug("ibanCntry: " + ibanCntry);
						String accountWithInstCntry = F57ASeqB.substring(4, 6);
						logger.debug("accountWithInstCntry: " + accountWithInstCntry);

						if (!ibanCntry.equals(accountWithInstCntry)) {
							setError(msg, f57Field, "MISMATCHED_BIC_IBAN_COUNTRY", errors);
						}
					}
				}
			}
		}
	}

	/**
	 * Add error to error list.
	 * 
	 * @param msg
	 *            The message being validated
	 * @param strFieldName
	 *            the error field name
	 * @param strErrorCode
	 *            the error code (will be retrieved from database in ErrorCode
	 *            framework)
	 * @param errors
	 *            the list to add the error to
	 * @throws MeridianException
	 *             if there is a problem accessing message
	 */
	private void setError(Message msg, String strFieldName, String strErrorCode, List errors) throws MeridianException {
		try {
			Field fld = msg.getField(strFieldName);
			String tag = fld.getFieldAttributes().tag;
			// A field without a SWIFT tag cannot be handled by ErrorCode, so a plain ErrorDetails
			// is added instead. Any failure, including a missing field, falls back the same way,
			// so an error is always recorded.
			if (tag != null && tag.length() != 0) {
				ErrorCode.set(fld, strErrorCode, errors, msg);
			} else {
				errors.add(new ErrorDetails(strErrorCode, strFieldName));
			}
		} catch (Exception e) {
			errors.add(new ErrorDetails(strErrorCode, strFieldName));
		}
	}

	/**
	 * Add error to error list.
	 * 
	 * @param rb
	 *            the repeat block holding the field
	 * @param strFieldName
	 *            the error field name
	 * @param strErrorCode
	 *            the error code (will be retrieved from database in ErrorCode
	 *            framework)
	 * @param errors
	 *            the list to add the error to
	 * @param msg
	 *            The message being validated
	 * @throws MeridianException
	 *             if there is a problem accessing message
	 */
	private void setError(RepeatBlock rb, String strFieldName, String strErrorCode, List errors, Message msg)
			throws MeridianException {
		// Any failure to resolve the field in the repeat block still records a plain ErrorDetails
		// for the code.
		try {
			Field fld = rb.getField(strFieldName);
			ErrorCode.set(fld, strErrorCode, errors, msg);
		} catch (Exception e) {
			errors.add(new ErrorDetails(strErrorCode, strFieldName));
		}
	}

	/**
	 * ONLY FOR TESTING PURPOSE.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String customerBeneficiary = "/C/mt102\\nBKAUATWWRAN";
		// This keeps only the text after the literal backslash-n pair, as done for the
		// account-with-institution field in the validators.
		if (customerBeneficiary.indexOf("\\n") > 0) {
			customerBeneficiary = customerBeneficiary.substring((customerBeneficiary.indexOf("\\n") + 2),
					(customerBeneficiary.length()));
		}

		if (customerBeneficiary.indexOf("\n") > 0) {
			customerBeneficiary = customerBeneficiary.substring((customerBeneficiary.indexOf("\n") + 1),
					(customerBeneficiary.length()));
		}

		BicPlusIbanValidator validator = new BicPlusIbanValidator();
		validator.validateIbanCheckDigit(customerBeneficiary);
		validator.validateIbanFormat(customerBeneficiary);
		System.out.println("Done validation");
	}

	/**
	 * @param jdbcDataSource
	 *            the messageManagerDataSource to set
	 */
	public void setDataSource(DataSource jdbcDataSource) {
		// A data source set here is used as-is by getDataSource, and the repository lookup is then
		// never made.
		this.messageManagerDataSource = jdbcDataSource;
	}
}
