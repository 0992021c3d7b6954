<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Content management</title></head>
<body>
<h1>Content management</h1>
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
<p><a href="group.do?action=blankGroup">Add a group</a></p>
<ul class="toolbarIcons"><c:forEach items="${toolbarIcons}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="groups"><c:forEach items="${cmlist.groups}" var="g"><li><a href="group.do?grp=<c:out value="${g.groupId}"/>&amp;setSelected=1"><c:out value="${g.groupName}"/></a><ul class="servers"><c:forEach items="${g.serverList}" var="s"><li><a href="server.do?grp=<c:out value="${g.groupId}"/>&amp;svr=<c:out value="${s.serverId}"/>&amp;setSelected=1"><c:out value="${s.serverName}"/></a></li></c:forEach></ul></li></c:forEach></ul>
</body>
</html>
