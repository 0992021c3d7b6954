/*
 * Reads and writes saved report definitions, their parameters and report groups in the REPORT,
 * REPORTPARAM, REPORTGROUP and HOSTGROUP tables, and downloads PDF reports from the web client
 * over HTTP into files. ReportDA's own methods are all static and take their JdbcTemplate or
 * settings from the EjbConfig of the user or customer passed in, so calls share no instance state.
 * Insert and update write the REPORT row first and then replace its REPORTPARAM rows; reads map
 * rows through the nested RowMappers and then attach params to each report. The end-of-day
 * download must request the message list before the report, reusing its cookies and token, while
 * the security audit download is a single request; both save non-200 or non-PDF responses beside
 * the target as a ".invalid" file.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.email.StreamUtils;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.data.ReportGroup;
import com.oblatro.meridian.messagemanager.data.ReportParam;
import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.security.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Provides data access for reports.
 * 
 */
@Repository
@Scope("prototype")
public class ReportDA {
    public static final String _revision = "$Id: ReportDA.java,v 1.28 2014-09-16 13:08:02 jdoe Exp $";

    /**
     * Shared by all static methods; the large debug dumps below are guarded by isDebugEnabled, so
     * they build no strings when debug logging is off.
     */
    private static Logger logger = Logger.getLogger(ReportDA.class.getName());
    
    /**
     * Only an exact 200 counts as success for the report requests; any other status, including
     * another 2xx, writes the body to a ".invalid" file and throws
     * DataAccessResourceFailureException.
     */
    private static final int HTTP_SUCCESS_RESPONSE = 200;
    /**
     * These three values are sent as reportName to query/getReport.do; getEODReportType chooses
     * one from the host group's EODREPORTTYPE column.
     */
    private static final String DETAILED_REPORT = "detailedReport";
    private static final String SWIFT_REPORT = "SWIFTReport";
    private static final String TABULATED_REPORT = "tabulatedReport";
    
    
    /**
     * {@link RowMapper} for {@link UserReport}s.
     */
    public static class ReportRowMapper implements RowMapper {
        private final String loggedInUser;
        
        public ReportRowMapper(String loggedInUsername) {
            loggedInUser = loggedInUsername;
        }
        
