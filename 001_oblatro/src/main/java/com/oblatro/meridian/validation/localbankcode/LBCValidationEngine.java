package com.oblatro.meridian.validation.localbankcode;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.SwiftValidationEngine;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * Engine class for Local Bank Code (LBC) validation
 * <p>
 * This class checks the party identifier fields of a message for LBCs and
 * validates them (and, where present, the LBC/BIC combination) against the static data.
 *
 */
public class LBCValidationEngine extends SwiftValidationEngine
{

	// Provide a version identifier for the source file
	public static final String _revision = "$Id: LBCValidationEngine.java,v 1.1 2012-04-24 13:07:46 devuser Exp $";

	// Class logger
	private static Logger logger = Logger.getLogger (LBCValidationEngine.class.getName ());
	/**
	 * Property whose value is a comma-separated list of message types; when it is blank or
	 * missing, every message is checked for LBCs.
	 */
	private final String MERIDIAN_LOCALBANKCODE_MESSAGETYPES = "meridian.localBankCode.messageTypes";
	/**
	 * Only these party identifier tags are examined; any other field in the exploded message is
	 * skipped even if it contains "//".
	 */
	private final List partyIdentifiers = Arrays.asList (new String [] { ":52A:", ":52C:", ":52D:", ":56A:", ":56C:", ":56D:", ":57A:", ":57C:", ":57D:", ":58A:", ":58D:" });;

	// List to store party identifiers which contains BIC, for invalid message error handling
	private final List partyIdentifiersWithBIC = Arrays.asList (new String [] { ":52A:", ":56A:", ":57A:", ":58A:" });;

	private Properties meridianProps;

	// Static data cache
	private static StaticDataCache staticDataCache;

	// Delimiter for clearing code on which string manipulations are performed.
	public final String CLEARING_CODE_DELIMITER = "//";

	/**
	 * This method checks the message for LBC fields and validates the same
	 * against existing static data
	 *
	 * @param msg
	 *           the message to be validated
	 * @return the list of errors
	 */
	@Override
	public List validate(Message msg)
	{

		logger.debug("LBCValidationEngine.execute() called");

		// This method will do all the processing for validation of Local Bank
		// Code

		List errors = new LinkedList();

		// Only MeridianException is caught and its trace printed; the errors gathered so far are
		// still returned, so a failure part way can look like fewer errors.
		try
		{
			// check if CORE000069 is on
			String hostid = msg.getString("HostID");

			// NOTE: customerid is currently hard coded
			Long customerId = new Long(1);
			// The feature switch is looked up per host with a customer id that is always 1, so a
			// message with a different customer gets the same answer.
			boolean LBCIsOn = SwitchableFeatures.isOn("CORE000069", hostid, customerId);
			logger.debug("CORE000069 is " + LBCIsOn);

			RepositoryCache repCache = RepositoryCache.getInstance();
			meridianProps = repCache.getProperties();
			String msgList = meridianProps.getProperty(MERIDIAN_LOCALBANKCODE_MESSAGETYPES);
			logger.debug("msgList = " + msgList);
			Map optionalParamMap = new HashMap();
			// The map from the feature replaces the empty map built on the line above; it is used
			// without a null check, so it must not be null.
			optionalParamMap = SwitchableFeatures.getOptionalParam("CORE000069", hostid, customerId);

			String switchableDirection = "B";
			String messageDirection = msg.getString("Direction");
			boolean runValidate = false;

			// the direction defaults to both unless the feature's first optional
			// parameter sets one
			if (optionalParamMap.isEmpty() == false && LBCIsOn == true )
			{
				if (optionalParamMap.containsKey("OPTIONALPARAMETER1") && optionalParamMap.get("OPTIONALPARAMETER1") != null)
				{
					switchableDirection = (String) optionalParamMap.get("OPTIONALPARAMETER1");
					logger.debug("LBC: message direction:  = " + switchableDirection);
				}
			}

			// A direction of "B" matches any message direction; otherwise the match ignores case.
			// A null message direction would throw here.
			if (messageDirection.equalsIgnoreCase(switchableDirection) || switchableDirection.equalsIgnoreCase("B"))
			{
				runValidate = true;
			}

			if (LBCIsOn && runValidate)
			{
				// A null properties object is treated like a blank message type list and validates
				// all messages.
				if (meridianProps == null || Text.isBlank(msgList))
				{
					// if msgList is blank/null then validate all incoming LBC fields
					validateLBC(msg, errors);
				}
				else
				{
					// The trimmed list is split on commas without trimming each entry, so "103,
					// 202" holds " 202", which never matches.
					List messageList = Arrays.asList(msgList.trim().split(","));
					// The message type is taken from character 6 of the message name onward; a
					// name shorter than six characters would throw.
					if (messageList.contains(msg.getMessageName().substring(6)))
					{
						// if message Type is present in the message list contained in properties file
						// then validate the LBC fields
						validateLBC(msg, errors);
					}
				}
			}
		}
		catch (MeridianException e)
		{
			e.printStackTrace();
		}

		return(errors);
	}

