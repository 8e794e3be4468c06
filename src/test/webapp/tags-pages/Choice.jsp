<%@ page contentType="text/html; charset=UTF-8" import="com.meltatra.jato.view.html.RadioButtonGroup" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.tags.ChoiceViewBean">
<p id="color"><%= ((RadioButtonGroup) viewBean.getChild("color")).getHTML() %></p>
<p id="chosen"><jato:getFieldValue name="color"/></p>
</jato:useViewBean>
