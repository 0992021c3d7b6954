<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.query"/>
<html>
<head><title>Query</title></head>
<body>
<h1>Query</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<fmt:setBundle basename="i18n.query" var="queryBundle"/>
<mm:tabGroup currentTabId="\${sessionScope.queryData.queryCategory}"><c:forEach items="${categories}" var="c"><c:set var="tabLabel"><span class="category">${c}</span></c:set><mm:tab id="\${c}" label="\${tabLabel}" href="query.do?action=newQuery&amp;queryCategory=\${c}"/></c:forEach>
<c:set var="tabLabel"><span class="category"><c:out value="${sessionScope.queryData.queryCategory}"/></span></c:set><mm:tab id="\${sessionScope.queryData.queryCategory}" label="\${tabLabel}"><form method="post" action="query.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="edit"/><input type="hidden" name="queryId" value="${queryId}"/><input type="hidden" name="saveRequired" value="${saveRequired}"/>
<p><mm:label name="queryName" key="query.queryName" bundle="\${queryBundle}"/> <input type="text" name="queryName" value="<c:out value="${sessionScope.queryData.queryName}"/>" ${readonly}/> Category <c:out value="${sessionScope.queryData.queryCategory}"/></p>
<p>Conditions to hold <select name="aggregate"><c:forEach items="${aggregates}" var="a"><option<c:if test="${a == sessionScope.queryData.aggregate}"> selected="selected"</c:if>><c:out value="${a}"/></option></c:forEach></select></p>
<ol class="conditions"><c:forEach items="${conditions}" var="s" varStatus="i"><li><c:out value="${s}"/> <a href="query.do?conditionIndex=${i.index}&amp;action=getCondition">edit</a></li></c:forEach></ol>
<p><mm:label name="fieldName" key="condition.fieldName" bundle="\${queryBundle}"/> <input type="text" name="fieldName" value="<c:out value="${conditionData.fieldName}"/>"/> <mm:label name="operator" key="condition.operator" bundle="\${queryBundle}"/> <input type="text" name="operator" value="<c:out value="${conditionData.operator}"/>"/> <mm:label name="valueOne" key="condition.valueOne" bundle="\${queryBundle}"/> <input type="text" name="valueOne" value="<c:out value="${conditionData.valueOne}"/>"/></p>
<p>Roles <c:forEach items="${rolesAvailable}" var="r"><c:out value="${r}"/> </c:forEach></p>
<input type="submit" name="addCondition" value="Add condition"/> <input type="submit" name="saveQuery" value="Save query"/> <input type="submit" name="cancel" value="Cancel"/>
</mm:tab></mm:tabGroup>
</body>
</html>
