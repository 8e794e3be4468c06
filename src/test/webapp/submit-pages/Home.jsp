<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.submit.HomeViewBean">
<html>
<head><title>Submit</title></head>
<body>
<p id="out"><jato:getFieldValue name="out"/></p>
<p id="agree"><jato:getFieldValue name="agree"/></p>
<p id="note"><%= viewBean.getPageSessionAttribute("note") %></p>
<p id="offset"><%= viewBean.getPageSessionAttribute("jato.Home.webAction.currentRowOffset") %></p>
<pre id="messages"><%= viewBean.getRequestContext().getMessageBuffer() %></pre>
<p id="told">${pageTold} ${modelTold}</p>
<form method="post" action="<%= request.getContextPath() %>/submit/Home">
  <input type="hidden" name="jato.pageSession" value="<%= viewBean.getPageSessionAttributeString(true) %>">
  <input type="text" name="Home.name" value="<jato:getFieldValue name="name"/>">
  <input type="checkbox" name="Home.agree" value="yes">
  <input type="submit" name="Home.keep" value="Keep">
  <input type="submit" name="Home.next" value="Next">
  <input type="image" name="Home.go" src="go.png" alt="Go">
</form>
</body>
</html>
</jato:useViewBean>
