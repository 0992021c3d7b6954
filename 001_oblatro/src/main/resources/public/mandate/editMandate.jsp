<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Edit mandate</title></head>
<body>
<h1>Edit mandate</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="${mandateDetailBean.mode == 'edit' ? 'editMandate.do' : 'saveNewMandate.do'}"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="mode" value="${mandateDetailBean.mode}"/><input type="hidden" name="mandateRefId" value="${mandateDetailBean.mandateRefId}"/>
<p>mandateId <input type="text" name="mandateId" value="<c:out value="${mandateDetailBean.mandateId}"/>"/></p>
<p>hostGroupId <input type="text" name="hostGroupId" value="<c:out value="${mandateDetailBean.hostGroupId}"/>"/></p>
<p>hostId <input type="text" name="hostId" value="<c:out value="${mandateDetailBean.hostId}"/>"/></p>
<p>mandateType <input type="text" name="mandateType" value="<c:out value="${mandateDetailBean.mandateType}"/>"/></p>
<p>directDebitScheme <input type="text" name="directDebitScheme" value="<c:out value="${mandateDetailBean.directDebitScheme}"/>"/></p>
<p>mandateName <input type="text" name="mandateName" value="<c:out value="${mandateDetailBean.mandateName}"/>"/></p>
<p>mandateStatus <input type="text" name="mandateStatus" value="<c:out value="${mandateDetailBean.mandateStatus}"/>"/></p>
<p>reasonForStatus <input type="text" name="reasonForStatus" value="<c:out value="${mandateDetailBean.reasonForStatus}"/>"/></p>
<p>currency <input type="text" name="currency" value="<c:out value="${mandateDetailBean.currency}"/>"/></p>
<p>collectionAmountIndicator <input type="text" name="collectionAmountIndicator" value="<c:out value="${mandateDetailBean.collectionAmountIndicator}"/>"/></p>
<p>collectionFrequencyIndicator <input type="text" name="collectionFrequencyIndicator" value="<c:out value="${mandateDetailBean.collectionFrequencyIndicator}"/>"/></p>
<p>collectionFrequency <input type="text" name="collectionFrequency" value="<c:out value="${mandateDetailBean.collectionFrequency}"/>"/></p>
<p>collectionAmount <input type="text" name="collectionAmount" value="<c:out value="${mandateDetailBean.collectionAmount}"/>"/></p>
<p>maximumAmount <input type="text" name="maximumAmount" value="<c:out value="${mandateDetailBean.maximumAmount}"/>"/></p>
<p>firstPaymentAmount <input type="text" name="firstPaymentAmount" value="<c:out value="${mandateDetailBean.firstPaymentAmount}"/>"/></p>
<p>finalPaymentAmount <input type="text" name="finalPaymentAmount" value="<c:out value="${mandateDetailBean.finalPaymentAmount}"/>"/></p>
<p>firstCollectionDate <input type="text" name="firstCollectionDate" value="<c:out value="${mandateDetailBean.firstCollectionDate}"/>"/></p>
<p>finalCollectionDate <input type="text" name="finalCollectionDate" value="<c:out value="${mandateDetailBean.finalCollectionDate}"/>"/></p>
<p>lastCollectionDate <input type="text" name="lastCollectionDate" value="<c:out value="${mandateDetailBean.lastCollectionDate}"/>"/></p>
<p>nextCollectionDate <input type="text" name="nextCollectionDate" value="<c:out value="${mandateDetailBean.nextCollectionDate}"/>"/></p>
<p>relatedDate <input type="text" name="relatedDate" value="<c:out value="${mandateDetailBean.relatedDate}"/>"/></p>
<p>validFrom <input type="text" name="validFrom" value="<c:out value="${mandateDetailBean.validFrom}"/>"/></p>
<p>validTo <input type="text" name="validTo" value="<c:out value="${mandateDetailBean.validTo}"/>"/></p>
<p>debtorName <input type="text" name="debtorName" value="<c:out value="${mandateDetailBean.debtorName}"/>"/></p>
<p>debtorAccount <input type="text" name="debtorAccount" value="<c:out value="${mandateDetailBean.debtorAccount}"/>"/></p>
<p>debtorAccountName <input type="text" name="debtorAccountName" value="<c:out value="${mandateDetailBean.debtorAccountName}"/>"/></p>
<p>debtorBankName <input type="text" name="debtorBankName" value="<c:out value="${mandateDetailBean.debtorBankName}"/>"/></p>
<p>debtorBankIdentifier <input type="text" name="debtorBankIdentifier" value="<c:out value="${mandateDetailBean.debtorBankIdentifier}"/>"/></p>
<p>creditorName <input type="text" name="creditorName" value="<c:out value="${mandateDetailBean.creditorName}"/>"/></p>
<p>creditorAccount <input type="text" name="creditorAccount" value="<c:out value="${mandateDetailBean.creditorAccount}"/>"/></p>
<p>creditorAccountName <input type="text" name="creditorAccountName" value="<c:out value="${mandateDetailBean.creditorAccountName}"/>"/></p>
<p>creditorBankName <input type="text" name="creditorBankName" value="<c:out value="${mandateDetailBean.creditorBankName}"/>"/></p>
<p>creditorBankIdentifier <input type="text" name="creditorBankIdentifier" value="<c:out value="${mandateDetailBean.creditorBankIdentifier}"/>"/></p>
<p>localInstrumentType <input type="text" name="localInstrumentType" value="<c:out value="${mandateDetailBean.localInstrumentType}"/>"/></p>
<p>mandateGroupId <input type="text" name="mandateGroupId" value="<c:out value="${mandateDetailBean.mandateGroupId}"/>"/></p>
<p>collectionLeniency <input type="text" name="collectionLeniency" value="<c:out value="${mandateDetailBean.collectionLeniency}"/>"/></p>
<p><input type="submit" value="Save"/></p>
</form>
<p>jsDateFormat: <span class="jsDateFormat"><c:out value="${jsDateFormat}"/></span></p>
<ul class="mandateGroup"><c:forEach items="${mandateGroup}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="hostIdList"><c:forEach items="${hostIdList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="currencyList"><c:forEach items="${currencyList}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="localInstrumentType"><c:forEach items="${localInstrumentType}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
</body>
</html>
