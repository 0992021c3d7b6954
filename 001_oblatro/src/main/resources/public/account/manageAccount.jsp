<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Accounts</title></head>
<body>
<h1>Accounts</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="manageAccount.do"><input type="hidden" name="action" value="updateAccount"/>
<p>Id <input type="text" name="accountId" value="<c:out value="${accountFormData.accountId}"/>"/> Name <input type="text" name="accountName" value="<c:out value="${accountFormData.accountName}"/>"/> Number <input type="text" name="accountNumber" value="<c:out value="${accountFormData.accountNumber}"/>"/> BIC <input type="text" name="accountHoldingBanksBIC" value="<c:out value="${accountFormData.accountHoldingBanksBIC}"/>"/></p>
<p>Currency <input type="text" name="currency" value="<c:out value="${accountFormData.currency}"/>"/> Host <input type="text" name="accountHostId" value="<c:out value="${accountFormData.accountHostId}"/>"/> Actual <input type="text" name="accountActualBalance" value="<c:out value="${accountFormData.accountActualBalance}"/>"/> Shadow <input type="text" name="accountShadowBalance" value="<c:out value="${accountFormData.accountShadowBalance}"/>"/> Lower threshold <input type="text" name="accountLowerThreshold" value="<c:out value="${accountFormData.accountLowerThreshold}"/>"/> <input type="submit" value="Save"/></p></form>
<c:if test="${accountFormData.accountId > 0}"><form method="post" action="manageAccount.do"><input type="hidden" name="action" value="removeAccount"/><input type="hidden" name="accountId" value="<c:out value="${accountFormData.accountId}"/>"/><p><input type="submit" value="Remove"/></p></form></c:if>
<h2>Accounts</h2><table border="1" class="accounts"><c:forEach items="${accountFormList}" var="a"><tr><td><a href="manageAccount.do?action=viewAccountResults&amp;accountId=<c:out value="${a.accountId}"/>"><c:out value="${a.accountId}"/></a></td><td><c:out value="${a.accountName}"/></td><td><c:out value="${a.accountNumber}"/></td><td><c:out value="${a.currency}"/></td><td><c:out value="${a.accountHostId}"/></td></tr></c:forEach></table>
<h2>Host ids</h2><ul class="hostIds"><c:forEach items="${hostIds}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<h2>Currencies</h2><ul class="currencies"><c:forEach items="${currencies}" var="i"><li><c:out value="${i.isoCode}"/> <c:out value="${i.description}"/></li></c:forEach></ul>
<h2>Messages</h2><ul class="messagesList"><c:forEach items="${messagesList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
</body>
</html>
