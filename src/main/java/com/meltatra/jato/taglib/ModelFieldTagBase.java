package com.meltatra.jato.taglib;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class used to retrieve a <b>Model</b> object corresponding to a
 * specific model name.
 *
 * @see com.meltatra.jato.ModelManager
 * @see com.meltatra.jato.model.Model
 */
public class ModelFieldTagBase
    extends TagBase
{


    /**
     * Get the flag that determines whether the Model should be looked for
     * in the HTTP session.
     *
     * @return String
     */
    public String getLookInSession()
    {

        return (String)getValue("lookInSession");

    }


    /**
     * Get the model object corresponding to this tag.
     *
     * @return Model object corresponding to this model name
     * @exception JspException on any error
     */
    protected Model getModel()
        throws JspException
    {

        // The request must carry the RequestContext under this key before the tag runs. The next
        // line uses it without a null check.
        RequestContext context = (RequestContext)pageContext.getRequest().
            getAttribute("jato.requestContext");
        ModelManager mm = context.getModelManager();

        if (mm == null)
            throw new JspException("Model manager is null in request context");

        Model model = null;

        try
        {

            if (getModelName() != null)
            {

                // lookInSession is read only when a model name is set. A default-instance lookup
                // ignores it.
                boolean lookInSession = isTrue(getLookInSession());

                // The three-argument lookup is used only when lookInSession is true; otherwise the
                // two-argument overload is used.
                if (lookInSession)
                    model = mm.getModel(getModelClass(), getModelName(), lookInSession);
                else
                    model = mm.getModel(getModelClass(), getModelName());

            }
            else
                model = mm.getModel(getModelClass());

        }
        catch (ClassNotFoundException cnfe)
        {

            // The ClassNotFoundException is wrapped so its trace is printed in place of the
            // wrapper's.
            throw new JspWrapperException(
                "Model for class \"" + getModelClass() + "\" not found", cnfe);

        }

        // A null result becomes a JspException. The message names "[default instance]" when no
        // model name was given.
        if (model == null)
            throw new JspException(
                "Model \"" + (getModelName() != null? getModelName() : "[default instance]") +
                "\" of type \"" + getModelClass() +
                "\" could not be found in the model manager");

        return model;

    }


    /**
     * Get the model class name. This is the fully-qualified class name.
     *
     * @return Fully qualified model class name
     */
    public String getModelClass()
    {

        return (String)getValue("modelClass");

    }


    /**
     * Get the model name.
     *
     * @return String
     */
    public String getModelName()
    {

        return (String)getValue("modelName");

    }


    /**
     * Get the field name.
     *
     * @return String
     */
    public String getName()
    {

        // This is the field name within the model, passed to Model.getValue.
        return (String)getValue("name");

    }


    /**
     * Set the flag that determines whether the Model should be looked for
     * in the HTTP session.
     *
     * @param value The new LookInSession
     */
    public void setLookInSession(String value)
    {

        setValue("lookInSession", value);

    }


    /**
     * Set the model class name.
     *
     * @param value New model class name (use fully-qualified class name)
     */
    public void setModelClass(String value)
    {

        setValue("modelClass", value);

    }


    /**
     * Set the model name. If null, then the default model instance is used.
     * @param value New model name.
     */
    public void setModelName(String value)
    {

        setValue("modelName", value);

    }


    /**
     * Set the field name.
     *
     * @param value New field name
     */
    public void setName(String value)
    {

        setValue("name", value);

    }

}
