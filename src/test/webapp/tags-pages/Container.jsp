<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.tags.ContainerViewBean">
<p id="page"><jato:getFieldValue name="title"/></p>
<jato:useContainerView name="detail">
<p id="detail"><jato:getFieldValue name="title"/></p>
<input type="submit" name="Container.detail.go" value="Go">
<jsp:include page="Pagelet.jsp"/>
</jato:useContainerView>
</jato:useViewBean>
