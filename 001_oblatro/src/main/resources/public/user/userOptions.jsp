<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Options</title></head>
<body>
<h1>Options</h1>
<p class="message"><c:out value="${messageText}"/></p>
<form method="post" action="userOptions.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/>
<p>Language <select name="displayLanguage"><c:forEach items="${availableLocales}" var="l"><option value="<c:out value="${l.language}"/>"><c:out value="${l.language}"/></option></c:forEach></select></p>
<p>Time zone <select name="timezone"><c:forEach items="${timezones}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.timezone}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Default host group <select name="defaultHostGroupId"><c:forEach items="${userHostGroups}" var="o"><option value="<c:out value="${o.hostGroupId}"/>"<c:if test="${o.hostGroupId == sessionScope.userConfig.defaultHostGroupId}"> selected="selected"</c:if>><c:out value="${o.groupDescription}"/></option></c:forEach></select></p>
<p>Date format <select name="dateFormat"><c:forEach items="${dateFormatOptions}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.dateFormat}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Date separator <select name="dateSeparator"><c:forEach items="${dateSeparatorOptions}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.dateSeparator}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Date entry format <select name="dateEntryFormat"><c:forEach items="${dateFormatOptions}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.dateEntryFormat}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Date entry separator <select name="dateEntrySeparator"><c:forEach items="${dateSeparatorOptions}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.dateEntrySeparator}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Amounts <select name="amountSeparator"><c:forEach items="${amountSeparatorOptions}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.amountSeparator}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Rows selected at most <select name="selectTop"><c:forEach items="${selectTopOptions}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.selectTop}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Rows per page <select name="rowsPerPage"><c:forEach items="${rowsPerPageOptions}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.rowsPerPage}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Query refresh <select name="queryRefreshInterval"><c:forEach items="${queryRefreshIntervals}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.queryRefreshInterval}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Byte counts in <select name="byteCountDisplay"><c:forEach items="${byteCountDisplays}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == sessionScope.userConfig.byteCountDisplay}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p><input type="submit" name="save" value="Save"/></p>
</form>
</body>
</html>
