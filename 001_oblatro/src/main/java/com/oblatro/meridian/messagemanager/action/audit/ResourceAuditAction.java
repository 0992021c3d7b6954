/*
 * Checks translated message resources against the English reference for a results page, and only
 * users holding the "Developer" role may run it. For every known resource the en_GB file is loaded
 * as the reference. Each language file that exists is then compared key by key, giving each key a
 * per-language status of OK, EXTRA or MISSING and recording that language's text. The status and
 * text maps are keyed by resource, then property key, then language, and go to the request with
 * the language list.
 */
package com.oblatro.meridian.messagemanager.action.audit;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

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
public class ResourceAuditAction extends Action {
    public static final String _revision = "$Id: ResourceAuditAction.java,v 1.4 2011-04-13 14:22:27 adoe Exp $";

    private final static Logger logger = Logger.getLogger(ResourceAuditAction.class);

    /**
     * Resource base names relative to the classpath root. For a language, "i18n/audit" is looked
     * up as "/i18n/audit_fr_FR.properties".
     */
    private static final String[] knownResources = {
        "i18n/appConfig",
        "i18n/audit",
        "i18n/bicAddress",
        "i18n/codeTable",
        "i18n/customAction",
        "i18n/error",
        "i18n/general",
        "i18n/hostGroup",
        "i18n/message",
        "i18n/mt95",
        "i18n/query",
        "i18n/report",
        "i18n/security",
        "i18n/switchableFeatures",
        "i18n/test",
        "i18n/swift/swiftFieldDescription",
        "i18n/swift/swiftFieldName"
    };


    /**
     * Locale suffixes to compare. en_GB is also the reference, so it is audited against itself and
     * every key it has comes out OK.
     */
    private static final String[] knownLanguages = {
        "en_GB",
        "es_ES",
        "fr_FR"
    };

    /**
     * Opens the language-specific file through ResourceLoader and, for en_GB only, falls back to
     * the unsuffixed file. It returns null when nothing is found, and callers treat that as the
     * resource being absent for that language.
     */
    private InputStream getResourceAsStream(String resourceName, String language) {
        ClassLoader classLoader = this.getClass().getClassLoader();        
        InputStream inputStream = ResourceLoader.getInstance().getResourceAsStream("/" + resourceName + "_" + language + ".properties", classLoader);
        if (inputStream == null && language.equals("en_GB")) {
            inputStream = ResourceLoader.getInstance().getResourceAsStream("/" + resourceName + ".properties", classLoader);
        }
        return inputStream;
    }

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

        AppConfig appConfig = AppConfig.getAppConfig(user);
        // The role check runs before any resource is read. A user without the role gets a
        // SecurityException thrown out of the action.
        if (!appConfig.getSecurityContext().getRolesForUser(user.getUsername()).contains("Developer")) {
            throw new SecurityException("This action can only be executed by system developers");
        }

        // First add all the English reference resources to the resources map
        Map<String, Properties> resources = new HashMap<String, Properties>();
        for (int i = 0; i < knownResources.length; i++) {
            String resourceName = knownResources[i];
            InputStream is = getResourceAsStream(resourceName, "en_GB");
            if (is != null) {
                Properties props = new Properties();
                props.load(is);
                resources.put(knownResources[i], props);
            }
        }


        // Loop over each resource
        Map<String, Map<String, Map<String, String>>> status = new HashMap<String, Map<String, Map<String, String>>>();
        Map<String, Map<String, Map<String, String>>> text = new HashMap<String, Map<String, Map<String, String>>>();
        for (int j = 0; j < knownResources.length; j++) {
            String resourceName = knownResources[j];
            Properties englishProperties = resources.get(resourceName);
            // TreeMaps keep each resource's keys sorted; the inner per-language maps are unordered
            // HashMaps.
            Map<String, Map<String, String>> resourceStatusMap = new TreeMap<String, Map<String, String>>();
            Map<String, Map<String, String>> resourceTextMap = new TreeMap<String, Map<String, String>>();
            status.put(resourceName, resourceStatusMap);
            text.put(resourceName, resourceTextMap);

            for (int i = 0; i < knownLanguages.length; i++) {
                String language = knownLanguages[i];
                InputStream is = getResourceAsStream(resourceName, language);
                // A language with no file for this resource adds no statuses at all. Its entries
                // are therefore absent rather than marked MISSING.
                if (is != null) {
                    Properties props = new Properties();
                    props.load(is);

                    // Loop over properties found in the resource
                    for (Iterator<?> iterator = props.keySet().iterator(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        Map<String, String> lanugageStatusMap = resourceStatusMap.get(key);
                        if (lanugageStatusMap == null) {
                            lanugageStatusMap = new HashMap<String, String>();
                            resourceStatusMap.put(key, lanugageStatusMap);
                        }
                        if (englishProperties.containsKey(key)) {
                            lanugageStatusMap.put(language,  "OK");
                        } else {
                            lanugageStatusMap.put(language,  "EXTRA");
                        }

                        Map<String, String> languageTextMap = resourceTextMap.get(key);
                        if (languageTextMap == null) {
                            languageTextMap = new HashMap<String, String>();
                            resourceTextMap.put(key, languageTextMap);
                        }
                        languageTextMap.put(language, props.getProperty(key));
                    }
                    // Loop over the English reference properties
                    for (Iterator<?> iterator = englishProperties.keySet().iterator(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        Map<String, String> languageStatusMap = resourceStatusMap.get(key);
                        if (languageStatusMap == null) {
                            languageStatusMap = new HashMap<String, String>();
                            resourceStatusMap.put(key, languageStatusMap);
                        }
                        if (!props.containsKey(key)) {
                            languageStatusMap.put(language,  "MISSING");
                        }
                    }
                }
            }
        }


        // The language array is passed as is. The status and text maps share the same resource and
        // key structure.
        request.setAttribute("languages", knownLanguages);
        request.setAttribute("status", status);
        request.setAttribute("text", text);

        return mapping.findForward("success");
    }


}
