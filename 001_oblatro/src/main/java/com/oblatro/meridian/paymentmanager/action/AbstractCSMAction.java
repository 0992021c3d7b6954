/*
 * Prepares the request attributes behind CSM pages and copies submitted CSM form values back into
 * a CSMDetailBean. setListAttributes fills option lists for drop-downs from the message manager
 * facade, the SettlementChannel constants and the CanonicalMessageType enum. setListAsString
 * publishes an existing CSM's selections as comma-joined strings. setListValues copies request
 * parameters into the bean and its CSM. The methods share no fields; they rely on a "user"
 * attribute in an existing session and on the "csmSupportedMsgTypeList" request attribute. Call
 * setListValues or setListAsString before setListAttributes, because the chargeable-event and
 * local-instrument option lists are built from that attribute.
 */
package com.oblatro.meridian.paymentmanager.action;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.SettlementChannel;
import com.oblatro.meridian.paymentmanager.form.CSMDetailBean;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMSupportedLocalInstruments;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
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
import org.owasp.esapi.ESAPI;

/**
 * Holds no state of its own: every helper reads the servlet request and session it is given and
 * writes its results back as request attributes, so one instance can serve concurrent requests.
 */
public class AbstractCSMAction extends Action
{

	
	/**
	 * Each helper that needs the user calls getSession(false), so an existing session holding
	 * "user" is a precondition. The last two steps read "csmSupportedMsgTypeList"; if nothing has
	 * set it yet, both option lists come out with no real entries.
	 */
	public void setListAttributes(HttpServletRequest request) throws RemoteException
	{
		setMarketListAttribute(request);
		setSettlementChannelListAttribute(request);
		setCountryListAttribute(request);
		setCurrencyListAttribute(request);
		setAllMessageAttribute(request);
		setChargeableEventListAttribute(request);
		setSupportedLocalInstrumentListAttribute(request);
	}
	
	/**
	 * The message-type step runs before the chargeable-event and local-instrument steps, so the
	 * "csmSupportedMsgTypeList" attribute is already set when a later setListAttributes call reads
	 * it.
	 */
	public void setListAsString(HttpServletRequest request, CSM objCSM) throws RemoteException
	{
		setCountryAsStringList(request, objCSM);
		setCurrencyAsStringList(request, objCSM);
		setSupportedMessageTypesAsStringList(request, objCSM);
		setChargeableEventAsStringList(request, objCSM);
		setSupportedLocalInstrumentAsStringList(request, objCSM);
	}

	/**
	 * Runs in the order shown; the message-type step stores the submitted list in
	 * "csmSupportedMsgTypeList" before a later setListAttributes uses it to filter events and
	 * instruments.
	 */
	public void setListValues(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		setSelectedCountryList(request, objCSMDetailBean);
		setSelectedCurrencyList(request, objCSMDetailBean);
		setAccountNumberRegularExpression(request, objCSMDetailBean);
		setExtendedProperties(request, objCSMDetailBean);
		setSupportedMsgTypesList(request, objCSMDetailBean);
		setSelectedChargeableEventsList(request, objCSMDetailBean);
		setSelectedLocalInstrumentsList(request, objCSMDetailBean);
	}
	
	/**
	 * Not part of setListAttributes; callers invoke it on its own when they need the system-name
	 * drop-down. The names come from the repository instance facade rather than the message
	 * manager facade.
	 */
	public void setMessageSystemListAttribute(HttpServletRequest request) throws RemoteException, RemoveException, CreateException, MeridianException
	{
		HttpSession session = request.getSession(false);

		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		RepositoryInstanceFacade repositoryInstanceFacade = appConfig.getRepositoryInstanceFacade(user);
		
		Collection<String> messageSystemNameSet = repositoryInstanceFacade.getSystemNames();

		List<Map<String, String>> messageSystemMapList = convertMessageSystemToListOfMap(messageSystemNameSet);
		request.setAttribute("messageSystemMapList", messageSystemMapList);
	}

