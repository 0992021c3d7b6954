/*
 * Builds the user preferences page and, when a "save" parameter is present, stores the submitted
 * choices. execute gathers the option lists (host groups, date formats with rendered examples,
 * separators, page sizes, byte units, refresh intervals, time zones, locales) and puts each in the
 * request for the view. It also puts them in one map that validateRequest checks submitted values
 * against through checkIfListContainsValue. Saved values reach the message manager facade only
 * when validation passes, but every save updates the session's userConfig map and the user's
 * locale. The action always forwards to "success".
 */
package com.oblatro.meridian.messagemanager.action.user;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webapp.taglib.SelectTag;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Struts action registered as a Spring controller; besides the revision constant it has no fields,
 * so all state lives in the request and session.
 */
@Controller
public class UserOptionsAction extends Action {

    public static final String _revision = "$Id: UserOptionsAction.java,v 1.26 2014-11-06 12:30:32 builder Exp $";

    public ActionForward execute( ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response )
    throws Exception
    {
        // Both "user" and "userConfig" session attributes are used without null checks, so the
        // session must already hold them before this action runs.
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute( "user" );
        Map userConfig = (Map) session.getAttribute( "userConfig" );
        AppConfig appConfig = AppConfig.getAppConfig( user );
        ResourceBundle generalBundle = AppConfig.getBundle( "general", user );
        // look up user hostgroups
        MessageManagerFacade mmFacade = AppConfig.getAppConfig( user ).getMessageManagerFacade();
        // The all-hostgroups entry is inserted at index 0 of the list the facade returned, so it
        // shows first and a submitted id of "0" matches its hostGroupId during validation.
        List userHostGroups = mmFacade.getCustomerHostGroups( user );
        Map allGroupsEntry = new HashMap();
        allGroupsEntry.put( "hostGroupId", new Long( 0L ) );
        allGroupsEntry.put( "groupDescription", "(all hostgroups)" );
        userHostGroups.add( 0, allGroupsEntry );
        // set up lists
        List dateOptions = SelectTag.getSelectOptions( generalBundle,
                "userOptions.dateFormat.",
                Text.join( (List) appConfig.get( "userOptions.dateFormats" ), "," ) );
        List dateSeparatorOptions = SelectTag.getSelectOptions( generalBundle,
                "userOptions.dateSeparator.",
                Text.join( (List) appConfig.get( "userOptions.dateSeparators" ), "," ) );
        // Holds one inner list per date format; each inner list has that format rendered with
        // every separator in separator order, forming a grid indexed by format, then separator.
        List allDateTypes = new ArrayList();
        // date examples with separators
        Calendar today = new GregorianCalendar();
        today.setTime( new Date() );
        // December 31 of the current year is the sample date, so the day 31 cannot be mistaken for
        // a month and the field order of each format is visible.
        today.set( Calendar.MONTH, 11 );
        today.set( Calendar.DATE, 31 );
        Date date = today.getTime();
        for( Iterator i = dateOptions.iterator()
            ; i.hasNext()
                ; ) {
            // get date type value
            Map map = (Map) i.next();
            List dateTypes = new ArrayList();
            allDateTypes.add(dateTypes);
            // Each pattern's "/" is replaced by the separator text, so a pattern "dd/MM/yyyy" with
            // separator "-" becomes "dd-MM-yyyy" and renders as "31-12-" followed by the year.
            for( Iterator j = dateSeparatorOptions.iterator()
                ; j.hasNext()
                    ; ) {
                // change dateformat pattern to include separator
                String tmpDateFormat = Text.replaceString( (String)map.get( "text" ),
                        "/",
                        (String)((Map)j.next()).get( "text" ) );
                // get formatted value
                dateTypes.add( new SimpleDateFormat(tmpDateFormat).format(date) );
            }
            // Must run after the inner loop, which still needs the raw pattern; here the option's
            // text is overwritten with the sample date in the "/" form, while its value is left as
            // the submitted and validated key.
            map.put("text", new SimpleDateFormat((String)map.get( "text" )).format(date));
        }
        List availableLocales = this.getAvailableLocales();
        List amountSeparatorOptions = SelectTag.getSelectOptions( generalBundle,
                "userOptions.amountSeparator.",
                "decimalDot, decimalComma" );
        // Built without a bundle or key prefix, so the comma-separated numbers themselves are the
        // choices.
        List selectTopOptions = SelectTag.getSelectOptions( null, "", "10,20,50,100,200,500,1000");
        List rowsPerPageOptions = SelectTag.getSelectOptions( null, "", "10,20,50,100");
        List byteCountDisplays = SelectTag.getSelectOptions( generalBundle,
                "userOptions.byteCountDisplay.",
                "1,1024,1048576" );
        List queryRefreshIntervals = SelectTag.getSelectOptions( generalBundle,
                "userOptions.queryRefreshInterval.",
                "0,1,2,5,10" );
        List timezones = getTimeZones();

        // Mirrors the request attributes set below and is read only by validateRequest; its key
        // names must match the ones that method looks up.
        Map possibleValues = new HashMap();
        possibleValues.put("availableLocales",availableLocales);
        possibleValues.put("dateFormatOptions", dateOptions);
        possibleValues.put("dateSeparatorOptions", dateSeparatorOptions);
        possibleValues.put("amountSeparatorOptions", amountSeparatorOptions);
        possibleValues.put( "selectTopOptions", selectTopOptions);
        possibleValues.put( "rowsPerPageOptions", rowsPerPageOptions );
        possibleValues.put("byteCountDisplays", byteCountDisplays);
        possibleValues.put("queryRefreshIntervals", queryRefreshIntervals);
        possibleValues.put("timezones", timezones);
        possibleValues.put("allDateTypes", allDateTypes);
        possibleValues.put("userHostGroups", userHostGroups);
        // store in request
        request.setAttribute( "userHostGroups", userHostGroups );
        request.setAttribute( "availableLocales", availableLocales );
        request.setAttribute( "dateFormatOptions", dateOptions );
        request.setAttribute( "dateSeparatorOptions", dateSeparatorOptions );
        request.setAttribute( "amountSeparatorOptions", amountSeparatorOptions);
        request.setAttribute( "selectTopOptions", selectTopOptions);
        request.setAttribute( "rowsPerPageOptions", rowsPerPageOptions );
        request.setAttribute( "byteCountDisplays", byteCountDisplays);
        request.setAttribute( "queryRefreshIntervals", queryRefreshIntervals);
        request.setAttribute( "timezones", timezones);
        request.setAttribute( "allDateTypes", allDateTypes);
        if( request.getParameter( "save" ) != null ) {
            String displayLanguage = request.getParameter("displayLanguage");
            String dateFormat = request.getParameter( "dateFormat" );
            String dateEntryFormat = request.getParameter( "dateEntryFormat" );
            String dateSeparator = request.getParameter( "dateSeparator" );
            String dateEntrySeparator = request.getParameter( "dateEntrySeparator" );
            String timezone = request.getParameter( "timezone" );
            String amountSeparator = request.getParameter( "amountSeparator" );
            String groupid= request.getParameter( "defaultHostGroupId" );
            String selectTop = request.getParameter( "selectTop" );
            String rowsPerPage = request.getParameter( "rowsPerPage" );
            String queryRefreshInterval = request.getParameter( "queryRefreshInterval" );
            String byteCountDisplay = request.getParameter( "byteCountDisplay" );
            // A blank byte count falls back to "1" before validation, so it can still match an
            // entry of byteCountDisplays.
            if( Text.isBlank(byteCountDisplay) ) {
                byteCountDisplay = "1";
            }
            MessageManagerFacade mmUserFacade = appConfig.getMessageManagerFacade();
            // Expects text such as "English, United States (en, US)". Everything from the first
            // "(" is kept; the part between "(" and the comma becomes the language "en", and the
            // rest up to ")" the country. A value like "(fr)" gives a language-only Locale, and a
            // value with no "(" makes substring throw. The locale is set before validation and
            // regardless of its result.
            if (displayLanguage != null)  {
                String isoPart = displayLanguage.substring(displayLanguage.indexOf("("));
                String isoCountry = null;

                if (isoPart.indexOf(",") > 0)  {
                    String isoLanguage = isoPart.substring(1, isoPart.indexOf(","));
                    isoCountry = isoPart.substring(isoPart.indexOf(",")+1, isoPart.indexOf(")"));
                    user.setLocale(new Locale(isoLanguage, isoCountry));
                }
                else  {
                    String isoLanguage = isoPart.substring(1, isoPart.indexOf(")"));
                    user.setLocale(new Locale(isoLanguage));
                }
            }
            // validateRequest throws NullPointerException when a checked parameter is missing, so
            // an incomplete form ends the request with an exception rather than the "NOT saved"
            // message.
            if(validateRequest(request, possibleValues))  {
                mmUserFacade.setUserOption( user, "dateFormat", dateFormat );
                mmUserFacade.setUserOption( user, "dateEntryFormat", dateEntryFormat );
                mmUserFacade.setUserOption( user, "timezone", timezone );
                mmUserFacade.setUserOption( user, "amountSeparator", amountSeparator);
                mmUserFacade.setUserOption( user, "defaultHostGroupId", groupid);
                mmUserFacade.setUserOption( user, "selectTop", selectTop );
                mmUserFacade.setUserOption( user, "rowsPerPage", rowsPerPage );
                mmUserFacade.setUserOption( user, "dateSeparator", dateSeparator);
                mmUserFacade.setUserOption( user, "dateEntrySeparator", dateEntrySeparator);
                mmUserFacade.setUserOption( user, "queryRefreshInterval", queryRefreshInterval);
                mmUserFacade.setUserOption( user, "byteCountDisplay", byteCountDisplay);
                request.setAttribute("messageText", "User preferences saved.");
            }
            else  {
                request.setAttribute("messageText", "User preferences NOT saved.");
            }

            // The session copy takes the submitted values whether or not they passed validation
            // and were persisted.
            userConfig.put( "dateFormat", dateFormat );
            userConfig.put( "dateEntryFormat", dateEntryFormat );
            userConfig.put( "timezone", timezone );
            userConfig.put("amountSeparator", amountSeparator);
            userConfig.put("defaultHostGroupId", groupid);
            userConfig.put("selectTop", selectTop );
            userConfig.put("rowsPerPage", rowsPerPage );
            userConfig.put("dateSeparator", dateSeparator);
            userConfig.put("dateEntrySeparator", dateEntrySeparator);
            userConfig.put("queryRefreshInterval", queryRefreshInterval);
            userConfig.put("byteCountDisplay", byteCountDisplay);

            // These are the JSTL locale and localization-context configuration attribute names, so
            // fmt tags on the forwarded page render in the newly chosen locale in this same
            // response.
            response.setLocale( user.getLocale() );
            request.setAttribute("javax.servlet.jsp.jstl.fmt.locale", user.getLocale() );
            request.setAttribute("javax.servlet.jsp.jstl.fmt.localizationContext",new LocalizationContext(null, user.getLocale() ));
            request.setAttribute("locale",user.getLocale() );
        }
        return mapping.findForward( "success" );
    }

