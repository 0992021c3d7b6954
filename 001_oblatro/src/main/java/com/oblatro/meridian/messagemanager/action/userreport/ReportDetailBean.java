/*
 * Backs the Struts form for a user report, passing most of its properties straight through to a
 * wrapped UserReport, so the filled-in form already holds the object that the actions save. Report
 * parameters travel as strings of the form name^type^value. setParamDetails parses them into
 * ReportParam objects on the report, and getParamDetails rebuilds the strings from the report when
 * none were submitted. validate checks the fields and parameters, stores any ErrorList under the
 * request attribute "errors" and returns true when it found problems. SaveEditReportAction reads
 * getUserReport only after validate has returned false.
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.data.ReportParam;
import com.oblatro.meridian.messagemanager.data.UserReport;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ReportDetailBean extends ActionForm {

	/**
	 * Holds all report state that the getters and setters read and write, so replacing it through
	 * setUserReport changes what every delegating property returns.
	 */
	private UserReport userReport = new UserReport();
	
	// Parameter entries in the form name^type^value.
	private String[] paramDetails;
	
	/**
	 * The actions set this to one of the operation constants; isEdit compares it with
	 * EDIT_REPORT_OPERATION, ignoring case.
	 */
	private String operation;
	
	private String extendedDateType; 

	public static final String ADD_REPORT_OPERATION = "AddReport";

	public static final String EDIT_REPORT_OPERATION = "EditReport";

	public static final String DELETE_REPORT_OPERATION = "DeleteReport";

	public static final String EXECUTE_REPORT_OPERATION = "ExecuteReport";

	/**
	 * Pattern that a Date parameter must match when its value is neither blank nor one of the
	 * dateTypes keywords: day/month/year followed by a 24-hour time with seconds.
	 */
	private static final DateFormat PARAM_DATE_FORMAT = new
		SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * Keywords a Date parameter may hold instead of a literal date; getDateTypes exposes this
	 * list, and its first entry is empty.
	 */
	private static final List<String> dateTypes = new ArrayList<String>();
	static {
		dateTypes.add("");
		dateTypes.add("today");
		dateTypes.add("yesterday");
		dateTypes.add("tomorrow");
		dateTypes.add("previousWorkingDay");
		dateTypes.add("nextWorkingDay");
	}

	public long getReportId() {
		return userReport.getReportId();
	}

	public void setReportId(long reportId){
		userReport.setReportId(new Long(reportId));
	}

	/**
	 * Falls back to customer 1 when the report has no customer set, so this getter never has to
	 * unbox a null.
	 */
	public long getCustomerId() {
		if (userReport.getCustomerId() == null) {
			return 1;
		}
		return userReport.getCustomerId();
	}

	public void setCustomerId(long customerId) {
		userReport.setCustomerId(customerId);
	}

	public long getHostGroupId() {
		return userReport.getHostGroupId();
	}

	public void setHostGroupId(long hostGroupId){
		userReport.setHostGroupId(hostGroupId);
	}

	public long getReportGroupId() {
		return userReport.getReportGroupId();
	}

	public void setReportGroupId(long reportGroupId) {
		userReport.setReportGroupId(reportGroupId);
	}

	public String getReportName() {
		return userReport.getReportName();
	}

	public void setReportName(String reportName) {
		userReport.setReportName(reportName);
	}

	public String getPath() {
		return  userReport.getPath();
	}

	public void setPath(String path) {
		userReport.setPath(path);
	}

	public String getResourceName() {
		return userReport.getResource();
	}

	public void setResourceName(String resourceName) {
		userReport.setResource(resourceName);
	}

	public String getFormat() {
		return userReport.getFormat();
	}

	public void setFormat(String format) {
		userReport.setFormat(format);
	}

	public String getUsername() {
		return userReport.getUsername();
	}

	public void setUsername(String username) {
		userReport.setUsername(username);
	}

	public String getDescription() {
		return userReport.getDescription();
	}

	public void setDescription(String description) {
		userReport.setDescription(description);
	}

	public boolean isSystemReport() {
		return userReport.isSystemReport();
	}

	public void setSystemReport(boolean systemReport) {
		userReport.setSystemReport(systemReport);
	}

	/**
	 * Struts calls reset before populating the form; leaving it empty means fields such as
	 * paramDetails keep their earlier values until the request overwrites them.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	/**
	 * Runs every check instead of stopping at the first failure, so one submit can report several
	 * errors; true means at least one error was found.
	 */
	public boolean validate(HttpServletRequest request, Locale locale) {
		ErrorList errorList = new ErrorList();
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.userreport", locale);

		if (getReportName() == null || getReportName().trim().length() <= 0) {
			String shortText = bundle.getString("report.name");
			String longText = bundle.getString("report.reportname.empty");
			errorList.addError(shortText, longText);
		}

		String reportFilePath = getPath();
		if (reportFilePath == null || reportFilePath.trim().length() <= 0) {
			String shortText = bundle.getString("report.path.empty");
			String longText = bundle.getString("report.path.empty.error");
			errorList.addError(shortText, longText);
		}
		// Each later path check repeats the blank guard, so a blank path yields only the
		// empty-path error.
		if (reportFilePath != null && reportFilePath.trim().length() > 0 && reportFilePath.charAt(0) != '/') {
			String shortText = bundle.getString("report.path.invalid");
			String longText = bundle.getString("report.path.invalid.error");
			errorList.addError(shortText, longText);
		}
		// Requires a name before the suffix: "/.jasper" trims to 8 characters and fails, while
		// "/a.jasper" has 9 and passes; endsWith runs on the untrimmed path, so trailing spaces
		// also fail.
		if (reportFilePath != null && reportFilePath.trim().length() > 0
			&& (reportFilePath.trim().length() <= 8 || !reportFilePath.endsWith(".jasper"))) {
			String shortText = bundle.getString("report.path.extension.invalid");
			String longText = bundle.getString("report.path.extension.invalid.error");
			errorList.addError(shortText, longText);
		}


		// A group id of zero counts as no group selected.
		if (getReportGroupId() == 0) {
			String shortText = bundle.getString("report.group");
			String longText = bundle.getString("report.reportgroupid.notselected");
			errorList.addError(shortText, longText);
		}

		// The value "none", in any case, is treated the same as no selection.
		if (getResourceName() == null || getResourceName().trim().length() <= 0
            || getResourceName().equalsIgnoreCase("none")) {
			String shortText = bundle.getString("report.resource");
			String longText = bundle.getString("report.resourcename.notselected");
			errorList.addError(shortText, longText);
		}

		if (getFormat() == null || getFormat().trim().length() <= 0
            || getFormat().equalsIgnoreCase("none")) {
			String shortText = bundle.getString("report.format");
			String longText = bundle.getString("report.format.notselected");
			errorList.addError(shortText, longText);
		}

		// Only Date and Numeric parameters get format checks; parameters of any other type pass
		// unchecked.
		if (paramDetails != null && paramDetails.length > 0) {
			ReportParam[] reportParamArray = parseReportParam(paramDetails);
			for (int i = 0; i < reportParamArray.length; i++) {
				ReportParam param = reportParamArray[i];
				String paramType = param.getType();
				if (paramType.equalsIgnoreCase("Date")) {
					String dateValue = param.getValue();
					// Blank values and keywords such as yesterday skip the parse; anything else
					// must parse with PARAM_DATE_FORMAT, or an error naming the parameter is
					// added.
					if ((dateValue != null && dateValue.trim().length() > 0)
					 && !(dateTypes.contains(dateValue))) {
						try {
							PARAM_DATE_FORMAT.parse(dateValue);
						} catch (Exception e) {
							String shortText = param.getName();
							String longText = bundle.getString("report.dateparam.invalidformat")
								+ " " + param.getName();
							errorList.addError(shortText, longText);
						}
					}
				} else if (paramType.equalsIgnoreCase("Numeric")) {
					String value = param.getValue();
					// Accepts anything Double.parseDouble takes, for example 12, -3.5 or 1e3;
					// blank values are not checked here.
					if (value != null && value.trim().length() > 0) {
						try {
							Double.parseDouble(value);
						} catch (Exception e) {
							String shortText = param.getName();
							String longText = bundle.getString("report.numericparam.invalidformat")
								+ " " + param.getName();
							errorList.addError(shortText, longText);
						}
					}
				}
			}
		}

		//if isUseDefaults is true, all params must be provided.
		if (isUseDefaults() && paramDetails != null && paramDetails.length > 0) {
			ReportParam[] reportParamArray = parseReportParam(paramDetails);
			for (int i = 0; i < reportParamArray.length; i++) {
				ReportParam param = reportParamArray[i];
				String value = param.getValue();
				// Each blank parameter adds its own copy of the same message, so three blanks
				// produce three identical errors.
				if (value == null || value.trim().length() <= 0) {
					String shortText = bundle.getString("report.usedefault");
					String longText = bundle.getString("report.parameter.value.mandatory");
					errorList.addError(shortText, longText);
				}
			}
		}

		boolean hasErrors = (errorList != null && !errorList.isEmpty());

	    if (hasErrors) {
	      request.setAttribute("errors", errorList);
	    }

	    return hasErrors;
	}

	/**
	 * When nothing was submitted, rebuilds the strings from the report's parameters and caches
	 * them in paramDetails; a parameter named from, of type Date, with value today becomes
	 * from^Date^today.
	 */
	public String[] getParamDetails() {
		if ((paramDetails == null || paramDetails.length <= 0) && userReport != null) {
			List<ReportParam> parameterList = userReport.getReportParams();
			paramDetails = new String[parameterList.size()];
			if (parameterList != null && !parameterList.isEmpty()) {
				Iterator<ReportParam> paramItr = parameterList.iterator();
				int i = 0;
				while (paramItr.hasNext()) {
					ReportParam reportParam = paramItr.next();
					String param = reportParam.getName() + "^"
						+ reportParam.getType() + "^" + reportParam.getValue();
					paramDetails[i] = param;
					i++;
				}
			}
		}
		return paramDetails;
	}

	/**
	 * Replaces rather than merges: the report's existing parameters are cleared first so that a
	 * resubmitted form does not duplicate them, then each string is parsed and appended in order.
	 */
	public void setParamDetails(String[] paramDetails) {
		this.paramDetails = paramDetails;
		if (userReport.getReportParams() != null && !userReport.getReportParams().isEmpty()) {
			userReport.getReportParams().clear();
		}
		if (paramDetails != null && paramDetails.length > 0) {
			for (int i = 0; i < paramDetails.length; i++) {
				String param = paramDetails[i];
				userReport.addParam(parseReportParam(param));
			}
		}
	}

	/**
	 * Log the input values. This is useful during development.
	 *
	 * @return String containing the contents of this form as a string
	 */
	public String toString() {

		StringBuilder builder = new StringBuilder();

		builder.append("reportId " + userReport.getReportId());
		builder.append("\n");
		builder.append("customerId " + userReport.getCustomerId());
		builder.append("\n");
		builder.append("hostGroupId " + userReport.getHostGroupId());
		builder.append("\n");
		builder.append("reportGroupId " + userReport.getReportGroupId());
		builder.append("\n");
		builder.append("reportName " + userReport.getReportName());
		builder.append("\n");
		builder.append("path " + userReport.getPath());
		builder.append("\n");
		builder.append("resourceName " + userReport.getResource());
		builder.append("\n");
		builder.append("format " + userReport.getFormat());
		builder.append("\n");
		builder.append("username " + userReport.getUsername());
		builder.append("\n");
		builder.append("description " + userReport.getDescription());
		builder.append("\n");
		builder.append("systemReport " + userReport.isSystemReport());
        builder.append("\n");
        builder.append("UseDefault " + userReport.isUseDefaults());
        builder.append("\n");
        builder.append("ArchiveReport " + userReport.isArchiveReport());
        builder.append("\n");
        builder.append("SaveReport " + userReport.isSaveReport());
        builder.append("\n");

		// Each parameter line is the index label directly followed by the raw name^type^value
		// string, with no separator between them.
		if (paramDetails != null && paramDetails.length > 0) {
			for (int i = 0; i < paramDetails.length; i++) {
				String details = "paramDetails[" + i + "]" + paramDetails[i];
				builder.append(details);
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	/**
	 * Package-private so that actions in this package can pass the form's live report object, not
	 * a copy, to the facade.
	 */
	UserReport getUserReport() {
		return userReport;
	}

	void setUserReport(UserReport userReport) {
		this.userReport = userReport;
	}

	/**
	 * Returns a fresh empty list rather than null when no report is set.
	 */
	public List<ReportParam> getReportParams() {
		if (userReport != null) {
			return userReport.getReportParams();
		} else {
			return new ArrayList<ReportParam>();
		}
	}

	public boolean isEdit() {
		return operation != null && operation.equalsIgnoreCase(EDIT_REPORT_OPERATION);
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getReportGroupName() {
		return userReport.getReportGroupName();
	}

	/**
	 * Maps strings to parameters index for index, so a string without '^' leaves a null entry; the
	 * method returns null for a null or empty array, and validate checks the length before calling
	 * it.
	 */
	private ReportParam[] parseReportParam(String[] paramDetails) {
		if (paramDetails != null && paramDetails.length > 0) {
			ReportParam[] reportParamArray = new ReportParam[paramDetails.length];
			for (int i = 0; i < paramDetails.length; i++) {
				String paramContent = paramDetails[i];
				reportParamArray[i] = parseReportParam(paramContent);
			}
			return reportParamArray;
		}
		return null;
	}

	/**
	 * StringTokenizer skips empty tokens, so "a^^b" reads as name a and type b. The value is set
	 * only when exactly one token remains after name and type: "x^Numeric^42" gives the value 42,
	 * while "x^Numeric" leaves it unset, and input with fewer than two tokens yields a ReportParam
	 * with nothing set.
	 */
	private ReportParam parseReportParam(String paramContent) {
		if (paramContent != null && paramContent.trim().length() > 0
			&& paramContent.indexOf("^") > -1) {
			ReportParam reportParam = new ReportParam();
			StringTokenizer tokenizer = new StringTokenizer(paramContent, "^");
			if (tokenizer.countTokens() >= 2) {
				reportParam.setName(tokenizer.nextToken());
				reportParam.setType(tokenizer.nextToken());
				if (tokenizer.countTokens() == 1) {
					reportParam.setValue(tokenizer.nextToken());
				}
			}
			return reportParam;
		}
		return null;
	}

	public boolean isUseDefaults() {
		return userReport.isUseDefaults();
	}

	public void setUseDefaults(boolean useDefaults) {
		userReport.setUseDefaults(useDefaults);
	}

	/**
	 * Returns the shared static list itself, not a copy.
	 */
	public List<String> getDateTypes() {
		return dateTypes;
	}

	public String getExtendedDateType() {
		if (extendedDateType == null){
		}
		return extendedDateType;
	}

	public void setExtendedDateType(String extendedDateType) {
		this.extendedDateType = extendedDateType;
	}
	
	public boolean isArchiveReport() {
	    return userReport.isArchiveReport();
	}
	
	public void setArchiveReport(boolean archiveReport) {
	    userReport.setArchiveReport(archiveReport);
	}
	
	public boolean isSaveReport() {
        return userReport.isSaveReport();
    }
    
    public void setSaveReport(boolean saveReport) {
        userReport.setSaveReport(saveReport);
    }
}