	/**
	 * Utility Methods
	 */
	protected void populateError(HttpServletRequest request, String shortTextKey, String longTextKey, int severity)
	{
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.csm", request.getLocale());
		ErrorList errorList = new ErrorList();

		String shortText = bundle.getString(shortTextKey);
		String longText = bundle.getString(longTextKey);

		errorList.addError(shortText, longText, severity);
		request.setAttribute("errors", errorList);
	}
	
	/**
	 * Joins entries with commas and no spaces. For example, ["FR","DE","IT"] gives "FR,DE,IT", and
	 * a null or empty list gives "". The comma is added after every element except the last.
	 */
	protected String getListAsString(List<String> objList)
	{
		String objListStr = "";
		if (objList != null && !objList.isEmpty())
		{
			for (int i = 0; i < objList.size(); i++)
			{
				objListStr += objList.get(i);
				if (i != objList.size() - 1)
					objListStr += ",";
			}

		}		
		return objListStr;
	}
	
	/**
	 * Private Methods
	 */
	private void setMarketListAttribute(HttpServletRequest request) throws RemoteException
	{
		// get the current MPM user form the this session
		HttpSession session = request.getSession(false);

		User user = (User) session.getAttribute("user");
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();

		// Get the market centre list and set it into the request attribute
		List<MarketCentre> marketCentreList = mmFacade.findMarketCentre(user);
		request.setAttribute("marketCentreList", convertMarketCentreToListOfMap(marketCentreList));
	}

	/**
	 * The channel list is fixed: RTGS first, then ACH, each wrapped in a single-key map under
	 * "settlementChannel".
	 */
	private void setSettlementChannelListAttribute(HttpServletRequest request) throws RemoteException
	{
		List<String> settlementChannelList = new ArrayList<String>();
		settlementChannelList.add(SettlementChannel.RTGS.getSettlementChannel());
		settlementChannelList.add(SettlementChannel.ACH.getSettlementChannel());
		request.setAttribute("settlementChannelList", convertSettlementChannelToListOfMap(settlementChannelList));
	}

	/**
	 * The code and name lists are filled in parallel from the same sorted country list, so index i
	 * in both refers to the same country.
	 */
	private void setCountryListAttribute(HttpServletRequest request) throws RemoteException
	{

		// get the current MPM user form the this session
		HttpSession session = request.getSession(false);

		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		// Get the country list and set it into the request attributes
		List<Country> countryList = mmFacade.findCountry(user);
		List<String> countryCodeList = new ArrayList<String>();
		List<String> countryNameList = new LinkedList<String>();

		// No further sort follows, which keeps the two lists aligned by index.
		convertCountry(countryList, countryCodeList, countryNameList);
		request.setAttribute("countryCodeList", countryCodeList);
		request.setAttribute("countryNameList", countryNameList);
	}

	/**
	 * Unlike countries, the code and name lists are sorted again, independently, after conversion.
	 * Each name begins with its ISO code, so both sorts order entries by code.
	 */
	private void setCurrencyListAttribute(HttpServletRequest request) throws RemoteException
	{

		// get the current MPM user form the this session
		HttpSession session = request.getSession(false);

		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		// Get the currency list and set it into the request attributes
		List<Currency> currencyList = mmFacade.findCurrencies(user);
		List<String> currencyCodeList = new ArrayList<String>();
		List<String> currencyNameList = new LinkedList<String>();

		convertCurrency(currencyList, currencyCodeList, currencyNameList);

		// Sort before display in MultiSelect dropdown
		Collections.sort(currencyCodeList);
		Collections.sort(currencyNameList);
		request.setAttribute("currencyCodeList", currencyCodeList);
		request.setAttribute("currencyNameList", currencyNameList);
	}

	/**
	 * The same list object is published under both the code and the name attribute, so each
	 * option's value and label are the same event code. With no supported message types, the list
	 * holds one empty string, because "".split(",") returns one empty element.
	 */
	private void setChargeableEventListAttribute(HttpServletRequest request) throws RemoteException
	{
		//getting relative EventList from getChargeableEventList(request) and set it into the request attributes
		List<String> chargeableEventList = getChargeableEventList(request);
		Collections.sort(chargeableEventList);
		request.setAttribute("chargeableEventCodeList", chargeableEventList);
		request.setAttribute("chargeableEventNameList", chargeableEventList);
	}


