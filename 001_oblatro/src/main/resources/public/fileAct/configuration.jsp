<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Configuration</title></head>
<body>
<h1>Configuration</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Tab <span class="tabId"><c:out value="${tabId}"/></span> action <c:out value="${action}"/></p>
<table border="1" class="values"><tr><c:forEach items="${columnNames}" var="n"><th><c:out value="${n}"/></th></c:forEach></tr><c:forEach items="${values}" var="row"><tr><c:forEach items="${columnNames}" var="n"><td><c:out value="${row[n]}"/></td></c:forEach></tr></c:forEach></table>
<ul class="pageByValues"><c:forEach items="${pageByValues}" var="row"><li><c:forEach items="${row}" var="f"><c:out value="${f.key}"/>=<c:out value="${f.value}"/>; </c:forEach></li></c:forEach></ul>
<p class="sagDetails"><span class="sagId"><c:out value="${sessionScope.sagDetails.sagId}"/></span> <span class="sagName"><c:out value="${sessionScope.sagDetails.sagName}"/></span></p>
<table border="1" class="sagMQValues"><c:forEach items="${sessionScope.sagMQValues}" var="row"><tr><c:forEach items="${sagMQColumns}" var="col"><td><c:out value="${row[col.name]}"/></td></c:forEach></tr></c:forEach></table>
<p class="transferProfile"><c:out value="${sessionScope.transferProfile.transferProfileName}"/></p>
<form method="post" action=""><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="config"/><input type="hidden" name="tabId" value="${tabId}"/>
<p>SAG name <input type="text" name="sagName" value="${sessionScope.sagDetails.sagName}"/></p><p><input type="submit" name="ok" value="OK"/> <input type="submit" name="cancel" value="Cancel"/></p></form>
<ul class="serviceTypes"><c:forEach items="${comboValues.serviceTypes}" var="t"><li><c:out value="${t.value}"/></li></c:forEach></ul>
</body>
</html>