    /**
     * Returns true only when every submitted setting equals the value of some option in its
     * matching list from possibleValues; the host group is matched on hostGroupId instead. The &&
     * chain stops at the first mismatch. One date format list checks both dateFormat and
     * dateEntryFormat, and one separator list checks both separators.
     */
    public boolean validateRequest(HttpServletRequest request, Map possibleValues) throws Exception  {
        request.getParameter("displayLanguage");
        String dateFormat = request.getParameter( "dateFormat" );
        String dateEntryFormat = request.getParameter( "dateEntryFormat" );
        String dateSeparator = request.getParameter( "dateSeparator" );
        String dateEntrySeparator = request.getParameter( "dateEntrySeparator" );
        String amountSeparator = request.getParameter( "amountSeparator" );
        String selectTop = request.getParameter( "selectTop" );
        String rowsPerPage = request.getParameter( "rowsPerPage" );
        String byteCountDisplay = request.getParameter( "byteCountDisplay" );
        String queryRefreshInterval = request.getParameter( "queryRefreshInterval" );
        String timezone = request.getParameter( "timezone" );
        String groupid= request.getParameter( "defaultHostGroupId" ).toString();
        List dateFormatOptions = (List)possibleValues.get("dateFormatOptions");
        List dateSeparatorOptions = (List)possibleValues.get("dateSeparatorOptions");
        List amountSeparatorOptions = (List)possibleValues.get("amountSeparatorOptions");
        List selectTopOptions = (List)possibleValues.get( "selectTopOptions");
        List rowsPerPageOptions = (List)possibleValues.get( "rowsPerPageOptions");
        List byteCountDisplays = (List)possibleValues.get( "byteCountDisplays");
        List queryRefreshIntervals = (List)possibleValues.get( "queryRefreshIntervals");
        List timezones = (List)possibleValues.get("timezones");
        List userHostGroups = (List) possibleValues.get("userHostGroups");
        List availableLocales = (List)possibleValues.get("availableLocales");

        if( checkIfListContainsValue(dateFormatOptions,dateFormat,"value") &&
                checkIfListContainsValue(dateFormatOptions,dateEntryFormat,"value") &&
                checkIfListContainsValue(dateSeparatorOptions,dateSeparator,"value") &&
                checkIfListContainsValue(dateSeparatorOptions,dateEntrySeparator,"value") &&
                checkIfListContainsValue(amountSeparatorOptions,amountSeparator,"value") &&
                checkIfListContainsValue(selectTopOptions,selectTop,"value") &&
                checkIfListContainsValue(rowsPerPageOptions,rowsPerPage,"value") &&
                checkIfListContainsValue(byteCountDisplays,byteCountDisplay,"value") &&
                checkIfListContainsValue(queryRefreshIntervals,queryRefreshInterval,"value") &&
                checkIfListContainsValue(timezones,timezone,"value") &&
                checkIfListContainsValue(userHostGroups,groupid,"hostGroupId")) {
            return true;
        }
        return false;
    }
    /**
     * Scans the maps in order and compares the toString of the entry under the given key with
     * value, so a Long hostGroupId of 0 matches the string "0". A null value throws at once rather
     * than returning false, an empty list returns false, and a map lacking the key throws
     * NullPointerException.
     */
    public boolean checkIfListContainsValue(List list, String value, String getParameter) throws Exception  {
        if( value == null ) {
            throw new NullPointerException("No value should be null.");
        }
        for( int i=0; i<list.size(); i++ ) {
            Map listValue = (Map)list.get(i);
            if( listValue.get( getParameter ).toString().equals( value ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one map per available time zone ID, with "value" set to the ID and "text" set to the
     * ID followed by its current GMT offset.
     */
    private List getTimeZones()  {
        final String[] ids = TimeZone.getAvailableIDs();
        final List sortedZones = new ArrayList( ids.length );
        for( int i = 0; i < ids.length; ++i ) {
            sortedZones.add( TimeZone.getTimeZone( ids[ i ] ) );
        }

        // One instant is used for every offset, so each zone includes any daylight saving in
        // effect now and all zones are measured at the same moment.
        final long now = System.currentTimeMillis();
        // Orders by current offset ascending, then by display name among zones with equal offsets.
        Collections.sort( sortedZones, new Comparator() {
            public int compare( Object o1, Object o2 ) {
                long thisVal = ((TimeZone)o1).getOffset( now );
                long anotherVal = ((TimeZone)o2).getOffset( now );
                if (thisVal == anotherVal) {
                    return((TimeZone)o1).getDisplayName().compareTo(((TimeZone)o2).getDisplayName());
                }
                return (thisVal < anotherVal) ? -1 : 1;
            }
        } );

        List timezones = new ArrayList(ids.length);
        NumberFormat numberFormat = new DecimalFormat("00");
        for( int i = 0; i < ids.length; ++i ) {
            final TimeZone tz = TimeZone.getTimeZone(ids[i]);
            final long offset = tz.getOffset(now);
            // Integer division truncates toward zero. An offset of 20,700,000 ms gives 5 hours and
            // 345 % 60 = 45 minutes, shown as "GMT+05:45". An offset of -12,600,000 ms gives -3
            // hours and -30 minutes, formatted as "-03" and, after abs, "30", shown as
            // "GMT-03:30".
            final long offsetHours = offset / 1000 / 60 / 60;
            final long offsetMinutes = (offset/1000/60)%60;
           // "+" is added only for non-negative offsets; a negative hour count gets its minus sign
           // from the number formatter.
           String text =  ids[ i ] + " GMT" +  ((offset>=0)?"+":"");
           text += numberFormat.format(offsetHours) + ":";
           text += numberFormat.format(Math.abs(offsetMinutes));
           Map timezoneMap = new HashMap();
           timezoneMap.put("text",text);
           timezoneMap.put("value",ids[i]);
           timezones.add(timezoneMap);
        }
        return timezones;
    }
    /**
     * Lists only the JVM default locale, as a single map whose "language" and "country" entries
     * both hold the same "Display language, Display country (language, country)" text, the form
     * execute parses from displayLanguage.
     */
    private List getAvailableLocales()  {
        final Locale[] locales = Locale.getAvailableLocales();
        List localeList = new ArrayList(locales.length);
        String language = Locale.getDefault().getDisplayLanguage();
        language += ", " + Locale.getDefault().getDisplayCountry();
        language += " (" + Locale.getDefault().getLanguage();
        language += ", " + Locale.getDefault().getCountry() + ")";

        Map twoLetterLanguages = new HashMap();
        twoLetterLanguages.put("language",language);
        twoLetterLanguages.put("country",language);
        localeList.add(twoLetterLanguages);

        return localeList;
    }
}
