package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.core.env.Environment;

/**
 * The frame, security administration, alert and diagnostic screens, used over HTTP as a user does: logged in as the
 * first administrator of the seed data.
 */
public class WebUiOnServer {

    /** One browser: keeps the session cookie between requests. */
    static class Browser {
        private final String base = "http://localhost:"
                + AppContextManager.getBean(Environment.class).getProperty("http.port");
        private String cookie;
        int status;

        String get(String path) throws Exception {
            return send(path, null);
        }

        String post(String path, String... nameValues) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            return send(path, body.toString());
        }

        private String send(String path, String body) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                cookie = setCookie.split(";")[0];
            }
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        }

        String logIn(String username) throws Exception {
            get("/index.jsp");
            return post("/user/login.do", "_customerId", "1", "_username", username, "_password", "any");
        }

        /** The page's CSRF token, which the guarded modules want with each POST. */
        static String token(String page) {
            Matcher m = Pattern.compile("name=\"token\" value=\"([^\"]*)\"").matcher(page);
            assertTrue(page, m.find());
            return m.group(1);
        }
    }

    @Test
    public void administratorLogsInSeesTheFrameAndLogsOut() throws Exception {
        Browser browser = new Browser();
        String page = browser.get("/PaymentManager");
        assertTrue(page, page.contains("name=\"_username\""));

        page = browser.logIn("admin");
        assertTrue(page, page.contains("Logged in as <span class=\"username\">admin</span>"));
        page = browser.get("/user/bannerToolbar.do");
        assertTrue(page, page.contains("class=\"alertHighCount\""));

        browser.get("/user/logout.do");
        page = browser.get("/audit/installationAudit.do");
        assertTrue(page, page.contains("name=\"_username\""));
    }

    @Test
    public void unknownUserIsRefused() throws Exception {
        String page = new Browser().logIn("nobodyWt17");
        assertTrue(page, page.contains("does not have permission to use this application"));
        assertFalse(page, page.contains("Logged in as"));
    }
}
