<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.technicalException"/>
<html>
<head><title>Technical exception</title></head>
<body>
<h1>Technical exception</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Error <span class="errorKey"><c:out value="${errorKey}"/></span></p>
<table class="technicalException"><c:forEach items="${visibleColumns}" var="col" varStatus="i"><tr><th><fmt:message key="${columnLabels[i.index]}"/></th><td class="<c:out value="${col}"/>"><c:out value="${technicalException[col]}"/></td></tr></c:forEach></table>
<pre class="messageText"><c:out value="${technicalException.messageText}"/></pre>
<c:if test="${canPerformQueueAction}"><form method="post" action="performTechnicalExceptionQueueAction.do"><input type="hidden" name="errorKey" value="<c:out value="${errorKey}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="queryId" value="<c:out value="${queryId}"/>"/><input type="hidden" name="pageNumber" value="<c:out value="${pageNumber}"/>"/>
<p class="queueActions"><c:forEach items="${queueActions}" var="a"><c:if test="${a.enabled}"><button type="submit" name="queueAction" value="<c:out value="${a.name}"/>"><c:out value="${a.description}"/></button> </c:if></c:forEach></p></form></c:if>
</body>
</html>