	/**
	 * CanonicalMessageType.values() returns a fresh array, so sorting the list from Arrays.asList
	 * in the converter does not affect the enum.
	 */
	private void setAllMessageAttribute(HttpServletRequest request) throws RemoteException
	{
		//get all messages from CanonicalMessageType and set them into the request attributes
		List<String> csmMessageTypesCodeList = new ArrayList<String>();
		List<String> csmMessageTypesNameList = new LinkedList<String>();
		
		List<CanonicalMessageType> canonicalList=Arrays.asList(CanonicalMessageType.values());
		convertCanonicalMessageTypes(canonicalList, csmMessageTypesCodeList,
				csmMessageTypesNameList);
		request.setAttribute("csmMessageTypesCodeList",csmMessageTypesCodeList);
		request.setAttribute("csmMessageTypesNameList",csmMessageTypesNameList);
	}
	/**
	 * Codes and names are sorted separately; each name starts with its code, so both sorts order
	 * entries by code.
	 */
	private void setSupportedLocalInstrumentListAttribute(HttpServletRequest request) throws RemoteException
	{
		
		List<LocalInstrumentType> supportedLocalInstrumentList = getSupportedLocalInstrumentList(request);
		List<String> supportedLocalInstrumentCodeList = new ArrayList<String>();
		List<String> supportedLocalInstrumentNameList = new LinkedList<String>();

		convertLocalInstrument(supportedLocalInstrumentList, supportedLocalInstrumentCodeList, supportedLocalInstrumentNameList);
		
		// Sort before display in MultiSelect dropdown
		Collections.sort(supportedLocalInstrumentCodeList);
		Collections.sort(supportedLocalInstrumentNameList);		
		request.setAttribute("supportedLocalInstrumentCodeList", supportedLocalInstrumentCodeList);
		request.setAttribute("supportedLocalInstrumentNameList", supportedLocalInstrumentNameList);
	}
	private void convertCountry(List<Country> countryList, List<String> countryCodeList, List<String> countryNameList)
	{
		// A null or empty input leaves both output lists as they were. Collections.sort reorders
		// the caller's list in place.
		if (countryList != null && !countryList.isEmpty())
		{
			Collections.sort(countryList);
			for (Country o : countryList)
			{
				countryCodeList.add(o.getIsoCode());
				countryNameList.add(o.getCountryName());
			}
		}
	}

	/**
	 * For code "EUR" with description "Euro" the name is "EUR - Euro"; a null description gives
	 * just "EUR". The code list always receives the bare ISO code.
	 */
	private void convertCurrency(List<Currency> currencyList, List<String> currencyCodeList, List<String> currencyNameList)
	{
		if (currencyList != null && !currencyList.isEmpty())
		{
			Collections.sort(currencyList);
			for (Currency o : currencyList)
			{
				currencyCodeList.add(o.getIsoCode());
				if(o.getDescription() !=null){
					currencyNameList.add(o.getIsoCode()+" - "+o.getDescription());
				}else {
					currencyNameList.add(o.getIsoCode());
				}
				
			}
		}
	}

	/**
	 * Same pattern as currencies: the name is "<code> - <messageType>" when a message type is
	 * present, otherwise the bare code. The input list is sorted in place by LocalInstrumentType's
	 * natural order before the walk.
	 */
	protected void convertLocalInstrument(List<LocalInstrumentType> localInstrumentList, List<String> localInstrumentCodeList, List<String> localInstrumentNameList)
	{
		if (localInstrumentList != null && !localInstrumentList.isEmpty())
		{
			Collections.sort(localInstrumentList);
			for (LocalInstrumentType o : localInstrumentList)
			{
				localInstrumentCodeList.add(o.getCode());
				if(o.getMessageType() !=null){
					localInstrumentNameList.add(o.getCode()+" - "+o.getMessageType());
				}else {
					localInstrumentNameList.add(o.getCode());
				}
				
			}
		}
	}
	
