<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>BIC directory upload</title></head>
<body>
<h1>BIC directory upload</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><p>Last upload: <span class="lastUploadDate"><c:out value="${bicplusibanLastUploadDate}"/></span></p>
<c:if test="${hasPendingChange}"><p class="pending">A change is pending authorisation.</p></c:if>
<form method="post" enctype="multipart/form-data" action="bic.do?token=${sessionScope[tokenName]}">
<p>BI file <input type="file" name="bicFile"/></p><p>IS file <input type="file" name="isFile"/></p><p><input type="submit" value="Upload"/></p></form>
<c:if test="${ERROR_UPLOAD == 'TRUE'}"><p><a href="bic.do?commit=YES&amp;token=${sessionScope[tokenName]}">Keep</a> <a href="bic.do?commit=NO&amp;token=${sessionScope[tokenName]}">Restore</a></p></c:if>
</body>
</html>
