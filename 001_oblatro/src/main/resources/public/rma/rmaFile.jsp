<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>RMA data</title></head>
<body>
<h1>RMA data</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><form method="post" enctype="multipart/form-data" action="rmaFileUpload.do?token=${sessionScope[tokenName]}">
<p>RMA distribution file (.xml or .zip) <input type="file" name="theFile"/></p><p><input type="submit" value="Upload"/></p></form>
</body>
</html>
