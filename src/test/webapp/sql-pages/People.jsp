<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.sql.PeopleViewBean">
<html>
<head><title>People</title></head>
<body>
<p id="row"><jato:getFieldValue name="id"/> <jato:getFieldValue name="name"/> <jato:getFieldValue name="city"/></p>
<p id="error"><jato:getFieldValue name="error"/></p>
<form method="post" action="<%= request.getContextPath() %>/sql/People">
  <input type="hidden" name="jato.pageSession" value="<%= viewBean.getPageSessionAttributeString(false) %>">
  <input type="text" name="People.id" value="<jato:getFieldValue name="id"/>">
  <input type="text" name="People.name" value="<jato:getFieldValue name="name"/>">
  <input type="text" name="People.city" value="<jato:getFieldValue name="city"/>">
  <button name="People.act" value="1">First</button>
  <button name="People.act" value="3">Previous</button>
  <button name="People.act" value="2">Next</button>
  <button name="People.act" value="4">Last</button>
  <button name="People.act" value="11">Refresh</button>
  <button name="People.act" value="7">Insert</button>
  <button name="People.act" value="6">Update</button>
  <button name="People.act" value="8">Delete</button>
  <input type="submit" name="People.search" value="Search">
  <input type="submit" name="People.only" value="Only this city">
  <input type="submit" name="People.older" value="Older">
  <input type="hidden" name="jato.AutoSource.0" value="Oslo">
  <input type="submit" name="People.filter" value="Oslo">
</form>
</body>
</html>
</jato:useViewBean>
