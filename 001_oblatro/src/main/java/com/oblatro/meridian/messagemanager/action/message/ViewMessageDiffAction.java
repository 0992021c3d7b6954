/*
 * Builds a line-by-line difference view of two audited versions of one message for a Struts page.
 * execute loads both stored texts and their queues, deserialises each from StandardXML using that
 * queue's namespace and flow, and re-serialises messages in other formats into their own format.
 * Each side becomes a line array: a header made from the message's leading Heading fields, with
 * amounts scaled by the currency's decimal places, then either the clob text or an indented walk
 * of the fields for XML messages. DifferenceResults compares the two arrays, and its rendered
 * output and counts go into request attributes for the view.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.action.message.data.DifferenceResults;
import com.oblatro.meridian.messagemanager.action.message.uicomponents.CSMFormatTabAvailability;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xmlbeans.XmlOptions;
import org.springframework.stereotype.Controller;

@Controller
public class ViewMessageDiffAction extends ActionBase {

	public static final String _revision = "$Id: ViewMessageDiffAction.java,v 1.29 2014-09-16 13:05:35 devuser Exp $";

	private static final Logger logger = Logger
			.getLogger(ViewMessageDiffAction.class);

	/**
	 * Currency codes grouped by decimal places (0, 2, 3 and 4 in that order). They stay null until
	 * getCurrencyLength first runs, and later calls on the same instance reuse them.
	 */
	protected List<String> currencies1 = null;
	protected List<String> currencies2 = null;
	protected List<String> currencies3 = null;
	protected List<String> currencies4 = null;
	/**
	 * Field names that getMessageHeader treats as amounts to be scaled by the currency's decimal
	 * places. It holds a single name.
	 */
	private final Collection<String> MESSAGE_AMOUNT_FIELDS = ImmutableList
			.of(com.oblatro.meridian.util.Fields.AMOUNT.getName());

	/**
	 * Reads lines until readLine returns null and returns them in order. An empty reader gives an
	 * empty array, and the reader is left open.
	 */
	static String[] slurp(BufferedReader reader) throws IOException {
		List lines = new java.util.ArrayList();
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;

			lines.add(line);
		}

		return (String[]) (String[]) lines.toArray(new String[0]);
	}

	/**
	 * True only for a plain Field, not a RepeatBlock or nested Message, whose metadata has the key
	 * "Heading". A null argument gives false, which is how getMessageHeader's loop ends once the
	 * iterator is exhausted.
	 */
	protected boolean isHeaderField(Object obj) {
		return (obj != null)
				&& (!(obj instanceof RepeatBlock))
				&& (!(obj instanceof Message))
				&& ((obj instanceof Field))
				&& (((Field) obj)
						.containsMetaData("Heading"));
	}

	/**
	 * Chooses the getter from the field's attribute type code. Null strings and dates become "",
	 * and a DataTypeException gives a placeholder text in place of an exception.
	 */
	protected String getHeaderStringValue(Field field) {
		FieldAttributes fieldAttributes = field.getFieldAttributes();
		String retVal;
		try {
			switch (fieldAttributes.type) {
			case 0:
				Object obj = field.getString();
				if (obj == null)
					retVal = "";
				else {
					// The regex matches a literal backslash followed by n, not a newline, so such
					// two-character sequences are shown as HTML breaks.
					retVal = ((String) obj).replaceAll("\\\\n", "<br>");
				}

				break;
			case 5:
				obj = field.getDate();
				if (obj == null) {
					retVal = "";
				} else {
					retVal = obj.toString();
				}
				break;
			case 1:
				// Prints at most four decimals with trailing zeros dropped, so 12.50 gives "12.5"
				// and 3.0 gives "3".
				DecimalFormat nf = new DecimalFormat("#.####");
				nf.setDecimalSeparatorAlwaysShown(false);
				retVal = nf.format(field.getDouble());
				break;
			case 2:
				obj = field.getDate();
				if (obj == null) {
					retVal = "";
				} else {
					retVal = obj.toString();
				}
				break;
			default:
				retVal = "Unknown data type '" + fieldAttributes.type + "'";
			}
		} catch (DataTypeException dte) {
			retVal = "(Could not read value)";
		}
		return retVal;
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		boolean disableCSMFormatTab = false;

		String audit1 = request.getParameter("audit1");
		String audit2 = request.getParameter("audit2");
		String messageId = request.getParameter("messageId");
		String queryId = request.getParameter("queryId");
		String category = request.getParameter("category");
		String filter = request.getParameter("filter");
		String oldQueryId = request.getParameter("oldQueryId");
		request.setAttribute("isMTn96Valid", false);
		String promptQuery = request.getParameter("promptQuery");
		String pageNumber = request.getParameter("pageNumber");
		boolean compareToOriginalTabEnabled = appConfig
				.isPropertyEnabled(
						"viewMessage.compareToOriginalTabEnabled",
						"true", false);
		request.setAttribute("compareToOriginalTabEnabled",
				compareToOriginalTabEnabled);
		// Both versions must be chosen. Otherwise the "invalid" forward is used before any facade
		// call.
		if (Text.isBlank(audit1) || Text.isBlank(audit2)) {
			String messageText = "You must select two message versions using the radio buttons below";
			request.setAttribute("messageText", messageText);
			return mapping.findForward("invalid");
		}

		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String noteTabLabel = "viewMessage.tab.notes";
		// messageId must parse as a long; new Long throws NumberFormatException otherwise.
		if (mmFacade.hasMessageNotes(user, new Long(messageId), category)) {
			noteTabLabel = "viewMessage.tab.notes2";
		}
		request.setAttribute("noteTabLabel", noteTabLabel);

		// The result map carries each version's stored text under audit1Clob/audit2Clob and its
		// queue name under audit1Queue/audit2Queue.
		Map result = mmFacade.getMessageAuditClobs(user, category, audit1,
				audit2);
		String audit1Clob = (String) result.get("audit1Clob");
		String audit2Clob = (String) result.get("audit2Clob");
		String audit1Queue = (String) result.get("audit1Queue");
		String audit2Queue = (String) result.get("audit2Queue");

		RepositoryInstanceFacade repFacade = appConfig
				.getRepositoryInstanceFacade();
		// One properties object serves both deserialisations. Node name and namespace are
		// overwritten for the second version, so each must be set before its own deserialise call.
		MessageTransformerProperties fromXmlProps = new MessageTransformerProperties();

		Message message1;
		Message message2;
		try {
			NodeRegistry nodeRegistry = NodeRegistry.getInstance();
			fromXmlProps
					.setMessageFormatName("StandardXML");
			fromXmlProps.setNodeName(audit1Queue);
			fromXmlProps.setNamespace(nodeRegistry
					.getNamespaceBean(audit1Queue));
			// The integration flow is state on the repository facade, so it too is reset per queue
			// before each deserialise.
			repFacade.setIntegrationFlowName(nodeRegistry
					.getIntegrationFlowName(audit1Queue));
			message1 = repFacade.deserialise(audit1Clob, fromXmlProps);

			String msgFormat = message1.getDefaultFormatName();
			// Set from the first version's format only.
			request.setAttribute("canCreateCommon96",
					msgFormat.equals("StandardSWIFT"));

			fromXmlProps.setNodeName(audit2Queue);
			fromXmlProps.setNamespace(nodeRegistry
					.getNamespaceBean(audit2Queue));
			repFacade.setIntegrationFlowName(nodeRegistry
					.getIntegrationFlowName(audit2Queue));
			message2 = repFacade.deserialise(audit2Clob, fromXmlProps);

			// Runs after both deserialisations because the message's default format decides
			// whether the clob is re-serialised.
			audit1Clob = getAuditClob(audit1Clob, audit1Queue, message1,
					repFacade);
			audit2Clob = getAuditClob(audit2Clob, audit2Queue, message2,
					repFacade);
		} catch (UnparsableMessageException e) {
			// Only the nested cause is wrapped and rethrown, so the view sees the underlying parse
			// failure.
			throw new Exception(e.getNestedThrowable());
		}

		boolean verifiable = false;
		if (verifiable) {
			request.setAttribute("displayType", "audit.3");
		} else {
			String leftHeader = null;
			String rightHeader = null;
			String leftSide[] = null;
			String rightSide[] = null;
			String output = "";

			// The currency field name and amount field names let amounts in the header be shown in
			// major units.
			leftHeader = getMessageHeader(message1,
					com.oblatro.meridian.util.Fields.CURRENCYCODE.getName(),
					MESSAGE_AMOUNT_FIELDS);
			rightHeader = getMessageHeader(message2,
					com.oblatro.meridian.util.Fields.CURRENCYCODE.getName(),
					MESSAGE_AMOUNT_FIELDS);
			// Each side becomes an array of text lines, header lines first, for the line
			// comparison.
			leftSide = getSideToCompare(message1, leftHeader, audit1Clob);
			rightSide = getSideToCompare(message2, rightHeader, audit2Clob);

			// render writes into this in-memory writer, whose text becomes the "output" attribute.
			CharArrayWriter writer = new CharArrayWriter();
			DifferenceResults diffResults = new DifferenceResults(leftSide,
					rightSide);
			diffResults.setOutput(writer);
			diffResults.render();
			output = writer.toString();

			CSMFormatTabAvailability availability = AppContextManager
					.getBean(CSMFormatTabAvailability.class);
			// The tab's availability is judged from the right-hand (second) version and its queue
			// only.
			disableCSMFormatTab = !availability.isAvailable(message2,
					audit2Queue);
			request.setAttribute("disableCSMFormatTab", disableCSMFormatTab);
			request.setAttribute("output", output);
			request.setAttribute("sameCount",
					new Integer(diffResults.getSameCount()));
			request.setAttribute("deleteCount",
					new Integer(diffResults.getDeleted()));
			request.setAttribute("insertCount",
					new Integer(diffResults.getInserted()));
			request.setAttribute("change0Count",
					new Integer(diffResults.getModified()));
			request.setAttribute("change1Count",
					new Integer(diffResults.getModified()));
			request.setAttribute("changeRows",
					Integer.valueOf(diffResults.getModified()));
			request.setAttribute("displayType", "audit.2");

			// promptQuery2 keeps the raw text, while promptQuery is URL-encoded when non-empty;
			// null and "" pass through unchanged.
			String promptQuery2 = promptQuery;
			if ((promptQuery != null) && (!promptQuery.equals(""))) {
				promptQuery = URLEncoder.encode(promptQuery, "UTF-8");
			}
			request.setAttribute("promptQuery2", promptQuery2);
			request.setAttribute("promptQuery", promptQuery);
			request.setAttribute("pageNumber", pageNumber);
		}

		request.setAttribute("messageId", messageId);
		request.setAttribute("category", category);
		request.setAttribute("queryId", queryId);
		request.setAttribute("oldQueryId", oldQueryId);

		if (!Text.isBlank(filter)) {
			request.setAttribute("filter", filter);
			// A missing oldQueryId is encoded as the text "null" here by String.valueOf.
			request.setAttribute("uriData", "&oldQueryId="
					+ URLEncoder.encode(String.valueOf(oldQueryId), "UTF-8")
					+ "&filter=" + URLEncoder.encode(filter, "UTF-8"));
		} else {
			request.setAttribute("uriData", "");
		}

		session.setAttribute("displayType", "audit");
		request.setAttribute("displayType2", "messageDetails");

		return mapping.findForward("success");
	}

	/**
	 * Return the 'header' information for the specified message. This is the
	 * leading fields whose metadata contains the key "Heading".
	 * 
	 * @return The header information
	 */
	protected String getMessageHeader(Message message,
			String currencyFieldName, Collection<String> amoutFieldNames)
			throws ParseException {
		String messageHeader = "";

		// Decimal places of the currency. It stays 0 until the currency field has been read, so an
		// amount that comes before the currency field is treated as having no decimals.
		int lengthVal = 0;

		Iterator iterator = message.iterator();
		// Stops at the first field that is not a header field, so only the leading run of Heading
		// fields counts, even if later fields carry Heading metadata.
		for (Object object = iterator.hasNext() ? iterator.next() : null; isHeaderField(object); object = iterator
				.hasNext() ? iterator.next() : null) {

			Field field = (Field) object;
			String value = getHeaderStringValue(field);

			// Fields whose value is blank produce no header line.
			if (!Text.isBlank(value)) {

				String fieldName = field.getFieldName();

				if (fieldName.equals(currencyFieldName)) {
					messageHeader = messageHeader + "<headerImage> "
							+ fieldName + ": " + value + "\n";
					lengthVal = getCurrencyLength(value);
				} else if (amoutFieldNames.contains(fieldName)) {
					// counter is the number of integer digits left once lengthVal minor-unit
					// digits are split off.
					int counter = value.length() - lengthVal;
					if (counter <= 0) {
						// The value has no more digits than decimal places and must be numeric for
						// BigDecimal. For example "5" with 2 places gives 0.05.
						value = convertToMajorUnit(value, lengthVal);
						messageHeader = messageHeader + "<headerImage> "
								+ fieldName + ": " + value + "\n";
					} else
						switch (lengthVal) {
						case 0:
							// With no decimals counter equals the whole length, so the value is
							// printed unchanged.
							String value3 = value.substring(0, counter);
							messageHeader = messageHeader + "<headerImage> "
									+ fieldName + ": " + value3 + "\n";
							break;
						case 2:
							// "12345" with counter 3 gives "123.45", "12300" gives "123", and "0"
							// is printed as is.
							if (!value.equals("0")) {

								String value2 = value.substring(counter);
								if (value2.equals("00")) {
									value = value.substring(0, counter);
								} else {
									value2 = value.substring(0, counter);
									value3 = value.substring(counter);
									value = value2 + "." + value3;
								}
							}

							messageHeader = messageHeader + "<headerImage> "
									+ fieldName + ": " + value + "\n";
							break;
						case 3:
							// "12345" with counter 2 gives "12.345", and "7000" with counter 1
							// gives "7".
							String value2 = value.substring(counter);
							if (value2.equals("000")) {
								value2 = value.substring(0, counter);
								messageHeader = messageHeader
										+ "<headerImage> " + fieldName + ": "
										+ value2 + "\n";
							} else {
								value2 = value.substring(0, counter);
								value3 = value.substring(counter);
								value = value2 + "." + value3;

								messageHeader = messageHeader
										+ "<headerImage> " + fieldName + ": "
										+ value + "\n";
							}
							break;
						default:
							// Four-decimal currencies and any other place count are printed
							// without a decimal point.
							messageHeader = messageHeader + "<headerImage> "
									+ fieldName + ": " + value + "\n";
							break;
						}
				} else {
					messageHeader = messageHeader + "<headerImage> "
							+ fieldName + ": " + value + "\n";
				}
			}
		}

		return messageHeader;
	}

	/**
	 * Divides by 10 to the power lengthVal. The divisor is a power of ten, so the exact BigDecimal
	 * division always terminates; "7" with 3 gives 0.007.
	 */
	private String convertToMajorUnit(String value, int lengthVal) {
		BigDecimal valueInMinorUnit = new BigDecimal(value);
		double divisor = Math.pow(10D, lengthVal);
		BigDecimal valueInMajorUnit = valueInMinorUnit.divide(new BigDecimal(
				divisor));
		return valueInMajorUnit.toString();
	}

	/**
	 * Get the number of decimal places to display for the given currency.
	 * 
	 * @param ccy
	 *            the 3-letter ISO currency code
	 * @return The number of decimal places for the given currency.
	 */
	protected int getCurrencyLength(String ccy) throws ParseException {
		// The lists are built once, on the first call, and kept in instance fields.
		if (currencies1 == null) {
			this.currencies1 = Text
					.parseCsv("ADP,ARA,BIF,BRC,BYR,CFA,CLP,CON,DJF,GEK,GNF,IDR,JPY,KMF,MGA,MGF,MXP,PYG,RWF,TPE,UGX,VUV,XAF,XOF,XPF,XXX,XTS,XPT,XPD,XDR,XBD,XBC,XBB,XBA,XAG");
			this.currencies2 = Text
					.parseCsv("AED,AFA,AFN,ALL,AMD,ANG,AOA,AON,ARS,AUD,AWG,AZM,AZN,BAM,BBD,BDT,BGL,BGN,BMD,BND,BOB,BOV,BRL,BSD,BTN,BWP,BYB,BZD,CAD,CDF,CHE,CHF,CHW,CNY,COP,COU,CRC,CSD,CUC,CUP,CVE,CYP,CZK,DEM,DKK,DOP,DZD,ECS,EEK,EGP,ERN,ETB,EUR,FIM,FJD,FKP,GBP,GEL,GHC,GHS,GIP,GMD,GTQ,GWP,GYD,HKD,HNL,HRK,HTG,HUF,ILS,INR,IRR,ISK,JMD,KES,KGS,KHR,KPW,KRW,KYD,KZT,LAK,LBP,LKR,LRD,LSL,LTL,LVL,MAD,MDL,MKD,MMK,MNT,MOP,MRO,MRU,MUR,MVR,MWK,MXN,MXV,MYR,MZM,MZN,NAD,NGN,NIO,NOK,NPR,NZD,PAB,PEN,PGK,PHP,PKR,PLN,QAR,ROL,RON,RSD,RUB,RUR,SAR,SBD,SCR,SDD,SDG,SEK,SGD,SHP,SIT,SKK,SLL,SOS,SRD,SRG,STD,STN,SUR,SVC,SYP,SZL,THB,TJS,TMM,TMT,TOP,TRL,TRY,TTD,TWD,TZS,UAK,UNK,USS,USN,USD,UAH,UYI,UYU,UZS,VEB,VEF,VES,VND,WST,XCD,XEU,YER,YUN,ZAR,ZMW,ZWD,ZWL");
			this.currencies3 = Text
					.parseCsv("BHD,IQD,JOD,KWD,LYD,MTL,OMR,TND,XAU");
			this.currencies4 = Text.parseCsv("CLF");
		}

		int lengthVal = 0;
		if (currencies1.contains(ccy)) {
			lengthVal = 0;
		} else if (currencies2.contains(ccy)) {
			lengthVal = 2;
		} else if (currencies3.contains(ccy)) {
			lengthVal = 3;
		} else if (currencies4.contains(ccy)) {
			lengthVal = 4;
		} else {
			// Codes in none of the lists, including null, are given two decimals.
			lengthVal = 2;
		}

		return lengthVal;

	}

	/**
	 * Returns the queue name unchanged when it is among the repository's node names, or when any
	 * lookup fails. Otherwise it resolves the node's system name and asks for an alternative node
	 * in that system. Every exception is logged, never thrown.
	 */
	protected String getValidNodeName(User user, String queueName,
			RepositoryInstanceFacade repFacade, String category,
			String messageId, MessageManagerFacade mmFacade) {
		String nodeName = queueName;
		try {
			List<String> nodeNames = repFacade.getNodeNames();
			if (!nodeNames.contains(nodeName)) {
				try {
					logger.warn("Node "
							+ nodeName
							+ " does not exist in the current repository, attempting to find alternative");
					String systemName = getNodeSystemName(user, nodeName,
							repFacade, category, new Long(messageId), mmFacade,
							false);
					String newNodeName = getAlternativeNodeName(systemName,
							repFacade, category, nodeName);
					// The alternative is used only when it differs from the original name.
					if (!newNodeName.equals(nodeName)) {
						nodeName = newNodeName;
						logger.warn("Using alternative node " + nodeName);
					}

				} catch (Exception e) {
					logger.warn("Unable to find alternative node name for node "
							+ nodeName);
				}
			}

		} catch (Exception e) {
			logger.warn("Unable to validate whether node '" + nodeName
					+ "' is in repository");
		}
		return nodeName;
	}

	/**
	 * Non-XML formats compare the header plus the clob text. XML formats compare the header plus a
	 * text rendering of the message, which is a pretty-printed document for XMLSCHEMA display
	 * types and a field walk otherwise.
	 */
	protected String[] getSideToCompare(Message message, String header,
			String auditClob) throws MetaDataException {

		String[] sideToCompare;

		String msgFormat = message.getDefaultFormatName();

		if (!msgFormat
				.equalsIgnoreCase("StandardXML")) {
			// If not xml, just do a straight compare
			logger.debug("Format is " + msgFormat);
			// The Java literal is a backslash before a newline, which the regex reads as an
			// escaped newline, so the split is on line breaks.
			sideToCompare = (header + auditClob).split("\\\n");
		} else {
			String txtMessage;
			if ((message != null)
					&& (message.containsMetaData("DisplayType"))
					&& ("XMLSCHEMA".equalsIgnoreCase(message
							.getMetaData("DisplayType")))) {
				logger.debug("XML Schema based message");
				txtMessage = xmlSchemaByField(message);

			} else {
				logger.debug("Format is XML");
				txtMessage = xmlMessageByField(message, "", 0);
			}
			sideToCompare = (header + txtMessage).split("\\\n");
		}

		return sideToCompare;
	}

	/**
	 * Return the audit clob for the given queue, to be used for display or
	 * diffing.
	 * 
	 * @param auditClob
	 * @param auditQueue
	 * @param message
	 * @param repFacade
	 * @return The clob
	 * @throws MeridianException
	 * @throws RemoteException
	 */
	protected String getAuditClob(String auditClob, String auditQueue,
			Message message, RepositoryInstanceFacade repFacade)
			throws MeridianException, RemoteException {
		// The format and node name for serialising come from the message's default format and the
		// given queue.
		MessageTransformerProperties toGenericFormatProps = new MessageTransformerProperties();
		String msgFormat = message.getDefaultFormatName();
		toGenericFormatProps.setMessageFormatName(msgFormat);
		toGenericFormatProps.setNodeName(auditQueue);

		// StandardXML clobs are returned as stored. Other formats replace the clob with the
		// message serialised in its own format.
		if (!msgFormat
				.equalsIgnoreCase("StandardXML")) {
			// If not xml, serialise the message in its own format

			auditClob = repFacade.serialise(message, toGenericFormatProps);
		}

		return auditClob;
	}

	/**
	 * Returns the first top-level XmlMessage field as pretty-printed XML with four-space
	 * indentation, or "" when there is none.
	 */
	private String xmlSchemaByField(Message message) {
		Iterator iterator = message.iterator();

		while (iterator.hasNext()) {
			Object object = iterator.next();
			Field field = (Field) object;
			if ((field instanceof XmlMessage)) {
				XmlOptions marshalOpts = new XmlOptions();
				marshalOpts.setSavePrettyPrint();
				marshalOpts.setSavePrettyPrintIndent(4);
				marshalOpts.setUseDefaultNamespace();
				marshalOpts.setSaveAggressiveNamespaces();

				return ((XmlMessageImpl) field).getXmlDocument()
						.xmlText(marshalOpts);
			}

		}
		return "";
	}

	/**
	 * Walks the message recursively and appends one tag line per field to msgFields, returning the
	 * grown text. Header fields are skipped because they already appear in the header lines.
	 */
	private String xmlMessageByField(Message message, String msgFields,
			int indentation) {
		Iterator iterator = message.iterator();

		while (iterator.hasNext()) {

			Object object = iterator.next();
			if (!isHeaderField(object)) {
				String strIndentation = "";
				// Each nesting level adds two spaces of indentation.
				for (int count = 0; count < indentation; count++) {
					strIndentation = strIndentation + "  ";
				}
				Field field = (Field) object;
				if ((field instanceof RepeatBlock)) {
					Iterator blockIterator = ((RepeatBlock) field).iterator();
					while (blockIterator.hasNext()) {
						Message instance = (Message) blockIterator.next();

						String blockValue = getFieldStringValue(instance);
						// A repeat instance with a blank value of its own is opened and closed on
						// separate lines around its child fields. Otherwise it is written on one
						// line with its value.
						if (blockValue.trim().length() <= 0) {
							msgFields = msgFields + strIndentation + "<"
									+ instance.getFieldName() + ">\n";
							msgFields = xmlMessageByField(instance, msgFields,
									indentation + 1);
							msgFields = msgFields + strIndentation + "</"
									+ instance.getFieldName() + ">\n";
						} else {
							msgFields = msgFields + strIndentation + "<"
									+ instance.getFieldName() + ">" + blockValue
									+ "</" + instance.getFieldName() + ">\n";
						}
					}
				} else if ((field instanceof Message)) {
					// Nested messages always get opening and closing tags, even when none of their
					// children print anything.
					msgFields = msgFields + strIndentation + "<"
							+ field.getFieldName() + ">\n";
					msgFields = xmlMessageByField((Message) field, msgFields,
							indentation + 1);
					msgFields = msgFields + strIndentation + "</"
							+ field.getFieldName() + ">\n";
				} else {
					String fieldValue = getFieldStringValue(field);
					// Plain fields with a blank value are left out.
					if (fieldValue.trim().length() > 0) {
						msgFields = msgFields + strIndentation + "<"
								+ field.getFieldName() + ">" + fieldValue
								+ "</" + field.getFieldName() + ">\n";
					}
				}
			}

		}

		return msgFields;
	}

	/**
	 * Breaks long values with newlines, and because each side is later split on newlines, every
	 * piece becomes its own diff line. A null value gives "", and an unreadable field gives a
	 * placeholder.
	 */
	private String getFieldStringValue(Field field) {
		String retVal;
		try {
			String fieldValue = field.getString();
			if (fieldValue == null) {
				retVal = "";
			} else {
				// For 120 characters the break first goes after character 100 and then after
				// character 50, giving pieces of 50, 50 and 20. Values of 51 to 100 characters get
				// only the break after character 50.
				if (fieldValue.length() > 100) {
					fieldValue = fieldValue.substring(0, 100) + "\n"
							+ fieldValue.substring(100);
				}

				if (fieldValue.length() > 50) {
					fieldValue = fieldValue.substring(0, 50) + "\n"
							+ fieldValue.substring(50);
				}

				String tempFieldValue = fieldValue;
				// Literal backslash-n sequences become HTML breaks, while the newlines inserted
				// above stay.
				tempFieldValue = tempFieldValue.replaceAll("\\\\n", "<br>");
				retVal = tempFieldValue;
			}
		} catch (DataTypeException dte) {
			retVal = "(Could not read value)";
		}
		return retVal;
	}
}
