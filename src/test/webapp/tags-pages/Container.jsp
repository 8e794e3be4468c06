<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.tags.ContainerViewBean" fireChildDisplayEvents="true">
<p id="page"><jato:getFieldValue name="title"/></p>
<jato:useContainerView name="shut" fireChildDisplayEvents="false">shut</jato:useContainerView>
<jato:useTreeView name="shutTree" fireChildDisplayEvents="false">shut</jato:useTreeView>
<p id="after"><jato:getFieldValue name="title"/></p>
<jato:useContainerView name="detail">
<p id="detail"><jato:getFieldValue name="title"/></p>
<input type="submit" name="Container.detail.go" value="Go">
<jsp:include page="Pagelet.jsp"/>
</jato:useContainerView>
</jato:useViewBean>
