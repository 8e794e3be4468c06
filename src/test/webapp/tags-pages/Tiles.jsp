<%@ page contentType="text/html; charset=UTF-8" import="com.meltatra.jato.view.TiledView" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.tags.TilesViewBean">
<p id="picked"><jato:getFieldValue name="picked" defaultValue="-"/></p>
<jato:useContainerView name="rows">
<% TiledView rows = (TiledView) pageContext.getAttribute("rows");
   rows.resetTileIndex();
   while (rows.nextTile()) { %>
<input name="<%= rows.getChild("name").getQualifiedName() %>" value="<jato:getFieldValue name="name"/>">
<input type="submit" name="<%= rows.getChild("pick").getQualifiedName() %>" value="Pick">
<% } %>
</jato:useContainerView>
<input type="submit" name="Tiles.save" value="Save">
</jato:useViewBean>
