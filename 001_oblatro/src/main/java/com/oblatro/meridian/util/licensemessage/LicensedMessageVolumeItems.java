package com.oblatro.meridian.util.licensemessage;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.security.Crypto;
import com.oblatro.meridian.security.MeridianSecurityException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

/**
 * An object to store insert/update/delete values for LICENSEDMESSAGEVOLUME table.
 * Primary key is MONTH, YEAR and MESSAGECATEGORY.
 *
 */
@Deprecated
public class LicensedMessageVolumeItems {
	
	/** Revision string. */
	public static final String _revision = "$Id: LicensedMessageVolumeItems.java,v 1.1 2012-04-24 13:07:40 devuser Exp $";
	
	// instance variables
	/** Month value */
	private String Month;
	/** Year value */
	private String Year;
	/** MessageCategory value */
	private String MessageCategory;
	/** MessageCount value */
	private String MessageCount;
	
	/** Determine if data is already encrypted, preventing duplicate encryption. */
	private boolean isEncypted;
	
	/** Crypto object used. */
	private Crypto crypto;
	/** Password encoding. */
	public static final String PASSWORD_ENCODING = "UTF-8";
	/** ISO charset. */
	public static final String ISO_CHARSET = "ISO-8859-1";
	
	
	private static final Logger logger = Logger.getLogger(LicensedMessageVolumeItems.class.getName());
	
	
	/**
	 * Integer, Integer, String, Integer Constructor
	 */
	public LicensedMessageVolumeItems(
			Integer month,
			Integer year,
			String messageCategory,
			Integer messageCount
	) {
		// Setting the fields first and then initialising the cipher means a failed init still
		// leaves a plaintext object.
		setMonth(month);
		setYear(year);
		setMessageCategory(messageCategory);
		setMessageCount(messageCount);
		
		initialiseEncryption();
	}

	/**
	 * String, String, String, String Constructor
	 */
	public LicensedMessageVolumeItems(
		String month,
		String year,
		String messageCategory,
		String messageCount
	) {
		setMonth(month);
		setYear(year);
		setMessageCategory(messageCategory);
		setMessageCount(messageCount);
		
		initialiseEncryption();
	}

	/** Initialise encryption. */
	public void initialiseEncryption() {
		// Encrypt 
		try {
			Crypto.registerProvider();
			// On NonTransactionalException crypto stays null, and encryptData then quietly leaves
			// the values in plaintext.
			crypto = new Crypto("PLACEHOLDER_CRYPTO_KEY");
			
			logger.debug("Encryption initialized.");
		} catch (NonTransactionalException e) {
			logger.error("Unable to initialize encryption.");
		}
	}

	/**
	 * Encrypts a string.
	 * @param strItem String to encrypt.
	 * @return Hex string of the encrypted data, or the input if blank.
	 */
	private String encryptItem(String strItem)
		throws MeridianSecurityException,
		PropertiesException,
		UnsupportedEncodingException,
		IllegalStateException,
		IOException {
		
		String encdata = strItem;
		
		// Encrypt if not blank string
		if (!Text.isBlank(strItem)) {
			// Encrypt items
			byte[] encByte = crypto.encrypt(strItem, PASSWORD_ENCODING);
			// The bytes go through an ISO-8859-1 round trip, which keeps all 256 byte values, so
			// the hex form matches the raw cipher output.
			encdata = bytesToString(
				new String(encByte, ISO_CHARSET).getBytes(ISO_CHARSET)
				);
		}
		
		return encdata;
	}
	
	/**
	 * Transforms bytes into hex string
	 * @param data Byte data.
	 * @return Hex string.
	 */
	private static String bytesToString(byte[] data) {
	  StringBuffer out = new StringBuffer();
	  String hexVal;
	  for (int pos = 0; pos < data.length; ++pos)
	  {
	    // Masking with 0xFF avoids sign extension. Example: byte -1 becomes "ff" rather than
	    // "ffffffff".
	    hexVal = Integer.toHexString(data[pos] & 0xFF);
	    if (hexVal.length() == 1)
	    {
	      out.append('0');
	    }
	    out.append(hexVal);
	  }
	  return out.toString();
	}
	
	/**
	 * Transforms hex-string into byte array for decryption.
	 * @param hex Hex-string
	 * @return Byte array
	 */
	private static byte[] stringToBytes(String hex) {
	  // Expects an even-length hex string; an odd-length string throws
	  // StringIndexOutOfBoundsException on the last pair.
	  byte[] data = new byte[hex.length() / 2];
	  for (int pos = 0; pos < hex.length(); pos+=2)
	  {
	    data[pos/2] = (byte) (0xFF & Integer.parseInt(hex.substring(pos, pos+2),16));
	  }
	  return data;
	}
	
