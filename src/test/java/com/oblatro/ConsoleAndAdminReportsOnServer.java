package com.oblatro;

import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;

import org.junit.Test;

/**
 * The administration reports (the licensed message volume among them, offered outside MPM mode) and the web console,
 * used over HTTP by the first administrator of the seed data. Their action mappings are in struts-customer.xml.
 */
public class ConsoleAndAdminReportsOnServer {

    private static Browser loggedIn() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        return browser;
    }

    @Test
    public void messageVolumeReportIsOfferedQueriedAndPrintedAsPdf() throws Exception {
        Browser browser = loggedIn();
        String page = browser.get("/customer/adminReport.do?action=adminReportNav");
        assertTrue(page, page.contains("reportId=messageLicenseQuery"));
        page = browser.get("/customer/adminReport.do?action=getReport&reportId=messageLicenseQuery");
        assertTrue(page, page.contains("FIN messages"));
        page = browser.get("/customer/adminReport.do?action=getReport&reportId=messageLicenseReport&categoryVal=FIN"
                + "&timeframeVal=0&output=pdf");
        assertTrue(page.length() > 0 ? page.substring(0, Math.min(200, page.length())) : page, page.startsWith("%PDF"));
    }

    @Test
    public void consoleRefusesAControlModuleNobodyListensFor() throws Exception {
        Browser browser = loggedIn();
        String page = browser.get("/customer/console.do?action=consoleNav");
        assertTrue(page, page.contains("name=\"host\""));
        page = browser.post("/customer/console.do", "token", Browser.token(page), "action", "addControlModule", "host",
                "localhost", "port", "1", "username", "u", "password", "p", "reposPort", "1", "reposUsername", "u",
                "reposPassword", "p");
        assertTrue(page, page.contains("Unable to connect to control module"));
    }
}
