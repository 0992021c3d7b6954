/*
 * Base Struts action with shared helpers for the mandate screens. Lookup methods fetch mandate
 * groups, host systems, currencies and local instrument types from MessageManagerFacade and
 * convert each list into a list of string maps for the views. Other helpers format a mandate's
 * fields using the date formats and separator symbols in the session's "userConfig", place
 * localized error lists on the request, and write user-defined fields into a mandate message.
 * Methods that read userConfig need an existing session that holds it.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;

public class AbstractMandateAction extends Action {

	/**
	 * Mandate groups are filtered by the host group id in the bean and returned as
	 * mandateGroupId/mandateGroupName maps.
	 */
	protected List<Map<String, String>> getMandateGroupList(
			final MessageManagerFacade mmFacade, final User user,
			final MandateDetailBean mandateDetailBean)
					throws RemoteException {

		List<Mandategroup> mandateGroupList = mmFacade.findMandateGroups(user,
				mandateDetailBean.getHostGroupId());

		List<Map<String, String>> mandateGroupMapList = convertToListOfMap(mandateGroupList);
		return mandateGroupMapList;
	}

	public List<Map<String, String>> getHostIdList(final MessageManagerFacade mmFacade, final User user,
			final MandateDetailBean mandateDetailBean)
					throws RemoteException {

		// Host systems are filtered by the same host group id and returned as maps with a hostId
		// key.
		List<HostSystem> hostIdList = mmFacade.findHostSystem(user,
				mandateDetailBean.getHostGroupId());

		List<Map<String, String>> hostIdMapList = convertHostIdListOfMap(hostIdList);
		return hostIdMapList;
	}

	public List<Map<String, String>> getCurrencyList(final MessageManagerFacade mmFacade, final User user)
			throws RemoteException {
		List<Currency> ccyList = mmFacade.findCurrencies(user);
		List<Map<String, String>> ccyMapList = convertCcyListOfMap(ccyList);
		return ccyMapList;
	}

	public List<Map<String, String>> getLocalInstrumentTypeList(final MessageManagerFacade mmFacade,
			final User user,
			final MandateDetailBean mandateDetailBean)
					throws RemoteException {

		// Local instrument types are limited to the bean's direct debit scheme and the MPMDEBIT
		// external message type.
		List<LocalInstrumentType> localInstrumentList = mmFacade.findLocalInstrumentType(user,
				mandateDetailBean.getDirectDebitScheme(),
				PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());

		List<Map<String, String>> lclMapList = convertLocalInstrumentListOfMap(localInstrumentList);
		return lclMapList;
	}

	protected List<Map<String, String>> convertCcyListOfMap(List<Currency> ccyList) {
		// Each converter returns an empty list, never null, for null or empty input. Each element
		// gets a fresh map, so the map created before the loop is never added.
		List<Map<String, String>> valueList = new LinkedList<Map<String, String>>();
		if (ccyList != null && !ccyList.isEmpty()) {
			Map<String, String> valueMap = new HashMap<String, String>();
			Iterator<Currency> ccyListItr = ccyList.iterator();
			while (ccyListItr.hasNext()) {
				valueMap = new HashMap<String, String>();
				Currency ccy = ccyListItr.next();
				valueMap.put("isoCode", ccy.getIsoCode());
				// Example: a currency with ISO code "EUR" and description "Euro" gives isoCode
				// "EUR" and description "EUR - Euro".
				valueMap.put("description", ccy.getIsoCode() + " - " + ccy.getDescription());
				valueList.add(valueMap);
			}
			return valueList;
		}
		return valueList;
	}

	protected List<Map<String, String>> convertHostIdListOfMap(List<HostSystem> hostIdList) {
		List<Map<String, String>> valueList = new LinkedList<Map<String, String>>();
		if (hostIdList != null && !hostIdList.isEmpty()) {
			Map<String, String> valueMap = new HashMap<String, String>();
			Iterator<HostSystem> hostIdListItr = hostIdList.iterator();
			while (hostIdListItr.hasNext()) {
				valueMap = new HashMap<String, String>();
				HostSystem hostSystem = hostIdListItr.next();
				// Each map ends up with a single entry under the hostId key.
				valueMap.put("hostId", hostSystem.getHostId());
				valueMap.put("hostId", hostSystem.getHostId());
				valueList.add(valueMap);
			}
			return valueList;
		}
		return valueList;
	}

	protected List<Map<String, String>> convertToListOfMap(List<Mandategroup> mandateGroupList) {
		List<Map<String, String>> valueList = new LinkedList<Map<String, String>>();

		if (mandateGroupList != null && !mandateGroupList.isEmpty()) {
			Map<String, String> valueMap = new HashMap<String, String>();
			Iterator<Mandategroup> mandateGroupItr = mandateGroupList.iterator();
			while (mandateGroupItr.hasNext()) {
				valueMap = new HashMap<String, String>();
				Mandategroup mandateGroup = mandateGroupItr.next();
				// The numeric group id is stored as its decimal string, since every map value is a
				// String.
				valueMap.put("mandateGroupId", Long.toString(mandateGroup.getMandategroupid()));
				valueMap.put("mandateGroupName", mandateGroup.getMandategroupname());
				valueList.add(valueMap);
			}
			return valueList;
		}
		return valueList;
	}

	protected List<Map<String, String>> convertLocalInstrumentListOfMap(
			List<LocalInstrumentType> localInstrumentList) {
		List<Map<String, String>> valueList = new LinkedList<Map<String, String>>();

		if (localInstrumentList != null && !localInstrumentList.isEmpty()) {
			Map<String, String> valueMap = new HashMap<String, String>();
			Iterator<LocalInstrumentType> localInstrumentListItr = localInstrumentList.iterator();
			while (localInstrumentListItr.hasNext()) {
				valueMap = new HashMap<String, String>();
				LocalInstrumentType localInstrumentType = localInstrumentListItr.next();
				// Each map ends up with a single entry under the localInstrumentCode key.
				valueMap.put("localInstrumentCode", localInstrumentType.getCode());
				valueMap.put("localInstrumentCode", localInstrumentType.getCode());
				valueList.add(valueMap);
			}
			return valueList;
		}
		return valueList;
	}



	protected void setJsDateFormat(final HttpServletRequest request) {
		// getSession(false) creates no session, so a session that holds userConfig must already
		// exist.
		HttpSession session = request.getSession(false);
		final Map userConfig = (Map) session.getAttribute("userConfig");
		final String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
		// Converts the Java entry pattern into the jsDateFormat request attribute for the page.
		final String jsDateFormat = DateUtils.javaDateFormatToJsDateFormat(dateFormatString);
		request.setAttribute("jsDateFormat", jsDateFormat);
	}

	protected void formatMandate(HttpServletRequest request,MandateDetailBean mandateDetailBean,User user) {
		HttpSession session = request.getSession(false);
		final AppConfig appConfig = AppConfig.getAppConfig(user);
		RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
		final Map userConfig = (Map) session.getAttribute("userConfig");
		final DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");

		final String mode = mandateDetailBean.getMode();
		DateFormat dateTimeFormat = null;
		DateFormat dateFormat = null;

		// The fraction digits come from the mandate's currency and control how amounts are
		// formatted below.
		Mandate mandate = mandateDetailBean.getMandate();
		// Check number of digits after point character in the currency.
		final int fractionUnits = CurrencyEx.getDefaultFractionDigits(mandate.getCurrency());

		// Add and edit modes use the entry formats, without amount separator symbols
		if (mode != null && (mode.equalsIgnoreCase("add") || mode.equalsIgnoreCase("edit"))) {
			// A null mode, or any mode other than add and edit, takes the display branch with the
			// user's separator symbols.
			dateTimeFormat = (DateFormat) userConfig.get("dateTimeEntryFormatObject");
			dateFormat = (DateFormat) userConfig.get("dateFormatEntryObject");
			MandateDetailsContext.formatRequiredMandateFields(mandate, dateFormat, dateTimeFormat, fractionUnits, null,repFacade);
		} else {
			dateTimeFormat = (DateFormat) userConfig.get("dateTimeFormatObject");
			dateFormat = (DateFormat) userConfig.get("dateFormatObject");
			MandateDetailsContext.formatRequiredMandateFields(mandate, dateFormat, dateTimeFormat, fractionUnits, symbols,repFacade);
		}

		// Requires a non-null mandate status, whose string form selects the status image.
		final String statusImgSrc = MandateDetailsContext.getStatusImg(mandate.getMandateStatus().toString());
		request.setAttribute("status_img_src", statusImgSrc);
	}

	protected void populateError(HttpServletRequest request, String shortTextKey, String longTextKey) {
		// A key missing from the i18n.mandate bundle makes getString throw
		// MissingResourceException. Each call replaces any "errors" list already on the request.
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.mandate", request.getLocale());
		ErrorList errorList = new ErrorList();
		String shortText = bundle.getString(shortTextKey);
		String longText = bundle.getString(longTextKey);
		errorList.addError(shortText, longText);
		request.setAttribute("errors", errorList);
	}

	protected void populateError(HttpServletRequest request, String shortTextKey, String longTextKey, String param) {
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.mandate", request.getLocale());
		ErrorList errorList = new ErrorList();
		String shortText = bundle.getString(shortTextKey);
		String longText = bundle.getString(longTextKey);
		// MessageFormat puts param in place of {0}. Example: "Mandate {0} rejected" with "M1"
		// gives "Mandate M1 rejected". Single quotes in the bundle text act as MessageFormat quote
		// marks.
		longText = MessageFormat.format(longText, param);
		errorList.addError(shortText, longText);
		request.setAttribute("errors", errorList);
	}


	protected void updateUserDefinedFields(Message msg,Mandate mandate,User user,String action) throws MessageException{
		// The message must be an XmlMessage, otherwise this cast throws ClassCastException.
		MandateMessageAdapter mandateMessage= MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage)msg);
		mandateMessage.setUserDefinedFields(MandateUserDefinedFields.HOSTID.getName(), mandate.getHostId());
		mandateMessage.setUserDefinedFields(MandateUserDefinedFields.MANDATE_TYPE.getName(), mandate.getMandateType().getValue());
		mandateMessage.setUserDefinedFields(MandateUserDefinedFields.NETWORK.getName(), mandate.getDirectDebitScheme().getValue());
		// The group id is written as its decimal string.
		mandateMessage.setUserDefinedFields(MandateUserDefinedFields.MANDATE_GROUP_ID.getName(), String.valueOf(mandate.getMandateGroupId()));
		// The user name and the action are optional: they are written only when the user is
		// non-null and the action is not blank.
		if(user != null){
			mandateMessage.setUserDefinedFields("MPMUserName", user.getUsername());
		}
		if(!Text.isBlank(action)){
			mandateMessage.setUserDefinedFields("MPMUserAction", action);
		}
	}

	protected String getValidQueueName(String messageSystem,RepositoryInstanceFacade repFacade,String category,String queueName)
			throws RemoteException, MeridianException, CreateException, RemoveException
			{
		// Each call uses a new ViewMandateDiffAction, which resolves the alternative node name.
		ViewMandateDiffAction actionClass = new ViewMandateDiffAction();
		return actionClass.getAlternativeNodeName(messageSystem,repFacade,category,queueName);
			}
}