	/**
	 * Converts the instruments stored on a CSM rather than the catalogue types; the label format
	 * matches convertLocalInstrument, so saved selections render like the options.
	 */
	protected void convertCSMSupportedLocalInstrument(List<CSMSupportedLocalInstruments> localInstrumentList, List<String> localInstrumentCodeList, List<String> localInstrumentNameList)
	{
		if (localInstrumentList != null && !localInstrumentList.isEmpty())
		{
			Collections.sort(localInstrumentList);
			for (CSMSupportedLocalInstruments o : localInstrumentList)
			{
				localInstrumentCodeList.add(o.getLocalInstrument());
				if(o.getMessageType()!=null){
					localInstrumentNameList.add(o.getLocalInstrument()+" - "+o.getMessageType());	
				}else {
					localInstrumentNameList.add(o.getLocalInstrument());
				}
				
			}
		}
	}

	private void convertCanonicalMessageTypes(List<CanonicalMessageType> canonicalMessageTypes, List<String> csmMessageTypesCodeList, List<String> csmMessageTypesNameList)
	{
		/**
		 * For each CanonicalMessageType, add getType() to csmMessageTypesCodeList
		 * and getDisplayType() to csmMessageTypesNameList, skipping display types already added.
		 * POSITIVEANSWER and MPMRESOLUTION are added to the code list by their display type,
		 * and UNKNOWN is left out of both lists.
		 */
		if (canonicalMessageTypes != null && !canonicalMessageTypes.isEmpty())
		{
			// Enum natural order is declaration order, so the lists follow the order of the
			// constants in CanonicalMessageType.
			Collections.sort(canonicalMessageTypes);
			for (CanonicalMessageType canonicalMessageType : canonicalMessageTypes)
			{
				// The duplicate check only skips the code-list step; control still reaches the
				// name-list step below. There the display type is added again unless it belongs to
				// UNKNOWN.
				if (csmMessageTypesNameList.contains(canonicalMessageType.getDisplayType())) {
					continue;
				} else {
					if (canonicalMessageType.getType().equals(CanonicalMessageType.POSITIVEANSWER.getType())
						|| canonicalMessageType.getType().equals(CanonicalMessageType.MPMRESOLUTION.getType())) {
						// These two types are represented by their display type in the code list,
						// which matches the single display-type token that
						// setSupportedMessageTypesAsStringList writes for them.
						csmMessageTypesCodeList.add(canonicalMessageType.getDisplayType());
					} else {
						if (!canonicalMessageType.getType().equals(CanonicalMessageType.UNKNOWN.getType())) {
							csmMessageTypesCodeList.add(canonicalMessageType.getType());
						}
					}
				}
				
				if (!canonicalMessageType.getDisplayType().equals(CanonicalMessageType.UNKNOWN.getDisplayType())) {
					csmMessageTypesNameList.add(canonicalMessageType.getDisplayType());
				}
			}
		}
	}
	
	/**
	 * centreId is an int and is stored as its decimal string so every map value is a String; a
	 * null or empty input yields an empty list, never null.
	 */
	private List<Map<String, String>> convertMarketCentreToListOfMap(List<MarketCentre> marketCentreList)
	{
		List<Map<String, String>> marketCentreMapList = new ArrayList<Map<String, String>>();
		if (marketCentreList != null && !marketCentreList.isEmpty())
		{
			for (MarketCentre o : marketCentreList)
			{
				Map<String, String> valueMap = new HashMap<String, String>();
				valueMap.put("centreId", Integer.toString(o.getCentreId()));
				valueMap.put("centreName", o.getCentreName());
				marketCentreMapList.add(valueMap);
			}
		}
		return marketCentreMapList;
	}

	private List<Map<String, String>> convertSettlementChannelToListOfMap(List<String> settlementChannelList)
	{
		List<Map<String, String>> settlementChannelMapList = new ArrayList<Map<String, String>>();
		if (settlementChannelList != null && !settlementChannelList.isEmpty())
		{
			for (String settlementChannel : settlementChannelList)
			{
				Map<String, String> valueMap = new HashMap<String, String>();
				valueMap.put("settlementChannel", settlementChannel);
				settlementChannelMapList.add(valueMap);
			}
		}
		return settlementChannelMapList;
	}

