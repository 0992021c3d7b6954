<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Users</title></head>
<body>
<h1>Users</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="user.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="addUser"/>
<p>User id <input type="text" name="userId"/> Name <input type="text" name="userName"/> E-mail <input type="text" name="email"/>
Copy from <input type="text" name="userToCopy"/> <input type="checkbox" name="cloneUser" value="Y"/> <input type="submit" value="Add user"/></p>
</form>
<form method="post" action="user.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="updateUserWith2Fa"/>
<p>User id <input type="text" name="userId"/> Name <input type="text" name="userName"/> Two-factor login <input type="checkbox" name="enable2FA" value="Y"/> <input type="submit" value="Add user with two-factor login"/></p></form>
<table border="1" class="userDetails"><tr><c:forEach items="${userColumns}" var="col"><th><c:out value="${empty col.shortLabel ? col.name : col.shortLabel}"/></th></c:forEach></tr><c:forEach items="${userDetails}" var="row"><tr><c:forEach items="${userColumns}" var="col"><td><c:out value="${row[col.name]}"/></td></c:forEach>
<td><a href="user.do?currentUser=<c:out value="${row.userId}"/>">Roles</a> <a href="user.do?mode=permission&amp;currentUser=<c:out value="${row.userId}"/>">Permissions</a></td>
<td><form method="post" action="user.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="removeUser"/><input type="hidden" name="currentUser" value="<c:out value="${row.userId}"/>"/><input type="submit" value="Remove user"/></form></td></tr></c:forEach></table>
<p>Current user: <span class="currentUser"><c:out value="${currentUser}"/></span></p>
<c:if test="${not empty currentUser}"><form method="post" action="user.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="updateUser"/><input type="hidden" name="currentUser" value="<c:out value="${currentUser}"/>"/>
<p>Name <input type="text" name="userName" value="<c:out value="${currentUserName}"/>"/> E-mail <input type="text" name="email" value="<c:out value="${currentUserEmail}"/>"/> <input type="submit" value="Update user"/></p></form></c:if>
<h2>Roles</h2><ul class="roles"><c:forEach items="${roles}" var="i"><li><c:out value="${i.roleName}"/><form method="post" action="user.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="removeRoles"/><input type="hidden" name="currentUser" value="<c:out value="${currentUser}"/>"/><input type="hidden" name="roles" value="<c:out value="${i.roleId}"/>"/><input type="submit" value="Remove role"/></form></li></c:forEach></ul>
<h2>Roles available</h2><ul class="rolesAvailable"><c:forEach items="${rolesAvailable}" var="i"><li><c:out value="${i.roleName}"/><form method="post" action="user.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="addRoles"/><input type="hidden" name="currentUser" value="<c:out value="${currentUser}"/>"/><input type="hidden" name="roles" value="<c:out value="${i.roleId}"/>"/><input type="submit" value="Add role"/></form></li></c:forEach></ul>
<h2>Permissions</h2><ul class="permissions"><c:forEach items="${permissions}" var="i"><li><c:out value="${i.localisedPermission}"/><form method="post" action="user.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="removePermission"/><input type="hidden" name="mode" value="permission"/><input type="hidden" name="currentUser" value="<c:out value="${currentUser}"/>"/><input type="hidden" name="currentPermission" value="<c:out value="${i.permission}"/>"/><input type="submit" value="Remove permission"/></form></li></c:forEach></ul>
<c:if test="${not empty currentUser}"><form method="post" action="user.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="addPermission"/><input type="hidden" name="mode" value="permission"/><input type="hidden" name="currentUser" value="<c:out value="${currentUser}"/>"/>
<p>Permission <select name="currentPermission"><c:forEach items="${permissionsAvailable}" var="p"><option value="<c:out value="${p.permission}"/>"><c:out value="${p.localisedPermission}"/></option></c:forEach></select> <input type="submit" value="Add permission"/></p></form></c:if>
</body>
</html>
