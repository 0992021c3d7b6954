<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Roles</title></head>
<body>
<h1>Roles</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="role.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="addRole"/><input type="hidden" name="isNewRole" value="yes"/>
<p>Role <input type="text" name="roleName"/> Description <input type="text" name="roleDesc"/> <input type="submit" value="Add role"/></p>
</form>
<table border="1" class="roleDetails"><tr><c:forEach items="${roleColumns}" var="col"><th><c:out value="${empty col.shortLabel ? col.name : col.shortLabel}"/></th></c:forEach></tr><c:forEach items="${roleDetails}" var="row"><tr><c:forEach items="${roleColumns}" var="col"><td><c:out value="${row[col.name]}"/></td></c:forEach>
<td><a href="role.do?currentRole=<c:out value="${row.roleName}"/>">Users</a> <a href="role.do?mode=permission&amp;currentRole=<c:out value="${row.roleName}"/>">Permissions</a></td>
<td><form method="post" action="role.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="removeRole"/><input type="hidden" name="currentRole" value="<c:out value="${row.roleName}"/>"/><input type="submit" value="Remove role"/></form></td></tr></c:forEach></table>
<p>Current role: <span class="currentRole"><c:out value="${currentRole}"/></span></p>
<c:if test="${not empty currentRole}"><p><a href="role.do?mode=permission&amp;currentRole=<c:out value="${currentRole}"/>">Permissions of the role</a></p>
<form method="post" action="role.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="addUsers"/><input type="hidden" name="currentRole" value="<c:out value="${currentRole}"/>"/>
<p>Users <input type="text" name="users"/> <input type="submit" value="Add users"/></p></form>
<c:if test="${mode == 'permission'}"><form method="post" action="role.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="addPermission"/><input type="hidden" name="mode" value="permission"/><input type="hidden" name="currentRole" value="<c:out value="${currentRole}"/>"/>
<p>Permission <select name="currentPermission"><c:forEach items="${permissionsAvailable}" var="p"><option value="<c:out value="${p.permission}"/>"><c:out value="${p.localisedPermission}"/></option></c:forEach></select> <input type="submit" value="Add permission"/></p></form></c:if></c:if>
<h2>Users</h2><ul class="users"><c:forEach items="${usersInRole}" var="i"><li><c:out value="${i.username}"/><form method="post" action="role.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="removeUsers"/><input type="hidden" name="currentRole" value="<c:out value="${currentRole}"/>"/><input type="hidden" name="users" value="<c:out value="${i.username}"/>"/><input type="submit" value="Remove user"/></form></li></c:forEach></ul>
<h2>Permissions</h2><ul class="permissions"><c:forEach items="${permissions}" var="i"><li><c:out value="${i.localisedPermission}"/><form method="post" action="role.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="removePermission"/><input type="hidden" name="mode" value="permission"/><input type="hidden" name="currentRole" value="<c:out value="${currentRole}"/>"/><input type="hidden" name="currentPermission" value="<c:out value="${i.permission}"/>"/><input type="submit" value="Remove permission"/></form></li></c:forEach></ul>
</body>
</html>