	/**
	 * Iterates in the collection's own order; with a null or empty collection, the page receives
	 * an empty list.
	 */
	private List<Map<String, String>> convertMessageSystemToListOfMap(Collection<String> messageSystemNameSet)
	{
		List<Map<String, String>> messageSystemMapList = new ArrayList<Map<String, String>>();
		if (messageSystemNameSet != null && !messageSystemNameSet.isEmpty())
		{
			Iterator<String> messageSystemNameItr = messageSystemNameSet.iterator();
			while (messageSystemNameItr.hasNext())
			{
				String systemName = messageSystemNameItr.next();
				Map<String, String> valueMap = new HashMap<String, String>();
				valueMap.put("messageSystemName", systemName);
				messageSystemMapList.add(valueMap);
			}
		}
		return messageSystemMapList;
	}
	
	

	/**
	 * Publishes the CSM's saved countries as one comma-joined string, for example "FR,DE"; an
	 * empty or null list gives "".
	 */
	private void setCountryAsStringList(HttpServletRequest request, CSM objCSM)
	{
		List<String> strCountryList = objCSM.getCountryAsStringList();
		request.setAttribute("countryList", getListAsString(strCountryList));
	}
	
	private void setCurrencyAsStringList(HttpServletRequest request, CSM objCSM)
	{
		List<String> strCurrencyList = objCSM.getCurrencyAsStringList();
		request.setAttribute("currencyList", getListAsString(strCurrencyList));
	}
	
	/**
	 * Only the label list, "code - messageType", is published under "localInstrumentList"; the
	 * code list is built but not put on the request.
	 */
	private void setSupportedLocalInstrumentAsStringList(HttpServletRequest request, CSM objCSM)
	{
		List<CSMSupportedLocalInstruments> strLocalInstrumentsList = objCSM.getCSMSupportedLocalInstrumentsList();
		List<String> localInstrumentCodeList = new ArrayList<String>();
		List<String> localInstrumentNameList = new LinkedList<String>();
		convertCSMSupportedLocalInstrument(strLocalInstrumentsList, localInstrumentCodeList, localInstrumentNameList);
		request.setAttribute("localInstrumentList", getListAsString(localInstrumentNameList));
	}
	
	private void setChargeableEventAsStringList(HttpServletRequest request, CSM objCSM)
	{
		List<String> strChargeableEventsList = objCSM.getCSMChargeableEventAsStringList();
		request.setAttribute("chargeableEventList", getListAsString(strChargeableEventsList));
	}
	
	/**
	 * POSITIVEANSWER and MPMRESOLUTION types are collapsed into one MPMRESOLUTION display-type
	 * token, added once. For example, ["A", POSITIVEANSWER type, MPMRESOLUTION type] becomes
	 * "A,<MPMRESOLUTION display type>". Other types pass through unchanged and keep their order.
	 * With a null list, no attribute is set.
	 */
	private void setSupportedMessageTypesAsStringList(HttpServletRequest request, CSM objCSM) throws RemoteException
	{
		List<String> csmSupportedMessageTypes = objCSM.getCSMSupportedMessageTypesAsStringList();
		if (csmSupportedMessageTypes != null)
		{
			Iterator<String> iterator = csmSupportedMessageTypes.iterator();
			List<String> strSuppMessageTypesList = new ArrayList<String>();
			while (iterator.hasNext())
			{
				String msgType = iterator.next().toString();
				if (msgType.equals(CanonicalMessageType.POSITIVEANSWER.getType())
						|| msgType.equals(CanonicalMessageType.MPMRESOLUTION.getType())) {
					if (!strSuppMessageTypesList.contains(CanonicalMessageType.MPMRESOLUTION.getDisplayType())) {
						strSuppMessageTypesList.add(CanonicalMessageType.MPMRESOLUTION.getDisplayType());
					}
				} else {
					strSuppMessageTypesList.add(msgType);
				}
			}
			request.setAttribute("csmSupportedMsgTypeList", getListAsString(strSuppMessageTypesList));
		}
	}
	
