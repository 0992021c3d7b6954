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
<p>countryList <input type="text" name="countryList" value="<c:out value="${countryList}"/>"/></p>
<p>currencyList <input type="text" name="currencyList" value="<c:out value="${currencyList}"/>"/></p>
<p>localInstrumentList <input type="text" name="localInstrumentList" value="<c:out value="${localInstrumentList}"/>"/></p>
<p>csmSupportedMsgTypeList <input type="text" name="csmSupportedMsgTypeList" value="<c:out value="${csmSupportedMsgTypeList}"/>"/></p>
<p>chargeableEventList <input type="text" name="chargeableEventList" value="<c:out value="${chargeableEventList}"/>"/></p>
<p>messageSystem <input type="text" name="messageSystem" value="<c:out value="${csmDetailBean.messageSystem}"/>"/></p>
<p>bankDirectorySearchClass <input type="text" name="bankDirectorySearchClass" value="<c:out value="${csmDetailBean.bankDirectorySearchClass}"/>"/></p>
<p>bankDirectoryValidationEnabled <input type="text" name="bankDirectoryValidationEnabled" value="<c:out value="${csmDetailBean.bankDirectoryValidationEnabled}"/>"/></p>
<p>enabled <input type="checkbox" name="enabled" value="true"<c:if test="${csmDetailBean.enabled}"> checked="checked"</c:if>/></p>
<p>accountNumberPatternMatchMode <c:forEach items="REGEX,CUSTOM_JAVA" var="m"><label><input type="radio" name="accountNumberPatternMatchMode" value="${m}"<c:if test="${csmDetailBean.accountNumberPatternMatchMode == m}"> checked="checked"</c:if>/><c:out value="${m}"/></label> </c:forEach></p>
<p>accountNumberRegEx <c:forEach items="${csmDetailBean.accountNumberRegEx}" var="r"><input type="text" name="accountNumberRegEx" value="<c:out value="${r}"/>"/></c:forEach><c:if test="${empty csmDetailBean.accountNumberRegEx}"><input type="text" name="accountNumberRegEx" value=""/></c:if></p>
<p>customJavaAccountNumberValidator <input type="text" name="customJavaAccountNumberValidator" value="<c:out value="${csmDetailBean.customJavaAccountNumberValidator}"/>"/></p>
<table class="extendedPropertyList"><tr><th>Property name</th><th>Property value</th><th>Assign property name</th><th>Assign property value</th></tr><c:forEach items="${csmDetailBean.extendedPropertyList}" var="p"><tr><td><input type="text" name="extendedPropertyList" value="<c:out value="${p.propertyName}"/>"/></td><td><input type="text" name="extendedPropertyList" value="<c:out value="${p.propertyValue}"/>"/></td><td><input type="text" name="extendedPropertyList" value="<c:out value="${p.assignPropertyName}"/>"/></td><td><input type="text" name="extendedPropertyList" value="<c:out value="${p.assignPropertyValue}"/>"/></td></tr></c:forEach>
<c:if test="${not empty param.addExtendedProperty}"><tr class="newExtendedProperty"><td><input type="text" name="extendedPropertyList" value=""/></td><td><input type="text" name="extendedPropertyList" value=""/></td><td><input type="text" name="extendedPropertyList" value=""/></td><td><input type="text" name="extendedPropertyList" value=""/></td></tr></c:if></table>
<p><input type="submit" value="Save"/></p>
</form>
<c:if test="${csmDetailBean.mode == 'view'}"><p><a href="prepareCSMEdit.do?csmName=<c:out value="${csmDetailBean.csmName}"/>">Change the payment system</a></p></c:if>
<p><a href="<c:choose><c:when test="${csmDetailBean.mode == 'edit'}">prepareCSMEdit.do?csmName=<c:out value="${csmDetailBean.csmName}"/></c:when><c:otherwise>forwardCSM.do?mode=new</c:otherwise></c:choose>&amp;addExtendedProperty=1">Add an extended property</a></p>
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
