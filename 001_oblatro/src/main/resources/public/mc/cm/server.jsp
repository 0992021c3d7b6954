<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Server</title></head>
<body>
<h1>Server</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>selectedLevel: <span class="selectedLevel"><c:out value="${selectedLevel}"/></span></p>
<p>selectedGroup: <span class="selectedGroup"><c:out value="${selectedGroup}"/></span></p>
<p>selectedServer: <span class="selectedServer"><c:out value="${selectedServer}"/></span></p>
<p>selectedRepository: <span class="selectedRepository"><c:out value="${selectedRepository}"/></span></p>
<p>refreshRate: <span class="refreshRate"><c:out value="${refreshRate}"/></span></p>
<p>contentUrl: <span class="contentUrl"><c:out value="${contentUrl}"/></span></p>
<p>errorCount: <span class="errorCount"><c:out value="${errorCount}"/></span></p>
<p>groupName: <span class="group_groupName"><c:out value="${group.groupName}"/></span></p>
<p>serverName: <span class="server_serverName"><c:out value="${server.serverName}"/></span></p>
<p>repository: <span class="repository"><c:out value="${repository}"/></span></p>
<c:if test="${not empty server}"><form method="post" action="server.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="saveServer"/><input type="hidden" name="groupId" value="<c:out value="${server.groupId}"/>"/><input type="hidden" name="serverId" value="<c:out value="${server.serverId}"/>"/>
Server name <input name="serverName" value="<c:out value="${server.serverName}"/>"/> Port <input name="port" value="<c:out value="${server.port}"/>"/> User name <input name="userName" value="<c:out value="${server.userName}"/>"/> Password <input type="password" name="password"/> <input type="submit" value="Save"/></form></c:if>
<c:if test="${not empty server.serverId}"><p><a href="server.do?grp=<c:out value="${server.groupId}"/>&amp;svr=<c:out value="${server.serverId}"/>&amp;setSelected=1&amp;action=connectServer">Connect</a></p>
<ul class="repositories"><c:forEach items="${server.repositoryList}" var="r"><li><a href="repository.do?grp=<c:out value="${server.groupId}"/>&amp;svr=<c:out value="${server.serverId}"/>&amp;repo=<c:out value="${r.repositoryName}"/>&amp;setSelected=1"><c:out value="${r.repositoryName}"/></a></li></c:forEach></ul></c:if>
<ul class="toolbarIcons"><c:forEach items="${toolbarIcons}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="groups"><c:forEach items="${cmlist.groups}" var="g"><li><a href="group.do?grp=<c:out value="${g.groupId}"/>&amp;setSelected=1"><c:out value="${g.groupName}"/></a></li></c:forEach></ul>
</body>
</html>
