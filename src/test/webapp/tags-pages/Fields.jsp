<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/com/meltatra/jato/taglib" prefix="jato" %>
<jato:useViewBean className="example.tags.FieldsViewBean">
<jato:setFieldValue name="plain" value="007"/>
<jato:setFieldValue name="typed" value="007" valueType="java.lang.Integer"/>
<p id="plain"><jato:getFieldValue name="plain"/></p>
<p id="typed"><jato:getFieldValue name="typed"/></p>
<jato:setModelFieldValue modelClass="com.meltatra.jato.model.DefaultModel" name="n" value="by class"/>
<jato:setModelFieldValue modelClass="com.meltatra.jato.model.DefaultModel" modelName="other" name="n" value="041" valueType="java.lang.Integer"/>
<p id="byClass"><jato:getModelFieldValue modelClass="com.meltatra.jato.model.DefaultModel" name="n"/></p>
<p id="byName"><jato:getModelFieldValue modelClass="com.meltatra.jato.model.DefaultModel" modelName="other" name="n"/></p>
<p id="session"><jato:getModelFieldValue modelClass="com.meltatra.jato.model.DefaultModel" modelName="kept" name="n" lookInSession="true" defaultValue="none"/></p>
</jato:useViewBean>
