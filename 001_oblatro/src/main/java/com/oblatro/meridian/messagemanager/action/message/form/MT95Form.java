/*
 * Backs a Struts form for composing an outgoing SWIFT query or answer message and builds the
 * repository message from the submitted values. Struts calls reset for each request and then fills
 * the bean through its setters and the values map. The caller runs handleQuestions first, which
 * writes the formatted queries or answers into a caller-supplied buffer. That buffer is then
 * passed to populateSwiftMessage, which checks the references and BIC addresses, copies this
 * form's state into the new message, optionally signs it and transmits it. handleQuestions and
 * populateSwiftMessage both use the two date formats and the values map held on this instance.
 */
package com.oblatro.meridian.messagemanager.action.message.form;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MT95Form extends ActionForm
{
	public static final String _revision = "$Id: MT95Form.java,v 1.32 2014-11-06 12:30:37 devuser Exp $";

    /**
     * Upper bound on the extra parameters read per question: handleQuestions looks up the suffixes
     * _0 to _3 in the values map.
     */
    protected static final int MAXIMUM_QUESTION_PARAMS = 4;

    /**
     * Both formats are per-instance fields shared by handleQuestions and populateSwiftMessage;
     * user input arrives as day/month/year and SWIFT output is written as six-digit yyMMdd.
     */
    public SimpleDateFormat dateFormatIn = new SimpleDateFormat("dd/MM/yyyy");

    public SimpleDateFormat dateFormatOut = new SimpleDateFormat("yyMMdd");

	private String priority;

	private String senderEntity;

	private String hostId;

	private String[] questions;

	private String relatedReference;

	private String sendersReference;

	private String destinationAddress;

	private String senderAddress;

	private String direction;

	/**
	 * Kept as a string flag rather than a boolean; reset puts it back to "true", and
	 * populateSwiftMessage treats only the exact value "false" as not-SWIFT.
	 */
	private String originalWasSWIFT = "true";

	private String narrative;
    private String narrativeOriginal;

    private String externalMessageType;

    private String originalDate;

    private String flavour;

    /**
     * Held with an "MT" prefix; getOriginalMT and the field 11 code both strip the first two
     * characters back off.
     */
    private String MTofOriginalMessage;

	/**
	 * Free-form page values keyed "<question key>_<index>", read by handleQuestions; reset
	 * replaces it with a new empty HashMap.
	 */
	private Map values;

	/**
	 * Opening and closing markers of the text block in a StandardSWIFT serialisation;
	 * getOriginalFields keeps only what lies between them.
	 */
	private static final String swiftStartMarker = ("{4:\r\n");

	private static final String swiftEndMarker = ("\r\n-}");

	/**
	 * Question keys whose output gets no leading '/' before the key or its values.
	 */
	private static final String USER_DEFINED_QUERY  = "qUserDefinedQuery";
	private static final String USER_DEFINED_ANSWER = "qUserDefinedAnswer";

	/**
	 * Prefix marking a question key whose text after the first four characters is appended
	 * verbatim as a code.
	 */
	private static final String ANSWER_CODE         = "code";

	/**
	 * One narrative line per entry, used only for MT499 and MT799 messages whose Narrative field
	 * is a repeat block.
	 */
	private String[] repetitiveNarrative;

	public static String getOriginalFields(String standardSwift)
			throws Exception
	{
		// Takes the first start marker and then the first end marker after it; a missing marker
		// throws with the full input in the message.
		int idx = standardSwift.indexOf(swiftStartMarker);
		if (idx == -1)
		{
			throw new Exception("Cannot find {4 in standardSwift:" + standardSwift);
		}
		String text = standardSwift.substring(idx + swiftStartMarker.length());
		idx = text.indexOf(swiftEndMarker);
		if (idx == -1)
		{
			throw new Exception("Cannot find -} in standardSwift:" + standardSwift);
		}
		text = text.substring(0, idx);
		int start = 0;
		StringBuffer buff = new StringBuffer();
		while (true)
		{
			// Turns each CRLF into a literal backslash-n pair, so ":20:ABC\r\n:21:DEF" inside the
			// markers becomes ":20:ABC\\n:21:DEF"; the final segment has no trailing separator.
			idx = text.indexOf("\r\n", start);
			if (idx == -1)
			{
				buff.append(text.substring(start));
				return buff.toString();
			}
			String line = text.substring(start, idx);
			buff.append(line + "\\n");
			start = idx + 2;
		}
	}

    public void setValues(Map values)
    {
    	this.values = values;
    }

    public Map getValues()
    {
    	return values;
    }

    /**
     * The map exists only after reset or setValues, so a call before either of them throws a
     * NullPointerException.
     */
    public void setValue(String key, Object value)
    {
    	values.put(key, value);
    }

    public Object getValue(String key)
    {
    	return values.get(key);
    }

    public String toString()
    {
    	try
    	{
	        // BeanUtils.describe reads every readable bean property into a map of names to string
	        // values; any failure while reading is returned as the exception message instead of
	        // being thrown.
	        Map map = BeanUtils.describe(this);
	        return map.toString();
    	}
    	catch(Exception ex)
    	{
    		return ex.getMessage();
    	}
    }

    public String getPriority()
	{
		return priority;
	}

	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	public String getSenderEntity()
	{
		return senderEntity;
	}

	public void setSenderEntity(String senderEntity)
	{
		this.senderEntity = senderEntity;
	}

	public String gethostId()
	{
		return hostId;
	}

	public void setHostId(String hostId)
	{
		this.hostId = hostId;
	}

	public String[] getQuestions()
	{
		return questions;
	}

	public void setQuestions(String[] questions)
	{
		this.questions = questions;
	}

	public String getRelatedReference()
	{
		return relatedReference;
	}

	public void setRelatedReference(String relatedReference)
	{
		this.relatedReference = relatedReference;
	}

	public String getSendersReference()
	{
		return sendersReference;
	}

	public void setSendersReference(String sendersReference)
	{
		this.sendersReference = sendersReference;
	}

	public String[] getRepetitiveNarrative()
	{
		return repetitiveNarrative;
	}

	public void setRepetitiveNarrative(String[] narratives)
	{
		this.repetitiveNarrative = narratives;
	}

    public void reset(
        ActionMapping mapping,
        HttpServletRequest request)
    {
    	// Requires the flavour request parameter to be present; calling indexOf on a missing
    	// parameter would throw.
    	String requestFlavour = request.getParameter("flavour");
    	// Only a compose flavour clears the related reference, destination and direction, so a
    	// reply keeps the values taken from the original message.
    	boolean composeMessage = (requestFlavour.indexOf("/ComposeMessage") != -1);
    	if (composeMessage)
    	{
    		relatedReference = null;
    		destinationAddress = null;
    		direction = null;
    	}
    	priority = null;
    	senderEntity = null;
    	hostId = null;
    	questions = null;
    	sendersReference = null;
    	senderAddress = null;
    	originalWasSWIFT = "true";
    	originalDate = null;
    	externalMessageType = null;
    	narrative = null;
    	narrativeOriginal = null;
    	flavour = null;
    	// A new map per request, so question parameters from an earlier submission cannot leak
    	// into handleQuestions.
    	values = new HashMap();
    	repetitiveNarrative = null;
    }

    /**
     * Always returns an empty error set; bad input only surfaces as exceptions thrown by
     * populateSwiftMessage.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();

        return errors;
    }

	public String getDestinationAddress()
	{
		return destinationAddress;
	}

	public void setDestinationAddress(String destinationAddress)
	{
		this.destinationAddress = destinationAddress;
	}

	public String getNarrative()
	{
		return narrative;
	}

	public void setNarrative(String narrative)
	{
		this.narrative = narrative;
	}

	public String getSenderAddress()
	{
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress)
	{
		this.senderAddress = senderAddress;
	}

	public String getExternalMessageType()
	{
		return externalMessageType;
	}

	public void setExternalMessageType(String externalMessageType)
	{
		// Only the first call after reset takes effect, adding the "MT" prefix, for example "195"
		// becomes "MT195"; setMessageType overwrites the type unconditionally.
		if (this.externalMessageType == null)
		{
			this.externalMessageType = "MT" + externalMessageType;
		}
	}

	public String getNarrativeOriginal()
	{
		return narrativeOriginal;
	}

	public void setNarrativeOriginal(String narrativeOriginal)
	{
		this.narrativeOriginal = narrativeOriginal;
	}

	public String getOriginalDate()
	{
		return originalDate;
	}

	public void setOriginalDate(String originalDate)
	{
		this.originalDate = originalDate;
	}

	public String getFlavour()
	{
		return flavour;
	}

	public void setFlavour(String flavour)
	{
		this.flavour = flavour;
	}

	public void handleQuestions(StringBuffer questionBuff, LinkedHashMap checkedMap)
	{
		// The buffer is cleared first, so it holds only this call's output, and it stays empty
		// when no question is selected.
		questionBuff.setLength(0);
		if (questions != null)
		{
			for (int x = 0; x < questions.length; x++)
			{
				String key = questions[x];
				// Marks the key minus its first character as checked so the page can redisplay the
				// selection; "codeAB" is stored as "odeAB".
				checkedMap.put(key.substring(1),"CHECKED");
				if (key.startsWith(ANSWER_CODE))
				{
					questionBuff.append(key.substring(4));
				}
				else
				{
					// for user defined questions and answers we will not have the '/' at the start of the string
					if ((key != null) && (!key.equalsIgnoreCase(USER_DEFINED_QUERY)) && (!key.equalsIgnoreCase(USER_DEFINED_ANSWER)))
					{
						questionBuff.append("/" + key.substring(1));
					}
					boolean found = false;
					// Each non-blank parameter is appended in index order; for example key "q1"
					// with values q1_0 = "REF" gives "/1/REF".
					for (int y = 0; y < MAXIMUM_QUESTION_PARAMS; y++)
					{
						String value = (String)values.get(key + "_" + y);
						if (!Text.isBlank(value))
						{
							try
							{
								// A value that parses as day/month/year is rewritten as yyMMdd;
								// anything else is appended unchanged because the parse failure is
								// swallowed.
								Date d = dateFormatIn.parse(value);
								value = dateFormatOut.format(d);
							}
							catch (Exception e)
							{
							}
							// for user defined questions and answers we will not have the '/' at the start of the string
							if ((key != null) && (!key.equalsIgnoreCase(USER_DEFINED_QUERY)) && (!key.equalsIgnoreCase(USER_DEFINED_ANSWER)))
							{
								questionBuff.append("/" + value);
							}
							else
							{
								questionBuff.append(value);
							}
							found = true;
						}
					}
					// A question with no non-blank parameters still ends in '/', so it keeps the
					// slash-separated shape.
					if (!found)
					{
						questionBuff.append("/");
					}
				}
				// Questions are joined with a literal backslash-n, so ["codeAB", "q1"] with q1_0 =
				// "REF" yields "AB\\n/1/REF".
				if (x < questions.length - 1)
				{
					questionBuff.append("\\n");
				}
			}
		}
	}

	public void populateSwiftMessage(
			User user,
			RepositoryInstanceFacade repFacade,
			String hostId,
			String hostType,
			Message newMessage,
			Message message,
			String action,
			boolean composeMessage,
			StringBuffer questionBuff)
					throws Exception
	{
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		Date networkExchangeTime;

		if (action == "free") //free format
		{
			originalWasSWIFT = "false";
		}
		// Clearing the original date and type here prevents the field 11 value from being written
		// further down.
		if ("false".equals(originalWasSWIFT))
		{
			originalDate = null;
			MTofOriginalMessage = null;
		}

		newMessage.setField("MeridianMessageType", "SWIFT_MT" + this.getExternalMessageType());
		newMessage.setField("ExternalMessageType", this.getExternalMessageType());

		// reject blank sender's and related references
		if (Text.isBlank(sendersReference.trim()))
		{
			// A missing reference throws before trim can run, and a blank one throws here, so
			// nothing is transmitted.
			throw new Exception("Invalid Transaction reference");
		}
		if (Text.isBlank(relatedReference.trim()))
		{
			throw new Exception("Invalid Related reference");
		}

		// The sender's reference fills three separate message fields with the same value.
		newMessage.setField("TRN",					      getSendersReference());
		newMessage.setField("TransactionReference",       getSendersReference());
		newMessage.setField("HostReference",              getSendersReference());
		newMessage.setField("BusinessEntity",             getSenderEntity());

		String rel = getRelatedReference();
		boolean isCORE000079enabled = false;

		if (rel == null)
		{
			rel = "ORIGINAL HAD NO REF";
		}

		newMessage.setField("RelatedReference",           rel);

		//Retrieve valid BIC address from the database
		int lenSend = senderAddress.length();
		// The lookup key is the first eight characters plus, for addresses longer than nine, the
		// last three; "AAAABBCCXDDD" is looked up as "AAAABBCCDDD". Length 9 or 12 with 'X' in the
		// ninth position throws instead.
		if ((lenSend != 9 && lenSend != 12) || senderAddress.charAt(8) != 'X')
		{
			String tempSendersAddress = senderAddress.substring(0, 8);
			if (lenSend > 9) tempSendersAddress += senderAddress.substring(lenSend-3);
			// Single quotes are doubled before the address is placed inside the quoted criteria,
			// and an empty result list means the address is rejected.
			if (mmFacade.getBicAddressWithCriteria(user, "BANKDIRECTORYPLUS.BIC = '"+escapeQuotes(tempSendersAddress)+"'", 1).size() == 0)
				throw new Exception("Invalid BIC: The Sender Address does not exist in the database.");
		}
		else
			throw new Exception("Invalid BIC: The 9th character in Sender address cannot be 'X'");

		int lenDest = destinationAddress.length();
		// This is the reverse of the sender rule: length 9 or 12 without 'X' in the ninth position
		// throws, and all other addresses go through the same database lookup.
		if ((lenDest != 9 && lenDest != 12) || destinationAddress.charAt(8) == 'X')
		{
			String tempDestAddress = destinationAddress.substring(0, 8);
			if (lenDest > 9) tempDestAddress += destinationAddress.substring(lenDest-3);
			if (mmFacade.getBicAddressWithCriteria(user, "BANKDIRECTORYPLUS.BIC = '"+escapeQuotes(tempDestAddress)+"'", 1).size() == 0)
				throw new Exception("Invalid BIC: The Destination Address does not exist in the database.");
		}
		else
			throw new Exception("Invalid BIC: The 9th character in Destination address must be 'X'");

		newMessage.setField("SenderAddress",              getSenderAddress());
		newMessage.setField("DestinationAddress",         getDestinationAddress());

		// For n99 messages the narrative goes into a Narrative repeat block when the message
		// defines one; otherwise it becomes a plain field.
		if (newMessage.getMessageName().equals("SWIFT_MTn99")) {

			if (narrativeRBExists(newMessage, repFacade)) {
		        // selective n99 narrative entry
				if (externalMessageType.equals("MT499") || externalMessageType.equals("MT799")) {
					// Adds one repeat element per entry in repetitiveNarrative, in array order.
					for (int i=0; i < repetitiveNarrative.length; i++) {
						Message n99Narrative = newMessage.getRepeatBlock("Narrative").addElement();
						n99Narrative.setField("Narrative",getRepetitiveNarrative()[i]);
					}
				}
				else {
				// Need to set the narrative from the top box
					if (getNarrativeOriginal() != null)
					{
						Message n99Narrative = newMessage.getRepeatBlock("Narrative").addElement();
						n99Narrative.setField("Narrative",getNarrativeOriginal());
					}
				}
			} else {
				if (getNarrative() != null)
				{
					newMessage.setField("Narrative", getNarrative());
				}
			}
		}  else {
			if (getNarrative() != null)
			{
				newMessage.setField("Narrative", getNarrative());
			}
		}

        newMessage.setField("Priority",				      getPriority());

		// Priority "N" turns delivery monitoring off ("0"); any other value, including null, turns
		// it on ("1").
		if("N".equals(getPriority()))
	        newMessage.setField("B2IDeliveryMonitoring",      "0");
		else
	        newMessage.setField("B2IDeliveryMonitoring",      "1");

        // When composing, the time comes from the typed original date; when replying, it comes
        // from the stored message. If neither supplies a time, the current time is used.
        networkExchangeTime = null;
        if (composeMessage)
        {
           if (getOriginalWasSWIFT().equals("true") && !action.equals("free"))
           {
              if (getOriginalDate() != null)
              {
                 try
                 {
                     // An unparseable original date stops the whole send with a user-facing
                     // message.
                     networkExchangeTime = dateFormatIn.parse(getOriginalDate());
                 }
                 catch (Exception e)
                 {
                     throw new Exception("You must enter a valid original message date.");
                 }
              }
              else
              {
                  networkExchangeTime = null;
                  MTofOriginalMessage = null;
              }
              if (getExternalMessageType() != null)
              {
              }
           }
			if ("free".equals(action))
				newMessage.setField("Narrative",              getNarrativeOriginal()); //free format
			else
				newMessage.setField("Narrative_OriginalMsg",  getNarrativeOriginal());
		}
		else
		{
			// Reply path: the time comes from the original message, and its text block is
			// serialised as StandardSWIFT to produce the displayed original fields.
			networkExchangeTime = (Date)(message.getDate("NetworkExchangeTime"));
			// Find out what the appropriate fields for the original message was for this
			// MessageFormat, so we can display the right fields.
			// The 'fields' value may be something like:
            //          "Transaction Reference (20):2233\nTransaction Ref. of Customer Order(21):CANC"
			MessageTransformerProperties props = new MessageTransformerProperties();
			// TODO: don't hard code this in here
			props.setMessageFormatName("StandardSWIFT");
			String text = repFacade.serialise(message, props);

			// Throws if the serialised text lacks the block markers, which aborts the send.
			text = getOriginalFields(text);

            newMessage.setField("Fields_OriginalMsg",  text);
		}

		if (networkExchangeTime == null)
		{
			networkExchangeTime = new Date();
		}

		// The field 11 code is the original type without "MT", for example "MT103" gives "103"; it
		// stays empty for free format.
		String code = "";
		if (MTofOriginalMessage != null && !action.equals("free"))
			code = MTofOriginalMessage.substring(2);

		String elevena = null;
		String queries = questionBuff.toString();

		// The type suffix picks both the field that receives the built question text (Queries for
		// 95, Answers for 96) and the date field used for field 11.
		if (getExternalMessageType().endsWith("95"))
		{
			elevena = "MT_Date_OriginalMsgS";
			newMessage.setField("Queries",queries);
		}
		else
		if (getExternalMessageType().endsWith("96"))
		{
			elevena = "MT_Date_OriginalMsgR";
			newMessage.setField("Answers",queries);
		}

		// field 11 is only set when the original was a SWIFT message
		if (!"false".equals(originalWasSWIFT) && !getExternalMessageType().endsWith("MT")
				&& elevena != null && MTofOriginalMessage != null && networkExchangeTime != null)
		{
			// Joins the code and the yyMMdd date with a literal backslash-n, the same separator
			// used for the queries text.
			newMessage.setField(elevena, code + "\\n" + dateFormatOut.format(networkExchangeTime));
		}

		newMessage.setField("CustomerID",                 1.0d);

		// The action is set to Create here, but a compose request overwrites it further down with
		// the configured create action, and a signing failure overwrites it again.
		newMessage.setField("MessageStatus",              "C"); // c is the create action
		((MessageImpl)newMessage).setAction("Create");

		newMessage.setField("Direction",                  "O");
		newMessage.setField("Cancel",                     "N");
		newMessage.setField("Network", 			"SWIFT");
		newMessage.setField("HostType",			      		  hostType);

		// Questions are marked "Q", while both answers and free format are marked "F"; any other
		// action leaves the field unset.
		if ("question".equals(action))
		{
			newMessage.setField("InternalMessageType",   	"Q");
		}
		else if ("answer".equals(action))
		{
			newMessage.setField("InternalMessageType",   	"F");
		}
		else if ("free".equals(action))
		{
			newMessage.setField("InternalMessageType",   	"F");
		}
		newMessage.setField("HostID",							hostId);

		newMessage.setField("AuthoriserID", user.getUsername());

		// The feature flag is checked per host and user and controls whether the message is signed
		// before transmission.
		isCORE000079enabled = mmFacade.isFeatureEnabled(hostId, "CORE000079", user);
		// this is the point when we have a populated message for the first time
		// we should authorise it - so when its added, its then in the authorisation queue
		if (composeMessage)
		{
			((MessageImpl)newMessage).setAction(appConfig.getProperty("repository.createAction"));
		}

		if (isCORE000079enabled)
		{
			String signature = repFacade.calculateLAUSignature(newMessage);
			// The facade reports signing failure as a string starting with "ERROR:"; the message
			// is then still transmitted, but marked invalid with a distinct action.
			if (!signature.startsWith("ERROR:"))
			{
				newMessage.setField("SBlock", signature);
			}
			else
			{
				newMessage.setField("ValidationStatus", "I"); // invalid
				newMessage.setField("ErrorDetails", "FAILED_LAU_SIGNATURE");
				((MessageImpl)newMessage).setAction("LAUVerificationFailed");
			}
		}

		((MessageImpl)newMessage).setUsername(user.getUsername());

		// Transmit the new message
		repFacade.transmitNewMessage(appConfig.getProperty("repository.commonGroupNode"), newMessage);
	}

	/**
	 * Probes whether a message type declares Narrative as a repeat block. With a null message it
	 * fetches an empty SWIFT_MTn99 template first, and returns false if that fails or returns
	 * null. Otherwise the result is true exactly when getRepeatBlock does not throw.
	 */
	public boolean narrativeRBExists(Message msg, RepositoryInstanceFacade repFacade)
	{
		boolean narrativeIsRb = false;

		if (msg == null)
		{
			try
			{
				msg = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MTn99");
				if (msg == null) throw new IllegalStateException
					("Could not create new 'SWIFT_MTn99' message; facade returned null");
			}
			catch (Exception me)
			{
				return narrativeIsRb;
			}
		}

		try
		{
			msg.getRepeatBlock("Narrative");
			narrativeIsRb = true;
		}
		catch (Exception e)
		{
			narrativeIsRb = false;
		}

		return narrativeIsRb;
	}

	public String getDirection()
	{
		return direction;
	}

	public String getOriginalWasSWIFT()
	{
		return originalWasSWIFT;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public void setOriginalWasSWIFT(String originalWasSWIFT)
	{
		this.originalWasSWIFT = originalWasSWIFT;
	}

	/**
	 * Stores the type with an "MT" prefix when it lacks one, for example "195" becomes "MT195";
	 * getOriginalMT strips the prefix again.
	 */
	public void setOriginalMT(String originalMT)
	{
		if (!originalMT.startsWith("MT") && !originalMT.equals(null))
			MTofOriginalMessage = "MT" + originalMT;
		else
			MTofOriginalMessage = originalMT;
	}

	public String getOriginalMT()
	{
		if (MTofOriginalMessage == null)
		{
			return null;
		}
		else
		{
			// strip the "MT" prefix
			return MTofOriginalMessage.substring(2);
		}
	}

	/**
	 * Always overwrites the stored type and adds "MT", unlike setExternalMessageType, which keeps
	 * the first value set after reset.
	 */
	public void setMessageType(String messageType)
	{
		externalMessageType = "MT" + messageType;
	}

	public String getMessageType()
	{
		return externalMessageType;
	}

	/**
	 * Doubles each single quote, for example "A'B" becomes "A''B", so the value can sit inside the
	 * quoted criteria string used in the BIC lookup.
	 */
	private String escapeQuotes(String inStr){

		String returnStr = null;
		String quoteChar = "'";
		if (inStr.indexOf(quoteChar) >= 0){
			returnStr = inStr.replace("\'", "''");
			return returnStr;
		}else{
			return inStr;
		}
	}
}
