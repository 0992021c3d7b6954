<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Agent search</title></head>
<body>
<h1>Agent search</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>agentResults_size: <span class="agentResults_size"><c:out value="${agentResults_size}"/></span></p>
<p>bicResults_size: <span class="bicResults_size"><c:out value="${bicResults_size}"/></span></p>
<ul class="agentLists"><c:forEach items="${agentLists}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="bicLists"><c:forEach items="${bicLists}" var="i"><li><c:out value="${i.swiftBicBankCode}"/> <c:out value="${i.institution}"/></li></c:forEach></ul>
</body>
</html>
