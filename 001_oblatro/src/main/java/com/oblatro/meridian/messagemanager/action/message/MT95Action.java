/*
 * Struts action that builds and submits SWIFT n95 query, n96 answer and n99 free-format messages.
 * execute resolves the host and the sender BIC addresses the user may use, then reads the form
 * flavour and maps it to a message type suffix. For question and answer views, parseQuestion turns
 * the numbered texts from the mt95 resource bundle into HTML, swapping each placeholder for an
 * input field keyed q<number>_<position>. A request other than POST prefills the destination and
 * related reference from the message cached in the session. A POST collects the checked questions,
 * creates an empty repository message and hands it to the form to populate; both paths then list
 * the message types the user may create.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.action.message.form.MT95Form;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class MT95Action extends	Action
{

	public static final String	_revision					= "$Id: MT95Action.java,v 1.33 2014-11-06 12:30:28 devuser Exp $";
	private static final Logger	logger						= Logger.getLogger(MT95Action.class);

	/**
	 * Markers looked for in the bundle texts; each occurrence becomes a text input or a date input
	 * with a calendar button.
	 */
	private static final String	STRING_PLACEHOLDER			= "{STRING}";
	private static final String	DATE_PLACEHOLDER			= "{DATE}";
	/**
	 * Number of numbered bundle entries read as question[1..52] and answer[1..33]; a missing key
	 * makes getResourceStrings throw MissingResourceException.
	 */
	private static final int	QUESTION_COUNT				= 52;
	private static final int	ANSWER_COUNT				= 33;
	/**
	 * Bundle keys whose texts are published, in this order, as reasonCodeDescription for the
	 * answer view.
	 */
	private final String[]		answerReasonCode			= { "AC04", "AGNT", "AM04", "ARDT", "ARPL", "CUST", "INDM", "LEGL", "NOAS", "NOOR", "PTNA", "RQDA" };

	/**
	 * Reads keys resourceKey[1] through resourceKey[size] into a TreeMap keyed by Integer, so
	 * entry 10 follows 9 rather than 1; a size of 0 gives an empty map.
	 */
	public static Map getResourceStrings(final ResourceBundle bundle, final String resourceKey, final int size)
	{
		final Map resourceStrings = new TreeMap();
		for ( int i = 1; i <= size; i++ )
		{
			resourceStrings.put(new Integer(i), bundle.getString(resourceKey + "[" + i + "]"));
		}
		return resourceStrings;
	}

	/**
	 * Replaces one placeholder per pass. The greedy first group makes each match bind to the last
	 * remaining marker, while count rises per pass, so ids are numbered from the end of the text:
	 * for 'From {DATE} to {DATE}' with number 4, the second date becomes q4_1 and the first q4_2.
	 * Each field is prefilled from values under its id, or left empty when absent.
	 */
	public static String parseQuestion(String question,
										final Integer number,
										final Map values,
										final String jsDateFormat)
	{
		// The backslash before each marker makes its opening brace literal in the regex.
		final Pattern pattern = Pattern.compile("^(.*)(\\" + STRING_PLACEHOLDER + "|\\" + DATE_PLACEHOLDER + ")(.*)$");
		Matcher m = pattern.matcher(question);
		int count = 0;
		while ( m.matches() )
		{
			count++;
			// The same id names the mapped form property value(id) and the element, and it is the
			// key the prefill value is looked up under.
			final String id = "q" + number + "_" + count;
			String value = (String)values.get(id);
			if ( value == null )
			{
				value = "";
			}
			// Escaping keeps quotes and angle brackets in an earlier entry from closing the
			// single-quoted value attribute.
			value = escapeAttribute(value);
			if ( m.groupCount() != 3 )
			{
				throw new IllegalStateException("Regex matchcount must be 3");
			}
			String inputHtml;
			final String marker = m.group(2);
			if ( marker.equals(STRING_PLACEHOLDER) )
			{
				inputHtml = "<input type='text' name='value(" + id + ")' maxlength='35' value='" + value + "' onkeypress='return swiftcheck2(event)' "
							+ "onchange='return swiftfilter(this)' id='" + id + "'>";
			}
			else if ( marker.equals(DATE_PLACEHOLDER) )
			{
				// A date field adds a calendar image and an inline Calendar.setup script bound to
				// the same id, both using the JavaScript form of the user's date pattern.
				inputHtml = "<input type='text' name='value(" + id + ")' size='11' maxlength='14' value='" + value + "' onkeypress='return swiftcheck2(event)' "
							+ "onchange='return swiftfilter(this)' id='" + id + "'>" + "&nbsp;"
							+ "<img id='" + id + "trigger' src=\"../images/calendar.gif\" class=\"active\" "
							+ "onclick=\"openCal('" + id + "', '" + jsDateFormat + "')\" title=\"Select date\"/>"
							+ "<script type='text/javascript'>" + "Calendar.setup({inputField  : '" + id + "'," + "onUpdate : onUpdateCalendar, "
							+ "ifFormat : '" + jsDateFormat + "'," + "button   : '" + id + "trigger'" + "});" + "</script>";
			}
			else
			{
				throw new IllegalStateException("Found unexpected marker '" + m.group(2) + "'; expected '" + STRING_PLACEHOLDER + "' or '" + DATE_PLACEHOLDER
												+ "'");
			}
			// Splicing the HTML in and matching the new text again repeats until no marker
			// remains.
			question = m.group(1) + inputHtml + m.group(3);
			m = pattern.matcher(question);
		}
		return question;
	}

	/**
	 * Escapes a value so it can be placed inside a quoted HTML attribute.
	 */
	private static String escapeAttribute(final String value)
	{
		// Entities only make the text longer, so the input length is a lower bound for the buffer;
		// characters other than the five listed are copied as they are.
		final StringBuilder escaped = new StringBuilder(value.length());
		for ( final char c : value.toCharArray() )
		{
			switch ( c )
			{
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * The forward stays 'self', which redisplays the form, unless a POST populates the new message
	 * without error, which gives 'success'.
	 */
	@Override
	public ActionForward execute(final ActionMapping mapping,
								final ActionForm form,
								final HttpServletRequest request,
								final HttpServletResponse response)
		throws Exception
	{
		final HttpSession session = request.getSession();
		// The session attributes user and userConfig must already be set, because both are used
		// without a null check.
		final User user = (User)session.getAttribute("user");
		user.getCustomerId();
		final AppConfig appConfig = AppConfig.getAppConfig(user);
		final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		final ErrorList errorList = new ErrorList();
		// The list is published before any checks, so errors added later appear on whichever page
		// is forwarded to.
		request.setAttribute("errors", errorList);

		final Map userConfig = (Map)session.getAttribute("userConfig");
		final String dateFormat = (String)userConfig.get("dateEntryFormat");
		// The user's Java date pattern drives both the calendar format here and the parser given
		// to the form at submit time.
		final String jsDateFormat = DateUtils.javaDateFormatToJsDateFormat(dateFormat);
		// we need the host type AND the host id
		final String hostId = retrieveHostId(appConfig, request);
		final List hosts = mmFacade.getCodeTableValues(user, "host", null);
		// The matching row in the host code table supplies hostType; an unknown id is treated as a
		// configuration error.
		final Map host = Codec.getStructuredListItem(hosts, "hostId", hostId);
		if ( host == null )
		{
			throw new IllegalArgumentException("Host '" + hostId + "' (defined in application property repository.createHostID) not found.");
		}
		final String hostType = (String)host.get("hostType");

		request.setAttribute("jsDateFormat", jsDateFormat);

		SecurityContext securityContext;
		securityContext = appConfig.getSecurityContext();

		// Without this permission the page is refused. With the permission but no criteria,
		// bicAddresses is not set at all.
		final Permission permission = securityContext.getPermission(user, "sendFrom.bicAddress");
		if ( permission == null )
		{
			throw new SecurityException("User does not have permission sendFrom.bicAddress");
		}
		final ResourceCriteria criteria = permission.getResourceCriteria();
		if ( criteria != null )
		{
			// Filter the drop-down by security
			final String criteriaString = criteria.getCriteriaString();

			// The permission's criteria text is parsed into an expression and rendered as SQL over
			// bicAddress to pick the addresses offered.
			final TopLevelExpression topLevelExpression = ExpressionTools.stringToExpression(criteriaString);

			final String sql = ExpressionTools.expressionToSql(
															appConfig,
															"bicAddress",
															topLevelExpression,
															new ArrayList(), // we don't care
																				// about the types
															new HashMap()); // our criteria have no
																			// params
			logger.debug("sendFrom.bicAddress criteria SQL: " + sql);

			final List bicAddresses = mmFacade.getBicAddressWithCriteria(user, sql, -1L); // Fetch all
			request.setAttribute("bicAddresses", bicAddresses);
		}
		final MT95Form mt95Form = (MT95Form)form;
		final String messageIdStr = request.getParameter("messageId");

		// When a messageId is given, that stored message's headers seed the original type, related
		// reference, direction and destination; a non-numeric id throws NumberFormatException.
		if ( messageIdStr != null )
		{
			final Long messageId = new Long(messageIdStr);
			final Map dbHeaders = mmFacade.getMessage(user, messageId, "G");
			mt95Form.setOriginalMT((String)dbHeaders.get("externalMessageType"));
			mt95Form.setRelatedReference((String)dbHeaders.get("TRNO"));
			mt95Form.setDirection((String)dbHeaders.get("direction"));
			mt95Form.setDestinationAddress((String)dbHeaders.get("senderAddress"));
		}
		String action;

		final String flavour = mt95Form.getFlavour();
		if ( flavour == null )
		{
			throw new IllegalArgumentException("Missing 'flavour' parameter");
		}
		// A flavour such as 'answer/ComposeMessage' means composing a new message: the suffix is
		// stripped to give the action 'answer', and the cached message is then not used for
		// newMessageType or to prefill addresses.
		final boolean composeMessage = flavour.indexOf("/ComposeMessage") != -1;
		request.setAttribute("composeMessage", composeMessage);
		request.setAttribute("standalone", request.getParameter("standalone"));
		if ( composeMessage )
		{
			action = flavour.substring(0, flavour.indexOf("/ComposeMessage"));
		}
		else
		{
			action = flavour;
		}
		logger.debug("Action=" + action);

		if ( action == null )
		{
			throw new Exception("You must supply an action parameter");
		}
		// Any action other than answer or free, question included, keeps 95.
		String mt = "95";
		if ( "answer".equals(action) )
		{
			mt = "96";
		}
		else if ( "free".equals(action) )
		{
			mt = "99";
		}

		request.setAttribute("action", action);
		request.setAttribute("mt", mt);

		ActionForward forward = mapping.findForward("self");

		// view user's Business Identifier Codes
		final List businessEntities = mmFacade.getCodeTableValues(user, "businessEntities", null);
		request.setAttribute("businessEntitiesList", businessEntities);
		request.setAttribute("hostIdList", hosts);

		final Message message = (Message)session.getAttribute("viewMessage.cachedMessage");
		String newMessageType = "";
		if ( message == null )
		{
			logger.info("Message is null");
		}
		else if ( !composeMessage )
		{
			final String externalMessageType = message.getString("ExternalMessageType");
			if ( externalMessageType.startsWith("MT") )
			{
				// Keeps the category digit after MT and appends the suffix: answering an MT103
				// gives 196, and querying an MT295 gives 295.
				newMessageType = externalMessageType.substring(2, 3) + mt;
			}
		}

		boolean NarrativeisRB = false; // default narrative to not be 'retain as is'
		if ( mt.equals("99") )
		{
			// this func extracts the narrative from the mt n99 and checks if /rb/
			// exists at the front of the narrative string
			NarrativeisRB = mt95Form.narrativeRBExists(message, appConfig.getRepositoryInstanceFacade());

		}
		request.setAttribute("NarrativeisRB", NarrativeisRB);

		request.setAttribute("newMessageType", newMessageType);

		final ResourceBundle bundle = AppConfig.getBundle("mt95", user);
		Map map = null;
		// Only question and answer have numbered entries. For free, map stays null, so no
		// questionMap is built and the submit skips the check for selected questions.
		if ( "answer".equals(action) )
		{
			map = getResourceStrings(bundle, "answer", ANSWER_COUNT);
		}
		else if ( "question".equals(action) )
		{
			map = getResourceStrings(bundle, "question", QUESTION_COUNT);
		}
		Map values = null;
		if ( map != null )
		{
			values = mt95Form.getValues();
			final Map questionMap = new LinkedHashMap(map.size());
			final Iterator entries = map.entrySet().iterator();
			while ( entries.hasNext() )
			{
				final Map.Entry entry = (Map.Entry)entries.next();
				final Integer key = (Integer)entry.getKey();
				String question = (String)entry.getValue();

				// Composing a new message also shows every question, whatever the cached message
				// is.
				if ( !"295".equals(newMessageType) && !composeMessage && "question".equals(action) )
				{

					// q23 to q35 are only offered when answering an MT295

					final int _key = key.intValue();
					if ( _key >= 23 && _key <= 35 )
					{
						continue;
					}

				}

				question = parseQuestion(question, key, values, jsDateFormat);
				// String keys in a LinkedHashMap hand the view the numeric order of the TreeMap.
				questionMap.put(key.toString(), question);
			}
			request.setAttribute("questionMap", questionMap);
		}
		if ( !"POST".equals(request.getMethod()) )
		{
			if ( message != null && !composeMessage )
			{
				final String direction = message.getString("Direction");
				String address;
				// Direction O takes the original's SenderAddress and any other direction its
				// DestinationAddress. In either case the ninth character becomes X, so
				// ABCDEFGHAXXX turns into ABCDEFGHXXXX, and an address shorter than nine
				// characters makes substring throw.
				if ( direction != null && direction.trim().equalsIgnoreCase("O") )
				{
					address = message.getString("SenderAddress");
					address = address.substring(0, 8) + 'X' + address.substring(9);
					mt95Form.setDestinationAddress(address);
				}
				else
				{
					address = message.getString("DestinationAddress");
					address = address.substring(0, 8) + 'X' + address.substring(9);
					mt95Form.setDestinationAddress(address);
				}
				mt95Form.setRelatedReference(message.getString("TRNO"));
			}
			// fall through - the JSP will be displayed...
		}

		// handle submission of form
		else
		{
			// Set before the form handles the questions and populates the message, so dates
			// entered on the page are read with the user's pattern.
			mt95Form.dateFormatIn = new SimpleDateFormat(dateFormat);
			final StringBuffer questionBuff = new StringBuffer();

			if ( values != null )
			{
				// create a map just of checked questions:
				final LinkedHashMap checkedMap = new LinkedHashMap();
				// Fills questionBuff and the map of checked entries. An empty selection returns at
				// once with the form redisplayed and nothing sent.
				mt95Form.handleQuestions(questionBuff, checkedMap);
				if ( checkedMap.size() == 0 )
				{
					errorList.addError("", "You must select at least 1 question");
					return forward;
				}
				request.setAttribute("checkedMap", checkedMap);
			}
			RepositoryInstanceFacade repFacade = null;
			repFacade = appConfig.getRepositoryInstanceFacade();

			final String newSwiftMessageType;
			// Any other action leaves the type null.
			if ( "question".equals(action) )
			{
				newSwiftMessageType = "SWIFT_MTn95";
			}
			else if ( "answer".equals(action) )
			{
				newSwiftMessageType = "SWIFT_MTn96";
			}
			else if ( "free".equals(action) )
			{
				newSwiftMessageType = "SWIFT_MTn99";
			}
			else
			{
				newSwiftMessageType = null;
			}

			logger.info("About to transmit a new " + newSwiftMessageType + " message");
			try
			{
				// A null result is turned into an exception so that the catch below reports it.
				final Message newMessage = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", newSwiftMessageType);

				if ( newMessage == null )
				{
					throw new IllegalStateException("Could not create new '" + newSwiftMessageType + "' message; facade returned null");
				}

				mt95Form.populateSwiftMessage(
											user,
											repFacade,
											hostId,
											hostType,
											newMessage,
											message,
											action,
											composeMessage,
											questionBuff);
				forward = mapping.findForward("success");
			}
			catch ( final Throwable th )
			{
				// Any failure, including one from population, is logged and its message added to
				// the error list; the form is redisplayed because forward is still 'self'.
				logger.log(Level.ERROR, "Couldn't send message", th);
				errorList.addError("", th.getMessage());
			}
		}
		// Runs after both the GET and the POST path, except the early return for an empty
		// selection, so a redisplayed form keeps its list of types.
		if ( "question".equals(action) )
		{
			request.setAttribute("availableTypes", configureDisplayedMessageTypes(user, appConfig, "95"));
		}
		else if ( "answer".equals(action) )
		{
			request.setAttribute("availableTypes", configureDisplayedMessageTypes(user, appConfig, "96"));
			final List reasonCodeDescriptionList = new ArrayList();
			for ( final String reason : answerReasonCode )
			{
				reasonCodeDescriptionList.add(bundle.getString(reason));
			}
			request.setAttribute("reasonCodeDescription", reasonCodeDescriptionList);
		}
		else if ( "free".equals(action) )
		{
			request.setAttribute("availableTypes", configureDisplayedMessageTypes(user, appConfig, "99"));
		}
		return forward;
	}

	/**
	 * There must be a host id. A request parameter is given precedence but if it not present or an empty String, the property value is used.
	 */
	private String retrieveHostId(final AppConfig appConfig, final HttpServletRequest request)
	{
		final String hostId = request.getParameter("hostId");
		return Text.isBlank(hostId) ? appConfig.getProperty("repository.createHostID") : hostId;
	}

	/**
	 * Returns the entries of the configured commonMTn<type>.enum.externalMessageType list, in
	 * configuration order, for which the user holds create.commonMTn<type>; a missing
	 * configuration list makes the iteration throw NullPointerException.
	 */
	List configureDisplayedMessageTypes(final User user, final AppConfig config, final String messageType)
	{
		final List availableTypes = new LinkedList();
		// Set up the display for the CREATE/REPLY MESSAGE view
		// For this it is best to get the full enum from the xdt
		// and then iterate that against security to build the enum returned
		// this will allow TPs to grant explicit permission to a SWIFT type
		// for example MT761
		final List allTypes = (List)config.get("commonMTn" + messageType + ".enum.externalMessageType");
		final SecurityContext sc = config.getSecurityContext();

		for ( Iterator i = allTypes.iterator(); i.hasNext(); )
		{
			final String type = (String)i.next();
			logger.info("type = " + type);

			sc.getPermission(user, "create.commonMTn" + messageType);

			// The context names the single type being checked, so the permission criteria can
			// match on it.
			final Map securityContext = new HashMap();
			securityContext.put("externalMessageType", type);
			if ( config.hasPermission(user, "create.commonMTn" + messageType, securityContext) )
			{
				availableTypes.add(type);
			}
		}
		return availableTypes;
	}
}
