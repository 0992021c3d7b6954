<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %>
<html>
<head><title>Console</title></head>
<body>
<h1>Console</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p><a href="console.do?action=consoleNav">Servers</a> <a href="console.do?action=getDetail">Detail</a> <a href="console.do?action=refreshStatus">Refresh status</a> <a href="console.do?action=getWorkflow">Workflow</a></p>
<c:if test="${empty node}">
<form method="post" action="console.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="setConsoleRefreshInterval"/>
<p>Refresh <select name="consoleRefreshInterval"><c:forEach items="${consoleRefreshIntervals}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == consoleRefreshInterval}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> <input type="submit" value="Set"/> (now <span class="consoleRefreshInterval"><c:out value="${consoleRefreshInterval}"/></span>)</p>
</form>
<table border="1" class="servers"><c:forEach items="${servers}" var="s"><c:forEach items="${s.value}" var="r">
<tr><td><c:out value="${s.key}"/></td><td><c:out value="${r.key}"/></td><td><c:out value="${r.value.state}"/></td><td></td><td><a href="console.do?action=pause&amp;repository-<c:out value="${s.key}.${r.key}"/>=on">pause</a> <a href="console.do?action=unpause&amp;repository-<c:out value="${s.key}.${r.key}"/>=on">unpause</a></td></tr>
<c:forEach items="${r.value.nodes}" var="n"><tr><td></td><td><c:out value="${n.key}"/></td><td id="<c:out value="${s.key}.${r.key}.${n.key}"/>"><c:out value="${n.value.state}"/></td><td><c:out value="${n.value.depth}"/></td><td><c:if test="${n.value.generator}"><a href="console.do?action=pause&amp;node-<c:out value="${s.key}.${r.key}.${n.key}"/>=on">pause</a> <a href="console.do?action=unpause&amp;node-<c:out value="${s.key}.${r.key}.${n.key}"/>=on">unpause</a> </c:if><a href="console.do?action=getNodeMessages&amp;server=<c:out value="${s.key}"/>&amp;repository=<c:out value="${r.key}"/>&amp;node=<c:out value="${n.key}"/>">messages</a></td></tr></c:forEach>
<c:forEach items="${r.value.userPromptables}" var="u"><tr><td></td><td><c:out value="${u.key}"/></td><td><c:out value="${u.value.state}"/></td><td></td><td></td></tr></c:forEach>
</c:forEach></c:forEach></table>
</c:if>
<c:if test="${consoleRefreshInterval.matches('[0-9]+') && consoleRefreshInterval > 0 && empty node}"><script type="text/javascript">
// refreshStatus answers with a setIcon call for each node: each shows the node's state in its cell
function setIcon(server, repository, node, state) { var cell = document.getElementById(server + '.' + repository + '.' + node); if (cell) cell.innerHTML = state; }
setInterval(function () {
  var request = new XMLHttpRequest();
  request.onload = function () { eval(request.responseXML.querySelector('p.message').textContent); };
  request.open('GET', 'console.do?action=refreshStatus'); request.responseType = 'document'; request.send();
}, <c:out value="${consoleRefreshInterval}"/> * 1000);
</script></c:if>
<c:if test="${not empty node}">
<p>server: <span class="server"><c:out value="${server}"/></span> repository: <span class="repository"><c:out value="${repository}"/></span> node: <span class="node"><c:out value="${node}"/></span> <a href="console.do?action=getNodeMessages&amp;server=<c:out value="${server}"/>&amp;repository=<c:out value="${repository}"/>&amp;node=<c:out value="${node}"/>">messages</a></p>
<table border="1" class="messages"><tr><c:forEach items="${columns}" var="col"><th><c:out value="${col.shortLabel}"/></th></c:forEach><th></th></tr><c:forEach items="${messages}" var="m"><tr><c:forEach items="${columns}" var="col"><td><c:out value="${m[col.name]}"/></td></c:forEach><td><c:forEach items="tree,text" var="t"><c:url var="viewUrl" value="console.do"><c:param name="action" value="viewMessage"/><c:param name="server" value="${server}"/><c:param name="repository" value="${repository}"/><c:param name="node" value="${node}"/><c:param name="messageId" value="${m.key}"/><c:param name="msgDisplayType" value="${t}"/></c:url><a href="<c:out value="${viewUrl}"/>">${t}</a> </c:forEach></td></tr></c:forEach></table>
<p>messageId: <span class="messageId"><c:out value="${messageId}"/></span> <c:out value="${msgDisplayType}"/> <span class="messageName"><c:out value="${message.messageName}"/></span></p>
<c:if test="${not empty message}"><div class="messageTree"><mm:showMessage name="\${message}" externalMessageType="\${externalMessageType}"/></div></c:if>
<pre class="text"><c:out value="${text}"/></pre>
</c:if>
</body>
</html>