	/**
	 * The submitted value is HTML-encoded before it reaches the bean and the request. The
	 * attribute is written only when the value is non-blank, so a value set earlier under
	 * "countryList" survives an empty submission.
	 */
	private void setSelectedCountryList(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		if (objCSMDetailBean != null)
		{
			String countryStr = request.getParameter("countryList");
			countryStr = ESAPI.encoder().encodeForHTML(countryStr);
			objCSMDetailBean.setCountryList(countryStr);
			if (countryStr != null && countryStr.trim().length() > 0)
				request.setAttribute("countryList", countryStr);
		}
	}
	
	/**
	 * Same rule as countries: the encoded parameter always goes to the bean, but "currencyList" on
	 * the request is overwritten only by a non-blank value.
	 */
	private void setSelectedCurrencyList(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		if (objCSMDetailBean != null)
		{
			String currencyStr = request.getParameter("currencyList");
			currencyStr = ESAPI.encoder().encodeForHTML(currencyStr);
			objCSMDetailBean.setCurrencyList(currencyStr);
			if (currencyStr != null && currencyStr.trim().length() > 0)
				request.setAttribute("currencyList", currencyStr);
		}
	}
	
	/**
	 * The submitted patterns are applied only when the CSM's match mode is REGEX and the parameter
	 * is present. Otherwise, the CSM's existing regex list is left untouched.
	 */
	private void setAccountNumberRegularExpression(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		if (objCSMDetailBean != null && objCSMDetailBean.getCSM() != null)
		{
			CSM objCSM = objCSMDetailBean.getCSM();
			if (objCSM.getAccountNumberPatternMatchMode() == CSM.AC_NUMBER_PATTERN_MATCH_MODE.REGEX)
			{
				String[] accountNumberRegExArray = request.getParameterValues("accountNumberRegEx");
				if (accountNumberRegExArray != null)
				{
					// Each submitted "accountNumberRegEx" value becomes one list entry, in
					// submission order.
					List<String> accountNumberRegExList = Arrays.asList(accountNumberRegExArray);
					
					objCSM.setAccountNumberRegExAsStringList(accountNumberRegExList);
				}
			}

		}
	}
	
	/**
	 * The CSM's extended properties are always replaced, and become an empty list when the
	 * parameter is absent. Each property takes the CSM's network name as its clearing system.
	 */
	private void setExtendedProperties(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		if (objCSMDetailBean != null && objCSMDetailBean.getCSM() != null)
		{
			CSM objCSM = objCSMDetailBean.getCSM();
			List<CSMExtendedProperties> extendedPropertyList = new ArrayList<CSMExtendedProperties>();
			String[] extendedPropertyArray = request.getParameterValues("extendedPropertyList");

			if (extendedPropertyArray != null)
			{
				// values come in groups of four: name, value, assign name, assign value
				for (int i = 0; i < extendedPropertyArray.length; i++)
				{
					CSMExtendedProperties extendedProperty = new CSMExtendedProperties();
					extendedProperty.setClearingSystem(objCSM.getNetworkName());
					extendedProperty.setPropertyName(extendedPropertyArray[i]);
					i++;
					extendedProperty.setPropertyValue(extendedPropertyArray[i]);
					i++;
					extendedProperty.setAssignPropertyName(extendedPropertyArray[i]);
					i++;
					extendedProperty.setAssignPropertyValue(extendedPropertyArray[i]);
					extendedPropertyList.add(extendedProperty);
				}
			}
			objCSM.setCSMExtendedProperties(extendedPropertyList);

		}
	}
	
	/**
	 * The value is encoded before it is stored. "chargeableEventList" on the request is
	 * overwritten only when the value is non-blank.
	 */
	private void setSelectedChargeableEventsList(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		if (objCSMDetailBean != null)
		{
			String chargeableEventList = request.getParameter("chargeableEventList");
			chargeableEventList = ESAPI.encoder().encodeForHTML(chargeableEventList);
			objCSMDetailBean.setChargeableEventsList(chargeableEventList);
			if (chargeableEventList != null && chargeableEventList.trim().length() > 0)
				request.setAttribute("chargeableEventList", chargeableEventList);
		}
	}
	
