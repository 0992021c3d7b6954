/*
 * Validates IBANs for CSM networks and turns the outcome into alert types. validateIBAN checks one
 * account in two stages: first the check digit, the digit positions and network-specific country
 * rules, then the country's format expression from the IBAN registry. It records a checksum or
 * registry alert tagged as debtor, creditor or single account. validateDebtorCreditorIBAN and
 * validateSingleAccountIBAN collect those alerts and reduce them to one. A static letter-to-number
 * table, refilled by each constructor, backs the local mod-97 check, while getBicFromIBAN and the
 * first stage use BicPlusIbanValidator.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.accountNumber;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.validation.sepa.BaseSEPAValidator;
import com.oblatro.meridian.userapi.csm.DeriveIBANResult;
import com.oblatro.meridian.userapi.dataaccess.QBEIBANRegistry;
import com.oblatro.meridian.userapi.domainobjects.IBANRegistry;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanVO;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * CSMIBANValidatorHelper
 */
@Component
public class CSMIBANValidatorHelper {

  private static final Logger LOGGER = LoggerFactory.getLogger(CSMIBANValidatorHelper.class);

  /**
   * Account flags passed to validateIBAN; they select which of the three alert variants is
   * recorded.
   */
  public static final int DEBTOR_ACCOUNT = 0;
  public static final int CREDITOR_ACCOUNT = 1;
  public static final int SINGLE_ACCOUNT = 2;

  /**
   * An IBAN passes when its rearranged numeric form leaves remainder 1 modulo 97.
   */
  protected static final BigInteger charSystemModulo = new BigInteger("97");
  /**
   * Static and replaced by every constructor call, so all instances share the latest map.
   * validateIbanCheckDigit needs at least one instance to have been created, or the lookup fails
   * on a null map.
   */
  protected static HashMap<String, String> charSystem;

