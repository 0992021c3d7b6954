<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Toolbar</title></head>
<body>
<h1>Toolbar</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p>Deployment mode <c:out value="${deploymentMode}"/></p>
<p>Alerts: high <span class="alertHighCount"><c:out value="${alertHighCount}"/></span>, medium <span class="alertMediumCount"><c:out value="${alertMediumCount}"/></span>, low <span class="alertLowCount"><c:out value="${alertLowCount}"/></span></p>
<ul class="menu">
<c:if test="${enableInputRepair}"><li><a href="../message/inputRepair.do?action=createNavPane">New message</a></li></c:if>
<c:if test="${enableTemplateEditor}"><li><a href="../message/template.do?action=templateNavPane">Templates</a></li></c:if>
<c:if test="${enableConfiguration}"><li><a href="../customer/codeTable.do?action=codeTableNav">Static data</a></li></c:if>
<c:if test="${enableSystemControlData}"><li><a href="../customer/codeTable.do?action=systemControlDataNav&amp;bundleName=systemControlData">System control data</a></li></c:if>
<c:if test="${enableStaticDataAuthorization}"><li><a href="../customer/staticDataAuthorisation.do?action=staticDataAuthorisationNav">Static data authorisation</a></li></c:if>
<c:if test="${enableFileAct}"><li><a href="../fileAct/fileAct.do?action=fileActNav&amp;category=all">FileAct</a></li></c:if>
<c:if test="${enableFedReporting}"><li><a href="../requestResponse/requestResponse.do">FED requests and responses</a></li></c:if>
<c:if test="${enableAdminReporting}"><li><a href="../customer/adminReport.do?action=adminReportNav">Administration reports</a></li></c:if>
<c:if test="${enableConsole}"><li><a href="../customer/console.do?action=consoleNav">Console</a></li></c:if>
<c:if test="${hasMCPermission}"><li><a href="../mc/cm/cmList.do">Content management</a></li></c:if>
<c:if test="${enableRegistration}"><li><a href="../customer/registration.do">Registration</a></li></c:if>
<c:if test="${launchBackOffice}"><li><a href="<c:out value="${applicationURL}"/>"><c:out value="${applicationName}"/></a></li></c:if>
<c:if test="${viewOblatroDashboard}"><li><a href="<c:out value="${oblatroDashboard}"/>"><c:out value="${oblatroDashboardName}"/></a></li></c:if>
</ul>
</body>
</html>
