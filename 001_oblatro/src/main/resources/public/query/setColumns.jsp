<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Columns</title></head>
<body>
<h1>Columns</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<form method="post" action="setColumns.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/>
<p>Columns <input type="text" name="columns" value="<c:out value="${messageCols}"/>"/> (default <span class="default"><c:out value="${messageColDefault}"/></span>)</p>
<c:set var="widths" value="${fn:split(messageWidths, ',')}"/><p>Widths <input type="text" name="columnWidths" value="<c:forEach items="${fn:split(messageCols, ',')}" var="c" varStatus="j">${j.first ? '' : ','}<c:forEach items="${fieldOrder}" var="f" varStatus="i"><c:if test="${f == c}"><c:out value="${i.index < fn:length(widths) ? widths[i.index] : 100}"/></c:if></c:forEach></c:forEach>"/> (of the columns, in their order)</p>
<p>Details <input type="text" name="headers" value="<c:out value="${messageHdrs}"/>"/> (default <c:out value="${messageHdrDefault}"/>)</p>
<table class="fields"><c:forEach items="${fieldOrder}" var="f" varStatus="i"><tr><td><c:out value="${f}"/></td><td><c:out value="${fieldText[i.index]}"/></td></tr></c:forEach></table>
<fmt:setBundle basename="i18n.general" var="generalBundle"/>
<table class="listPicker"><mm:listPicker id="columnsPicker" bundle="\${generalBundle}" headingText="setColumns.columns" lstLeftTitle="setColumns.available" lstRightTitle="setColumns.shown"/></table>
<table class="listPicker"><mm:listPicker id="headersPicker" bundle="\${generalBundle}" headingText="setColumns.headers" lstLeftTitle="setColumns.available" lstRightTitle="setColumns.shown"/></table>
<script type="text/javascript">
// The pickers' objects, which their buttons call: each offers the fields on the left and keeps its input (the names, comma-separated) as the list on the right.
var fieldNames = [<c:forEach items="${fieldOrder}" var="f" varStatus="i">'<c:out value="${f}"/>'${i.last ? '' : ','}</c:forEach>];
var fieldWidths = '<c:out value="${messageWidths}"/>'.split(',');
var fieldLabels = [<c:forEach items="${fieldText}" var="t" varStatus="i">'<c:out value="${t}"/>'${i.last ? '' : ','}</c:forEach>];
function ListPicker(id, inputName, widthsName) {
  var left = document.getElementById(id + '_lstLeft'), right = document.getElementById(id + '_lstRight');
  var input = document.getElementsByName(inputName)[0], chosen = input.value ? input.value.split(',') : [], i;
  for (i = 0; i < fieldNames.length; i++) if (chosen.indexOf(fieldNames[i]) < 0) left.add(new Option(fieldLabels[i], fieldNames[i]));
  for (i = 0; i < chosen.length; i++) if (fieldNames.indexOf(chosen[i]) >= 0) right.add(new Option(fieldLabels[fieldNames.indexOf(chosen[i])], chosen[i]));
  function enable(button, on) { var b = document.getElementById(id + '_' + button); if (b) b.disabled = !on; }
  function changed() {
    var names = [];
    for (var j = 0; j < right.options.length; j++) names.push(right.options[j].value);
    input.value = names.join(',');
    // the widths of the columns chosen, as they were kept (100 for a column that had none)
    if (widthsName) document.getElementsByName(widthsName)[0].value = names.map(function (n) { return fieldWidths[fieldNames.indexOf(n)] || 100; }).join(',');
    enable('moveRight', left.selectedIndex >= 0); enable('moveLeft', right.selectedIndex >= 0);
    enable('moveUp', right.selectedIndex > 0); enable('moveDown', right.selectedIndex >= 0 && right.selectedIndex < right.options.length - 1);
  }
  function move(from, to) { while (from.selectedIndex >= 0) to.add(from.options[from.selectedIndex]); changed(); }
  this.leftListSelected = changed;
  this.rightListSelected = changed;
  this.moveRight = function () { move(left, right); };
  this.moveLeft = function () { move(right, left); };
  this.moveUp = function () { var j = right.selectedIndex; if (j > 0) right.insertBefore(right.options[j], right.options[j - 1]); changed(); };
  this.moveDown = function () { var j = right.selectedIndex; if (j >= 0 && j < right.options.length - 1) right.insertBefore(right.options[j + 1], right.options[j]); changed(); };
}
var columnsPicker = new ListPicker('columnsPicker', 'columns', 'columnWidths'), headersPicker = new ListPicker('headersPicker', 'headers');
</script>
<input type="submit" value="Save"/></form>
</body>
</html>
