/*
 * Builds a per-currency audit table for a results page. ISO codes are gathered from three sources
 * into one sorted set: a literal list, the "isoCode" column of the "currencies" code table, and
 * the currencies.txt resource. Each code is then tried with java.util.Currency and with
 * CurrencyEx. One row of Y/N flags per code records which sources listed it and which lookups
 * accepted it. The rows go to the request as "result" and control forwards to "success".
 */
package com.oblatro.meridian.messagemanager.action.audit;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.PropertyParser;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class CurrencyAuditAction extends Action {
	public static final String _revision = "$Id: CurrencyAuditAction.java,v 1.11 2014-11-06 12:30:36 jsmith Exp $";

	private final static Logger logger = Logger.getLogger(CurrencyAuditAction.class);

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		HttpSession session = request.getSession();
		User user = (User)session.getAttribute("user");

		// A TreeSet merges the sources, so a code listed several times yields one row. XCD, for
		// example, appears repeatedly in the literal list and may appear again in the table. Rows
		// come out in alphabetical order of code.
		Set<String> superSet = new TreeSet<String>();

		// Known ISO currency codes
		List<String> currencyExList = Text.parseCsv("AFN,ALL,DZD,USD,EUR,AOA,XCD,XCD,ARS,AMD,AWG,AUD,EUR,AZN,BSD,BHD,BDT,BBD,BYR,EUR,BZD,XOF,BMD,INR,BTN,BOB,BOV,BAM,BWP,NOK,BRL,USD,BND,BGN,XOF,BIF,KHR,XAF,CAD,CVE,KYD,XAF,XAF,CLP,CLF,CNY,AUD,AUD,COP,COU,KMF,XAF,CDF,NZD,CRC,XOF,HRK,CUP,CYP,CZK,DKK,DJF,XCD,DOP,USD,EGP,SVC,USD,XAF,ERN,ETB,FKP,DKK,FJD,EUR,EUR,EUR,XPF,EUR,XAF,GMD,GEL,EUR,GHC,GIP,EUR,DKK,XCD,EUR,USD,GTQ,GNF,GWP,XOF,GYD,HTG,USD,AUD,EUR,HNL,HKD,HUF,ISK,INR,IDR,XDR,IRR,IQD,EUR,ILS,EUR,JMD,JPY,JOD,KZT,KES,AUD,KPW,KRW,KWD,KGS,LAK,LVL,LBP,ZAR,LSL,LRD,LYD,CHF,LTL,EUR,MOP,MKD,MGA,MWK,MYR,MVR,XOF,MTL,USD,EUR,MRO,MRU,MUR,EUR,MXN,MXV,USD,MDL,EUR,MNT,XCD,MAD,MZN,MMK,ZAR,NAD,AUD,NPR,EUR,ANG,XPF,NZD,NIO,XOF,NGN,NZD,AUD,USD,NOK,OMR,PKR,USD,PAB,USD,PGK,PYG,PEN,PHP,NZD,PLN,EUR,USD,QAR,EUR,ROL,RON,RUB,RWF,SHP,XCD,XCD,EUR,XCD,WST,EUR,STD,STN,SAR,XOF,CSD,EUR,SCR,SLL,SGD,SKK,SIT,SBD,SOS,ZAR,EUR,LKR,SDD,SRD,NOK,SZL,SEK,CHF,CHW,CHE,SYP,TWD,TJS,TZS,THB,USD,XOF,NZD,TOP,TTD,TND,TRY,TMM,USD,AUD,UGX,UAH,AED,GBP,USD,USS,USN,USD,UYU,UZS,VUV,VEB,VEF,VES,VND,USD,USD,XPF,MAD,YER,ZMW,ZWD,XAU,XBA,XBB,XBC,XBD,XPD,XPT,XAG,XFO,XTS,XXX,XSU,XUA,SSP");
		superSet.addAll(currencyExList);


		// Currencies from the database table
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		// The null third argument is passed as is. Each returned row is a map, and only its
		// "isoCode" column is kept below.
		List<Map<String, Object>> currencyDbFull = mmFacade.getCodeTableValues(user, "currencies", null);
		List<String> currencyDb = Codec.getStructuredListColumn(currencyDbFull, "isoCode");
		superSet.addAll(currencyDb);


		// Currencies from the currencies.txt resource file
		List<String> currencyTxtList = getCurrencyTxtList();
		superSet.addAll(currencyTxtList);

		
		// Try to load each currency
		List<String> currencyObjList = new ArrayList<String>();
		// Currency.getInstance throws for a code the running JVM does not recognise, and such
		// codes are skipped. This list therefore holds only codes the current JVM accepts, so the
		// "obj" column can differ between Java runtimes.
		for (Iterator<String> iterator = superSet.iterator(); iterator.hasNext();) {
			String isoCode = (String) iterator.next();
			try {
				Currency.getInstance(isoCode);
				currencyObjList.add(isoCode);
			} catch (Exception e) {
				continue;
			}
		}


		// Try to load each CurrencyEx
		List<String> currencyExObjList = new ArrayList<String>();
		// The same test is run against CurrencyEx. Any exception it raises counts as not loadable,
		// so that code gets "N" in "objEx".
		for (Iterator<String> iterator = superSet.iterator(); iterator.hasNext();) {
			String isoCode = (String) iterator.next();
			try {
				CurrencyEx.getInstance(isoCode);
				currencyExObjList.add(isoCode);
			} catch (Exception e) {
				continue;
			}
		}





		// Build a status map for each currency
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		// Flags are computed against the separate source lists rather than the merged set. A code
		// found only in the table, for example, gets known=N, db=Y, txt=N. Each contains call
		// scans its whole list.
		for (Iterator<String> i = superSet.iterator(); i.hasNext();) {
			String isoCode = i.next();

			Map<String, Object> map = new HashMap<String, Object>();
			result.add(map);
			map.put("isoCode",  isoCode);
			map.put("known",    currencyExList.contains(isoCode)   ? "Y" : "N");
			map.put("db",       currencyDb.contains(isoCode)       ? "Y" : "N");
			map.put("txt",      currencyTxtList.contains(isoCode)  ? "Y" : "N");
			map.put("obj",      currencyObjList.contains(isoCode)  ? "Y" : "N");
			map.put("objEx",    currencyExObjList.contains(isoCode)  ? "Y" : "N");
		}

		request.setAttribute("result", result);

		return mapping.findForward("success");
	}




	/**
	 * Reads currencies.txt through ResourceLoader with this class's loader and returns its
	 * "isoCode" values in file order. The parsed "currencies" property must be a list of maps,
	 * each holding that key.
	 */
	private List<String> getCurrencyTxtList() {
		ClassLoader classLoader = this.getClass().getClassLoader();
		InputStream in = ResourceLoader.getInstance().getResourceAsStream("/resources/devtools/currencies.txt", classLoader);

		List<Map<String, String>> currencies = loadListFromInputStream("currencies", in);
		List<String> result = new ArrayList<String>(currencies.size());
		for (Iterator<Map<String, String>> iterator = currencies.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			result.add(map.get("isoCode"));
		}

		return result;
	}




	/**
	 * Parses the stream with PropertyParser and returns the entry named listName. A parse failure
	 * is rethrown as IllegalStateException naming the list, with the original exception kept as
	 * its cause.
	 */
	private List loadListFromInputStream(String listName, InputStream is) {
		PropertyParser propertyParser = new PropertyParser(new InputStreamReader(is));
		Properties resourceProperties = new Properties();
		try {
			resourceProperties = propertyParser.parse();
		} catch (Exception ioe) {
			throw (IllegalStateException)new IllegalStateException("Could not load static data cache '" + listName + "' from inputStream").initCause(ioe);
		}
		// Properties.get returns null when the parsed data has no entry under listName.
		return (List)resourceProperties.get(listName);
	}




}
