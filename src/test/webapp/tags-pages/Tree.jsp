<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.tags.TreeViewBean">
<ul>
<jato:useTreeView name="tree">
<li><jato:treeNodeHandle><jato:getFieldValue name="node"/></jato:treeNodeHandle></li>
</jato:useTreeView>
</ul>
<p id="end">end</p>
</jato:useViewBean>
