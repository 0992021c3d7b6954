/*
 * Per-request helper that prepares the mandate return page and, when asked, generates the return
 * message. populateRequestAttributes is the one call to make after construction. Its init step
 * reads the session and the request parameters, then loads the mandate and the reason codes for
 * its scheme. When returned is true, the acceptance generator builds an XML message that is
 * serialised into the text attribute, and the general attributes are published last. getForward
 * then gives showCreationForm, or createdMessage after the message has been generated.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.fbpm.bacs.message.BacsMandateAcceptanceGenerator;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class MandateReturnContext
{

	private HttpServletRequest					request;
	// Parameters needed for creating mandate return
	private Mandate								mandate;
	private AppConfig							appConfig;
	private String								forward;
	private String								returned;
	private String								returnReasons;
	private String								mandateTxId;
	private String								category;
	private String								returnURLParams;
	private String								returnURLBottomPaneParams;
	private String								mandateId;
	private String								currency;
	private String								network;
	private Map									userConfig;
	private MessageManagerFacade				mmFacade;
	private DecimalFormatSymbols				symbols;
	private ResourceBundle						msgBundle;
	private Double								messageAmount;
	private User								user;
	private ErrorList							errors;
	/**
	 * Reason code to description map; its keys and values are joined in matching order for the
	 * view.
	 */
	private Map<String, String>					reasonCodes;
	private ReasonCodeHelper					reasonCodeHelper;
	private String								reasonDescription;
	private static final int					MAX_REASONS			= 1;
	private static final Logger					LOGGER				= Logger.getLogger (MandateReturnContext.class);

	/**
	 * Null until populateRequestAttributes has run.
	 */
	public String getForward (
	)
	{

		return forward;
	}

	public MandateReturnContext(final HttpServletRequest request)
	{

		this.request = request;
	}

	public void populateRequestAttributes (
	)
		throws MeridianException,
			RemoteException
	{

		init();

		// Set before generation so that a failure there leaves the creation form as the forward.
		forward = "showCreationForm";

		if ( isReturned() )
		{
			createMandateReturn();
		}

		setGeneralRequestAttributes();
	}

	private void createMandateReturn (
	)
	{

		try
		{

			// The generator is taken from the application context and given the mandate, the
			// chosen reason code and its description.
			final XmlMessage mandateAcceptance =
				(XmlMessage)AppContextManager.getBean(BacsMandateAcceptanceGenerator.class).createMessage(
																											mandate,
																											returnReasons,
																											reasonDescription);

			forward = "createdMessage";
			request.setAttribute("text", getXmlText(mandateAcceptance));

		}
		catch ( final RepositoryCacheException | MessageException e )
		{
			// Generation and serialisation failures are logged and not rethrown, so the page still
			// renders with the attributes set afterwards.
			LOGGER.error("Error setting mandate return attributes.");
		}
		catch ( final CommonTransactionalException e )
		{
			LOGGER.error("Error creating mandate return.", e);
		}
	}

	private String getXmlText (
								final XmlMessage mandateAcceptance
	)
		throws MessageException,
			RepositoryCacheException
	{

		final MessageTransformerProperties props = new MessageTransformerProperties();
		props.setMessageFormatName("StandardXML");
		// The namespace comes from the node registry entry for the message's queue field. The
		// serialised StandardXML text has its surrounding whitespace trimmed.
		props.setNamespace(NodeRegistry.getInstance().getNamespaceBean(mandateAcceptance.getString (Fields.QUEUE.getName())));

		final MessageTransformer messageTransformer = AppContextManager.getBean(MessageTransformer.class, props);

		return messageTransformer.serialise(mandateAcceptance).trim();
	}

	private void init () throws MeridianException, RemoteException
	{
		final HttpSession session = request.getSession();

		userConfig = (Map)session.getAttribute("userConfig");
		// userConfig must be in the session; these separator symbols format the amount later.
		symbols = (DecimalFormatSymbols)userConfig.get("amountSeparatorSymbols");

		user = (User)session.getAttribute("user");
		appConfig = AppConfig.getAppConfig(user);
		mmFacade = appConfig.getMessageManagerFacade();

		mandateId = request.getParameter("mandateId");
		category = request.getParameter("category");
		returned = request.getParameter("returned");
		returnReasons = request.getParameter("returnReasons");
		returnURLParams = request.getParameter("returnURLParams");
		returnURLBottomPaneParams = request.getParameter("returnURLBottomPaneParams");

		mandate = mmFacade.readMandate(user, mandateId, false);
		mandateTxId = mandate.getMandateId();
		currency = mandate.getCurrency();
		network = mandate.getDirectDebitScheme().getValue();
		// The collection amount is multiplied by 100 before formatting; 12.5 becomes 1250.0.
		messageAmount = mandate.getCollectionAmount().doubleValue() * 100;

		msgBundle = ResourceBundle.getBundle("i18n.mandate", user.getLocale());

		errors = new ErrorList();

		reasonCodeHelper = new ReasonCodeHelper(appConfig);
		reasonCodes = reasonCodeHelper.getCSMReasonCodes(mandate, PainUtil.MeridianExternalMessageName.MPMMandateAcceptance.getType());
		// Description of the chosen code, or empty when none was chosen; a code that is not in the
		// map gives null.
		reasonDescription = !Text.isBlank(returnReasons) ? reasonCodes.get(returnReasons) : "";

		// With no codes for the scheme, a warning is added and the request button hidden, but the
		// page still renders.
		if ( reasonCodes.isEmpty() )
		{
			addNoErrorCodesForCSMError();
		}

	}

	private void setGeneralRequestAttributes (
	)
	{

		request.setAttribute("mandateId", mandateId);
		request.setAttribute("mandateTxId", mandateTxId);
		request.setAttribute("category", category);
		request.setAttribute("returned", returned);
		request.setAttribute("network", network);

		request.setAttribute("enableReasonCodes", "true");
		// Codes and descriptions go to the view as two parallel lists separated by |.
		request.setAttribute("reasonCodes", Text.join(reasonCodes.keySet(), "|"));
		request.setAttribute("reasonTexts", Text.join(reasonCodes.values(), "|"));

		String formattedAmount = CurrencyEx.formatAmount(currency, messageAmount.doubleValue(), symbols);

		// Formats the scaled amount with the user's separators and appends the currency code after
		// a space.
		formattedAmount += " " + currency;
		request.setAttribute("returnAmount", formattedAmount);
		request.setAttribute("maxReasons", MAX_REASONS);
		request.setAttribute("returnURLParams", returnURLParams);
		request.setAttribute("returnURLBottomPaneParams", returnURLBottomPaneParams);

		request.setAttribute("errors", errors);
	}

	private void addNoErrorCodesForCSMError (
	)
	{

		final String warnMsg = msgBundle.getString("mandate.return.no.error.codes.for.csm.warning");
		// The warning text is the bundle message with the scheme name substituted for {0}.
		final String warning = MessageFormat.format(warnMsg, network);

		errors.addError("Missing Error Codes", warning, 2);
		request.setAttribute("hideRequestButton", "true");
	}

	private boolean isReturned (
	)
	{

		// Only the literal true, after trimming, triggers generation; any other value, or none,
		// leaves the creation form.
		return (!Text.isBlank(returned)) && returned.trim().equals("true");
	}

}