	/**
	 * Same rule as the other selections, applied to the "localInstrumentList" parameter and
	 * attribute.
	 */
	private void setSelectedLocalInstrumentsList(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		if (objCSMDetailBean != null)
		{
			String localInstrumentList = request.getParameter("localInstrumentList");
			localInstrumentList = ESAPI.encoder().encodeForHTML(localInstrumentList);
			objCSMDetailBean.setSupportedLocalInstrumentsList(localInstrumentList);
			if (localInstrumentList != null && localInstrumentList.trim().length() > 0)
				request.setAttribute("localInstrumentList", localInstrumentList);
		}
	}
	
	/**
	 * The encoded value also becomes the request attribute that getChargeableEventList and
	 * getSupportedLocalInstrumentList read. That is why this step comes before setListAttributes
	 * builds those lists.
	 */
	private void setSupportedMsgTypesList(HttpServletRequest request, CSMDetailBean objCSMDetailBean)
	{
		if (objCSMDetailBean != null)
		{
			String csmSupportedMsgType = request.getParameter("csmSupportedMsgTypeList");
			csmSupportedMsgType = ESAPI.encoder().encodeForHTML(csmSupportedMsgType);
			objCSMDetailBean.setSupportedMessageTypesList(csmSupportedMsgType);
			if (csmSupportedMsgType != null && csmSupportedMsgType.trim().length() > 0)
				request.setAttribute("csmSupportedMsgTypeList", csmSupportedMsgType);
		}
	}

	/**
	 * Splits the joined string back into a mutable ArrayList so the caller can sort it. An empty
	 * join yields one empty-string element, not an empty list.
	 */
	private List<String> getChargeableEventList(HttpServletRequest request) throws RemoteException
	{
		String selectedSupportedMessageTypes = (String) request.getAttribute("csmSupportedMsgTypeList");
		String chargeableEventListStr = getChargeableEventList(request, selectedSupportedMessageTypes);
		String[] chargeableEventListArray = chargeableEventListStr.split(",");
		List<String> chargeableEventList = new ArrayList<String>(Arrays.asList(chargeableEventListArray));
		return chargeableEventList;
	}
	
	/**
	 * Turns a comma-joined list of supported message types into a sorted, comma-joined list of
	 * event codes. The token "Resolution", matched without regard to case, expands into the
	 * POSITIVEANSWER and MPMRESOLUTION types. For example, "A,resolution" becomes [A,
	 * POSITIVEANSWER type, MPMRESOLUTION type]. Each enum constant whose type is in that list
	 * contributes the codes of its events; events with no code are dropped. Codes shared by
	 * several types are not de-duplicated. A null input returns "".
	 */
	public String getChargeableEventList(HttpServletRequest request, String csmSupportedMessageTypes) throws RemoteException
	{
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		List<String> chargeableEventList = new ArrayList<String>();
		if (csmSupportedMessageTypes != null)
		{
			List<String> suppMsgTypList = Arrays.asList(csmSupportedMessageTypes.split(","));
			List<String> convertedSuppMsgTypList = new ArrayList<String>();
			for (@SuppressWarnings("rawtypes")
			Iterator iter = suppMsgTypList.iterator(); iter.hasNext();)
			{
				String msgType = iter.next().toString();

				if (msgType.equalsIgnoreCase("Resolution"))
				{
					convertedSuppMsgTypList.add(CanonicalMessageType.POSITIVEANSWER.getType());
					convertedSuppMsgTypList.add(CanonicalMessageType.MPMRESOLUTION.getType());
				} else
				{
					convertedSuppMsgTypList.add(msgType);
				}
			}
			List<CanonicalMessageType> canonicalList=Arrays.asList(CanonicalMessageType.values());
			// Walking the enum rather than the submitted tokens means unknown tokens are ignored,
			// and each matching type is visited once even if submitted twice.
			for (CanonicalMessageType canonicalMessageType : canonicalList) {
				if(convertedSuppMsgTypList.contains(canonicalMessageType.getType())) {
					List<Event.EventDescriptor> eventList=EventUtil.getMPMEventsForMessageTypes(canonicalMessageType);
					for (Event.EventDescriptor event : eventList)
					{
						// The facade maps each event descriptor's string form to a chargeable
						// event code; a null result means the event has no code and is dropped.
						String eventCode = mmFacade.getEventCode(event.toString());
						if (eventCode != null)
						{
							chargeableEventList.add(eventCode);
						}
					}
				}
			}


		}
		Collections.sort(chargeableEventList);
		return getListAsString(chargeableEventList);
	}
	/**
	 * Reads the supported-types attribute set earlier in the request; if it is absent, the
	 * delegate returns an empty list.
	 */
	private List<LocalInstrumentType> getSupportedLocalInstrumentList(HttpServletRequest request) throws RemoteException
	{
		String selectedSupportedMessageTypes = (String) request.getAttribute("csmSupportedMsgTypeList");
		List<LocalInstrumentType> supportedLocalInstrumentList = getSupportedLocalInstrumentList(request, selectedSupportedMessageTypes);		
		return supportedLocalInstrumentList;
	}
	