        /**
         * Maps one joined REPORT/REPORTGROUP row; the query must select every column read here,
         * including REPORTGROUPNAME, ARCHIVEREPORT and SAVEREPORT, or the getter throws
         * SQLException. Params are not loaded here; callers attach them afterwards.
         */
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            UserReport report = new UserReport();
            // ResultSet.getLong returns 0 for SQL NULL, so a report with no host group comes back
            // with hostGroupId 0 rather than null; the same holds for REPORTID and REPORTGROUPID.
            report.setHostGroupId(new Long(rs.getLong("HOSTGROUPID")));
            report.setReportId(new Long(rs.getLong("REPORTID")));
            report.setReportGroupId(new Long(rs.getLong("REPORTGROUPID")));
            report.setReportName(rs.getString("REPORTNAME"));
            report.setUsername(rs.getString("USERNAME"));
            // The system flag is derived rather than stored: a row whose USERNAME is exactly
            // "SYSTEM" is a system report, matching how insertUserReport and updateUserReport
            // store system reports under that name.
            report.setSystemReport("SYSTEM".equals(report.getUsername()));
            report.setPath(rs.getString("PATH"));
            report.setResource(rs.getString("RESOURCENAME"));
            report.setFormat(rs.getString("FORMAT"));
            // getBoolean reads the 1/0 NUMERIC values written by insert and update as true/false;
            // a NULL column reads as false.
            report.setUseDefaults(rs.getBoolean("USEDEFAULTS"));
            report.setDescription(rs.getString("DESCRIPTION"));
            report.setReportGroupName(rs.getString("REPORTGROUPNAME"));
            report.setArchiveReport(rs.getBoolean("ARCHIVEREPORT"));
            report.setSaveReport(rs.getBoolean("SAVEREPORT"));
            return report;
        }
    }
    
    /**
     * {@link RowMapper} for {@link ReportParam}s.
     */
    public static class ReportParamRowMapper implements RowMapper {
        /**
         * Maps a REPORTPARAM row; the type and value are both kept as text, with no conversion of
         * the value according to its type.
         */
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            ReportParam param = new ReportParam();
            param.setName(rs.getString("PARAMNAME"));
            param.setType(rs.getString("PARAMTYPE"));
            param.setValue(rs.getString("PARAMVALUE"));
            return param;
        }
    }

    public static class ReportGroupRowMapper implements RowMapper {
        /**
         * Used by getReportGroups and getReportGroup; both queries must select these three columns
         * under these names.
         */
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            ReportGroup rg = new ReportGroup();
            rg.setReportGroupId(rs.getLong("REPORTGROUPID"));
            rg.setReportGroupName(rs.getString("REPORTGROUPNAME"));
            rg.setDescription(rs.getString("DESCRIPTION"));
            return rg;
        }
    }

    
    
    // 
    // Public static methods
    // 

    public static void saveEndOfDayReport(User user, long hostGroupId, String queryName, String category, long queryId) 
    throws DataAccessResourceFailureException {

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user.getCustomerId());

        String authenticationMode = ejbConfig.getProperty(ApplicationProperties.AUTHENTICATION_MODE.getProperty());
        boolean websealEnabled = AuthenticationMode.WEB_SEAL.getCode().equals(authenticationMode);
        
        // Any value other than exactly "true", including a missing one, keeps the content-type
        // check on. This key is the same one saveSecurityAuditReport reads.
        boolean ignoreContentType = "true".equals(ejbConfig.getProperty("securityAuditReport.ignoreContentType"));
        
        // The endpoint paths are appended directly to this URL, so the configured value must end
        // with a slash, e.g. a base ending in "/" plus "query/messageList.do".
        String strURL = ejbConfig.getProperty("offlineReporting.webClientUrl");
        String fileLocation = ejbConfig.getProperty("endOfDayReport.file");
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        
        // Each placeholder is replaced in turn; e.g. a template
        // "eod/{customerId}/{hostGroupId}_{queryId}.pdf" with customer 42, host group 3 and query
        // 9 becomes "eod/42/3_9.pdf". {yyyyMMdd} takes the current date in the server's default
        // time zone.
        fileLocation = Text.replaceString(fileLocation, "{customerId}", String.valueOf(user.getCustomerId()));
        fileLocation = Text.replaceString(fileLocation, "{yyyyMMdd}", sdf.format(new Date()));
        fileLocation = Text.replaceString(fileLocation, "{hostGroupId}", String.valueOf(hostGroupId));
        fileLocation = Text.replaceString(fileLocation, "{queryName}", queryName);
        fileLocation = Text.replaceString(fileLocation, "{queryId}", String.valueOf(queryId));
        
        logger.info("Running queryId "+queryId+" for end-of-day reporting; saving PDF as '"+fileLocation+"'");
        
        HttpState initialState = new HttpState();
        HttpClientParams httpClientParams = new HttpClientParams();
        // A fresh client and cookie state per call, so each run starts with no cookies; the
        // connection timeout is 30 seconds, cookies follow RFC 2109 and at most two redirects are
        // allowed.
        HttpClient httpClient = new HttpClient();
        httpClient.setParams(httpClientParams);
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
        httpClient.setState(initialState);
        httpClient.getParams().setCookiePolicy(CookiePolicy.RFC_2109);
        httpClient.getParams().setParameter(HttpClientParams.MAX_REDIRECTS, new Integer(2));
        
        // Request the message list first; its session cookies are reused for the report request.
        PostMethod msgListPostMethod = new PostMethod(strURL + "query/messageList.do");
        // WebSeal mode is on only when the configured authentication mode equals the WEB_SEAL
        // code; then the request carries the username in a header as well as in the body.
        if (websealEnabled) {
        	msgListPostMethod.setFollowRedirects(true);
        	
            String webSealUserId = ejbConfig.getProperty("webseal.userID.fieldName");
            logger.debug("webseal.userID.fieldName is set to " + webSealUserId);
            // A blank or missing header name falls back to "iv-user"; the header value is the
            // requesting user's username.
            if(Text.isBlank(webSealUserId)) {
                webSealUserId = "iv-user";
                logger.debug("Property webseal.userID.fieldName was not found. WebSeal User Id is set to iv-user.");
            }
            
            msgListPostMethod.setRequestHeader(webSealUserId, user.getUsername());
        }
        // The list request logs in with the user's own credentials in the body; queryName is fixed
        // to "All" here, while the method's queryName argument is used only in the file name.
        msgListPostMethod.setRequestBody(new NameValuePair[] {
            new NameValuePair("category", category),
            new NameValuePair("queryId", String.valueOf(queryId)),
            new NameValuePair("queryName", "All"),
            new NameValuePair("_username", user.getUsername()),
            new NameValuePair("_password", user.getPassword()),
            new NameValuePair("_customerId", String.valueOf(user.getCustomerId())) });
        
        // Stays null when the list page has no token input; the report request is then built with
        // a null token value.
        String token = null;
    	try {
    		
    		// Debug dump of request headers and body parameters; the "_password" value is shown as
    		// asterisks so the credential stays out of the log.
    		if (logger.isDebugEnabled()) {
    			logger.debug("*** creating messagelist request");
    			logger.debug("Retrieving URL: '"+strURL+"query/messageList.do'");
    			Header[] headers = msgListPostMethod.getRequestHeaders();
    			for (int z = 0; z < headers.length; z++) {
    				logger.debug("Header '" + headers[z].getName() + "'='" + headers[z].getValue() + "'");
    			}
    			NameValuePair[] nvps = msgListPostMethod.getParameters();
    			for (int z = 0; z < nvps.length; z++) {
    				logger.debug("Param  '" + nvps[z].getName() + "'='" + ("_password".equals(nvps[z].getName()) ? "********" : nvps[z].getValue()) + "'");
    			}
    			logger.debug("*** executing messagelist request");
    		}
    		
    		int status = httpClient.executeMethod(msgListPostMethod);
    		if (status != HTTP_SUCCESS_RESPONSE) {
    			
                writeFile(msgListPostMethod.getResponseBodyAsStream(), fileLocation+".invalid");
                throw new DataAccessResourceFailureException("Invalid response from query/messageList.do during report generation: status="+status+", statusText='"+msgListPostMethod.getStatusText()+"'");
    		}
    		
    		if (logger.isDebugEnabled()) {
    			logger.debug("*** messagelist response start ***");
    			Header[] headers = msgListPostMethod.getRequestHeaders();
    			for (int z = 0; z < headers.length; z++) {
    				logger.debug("Response header '" + headers[z].getName() + "'='" + headers[z].getValue() + "'");
    			}
    		}
    		
    		// The whole body is read into memory and decoded as UTF-8 only to search it for the
    		// token.
    		byte[] responseBody = msgListPostMethod.getResponseBody();
    		// The list page's report form carries the session's CSRF token, which the report request needs.
    		Matcher tokenMatcher = Pattern.compile("name=\"token\" value=\"([^\"]*)\"").matcher(new String(responseBody, "UTF-8"));
    		// The pattern needs this exact attribute order and quoting, name="token" followed by
    		// value="..."; the first match wins.
    		token = tokenMatcher.find() ? tokenMatcher.group(1) : null;
    		
    		if (logger.isDebugEnabled()) {
    			logger.debug("Contents: '" + responseBody + "'");
    			logger.debug("*** messagelist response end ***");
    		}
    		
    	} catch (IOException ioe) {
    		// I/O failures are wrapped in the same DataAccessResourceFailureException used for bad
    		// statuses, so callers handle a single failure type.
    		throw new DataAccessResourceFailureException("I/O error during report generation", ioe);
    	} finally {
    		// Releasing in finally frees the connection even when the status check throws, before
    		// the second request reuses the same client.
    		msgListPostMethod.releaseConnection();
    	}
    	
    	// Cookies set by the list response, such as the session cookie, are captured here and
    	// added back to the client state before the report request, so both requests run in one
    	// server session.
    	Cookie[] cookies = httpClient.getState().getCookies();
        PostMethod getReportPostMethod = new PostMethod(strURL + "query/getReport.do");
        if (websealEnabled) {
        	getReportPostMethod.setFollowRedirects(true);
        	getReportPostMethod.setRequestHeader("iv-user", user.getUsername());
        }
        
        //get the appropriate end of day report type
        String eodReportType = getEODReportType(hostGroupId, user);
        // The report request repeats the credentials and adds the host group's report layout, PDF
        // output, the "message" resource and the token scraped from the list page.
        getReportPostMethod.setRequestBody(new NameValuePair[] {
            new NameValuePair("category", category),
            new NameValuePair("queryId", String.valueOf(queryId)),
            new NameValuePair("reportName", eodReportType),
            new NameValuePair("output", "pdf"),
            new NameValuePair("resource", "message"),
            new NameValuePair("token", token),
            new NameValuePair("_username", user.getUsername()),
            new NameValuePair("_password", user.getPassword()),
            new NameValuePair("_customerId", String.valueOf(user.getCustomerId())) });

        httpClient.getState().addCookies(cookies);
        
    	try {
    		if (logger.isDebugEnabled()) {
    			logger.debug("*** creating PDF request");
    			logger.debug("Retrieving URL: '"+strURL+"query/getReport.do'");
    			Header[] headers = getReportPostMethod.getRequestHeaders();
    			for (int z = 0; z < headers.length; z++) {
    				logger.debug("Header '" + headers[z].getName() + "'='" + headers[z].getValue() + "'");
    			}
    			NameValuePair[] nvps = getReportPostMethod.getParameters();
    			for (int z = 0; z < nvps.length; z++) {
    				logger.debug("Param  '" + nvps[z].getName() + "'='" + ("_password".equals(nvps[z].getName()) ? "********" : nvps[z].getValue()) + "'");
    			}
    			logger.debug("*** executing PDF request");
    		}
    		
    		int status = httpClient.executeMethod(getReportPostMethod);
    		if (status != HTTP_SUCCESS_RESPONSE) {
	        	
                writeFile(getReportPostMethod.getResponseBodyAsStream(), fileLocation+".invalid");
                throw new DataAccessResourceFailureException("Invalid response from query/getReport.do during report generation: status="+status+", statusText='"+getReportPostMethod.getStatusText()+"'");
	        }
	        
	        if (logger.isDebugEnabled()) {
	        	logger.debug("*** PDF response start ***");
	        	Header[] headers = getReportPostMethod.getRequestHeaders();
	        	for (int z = 0; z < headers.length; z++) {
	        		logger.debug("Response header '" + headers[z].getName() + "'='" + headers[z].getValue() + "'");
	        	}
	        }
	        
	        byte[] responseBody = getReportPostMethod.getResponseBody();
	        
	        if (logger.isDebugEnabled()) {
	        	logger.debug("Contents: '" + responseBody + "'");
	        	logger.debug("*** PDF response end ***");
	        }
	        
	        Header contentType = getReportPostMethod.getResponseHeader("Content-Type");
	        
	        if ((contentType != null && "application/pdf".equals(contentType.getValue())) || ignoreContentType) {
		        writeFile(getReportPostMethod.getResponseBodyAsStream(), fileLocation);
	        } else {
	        	logger.error("PDF generation failed; expected contentType 'application/pdf', received '" + ((contentType == null) ? "(null header)" : contentType.getValue()) + "'");
		        writeFile(getReportPostMethod.getResponseBodyAsStream(), fileLocation+".invalid");
	        }
	        
    	} catch (IOException ioe) {
    		throw new DataAccessResourceFailureException("I/O error during report generation", ioe);
    	} finally {
    		getReportPostMethod.releaseConnection();
    	}
    	
    }

    

    public static void saveSecurityAuditReport(long customerId) 
    throws DataAccessResourceFailureException {
        // Runs without a logged-in user: the web client credentials come from the customer's
        // offlineReporting.username and offlineReporting.password properties.
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(customerId);

        String authenticationMode = ejbConfig.getProperty(ApplicationProperties.AUTHENTICATION_MODE.getProperty());
        boolean websealEnabled = AuthenticationMode.WEB_SEAL.getCode().equals(authenticationMode);
        
        boolean ignoreContentType = "true".equals(ejbConfig.getProperty("securityAuditReport.ignoreContentType"));
        
        
        String strURL = ejbConfig.getProperty("offlineReporting.webClientUrl");
        String username = ejbConfig.getProperty("offlineReporting.username");
        String password = ejbConfig.getProperty("offlineReporting.password");
        
        // When eod.access.encrypted is "true" in any letter case, the stored password is passed
        // through decryptPword before it is sent.
        if (ejbConfig.getProperty("eod.access.encrypted").equalsIgnoreCase("true")) {
        	password = decryptPword(password);
        }
        
        // Only {customerId} and {yyyyMMdd} are replaced in this template; e.g.
        // "audit/{customerId}.pdf" for customer 42 becomes "audit/42.pdf".
        String fileLocation = ejbConfig.getProperty("securityAuditReport.file");
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        
        fileLocation = Text.replaceString(fileLocation, "{customerId}", String.valueOf(customerId));
        fileLocation = Text.replaceString(fileLocation, "{yyyyMMdd}", sdf.format(new Date()));
        
        logger.info("Running security audit report; saving PDF as '"+fileLocation+"'");
        
        HttpState initialState = new HttpState();
        HttpClientParams httpClientParams = new HttpClientParams();
        HttpClient httpClient = new HttpClient();
        // The same timeout, cookie and redirect settings as the end-of-day download, but for a
        // single request with no token or cookie hand-off.
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
        httpClient.setState(initialState);
        httpClient.getParams().setCookiePolicy(CookiePolicy.RFC_2109);
        httpClient.getParams().setParameter(HttpClientParams.MAX_REDIRECTS, new Integer(2));
        
    	PostMethod getReportPostMethod = new PostMethod(strURL + "security/getSecurityAuditReport.do");
    	
    	if (websealEnabled) {
    		getReportPostMethod.setFollowRedirects(true);
        	
            // Same fallback to "iv-user" as above; here the header carries the configured service
            // username.
            String webSealUserId = ejbConfig.getProperty("webseal.userID.fieldName");
            logger.debug("webseal.userID.fieldName is set to " + webSealUserId);
            if(Text.isBlank(webSealUserId)) {
                webSealUserId = "iv-user";
                logger.debug("Property webseal.userID.fieldName was not found. WebSeal User Id is set to iv-user.");
            }
            
            getReportPostMethod.setRequestHeader(webSealUserId, username);
        }
    	
        // The body carries only the configured credentials and the customer id; which audit data
        // appears is decided by the web client.
        getReportPostMethod.setRequestBody(new NameValuePair[] {
            new NameValuePair("_username", username),
            new NameValuePair("_password", password),
            new NameValuePair("_customerId", String.valueOf(customerId)) });

        
        if (logger.isDebugEnabled()) {
        	logger.debug("*** creating PDF request");
        	logger.debug("Retrieving URL: '"+strURL+"security/getSecurityAuditReport.do'");
        	Header[] headers = getReportPostMethod.getRequestHeaders();
        	for (int z = 0; z < headers.length; z++) {
        		logger.debug("Header '" + headers[z].getName() + "'='" + headers[z].getValue() + "'");
        	}
        	NameValuePair[] nvps = getReportPostMethod.getParameters();
        	for (int z = 0; z < nvps.length; z++) {
        		logger.debug("Param  '" + nvps[z].getName() + "'='" + ("_password".equals(nvps[z].getName()) ? "********" : nvps[z].getValue()) + "'");
        	}
        	logger.debug("*** executing PDF request");
        }
        
        
        try {
	        int status = httpClient.executeMethod(getReportPostMethod);
	        if (status != HTTP_SUCCESS_RESPONSE) {
	        	
	            writeFile(getReportPostMethod.getResponseBodyAsStream(), fileLocation+".invalid");
	            throw new DataAccessResourceFailureException("Invalid response from security/getSecurityAuditReport.do during report generation: status="+status+", statusText='"+getReportPostMethod.getStatusText()+"'");
	        }
	        
	        if (logger.isDebugEnabled()) {
	        	logger.debug("*** PDF response start ***");
	        	Header[] headers = getReportPostMethod.getRequestHeaders();
	        	for (int z = 0; z < headers.length; z++) {
	        		logger.debug("Response header '" + headers[z].getName() + "'='" + headers[z].getValue() + "'");
	        	}
	        }
	        
	        byte[] responseBody = getReportPostMethod.getResponseBody();
	        
	        if (logger.isDebugEnabled()) {
	        	logger.debug("Contents: '" + responseBody + "'");
	        	logger.debug("*** PDF response end ***");
	        }
	        
	        Header contentType = getReportPostMethod.getResponseHeader("Content-Type");
	        
	        if ((contentType != null && "application/pdf".equals(contentType.getValue())) || ignoreContentType) {
		        writeFile(getReportPostMethod.getResponseBodyAsStream(), fileLocation);
	        } else {
	        	logger.error("PDF generation failed; expected contentType 'application/pdf', received '" + ((contentType == null) ? "(null header)" : contentType.getValue()) + "'");
		        writeFile(getReportPostMethod.getResponseBodyAsStream(), fileLocation+".invalid");
	        }
	        
	    } catch (IOException ioe) {
	        throw new DataAccessResourceFailureException("I/O error during report generation", ioe);
	    } finally {
	    	getReportPostMethod.releaseConnection();
	    }
    }

    

    /**
     * Save a stream to a file.
     * @param inputStream The stream to stream
     * @param fileName The name of the output file.
     * @throws IOException 
     */
    private static void writeFile(InputStream inputStream, String fileName) 
    throws IOException {
        
        // fileName must contain a directory part: getParentFile returns null for a bare name, and
        // mkdirs would then throw NullPointerException. If the directory still does not exist
        // afterwards, the FileOutputStream constructor fails with FileNotFoundException.
        File file = new File(fileName);
        File directory = file.getParentFile();
        directory.mkdirs();
        
        // Overwrites any existing file of that name. The output stream is closed in finally even
        // when copying fails; the input stream is left to the caller, whose releaseConnection ends
        // it.
        FileOutputStream fos = new FileOutputStream(file);
        
        try {
            StreamUtils.copyStream(inputStream, fos, 4096);
        } finally {
            fos.close();
        }
    }
    

    
    /**
     * Insert a {@link UserReport} into the database.
     * @param user The {@link User} creating the report.
     * @param userReport The newly created report from the client.
     * @throws DataAccessException
     * @throws ValidationException 
     */
    public static void insertUserReport(User user, UserReport userReport)
        throws DataAccessException, ValidationException {

        // Arguments are checked before any lookup, so a missing one fails with
        // NullPointerException before any database work.
        if (user == null) throw new NullPointerException("Null user");
        if (userReport == null) throw new NullPointerException("Null report");

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        // The vendor name drives both the SQL translation and the generated-key setup below.
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
                
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        boolean systemReport = userReport.isSystemReport();
        Long hostGroupIdLong = userReport.getHostGroupId();
        Long reportGroupIdLong = userReport.getReportGroupId();
        String reportName = userReport.getReportName();
        String path = userReport.getPath();
        String resource = userReport.getResource();
        String format = userReport.getFormat();
        String username = user.getUsername();
        // Booleans are stored as NUMERIC 1 or 0; ReportRowMapper reads them back with getBoolean.
        Long useDefaults = new Long(userReport.isUseDefaults() ? 1 : 0);
        String description = userReport.getDescription();
        Long archiveReport = new Long(userReport.isArchiveReport() ? 1 : 0);
        Long saveReport = new Long(userReport.isSaveReport() ? 1 : 0);
        List<ReportParam> reportParams = userReport.getReportParams();
        
        // Separate 'system' reports
        if (systemReport) {
            // System reports are stored under username "SYSTEM", which makes ReportRowMapper flag
            // them as system reports and lets getUserReports list them for every user.
            username = "SYSTEM";
        }
        
        // Check for duplicate report name
        checkForDuplicates(jt, user, hostGroupIdLong, reportName, username); 
        
        // OK to add report.
        Long insertedReportId = null;
                
        // The {COL:reportId} and {SEQ:seq_report} markers are rewritten for the vendor by
        // SqlSequence.translateSql, so the id comes from the seq_report sequence; the twelve
        // remaining placeholders bind sqlArgs in order.
        String sql = SqlSequence.translateSql(
                "INSERT INTO REPORT "
                + "({COL:reportId}, customerId, hostGroupId, reportGroupId, reportName, path, resourceName, format, userName, useDefaults, description, archivereport, savereport) " 
                + " VALUES ({SEQ:seq_report}, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
                vendor);

        // Must stay aligned position by position with sqlArgTypes and the column list; adding a
        // column means changing all three.
        Object [] sqlArgs = new Object [] {
                new Long(user.getCustomerId()), 
                hostGroupIdLong, 
                reportGroupIdLong,
                reportName,
                path,
                resource,
                format,
                username,
                useDefaults,
                description,
                archiveReport,
                saveReport
        };
        
        int [] sqlArgTypes = new int [] {
                Types.NUMERIC,
                Types.NUMERIC,
                Types.NUMERIC,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR, 
                Types.NUMERIC, 
                Types.VARCHAR,
                Types.NUMERIC,
                Types.NUMERIC
        };
                
        // Create a PreparedStatementCreatorFactory initialized with the static
        // objects just determined.
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, sqlArgTypes);
        // Generated keys are requested, and on every vendor except DB2 the reportId column is
        // named explicitly.
        preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
        
        if (!vendor.equals("DB2")) {
            preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "reportId" });
        }
        
        KeyHolder keyHolder = new GeneratedKeyHolder();
        // The new id is taken from the follow-up query by report name rather than from the key
        // holder; queryForObject throws if that name matches no row or more than one, e.g. the
        // same name saved under two users.
        jt.update(preparedStatementCreatorFactory.newPreparedStatementCreator(sqlArgs), keyHolder);
        
        //get report id
        insertedReportId = (Long) jt.queryForObject("Select reportId FROM REPORT WHERE REPORTNAME = ?", 
                                   new Object[]{reportName}, Long.class);

        // Links the new params to the id just read; an empty params list inserts nothing.
        insertReportParams(jt, insertedReportId, reportParams);
    }
    
    

    
    /**
     * Update a {@link UserReport} in the database.
     * @param user The {@link User} creating the report.
     * @param userReport The newly created report from the client.
     * @throws DataAccessException
     * @throws ValidationException 
     */
    public static void updateUserReport(User user, UserReport userReport)
        throws DataAccessException, ValidationException {

        // Same argument checks as insertUserReport, done before any lookup.
        if (user == null) throw new NullPointerException("Null user");
        if (userReport == null) throw new NullPointerException("Null report");

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        boolean systemReport = userReport.isSystemReport();
        Long reportIdLong = userReport.getReportId();
        Long hostGroupIdLong = userReport.getHostGroupId();
        Long reportGroupIdLong = userReport.getReportGroupId();
        String reportName = userReport.getReportName();
        String path = userReport.getPath();
        String resource = userReport.getResource();
        String format = userReport.getFormat();
        // customerId and username are always rewritten from the calling user, so saving a
        // non-system report stores it under the current user.
        String username = user.getUsername();
        Long useDefaults = new Long(userReport.isUseDefaults() ? 1 : 0);
        String description = userReport.getDescription();
        Long archiveReport = new Long(userReport.isArchiveReport() ? 1 : 0);
          Long saveReport = new Long(userReport.isSaveReport() ? 1 : 0);
        List<ReportParam> reportParams = userReport.getReportParams();
        
        
        // Separate 'system' reports
        if (systemReport) {
            username = "SYSTEM";
        }
        
        // Update the report.
        jt.update(
                "UPDATE REPORT SET customerId = ?, hostGroupId = ?, reportGroupId = ?, reportName = ?, path = ?, resourceName = ?, format = ?, username = ?, useDefaults = ?, description=?, archiveReport=?, saveReport=? WHERE reportId = ?",
                new Object [] {
                        new Long(user.getCustomerId()), 
                        hostGroupIdLong, 
                        reportGroupIdLong,
                        reportName,
                        path,
                        resource,
                        format,
                        username,
                        useDefaults,
                        description,
                        archiveReport,
                          saveReport,
                        reportIdLong
                },
                new int [] {
                        Types.NUMERIC,
                        Types.NUMERIC,
                        Types.NUMERIC,
                        Types.VARCHAR,
                        Types.VARCHAR,
                        Types.VARCHAR,
                        Types.VARCHAR,
                        Types.VARCHAR, 
                        Types.NUMERIC, 
                        Types.VARCHAR,
                        Types.NUMERIC,
                          Types.NUMERIC,
                        Types.NUMERIC
                });
        
        // Params are replaced wholesale: every existing row for the report is deleted and the
        // current list inserted, so a param dropped on the client disappears from the database.
        deleteReportParams(jt, reportIdLong);
        insertReportParams(jt, reportIdLong, reportParams);
    }

    
    
    /**
     * Remove a {@link UserReport} from the database.
     * @param user The logged in {@link User}
     * @param reportId The id of the report to delete.
     */
    public static void deleteUserReport(User user, Long reportId) {
        // Removes the report row and then its params, in two separate updates.
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        jt.update("DELETE FROM REPORT WHERE reportId = ?", new Object [] {reportId});
        deleteReportParams(jt, reportId);
    }
    

    /**
     * Read a {@link UserReport} from the database, complete with {@link ReportParam}s.
     * 
     * @param user The logged in {@link User}
     * @param reportId The id of the {@link UserReport} to retrieve.
     * @return The report specified by id.
     */
    public static UserReport getUserReport(User user, Long reportId) {
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // Check args
        if (user == null) {
            throw new NullPointerException("null user");
        }
        
        // A null id is rejected here rather than being bound as NULL, which would match no row.
        if (reportId == null) {
            throw new NullPointerException("null reportId");
        }

        // Create SQL statement.
        String sql = 
            "SELECT reportId, REPORT.hostGroupId, REPORT.reportGroupId, reportGroupName, reportName, path, resourceName, format, username, useDefaults, REPORT.description, archiveReport, saveReport "
            + "FROM REPORT INNER JOIN REPORTGROUP " 
            + "ON REPORT.REPORTGROUPID = REPORTGROUP.REPORTGROUPID "
            + "WHERE reportId = ?";

        // Use row mapper result set extractor to read row.
        @SuppressWarnings("unchecked")
        List<UserReport> result = (List<UserReport>) jt.query(sql, new Object [] { reportId }, new RowMapperResultSetExtractor(new ReportRowMapper(user.getUsername())));
        
        // Extract report
        UserReport report = (UserReport) DataAccessUtils.requiredUniqueResult(result);
        
        // Add the parameters.
        List<ReportParam> paramsList = getReportParams(jt, reportId);
        // requiredUniqueResult above throws when no report, or more than one, has this id, so
        // params are attached only to a single found report.
        report.setReportParams(paramsList);

        return report; 
    }
    
    /**
     * Returns the groups of one host group; a null hostGroupId binds NULL, and "hostGroupId=?"
     * never matches NULL in SQL, so the list is then empty.
     */
    public static List getReportGroups(User user, Long hostGroupId){
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        String sql = "SELECT reportGroupId, reportGroupName, DESCRIPTION, hostGroupId from REPORTGROUP where hostGroupId=?";
        List result = new ArrayList();
        
        result = (List) jt.query(sql, new Object[]{hostGroupId}, new RowMapperResultSetExtractor(new ReportGroupRowMapper()));
        
        return result;
    }
    
    public static ReportGroup getReportGroup(User user, Long reportGroupId){
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        String sql = "SELECT reportGroupId, reportGroupName, description from REPORTGROUP WHERE reportGroupID = ?";
        List result = new ArrayList();
        
        result = (List) jt.query(sql, new Object[]{reportGroupId}, new RowMapperResultSetExtractor(new ReportGroupRowMapper()));
        // requiredUniqueResult throws when no group or several groups have this id, so the method
        // never returns null.
        ReportGroup reportGroup = (ReportGroup) DataAccessUtils.requiredUniqueResult(result);
        
        return reportGroup;
        
    }
    
    /**
     * Returns a list of {@link UserReport} objects matching the search criteria. This may include
     * 'system' reports (i.e. those with username = 'SYSTEM') as well as user specific ones.
     *  
     * @param user The logged in {@link User}
     * @param hostGroupId The hostgroup id for the report; -1 for any hostgroup.
     * @return A list of suitable reports.
     */
    public static List getUserReports(User user, Long hostGroupId) {
            
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        String hostGroupClause;
        // hostGroupId chooses the filter: null matches reports with no host group, -1 drops the
        // filter, and any other value is appended as a number, e.g. 5 gives " AND
        // REPORT.hostGroupId = 5".
        if (hostGroupId == null) {
            hostGroupClause = "REPORT.hostGroupId IS NULL ";
        } else if(hostGroupId.longValue()==-1){
            hostGroupClause=null;
        } else{
            hostGroupClause = "REPORT.hostGroupId = " + hostGroupId;
        }
        
        // Returns the user's own reports plus all SYSTEM reports, limited to ids from 1000 upward,
        // so rows with lower ids are never listed here.
        String sql = 
            "SELECT reportId, REPORT.hostGroupId, REPORT.reportGroupId, reportGroupName, reportName, path, resourceName, format, username, useDefaults, REPORT.description, archiveReport, saveReport "
            + "FROM REPORT INNER JOIN REPORTGROUP " 
            + "ON REPORT.reportGroupId = REPORTGROUP.reportGroupId "
            + "WHERE (username = 'SYSTEM' OR username = ?) "
            + (hostGroupClause == null ? "" : " AND "+hostGroupClause)+ " AND reportId >= 1000 ";

        List result = new ArrayList();
        String currentUser = user.getUsername();
        // The username is bound as a parameter; only the numeric host group filter is built into
        // the SQL text.
        result = (List) jt.query(sql, new Object[]{currentUser}, new RowMapperResultSetExtractor(new ReportRowMapper(currentUser)));
        
        //add parameters to all reports
        Iterator i = result.iterator();
        // Params are loaded with one extra query per report, so the number of queries grows with
        // the number of reports returned.
        while(i.hasNext()){
            UserReport report = (UserReport) i.next();
            Long reportId = report.getReportId();
            List<ReportParam> paramsList = getReportParams(jt, reportId);
            report.setReportParams(paramsList);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("ReportDA.getUserReports(): sql is \n\n\t" + sql + "\n\n");
        }

        return result;
    }
    
    
            
    // 
    // Private methods
    // 

    /**
     * Remove parameters from the database.
     * @param jt
     * @param reportId
     */
    private static void deleteReportParams(JdbcTemplate jt, Long reportId) {
        // Removes every param of the report; when none exist it deletes nothing.
        jt.update("DELETE FROM REPORTPARAM WHERE reportId = ?", new Object [] { reportId });        
    }

    
    
    /**
     * Find the {@link ReportParam}s for a {@link UserReport}.
     * @param jt The JdbcTemplate to use.
     * @param reportId The id of the report to fetch params for.
     * @return A list of suitable {@link ReportParam}s. This may be empty but is never null. 
     */
    private static List<ReportParam> getReportParams(JdbcTemplate jt, Long reportId) {
        String paramsSql = "SELECT paramName, paramType, paramValue FROM REPORTPARAM WHERE reportId = ?";
        // Returns an empty list, not null, when the report has no params.
        return (List) jt.query(paramsSql, new Object [] {reportId}, new RowMapperResultSetExtractor(new ReportParamRowMapper()));
    }


    
    /**
     * Inserts all of the given {@link ReportParam}s into the database. It is
     * assumed that none of the params already exists in the database.
     * 
     * @param jt The {@link JdbcTemplate} to use.
     * @param reportId The id of the report to link parameters to.
     * @param reportParams The parameters to write.
     */
    private static void insertReportParams(JdbcTemplate jt, Long reportId,
            List<ReportParam> reportParams) {

        String sql = "INSERT INTO REPORTPARAM (reportId, paramName, paramType, paramValue) VALUES (?, ?, ?, ?)";
        // One INSERT per param with no batching; an empty list writes nothing, and a null list
        // throws NullPointerException at the loop.
        for (ReportParam rp : reportParams) {
            jt.update(sql, 
                    new Object [] {
                        reportId,
                        rp.getName(),
                        rp.getType(),
                        rp.getValue()
                    }, new int [] { Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR });
        }
        
    }


    
    /**
     * Check if the report already exists in the database. If so, a {@link ValidationException}
     * will be thrown.
     * 
     * @param jt The {@link JdbcTemplate} to use.
     * @param user The currently logged in user
     * @param hostGroupIdLong The report hostgroup id.
     * @param reportName The report name.
     * @param username The user that the report belongs to.
     * @throws ValidationException Thrown if the report exists.
     */
    private static void checkForDuplicates(JdbcTemplate jt, User user, 
            Long hostGroupIdLong, String reportName, String username) 
    throws ValidationException {
        // Counts reports with the same customer, owner, host group and name. A null
        // hostGroupIdLong binds NULL, which "hostGroupId = ?" never matches, so such a report
        // counts as zero here.
        long reportCount = ((Long) jt.queryForObject(
            "SELECT COUNT(*) FROM REPORT WHERE customerId = ? AND username = ? AND hostGroupId = ? AND reportName = ?", 
            new Object[] {
                new Long(user.getCustomerId()),
                username,
                hostGroupIdLong,
                reportName
            }, 
            new int[] {
                Types.NUMERIC,
                Types.VARCHAR,
                Types.NUMERIC,
                Types.VARCHAR
            }, Long.class)).longValue();

        // Any count above zero is a duplicate; the field name "reportName" lets the caller attach
        // the error to that input.
        if (reportCount > 0) {            
            throw new ValidationException("reportName", "Duplicate name", "A report with the name '"+reportName+"' already exists for this user/hostgroup/reportgroup combination", 1);
        }
    }


    public static boolean isDuplicatUserReport(User user, UserReport report) {
        // Starts as true, so any exception from checkForDuplicates, the duplicate
        // ValidationException or a database error alike, yields true.
        boolean duplicate = true;
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        try {
            checkForDuplicates(jt, user, report.getHostGroupId(), 
                               report.getReportName(), 
                               report.isSystemReport() ? "SYSTEM" : user.getUsername());
            // Reached only when the count was zero.
            duplicate = false;
        } catch (Exception e) { /* In this case; duplicate happened, so duplicate remains true. */ }
        
        return duplicate;
    }

    public static String getEODReportType(long hostGroupId, User user){
    	
    	logger.info("ReportDA - getEODReportType - START");

    	// Defaults to the SWIFT layout, which is also the result when the lookup fails.
    	String eodReportType = SWIFT_REPORT;
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        String strQuery = "SELECT EODREPORTTYPE FROM HOSTGROUP WHERE HOSTGROUPID = ?";
        
        int eodType = 0;
        
        // Any failure, such as no HOSTGROUP row or a NULL column that cannot unbox to int, is
        // logged at debug level and leaves eodType at 0.
        try { 
        	eodType = jt.queryForObject(strQuery, new Object[] { Long.valueOf(String.valueOf(hostGroupId)) }, Integer.class);
		} catch (Exception irsdae) {
			logger.debug(irsdae);
		}
        
        // 0 gives SWIFTReport, 1 tabulatedReport, 2 detailedReport; any other value keeps the
        // SWIFT default, e.g. EODREPORTTYPE 2 yields "detailedReport" and 7 yields "SWIFTReport".
        switch (eodType){
        case 0: {
        	eodReportType = SWIFT_REPORT;
        	break;
        }
        case 1: {
        	eodReportType = TABULATED_REPORT;
        	break;
        }
        case 2: {
        	eodReportType = DETAILED_REPORT;
        	break;
        }
        }

        logger.info("ReportDA - getEODReportType - eodType: " + eodType + " eodReportType: " + eodReportType);
    	logger.info("ReportDA - getEODReportType - END");

    	return eodReportType;
    }
    
    private static String decryptPword(String encryptedString){
    	// Base64-decodes the configured value; getBytes and new String both use the platform
    	// default charset, and the basic decoder throws IllegalArgumentException on characters
    	// outside the Base64 alphabet, such as line breaks.
    	byte[] encodedString = encryptedString.getBytes();
    	byte[] decodedString = Base64.getDecoder().decode(encodedString);
 
    	encryptedString = new String(decodedString);
    	
    	return encryptedString;
    	
    }
}
