<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.HomeViewBean">
<html>
<head><title>Home</title></head>
<body>
<p>Hello, <span id="name"><jato:getFieldValue name="name"/></span></p>
<form method="post" action="<%= request.getContextPath() %>/example/Home">
  <input type="text" name="Home.name" value="<jato:getFieldValue name="name"/>">
  <input type="submit" name="Home.save" value="Save">
</form>
</body>
</html>
</jato:useViewBean>
