<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Mandate</title></head>
<body>
<h1>Mandate</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>mandateRefId: <span class="mandate_mandateRefId"><c:out value="${mandate.mandateRefId}"/></span></p>
<p>mandateId: <span class="mandate_mandateId"><c:out value="${mandate.mandateId}"/></span></p>
<p>mandateName: <span class="mandate_mandateName"><c:out value="${mandate.mandateName}"/></span></p>
<p>mandateType: <span class="mandate_mandateType"><c:out value="${mandate.mandateType}"/></span></p>
<p>directDebitScheme: <span class="mandate_directDebitScheme"><c:out value="${mandate.directDebitScheme}"/></span></p>
<p>mandateStatus: <span class="mandate_mandateStatus"><c:out value="${mandate.mandateStatus}"/></span></p>
<p>queue: <span class="mandate_queue"><c:out value="${mandate.queue}"/></span></p>
<p>authoriserId: <span class="mandate_authoriserId"><c:out value="${mandate.authoriserId}"/></span></p>
<p>debtorName: <span class="mandate_debtorName"><c:out value="${mandate.debtorName}"/></span></p>
<p>creditorName: <span class="mandate_creditorName"><c:out value="${mandate.creditorName}"/></span></p>
<p>currency: <span class="mandate_currency"><c:out value="${mandate.currency}"/></span></p>
<p>formattedCollectionAmount: <span class="mandate_formattedCollectionAmount"><c:out value="${mandate.formattedCollectionAmount}"/></span></p>
<p>mandateGroupName: <span class="mandate_mandateGroupName"><c:out value="${mandate.mandateGroupName}"/></span></p>
</body>
</html>
