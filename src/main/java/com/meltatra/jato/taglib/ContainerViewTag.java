package com.meltatra.jato.taglib;

import com.meltatra.jato.view.ContainerView;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Public interface for use by those implementing tags that provide the
 * corresponding ContainerView object.
 */
public interface ContainerViewTag
{


    /**
     * Get the ContainerView corresponding to this tag.
     *
     * @return ContainerView
     */
    public ContainerView getContainerView();


    /**
     * Get the ID initially assigned to this tag.
     *
     * @return String
     */
    public String getId();


    /**
     * Get the assigned name of this tag.
     *
     * @return String
     */
    public String getName();


    /**
     * Get the PageContext of the current JSP page.
     *
     * @return PageContext the page context of this tag
     */
    public PageContext getPageContext();


    /**
     * Determine if child display events should be fired.
     *
     * @return boolean true if child display events should be fired
     */
    public boolean shouldFireChildDisplayEvents() throws JspException;

}
