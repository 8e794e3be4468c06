package com.meltatra.jato.taglib.tree;

import com.meltatra.jato.taglib.DisplayFieldTagBase;
import com.meltatra.jato.view.TreeView;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class for tags used within the body of a <code>useTreeView</code>
 * tag, giving them access to the tree view of that tag.
 *
 * @see UseTreeViewTag
 */
public class TreeTagBase
    extends DisplayFieldTagBase
{
    /**
     * A public no-argument constructor is required, since the JSP container creates tag handlers
     * itself.
     */
    public TreeTagBase() {
    }

    /**
     * Returns the tree view of the nearest enclosing UseTreeViewTag.
     *
     * @return TreeView of the enclosing tag
     * @exception JspException if this tag is not enclosed by a
     *     UseTreeViewTag, or that tag has no tree view
     */
    public TreeView getParentTreeView() throws JspException {
        // Finds the nearest enclosing UseTreeViewTag, so in nested tree views the innermost one is
        // used.
        UseTreeViewTag parent = (UseTreeViewTag)TagSupport.findAncestorWithClass(this,
            UseTreeViewTag.class);

        if (parent == null) {
            throw new JspException("The tag handled by \"" + getClass().getName() +
                "\" must be used in the context of a useTreeView tag");
        }

        // The enclosing tag sets its view only when it is displayed.
        TreeView treeView = (TreeView)parent.getContainerView();
        // Reported as a JspException here rather than left to fail as a NullPointerException in
        // the calling tag.
        if (treeView == null) {
            throw new JspException("The tree view available from the parent tag of type " +
                parent.getClass().getName() + " was null");
        }

        return treeView;
    }
}
