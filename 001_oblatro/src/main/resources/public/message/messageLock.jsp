<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.general" var="generalBundle"/>
<html>
<head><title>Message locks</title></head>
<body>
<h1>Message locks</h1>
<p class="message"><c:out value="${messageText}"/></p>
<mm:gridView id="messageLocks" items="\${messageLocks}" columns="\${lockColumns}" headerBundle="\${generalBundle}" headerBundleFormat="messageLocks.table.{0}.shortLabel"/>
<ul class="release"><c:forEach items="${messageLocks}" var="l"><li><a href="messageLock.do?messageId=<c:out value="${l.messageId}"/>&amp;userId=<c:out value="${l.userId}"/>">Release <c:out value="${l.messageId}"/></a></li></c:forEach></ul>
</body>
</html>
