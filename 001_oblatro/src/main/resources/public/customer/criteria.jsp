<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Routing criteria</title></head>
<body>
<h1>Routing criteria</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<table border="1" class="criteriaList"><c:forEach items="${criteriaList}" var="c"><tr><td><a href="criteria.do?action=getCriteria&amp;criteriaId=<c:out value="${c.criteriaId}"/>"><c:out value="${c.criteriaName}"/></a></td><td><c:out value="${c.criteriaDescription}"/></td></tr></c:forEach></table>
<form method="post" action="criteria.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="criteriaId" value="<c:out value="${criteriaId}"/>"/>
<p>Name <input type="text" name="criteriaName" value="<c:out value="${criteriaData.criteriaName}"/>"/> Description <input type="text" name="criteriaDescription" value="<c:out value="${criteriaData.criteriaDescription}"/>"/></p>
<p>Conditions to hold <select name="aggregate"><c:forEach items="${aggregates}" var="a"><option<c:if test="${a == criteriaData.aggregate}"> selected="selected"</c:if>><c:out value="${a}"/></option></c:forEach></select></p>
<p><label><input type="radio" name="criteriaCustomRadio" value="customClass"<c:if test="${checkedCustomClassRadiobutton}"> checked="checked"</c:if>/>Class</label> <input type="text" name="criteriaClass" value="<c:out value="${criteriaData.criteriaClass}"/>"/> <label><input type="radio" name="criteriaCustomRadio" value="customHeader"<c:if test="${checkedCustomHeaderRadiobutton}"> checked="checked"</c:if>/>Conditions</label></p>
<p>Condition <select name="fieldName"><option value=""></option><c:forEach items="${fieldNames}" var="f"><option<c:if test="${f == conditionData.fieldName}"> selected="selected"</c:if>><c:out value="${f}"/></option></c:forEach></select> <select name="operator"><option value=""></option><c:forEach items="${operators}" var="o"><option value="<c:out value="${o.key}"/>"<c:if test="${o.key == conditionData.operator}"> selected="selected"</c:if>><c:out value="${o.value}"/></option></c:forEach></select> <input type="text" name="valueOne" value="<c:out value="${conditionData.valueOne}"/>"/> <button type="submit" name="action" value="addCondition">Add condition</button></p>
<ul class="conditions"><c:forEach items="${conditions}" var="c"><li><c:out value="${c}"/></li></c:forEach></ul>
<p><button type="submit" name="action" value="addCriteria">Add</button> <button type="submit" name="action" value="editCriteria">Update</button> <button type="submit" name="action" value="deleteCriteria">Delete</button></p></form>
</body>
</html>