  /**
   * Initialises the letter to number mapping used for the checksum
   */
  public CSMIBANValidatorHelper() {
    // Maps A to 10 through Z to 35. Digits are absent from the map and are therefore copied
    // unchanged during conversion.
    charSystem = new HashMap<String, String>();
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

  /**
   * Validates the given IBAN for checksum error
   * 
   * @param iban The IBAN to be checked
   * @return Boolean
   */
  public boolean validateIbanCheckDigit(final String iban) {
    LOGGER.debug("execute validateIbanCheckDigit() : " + iban);
    boolean retVal = false;
    if (iban != null) {
      // Strings shorter than four characters return false without any computation.
      if ((iban.length() > 0) && (iban.length() >= 4)) {
        final char[] ibanChar = iban.toUpperCase().toCharArray();
        final StringBuffer newIban = new StringBuffer();
        // The first four characters are moved to the end and letters are expanded. Example:
        // 'AB12C3' becomes 'C3AB12', which expands to '12','3','10','11','1','2', the number
        // 123101112.
        for (int i = 4; i < ibanChar.length; i++) {
          if (charSystem.get(Character.toString(ibanChar[i])) != null) {
            newIban.append(charSystem.get(Character.toString(ibanChar[i])));
          } else {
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
        // Any character that is neither a letter nor a digit, such as a space, is copied as is and
        // makes the BigInteger parse fail. The exception is logged at debug level and the result
        // stays false.
        try {

          final BigInteger value = new BigInteger(newIban.toString());
          if (value.mod(charSystemModulo).intValue() == 1) {
            retVal = true;
          }
        } catch (final Exception e) {
          LOGGER.debug(e.getMessage());
        }
      }
    }
    return retVal;
  }

  /**
   * Checks array string validity.
   *
   * @param address
   * @param network contains the network code
   * @return
   */
  public boolean validateIBAN(final String[] address, final String network) throws IllegalArgumentException {
    // A null array throws IllegalArgumentException. An empty array is valid because the loop never
    // runs.
    Validate.notNull(address, "Address should not be null");

    final ErrorList errors = new ErrorList();
    boolean isValid = true;

    // Stops at the first invalid entry; a null element counts as invalid.
    for (int i = 0; ((i < address.length) && isValid); i++) {
      LOGGER.debug("BaseSEPAValidator.validateIBAN : address check i = " + i);
      if (address[i] == null) {
        LOGGER.debug("BaseSEPAValidator.validateIBAN : invalid due to null address.");
        isValid = false;
      } else {
        isValid = executeCheckDigitAndCountryValidation(address[i], network, errors);
      }
    }

    return isValid;
  }

  /*
   * validates debtor and creditor iban in MPM Payment Messages.
   * 
   */
  public AlertType validateDebtorCreditorIBAN(final String debtor, final String creditor, final String network) {
    // Alerts are appended in call order, debtor first, so index 0 holds the debtor's alert
    // whenever the debtor failed.
    final List<AlertType> alertsByAccount = new ArrayList<AlertType>();

    boolean isCreditorValid = true;
    boolean isDebtorValid = true;
    // A null or empty account is skipped and counts as valid.
    if ((debtor != null) && !debtor.isEmpty()) {
      isDebtorValid = validateIBAN(debtor, DEBTOR_ACCOUNT, network, alertsByAccount);
      LOGGER.debug("CSMIbanValidator.validateDebtorCreditorIBAN() : isDebtorValid = " + isDebtorValid);
    }
    if ((creditor != null) && !creditor.isEmpty()) {
      isCreditorValid = validateIBAN(creditor, CREDITOR_ACCOUNT, network, alertsByAccount);
      LOGGER.debug("CSMIbanValidator.validateDebtorCreditorIBAN() : isCreditorValid = " + isCreditorValid);
    }

    if (!isDebtorValid) { // check for debtor IBAN first
      if (isCreditorValid) {
        // Only the debtor failed, so the list holds exactly its alert.
        return alertsByAccount.get(0);
      } else if (!isCreditorValid && alertsByAccount.size() > 1) {
        if (alertsByAccount.contains(AlertType.InvalidDebtorAccountNumberByChecksum)
            && alertsByAccount.contains(AlertType.InvalidCreditorAccountNumberByChecksum)) {
          return AlertType.InvalidDebtorCreditorAccountNumberByChecksum;
        } else if (alertsByAccount.contains(AlertType.InvalidDebtorAccountNumberByIBANRegistry)
            && alertsByAccount.contains(AlertType.InvalidCreditorAccountNumberByIBANRegistry)) {
          return AlertType.InvalidDebtorCreditorAccountNumberByIBANRegistry;
        } else if (alertsByAccount.contains(AlertType.InvalidDebtorAccountNumberByChecksum)
            && alertsByAccount.contains(AlertType.InvalidCreditorAccountNumberByIBANRegistry)) {
          return AlertType.InvalidDebtorByChecksumAndCreditorByIBANRegistry;
        } else if (alertsByAccount.contains(AlertType.InvalidDebtorAccountNumberByIBANRegistry)
            && alertsByAccount.contains(AlertType.InvalidCreditorAccountNumberByChecksum)) {
          return AlertType.InvalidDebtorByIBANRegistryAndCreditorByChecksum;
        }
      }

    } else if (isDebtorValid && !isCreditorValid) {
      // Only the creditor failed and no debtor alert was added, so index 0 is the creditor's
      // alert.
      return alertsByAccount.get(0);
    }

    // Reached when both accounts are valid or skipped.
    return null;
  }

  /**
   * Checks iban validity.
   *
   * @param iban
   * @param accountFlag DEBTOR_ACCOUNT, CREDITOR_ACCOUNT or SINGLE_ACCOUNT
   * @param network contains the network code
   * @param alertsByAccount
   * @return
   */
  public boolean validateIBAN(final String iban, final int accountFlag, final String network,
      final List<AlertType> alertsByAccount) throws IllegalArgumentException {

    final ErrorList errors = new ErrorList();
    boolean isValid = true;

    // Stage one covers the check digit, the numeric positions and the network country rules. The
    // registry format is checked only if stage one passes, so at most one alert is added per call.
    isValid = executeCheckDigitAndCountryValidation(iban, network, errors);
    LOGGER.debug("CSMIbanValidator.validateIBAN.executeCheckDigitAndCountryValidation : isValid = '" + isValid
        + "'");

    if (isValid) {
      isValid = validateIBANRegistryFormat(iban, errors);
      LOGGER.debug("CSMIbanValidator.validateIBAN.validateIBANRegistryFormat : isValid = '" + isValid
          + "'");
      // A registry failure records a registry alert. An unknown account flag records none, while
      // the boolean still reports the failure.
      if (!isValid) {
        if (accountFlag == DEBTOR_ACCOUNT) {
          alertsByAccount.add(AlertType.InvalidDebtorAccountNumberByIBANRegistry);
        } else if (accountFlag == CREDITOR_ACCOUNT) {
          alertsByAccount.add(AlertType.InvalidCreditorAccountNumberByIBANRegistry);
        } else if (accountFlag == SINGLE_ACCOUNT) {
          alertsByAccount.add(AlertType.InvalidAccountNumberByIBANRegistry);
        }
      }
    }

    else {
      // Any stage-one failure, including a wrong country or an unknown network, is reported as a
      // checksum alert.
      if (accountFlag == DEBTOR_ACCOUNT) {
        alertsByAccount.add(AlertType.InvalidDebtorAccountNumberByChecksum);
      } else if (accountFlag == CREDITOR_ACCOUNT) {
        alertsByAccount.add(AlertType.InvalidCreditorAccountNumberByChecksum);
      } else if (accountFlag == SINGLE_ACCOUNT) {
        alertsByAccount.add(AlertType.InvalidAccountNumberByChecksum);
      }
    }
    return isValid;
  }

  /**
   * Validates the given IBAN for iban format
   *
   * @param iban The IBAN to be checked
   * @return Boolean
   */
  protected boolean validateIBANRegistryFormat(final String iban, final ErrorList error) {
    LOGGER.debug("execute validateIbanFormat() : " + iban);

    boolean retVal = false;
    if (iban != null) {
      if (iban.length() > 0) {
        try {
          // The first two characters are used as the registry code. A one-character string throws
          // here and, like a missing registry entry, ends in the catch with false.
          final String countryCode = iban.substring(0, 2);

          final QBEIBANRegistry qbe = new QBEIBANRegistry();
          qbe.setCode(countryCode);
          final IBANRegistry ibanRegistry = IBANRegistry.read(qbe);
          final String regExp = ibanRegistry.getIbanregexp();
          new SWIFTFieldFormatter();

          // A registry entry without an expression is logged as a warning and treated as invalid,
          // without adding an error.
          if (regExp != null) {
            LOGGER.debug(iban + " : " + regExp);
            if (SWIFTFieldFormatter.validateRegExp(iban, regExp) == SWIFTErrorResource.SUCCESS) {
              retVal = true;
            } else {
              error.addError("INVALID_IBAN_REGISTRY_FORMAT", "INVALID_IBAN_REGISTRY_FORMAT");
            }
          } else {
            LOGGER.warn("Registry format null!");
          }
        } catch (final Exception e) {
          LOGGER.debug(e.getMessage());
        }
      }
    }
    return retVal;
  }

  /**
   * Validates the IBAN and returns BIC
   *
   * @param iban The IBAN to be checked
   * @return result holding the derived BICs or the error message
   */
  public DeriveIBANResult getBicFromIBAN(final String iban) {
    LOGGER.debug("CSMIbanValidator.getBicFromIBAN : iban = '" + iban + "'");
    // Starts invalid; each failing check below only sets an error message.
    DeriveIBANResult deriveIBANResult = new DeriveIBANResult();
    deriveIBANResult.setValid(false);

    BicPlusIbanVO data = null;
    final BicPlusIbanValidator validator = new BicPlusIbanValidator();
    // A direct data source is set only when the repository cache is not initialised.
    if (!RepositoryCache.isInitialised()) {
      validator.setDataSource(DatasourceContext.getMessageManagerDataSource());
    }
    // Checks run in order: blank, country, registry format, check digit. The first failure sets
    // its message and skips the rest.
    if (Text.isBlank(iban)) {
      deriveIBANResult.setErrorMessage("Please provide IBAN");
    } else if (!validator.validateCountry(iban)) {
      deriveIBANResult.setErrorMessage("INVALID_COUNTRY_CODE");
    } else if (!validator.validateIbanFormat(iban)) {
      deriveIBANResult.setErrorMessage("INVALID_IBAN_REGISTRY_FORMAT");
    } else if (!validator.validateIbanCheckDigit(iban)) {
      deriveIBANResult.setErrorMessage("INVALID_IBAN_CHECK_DIGIT");
    } else {
      data = validator.getBicFromIban(iban);
      // When no BIC data is found for a passing IBAN, the result stays invalid and has no error
      // message.
      if (data != null) {
        // A new result replaces the earlier one, carrying the IBAN BIC and the routing BIC.
        deriveIBANResult = new DeriveIBANResult(data.getIbanBic(), data.getRoutingBic());
        deriveIBANResult.setValid(true);
      }
    }
    return deriveIBANResult;
  }

  /**
   * Validates the given IBAN for length , country code exist.
   *
   * @param iban The IBAN to be checked
   * @return Boolean
   */
  protected boolean executeCheckDigitAndCountryValidation(final String iban, final String network,
      final ErrorList error) {
    LOGGER.debug("CSMIbanValidator.executeCheckDigitAndCountryValidation : iban = '" + iban + "'");
    boolean validIban = true;

    final BicPlusIbanValidator validator = new BicPlusIbanValidator();
    if (!RepositoryCache.isInitialised()) {
      validator.setDataSource(DatasourceContext.getMessageManagerDataSource());
    }
    // The check digit is tested first and returns at once, so later checks never run for a bad
    // checksum.
    if (!validator.validateIbanCheckDigit(iban)) {
      error.addError("INVALID_IBAN_CHECK_DIGIT", "INVALID_IBAN_CHECK_DIGIT");
      return false;
    }
    LOGGER.debug("CSMIbanValidator.executeCheckDigitAndCountryValidation : Digit check : validIban = "
        + validIban);

    // Too short to hold a country code and two digits; rejected without adding an error entry.
    if (iban.length() < 4) {
      validIban = false;
    } else {

      final String ibanCountry = iban.substring(0, 2);
      final String ibanNumeric = iban.substring(2, 4);

      // Non-numeric third and fourth characters mark the IBAN invalid, but checking continues, so
      // country errors can be added as well.
      if (!Text.isNumeric(ibanNumeric)) {
        error.addError("INVALID FORMAT", "The third and fourth characters must be numeric.");
        validIban = false;
      }

      LOGGER.debug("CSMIbanValidator.executeCheckDigitAndCountryValidation : Numeric check : validIban = "
          + validIban);

      // The network must be non-null here. STEP2 requires a country from the SEPA code list, and
      // QATCH requires 'QA'.
      if (network.equalsIgnoreCase(CSMNetwork.STEP2.getName())) {
        if (!BaseSEPAValidator.sepaCodeData.contains(ibanCountry)) {
          error.addError("INVALID CSM COUNTRY",
              "The first two characters must be a valid CSM country code.");
          validIban = false;
        }
      } else if (network.equalsIgnoreCase(CSMNetwork.QATCH.getName())) {
        if (!ibanCountry.equals("QA")) {
          error.addError("INVALID CSM COUNTRY",
              "The first two characters must be a valid CSM country code.");
          validIban = false;
        }
      } else if (network.length() > 0) {

        boolean networkFound = false;
        for (final CSMNetwork csmNetwork : CSMNetwork.values()) {
          if (network.equalsIgnoreCase(csmNetwork.getName())) {
            networkFound = true;
            break;
          }
        }
        if (!networkFound) {
          error.addError("INVALID NETWORK", "Invalid Network");
          validIban = false;
        }
      }

      LOGGER.debug("CSMIbanValidator.executeCheckDigitAndCountryValidation : Country check : validIban = "
          + validIban + " : ibanCountry='" + ibanCountry + "'");
    }
    return validIban;
  }

  /**
   * Validates a single account IBAN
   *
   * @param iban
   * @param network
   * @return the first alert raised, or null if the IBAN is valid
   */
  public AlertType validateSingleAccountIBAN(final String iban, final String network) {
    final List<AlertType> alertsByAccount = new ArrayList<AlertType>();

    // With SINGLE_ACCOUNT exactly one alert is added on failure, so index 0 below is that alert.
    final boolean isValid = validateIBAN(iban, SINGLE_ACCOUNT, network, alertsByAccount);
    LOGGER.debug("CSMIbanValidator.validateSingleAccountIBAN() : isCreditorValid = " + isValid);
    if (!isValid) {
      return alertsByAccount.get(0);
    }
    return null;
  }
}