	/**
	 * Walks every exploded sequence, and adds an INVALID_LBC error for each party field whose code
	 * is unknown or whose BIC is not tied to that code.
	 */
	private void validateLBC(Message msg, List errors) throws MeridianException
	{

		List explodedMsg = new LinkedList();
		Set sequencesPresent = new HashSet();
		explodeMsg(msg, explodedMsg, errors, sequencesPresent);

		Iterator msgIter = explodedMsg.iterator();
		while (msgIter.hasNext())
		{
			String fieldTag = "";
			String bic = "";
			Field field = null;
			String fieldValue = "";

			List fieldList = (List) msgIter.next();

			Iterator fldIter = fieldList.iterator();
			while (fldIter.hasNext())
			{
				field = (Field) fldIter.next();

				fieldTag = field.getFieldAttributes().tag;
				fieldValue = field.getString();

				if (partyIdentifiers.contains(fieldTag) && (!Text.isBlank(fieldValue)))
				{
					logger.debug("fieldTag = " + fieldTag);
					logger.debug("fieldValue = " + fieldValue);

					// splitting up the string into lines at each literal "\n"
					// (backslash followed by n) sequence
					String arrayVal[] = fieldValue.split("\\\\n");

					// Only the first line of the field carries the clearing code; a delimiter at
					// position 0 to 2 marks it as an LBC. For "/C//FW123456" the index is 2.
					int idx = arrayVal[0].indexOf(CLEARING_CODE_DELIMITER);

					String partyId = "";

					// Validate the fieldValue for a Local Bank Code field. The following
					// conditions should be met for the field to be considered LBC:
					// - idx is not equal to -1 (delimiter should exist)
					// - idx is less than or equal to 2
					if ((idx != -1) && (idx <= 2))
					{
						// getting the String starting from the position: Index of delimiter + 4
						partyId = arrayVal[0].substring(idx + 4);

						// The code starts four characters past the delimiter, skipping "//" plus
						// two more. For "//FW123456" the index is 0 and the code is "123456".
						logger.debug("partyId = " + partyId);

						// Retrieving the staticDataCache object using the method getStaticDataCache()
						if (staticDataCache == null)
						{
							// The cache is static and filled lazily, so every instance shares the
							// first cache it gets.
							staticDataCache = getStaticDataCache();
						}

						int i = staticDataCache.checkLBC(partyId);

						// A result of zero or below is treated as an unknown code.
						if (i <= 0)
						{
							// handle invalid LBC error scenario
							ErrorCode.set(fieldTag, "INVALID_LBC", errors, msg, fieldValue);
						}
						else
						{
							// for checking LBC/BIC combination
							if (partyIdentifiersWithBIC.contains(fieldTag))
							{
								// The BIC is the second line of the field; with no second line an
								// empty BIC is compared, which fails unless the static data lists
								// an empty BIC.
								if (arrayVal.length >= 2)
								{
									bic = arrayVal[1];
								}
								else
								{
									bic = "";
								}

								// Get the list of BIC's based on a lookup of the LBC, from the static data.
								List bicList = Codec.getStructuredListColumn(staticDataCache.getBicFromLBC(partyId), "BIC");

								// issuing error if the list does not contain the BIC arrived within message
								if (!bicList.contains(bic))
								{
									// handle invalid BIC/LBC combination error scenario
									ErrorCode.set(fieldTag, "INVALID_LBC", errors, msg, fieldValue);
								}
							}
						}
					}

				}
			}
		}
	}

	private StaticDataCache getStaticDataCache() throws MeridianException
	{

		// The factory comes from the application context on each call; it is only needed while the
		// shared cache is still null.
		StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
		return staticDataCacheFactory.getDataCache();

	}

}
