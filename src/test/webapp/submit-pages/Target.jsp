<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.submit.TargetViewBean">
<html>
<head><title>Target</title></head>
<body>
<p id="shown"><jato:getFieldValue name="shown"/></p>
<p id="kept"><%= viewBean.getPageSessionAttribute("kept") %></p>
<p id="model"><%= viewBean.getModel(example.submit.NoteModel.class).getValue("text") %></p>
<p id="visited">${visited}</p>
</body>
</html>
</jato:useViewBean>
