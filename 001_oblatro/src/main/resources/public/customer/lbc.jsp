<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Local bank codes</title></head>
<body>
<h1>Local bank codes</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="lbc.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="activity" value="all"/>
<p>Scheme <input type="text" name="schemeCode" value="<c:out value="${empty lbcForm.schemeCode ? '*' : lbcForm.schemeCode}"/>"/> Country <input type="text" name="countryCode" value="<c:out value="${empty lbcForm.countryCode ? '*' : lbcForm.countryCode}"/>"/> Bank code <input type="text" name="bankCode" value="<c:out value="${empty lbcForm.bankCode ? '*' : lbcForm.bankCode}"/>"/> BIC <input type="text" name="bic" value="<c:out value="${empty lbcForm.bic ? '*' : lbcForm.bic}"/>"/> Host <input type="text" name="hostID" value="<c:out value="${empty lbcForm.hostID ? '*' : lbcForm.hostID}"/>"/> Network <input type="text" name="network" value="<c:out value="${empty lbcForm.network ? '*' : lbcForm.network}"/>"/> Bank <input type="text" name="bankName" value="<c:out value="${empty lbcForm.bankName ? '*' : lbcForm.bankName}"/>"/> Branch <input type="text" name="branchName" value="<c:out value="${empty lbcForm.branchName ? '*' : lbcForm.branchName}"/>"/> Regional indicator <input type="text" name="regionalIndicator" value="<c:out value="${empty lbcForm.regionalIndicator ? '*' : lbcForm.regionalIndicator}"/>"/> <input type="submit" value="Search"/></p></form>
<p>Found <span class="lbcResultsSize"><c:out value="${lbcResults_size}"/></span></p><table border="1" class="lbcResults"><c:forEach items="${lbcResults}" var="row"><tr><c:forEach items="${row}" var="f"><td><c:out value="${f.key}"/>: <c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
</body>
</html>
