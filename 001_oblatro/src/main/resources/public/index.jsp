<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The welcome page (/PaymentManager and /MessageManager forward here): the application starts at its login. --%>
<jsp:forward page="/user/login.do"/>
