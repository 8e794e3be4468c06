<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.tags.DisplayViewBean">
<p id="hidden"><jato:content name="hidden">hidden body</jato:content></p>
<p id="shown"><jato:content name="shown">shown body</jato:content></p>
<p id="escaped"><jato:getFieldValue name="text"/></p>
<p id="raw"><jato:getFieldValue name="text" escape="false"/></p>
<p id="evented"><jato:getFieldValue name="text" fireDisplayEvents="true"/></p>
<p id="default"><jato:getFieldValue name="empty" defaultValue="none"/></p>
<p id="vetoed"><jato:getFieldValue name="empty" defaultValue="none" fireDisplayEvents="true"/></p>
<p id="day"><jato:getFieldValue name="day" formatType="date" formatMask="dd/MM/yy"/></p>
</jato:useViewBean>
