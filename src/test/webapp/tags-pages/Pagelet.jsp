<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:pagelet><p id="pagelet"><jato:getFieldValue name="title"/></p></jato:pagelet>