	/**
	 * The "Resolution" expansion matches getChargeableEventList. The instruments are looked up per
	 * matched enum type for the CSM named by the "csmName" request parameter. Results from
	 * different types are concatenated and then sorted, without removing duplicates.
	 */
	protected List<LocalInstrumentType> getSupportedLocalInstrumentList(HttpServletRequest request, String csmSupportedMessageTypes) throws RemoteException
	{
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		String csmName=request.getParameter("csmName");
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		
		List<LocalInstrumentType> supportedLocalInstrumentList = new ArrayList<LocalInstrumentType>();

		if (csmSupportedMessageTypes != null)
		{
			List<String> suppMsgTypList = Arrays.asList(csmSupportedMessageTypes.split(","));
			List<String> convertedSuppMsgTypList = new ArrayList<String>();
			for (@SuppressWarnings("rawtypes")
			Iterator iter = suppMsgTypList.iterator(); iter.hasNext();)
			{
				String msgType = iter.next().toString();

				if (msgType.equalsIgnoreCase("Resolution"))
				{
					convertedSuppMsgTypList.add(CanonicalMessageType.POSITIVEANSWER.getType());
					convertedSuppMsgTypList.add(CanonicalMessageType.MPMRESOLUTION.getType());
				} else
				{
					convertedSuppMsgTypList.add(msgType);
				}
			}
			List<CanonicalMessageType> canonicalList=Arrays.asList(CanonicalMessageType.values());
			for (CanonicalMessageType canonicalMessageType : canonicalList) {
				if (convertedSuppMsgTypList.contains(canonicalMessageType.getType())) {
					// The catalogue lookup is scoped by user, CSM name and message type; see
					// getLocalInstrumentsForMessageTypes for the extra filter.
					List<LocalInstrumentType> instrumentTypeList = getLocalInstrumentsForMessageTypes(user,mmFacade, csmName, canonicalMessageType);
					for (LocalInstrumentType instrumentType : instrumentTypeList) {
						supportedLocalInstrumentList.add(instrumentType);
					}
				}
			}
		}
		Collections.sort(supportedLocalInstrumentList);
		return supportedLocalInstrumentList;
	}
	
	/**
	 * Keeps only instruments whose message type equals the requested type exactly, even though the
	 * facade query is already scoped by that type. The result is a new list, so the caller can add
	 * to it freely.
	 */
	private List<LocalInstrumentType> getLocalInstrumentsForMessageTypes(User user, MessageManagerFacade mmFacade, String csmName, CanonicalMessageType messageType) throws RemoteException {
		List<LocalInstrumentType> localInstrumentListForMessageType = new ArrayList<LocalInstrumentType>();
		List<LocalInstrumentType> localInstrumentTypes = mmFacade.findLocalInstrumentType(user, csmName, messageType.getType());
		for (LocalInstrumentType instrumentType : localInstrumentTypes) {
			if (instrumentType.getMessageType().equals(messageType.getType())) {
				localInstrumentListForMessageType.add(instrumentType);
			}
		}
		return localInstrumentListForMessageType;
	}
}
