<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>WebSphere data source</title></head>
<body>
<h1>WebSphere data source</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="websphereDataSource.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/>
<c:forEach items="meridianHome,websphereCell,websphereNode,websphereServer,jndiNameSuffix,jdbcServer,jdbcPort,jdbcSchema,jdbcUsername" var="f"><p><c:out value="${f}"/> <input type="text" name="${f}" value="<c:out value="${requestScope[f]}"/>"/></p></c:forEach>
<p>jdbcPassword <input type="password" name="jdbcPassword"/></p>
<p>databaseVendor <select name="databaseVendor"><c:forEach items="${databaseVendors}" var="v"><option><c:out value="${v}"/></option></c:forEach></select></p>
<p><input type="submit" value="Create"/></p>
</form>
<p>Server root: <c:out value="${serverRoot}"/></p>
<pre class="result"><c:out value="${result}"/></pre>
</body>
</html>
