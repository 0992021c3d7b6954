<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Payment system</title></head>
<body>
<h1>Payment system</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="${csmDetailBean.mode == 'edit' ? 'editCSM.do' : 'saveNewCSM.do'}"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="mode" value="${csmDetailBean.mode}"/>
<p>csmName <input type="text" name="csmName" value="<c:out value="${csmDetailBean.csmName}"/>"/></p>
<p>csmDescription <input type="text" name="csmDescription" value="<c:out value="${csmDetailBean.csmDescription}"/>"/></p>
<p>marketCentreId <input type="text" name="marketCentreId" value="<c:out value="${csmDetailBean.marketCentreId}"/>"/></p>
<p>settlementChannel <input type="text" name="settlementChannel" value="<c:out value="${csmDetailBean.settlementChannel}"/>"/></p>
<p>countryList <input type="text" name="countryList" value=""/></p>
<p>currencyList <input type="text" name="currencyList" value=""/></p>
<p>localInstrumentList <input type="text" name="localInstrumentList" value=""/></p>
<p>csmSupportedMsgTypeList <input type="text" name="csmSupportedMsgTypeList" value=""/></p>
<p>chargeableEventList <input type="text" name="chargeableEventList" value=""/></p>
<p>messageSystem <input type="text" name="messageSystem" value="<c:out value="${csmDetailBean.messageSystem}"/>"/></p>
<p>bankDirectorySearchClass <input type="text" name="bankDirectorySearchClass" value="<c:out value="${csmDetailBean.bankDirectorySearchClass}"/>"/></p>
<p><input type="submit" value="Save"/></p>
</form>
<p>csmName: <span class="csmDetailBean_csmName"><c:out value="${csmDetailBean.csmName}"/></span></p>
<p>csmDescription: <span class="csmDetailBean_csmDescription"><c:out value="${csmDetailBean.csmDescription}"/></span></p>
<p>mode: <span class="csmDetailBean_mode"><c:out value="${csmDetailBean.mode}"/></span></p>
<p>tabId: <span class="tabId"><c:out value="${tabId}"/></span></p>
<ul class="countryCodeList"><c:forEach items="${countryCodeList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="currencyCodeList"><c:forEach items="${currencyCodeList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="marketCentreList"><c:forEach items="${marketCentreList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="settlementChannelList"><c:forEach items="${settlementChannelList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="csmMessageTypesCodeList"><c:forEach items="${csmMessageTypesCodeList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
</body>
</html>
