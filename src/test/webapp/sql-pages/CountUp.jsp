<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.sql.CountUpViewBean">
<html>
<head><title>Count up</title></head>
<body>
<p id="out"><jato:getFieldValue name="doubled"/> <jato:getFieldValue name="total"/> <jato:getFieldValue name="twice"/></p>
<p id="people"><jato:getFieldValue name="people"/></p>
<form method="post" action="<%= request.getContextPath() %>/sql/CountUp">
  <input type="text" name="CountUp.n" value="<jato:getFieldValue name="n"/>">
  <input type="text" name="CountUp.total" value="<jato:getFieldValue name="total"/>">
  <input type="submit" name="CountUp.run" value="Run">
  <input type="submit" name="CountUp.list" value="List">
</form>
</body>
</html>
</jato:useViewBean>