	/**
	 * Decrypts a string
	 * @param strItem Hex string to decrypt.
	 * @return Decrypted string, or the input if blank.
	 */
	private String decryptItem(String strItem)
		throws MeridianSecurityException,
		PropertiesException,
		UnsupportedEncodingException,
		IllegalStateException,
		IOException {
		
		String decdata  = strItem;
		
		// Decrypt if not blank string
		if (!Text.isBlank(strItem)) {
			
			byte[] decByte = stringToBytes(strItem);
			decdata = crypto.decrypt(decByte, PASSWORD_ENCODING);
		}
		
		return decdata;
	}
	
	/**
	 * Encrypt all items.
	 * @return false if encryption is unavailable, true otherwise.
	 */
	public boolean encryptData()
		throws Exception {
		
		// If not using encryption, return.
		if (crypto == null)
			return false;
		
		// If already encrypted, return
		if (isEncypted)
			return true;
		
		logger.debug("Encrypting item data.");
		
		// Encrypt
		Month = encryptItem(Month);
		Year = encryptItem(Year);
		MessageCategory = encryptItem(MessageCategory);
		MessageCount = encryptItem(MessageCount);
		
		isEncypted = true;
		
		return true;
	}
	
	/** Force-decrypt for items saved in the DB. */
	public void forceDecrypt()
		throws Exception {
		// Set decrypt flag
		isEncypted = true;
		// Decrypt data
		decryptData();
	}
	
	/**
	 * Decrypt all items.
	 * @return true
	 */
	public boolean decryptData()
		throws Exception {

		// If not encrypted, return
		if (!isEncypted)
			return true;
		
		logger.debug("Decrypting item data.");
		
		// Decrypt
		Month = decryptItem(Month);
		Year = decryptItem(Year);
		MessageCategory = decryptItem(MessageCategory);
		MessageCount = decryptItem(MessageCount);
		
		// Clearing the flag lets encryptData run again later.
		isEncypted = false;
		
		return true;
	}
	
	/**
	 * Being able to determine if this object is encrypted.
	 * @return true if the items are encrypted.
	 */
	public boolean isEncrypted() {
		return this.isEncypted;
	}
	
	/**
	 * @return the Month
	 */
	public String getMonth() {
		return Month;
	}

	/**
	 * @param month the Month to set
	 */
	public void setMonth(Integer month) {
		// Two-digit padding, for example 3 becomes "03", keeps the key format in line with the
		// padding used in findMessageEntryByCriteria.
		Month = new DecimalFormat("00").format(month).toString();
	}
	
	/**
	 * @param month the Month to set
	 */
	public void setMonth(String month) {
		Month = month;
	}

	/**
	 * @return the Year
	 */
	public String getYear() {
		return Year;
	}

	/**
	 * @param year the Year to set
	 */
	public void setYear(Integer year) {
		Year = year.toString();
	}

	/**
	 * @param year the Year to set
	 */
	public void setYear(String year) {
		Year = year;
	}

	/**
	 * @return the MessageCategory
	 */
	public String getMessageCategory() {
		return MessageCategory;
	}

	/**
	 * @param messageCategory the MessageCategory to set
	 */
	public void setMessageCategory(String messageCategory) {
		MessageCategory = messageCategory;
	}

	/**
	 * @return the MessageCount
	 */
	public String getMessageCount() {
		return MessageCount;
	}

	/**
	 * @param messageCount the MessageCount to set
	 */
	public void setMessageCount(Integer messageCount) {
		MessageCount = messageCount.toString();
	}

	/**
	 * @param messageCount the MessageCount to set
	 */
	public void setMessageCount(String messageCount) {
		MessageCount = messageCount;
	}
	
	/** Public encrypt string as static method. */
	public static String encryptString(String string) throws Exception {
		// Use this object to encrypt the string.
		LicensedMessageVolumeItems lmv = new LicensedMessageVolumeItems(string, "", "", "");
		// The empty fields stay blank, so only Month is encrypted, and Month carries the result.
		lmv.encryptData();
		// Return encrypted data
		return lmv.getMonth();
	}
	
	/** Public decrypt string as static method. */
	public static String decryptString(String string) throws Exception {
		// Use this object to decrypt the string.
		LicensedMessageVolumeItems lmv = new LicensedMessageVolumeItems(string, "", "", "");
		// Goes through forceDecrypt because a newly built object is flagged as not encrypted.
		lmv.forceDecrypt();
		// Return decrypted data
		return lmv.getMonth();
	}

}
