package com.meltatra.jato.view;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.model.Model;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

/**
 * <code>ViewBean</code> is a secondary interface implemented by classes
 * that denote pages in a user interface. The view bean assumes the same
 * hierarchical nature of the <code>ContainerView</code>. In fact, a
 * class implements this interface almost always subclasses an existing
 * concrete implementation of a container viewing state.
 * 
 */
public interface ViewBean
    extends ContainerView, RequestHandler, WebActionHandler
{
    /** The view bean name suffix. */
    public static final String VIEW_BEAN_NAME_SUFFIX = "ViewBean";

    /**
     * The page session attribute name that is used to hold
     * custom page session objects in the session.
     */
    public static final String PAGE_SESSION_ATTRIBUTE_NVP_NAME =
        "jato.pageSession";

    /**
     * Clears all of the page session attributes and removes them
     * from the <code>HttpSession</code>.
     */
    public void clearPageSessionAttributes();

    /**
     * Forwards the processing of the given request to the specified view bean
     * using the given request context object.
     *
     * @param beanName the name of a descendant of this bean that is to receive
     *     the request
     * @param viewBean an instance of a view bean
     * @param requestContext an instance of a request context that reflects the
     *     context of the current request
     * @exception NavigationException if there is an error forwarding the
     *     current request to the specified view bean
     */
    public void forward(String beanName,
                        ViewBean viewBean,
                        RequestContext requestContext)
        throws NavigationException;

    /**
     * Forwards this view bean to another view bean using the given request
     * context. When this view bean's <code>forward(RequestContext)</code>
     * method is called, the name of this view bean is used as the
     * <code>beanName</code> parameter in a call to the parent view bean.
     *
     * @param requestContext an instance of a request context that reflects
     *     the context of the current request
     * @exception NavigationException if there is an error forwarding this view
     *     bean using the specified request context
     */
    public void forwardTo(RequestContext requestContext)
        throws NavigationException;

    /**
     * Returns the default display URL associated with this view bean.  The
     * override of this function should only return the URL based on its type
     * and the underlying viewing technology used for this view-- it is not
     * intended to be overridden by the subclass.  However, the subclass's
     * display URL's value can be overridden using the <code>setDefaultDisplayURL
     * </code> method.
     *
     * @return the default display URL for this view bean
     */
    public String getDefaultDisplayURL();

    /**
     * Returns the display URL for this view bean.
     *
     * @return the display URL for this view bean
     */
    public String getDisplayURL();

    /**
     * Returns a model with the given class.
     *
     * @param modelClass the model class
     * @return an instance of a model
     */
    public Model getModel(Class modelClass);
    
    /**
     * Returns the module URL for this view bean.  You should override this
     * method to provide additional behavior but do not call this method.
     * This default implementation just performs the following:  it returns
     * the prefix concatenated with the name of this view bean so as to indicate
     * the module that this view bean belongs to.  If this view bean does not
     * have a package as its prefix then this method returns just the name of
     * the view bean. For example, if a view bean's class is
     * <code>Edit</code> in the package <code>com.meltatra.ias.admin</code> then
     * the module URL would be "com.meltatra.ias.admin/Edit".  If a view
     * bean has no package as its prefix then this method returns just the
     * name. For example, "Edit".
     */
    public String getModuleURL();
    
    /**
     * Returns the page session attribute with the specified key.
     *
     * @param key the key of the string
     * @return the value of the page session attribute
     */
    public Object getPageSessionAttribute(String key);

    /**
     * Composes the page session attribute name/values into a
     * string that may be embedded in a HTML document. The page
     * session attributes must implement the <code>java.io.Serializable</code>
     * object.
     *
     * @param emptyIfNone if <code>true</code> and there are no attributes,
     *     the empty string is returned
     * @return the name/value pairs in string format
     */
    public String getPageSessionAttributeString(boolean emptyIfNone);

    /**
     * Gets the request name that is used to invoke this bean.
     *
     * @return the name with which this bean is invoked
     */
    public String getRequestInvocationName();

    /**
     * Returns an <code>HTTPSession</code> associated with this page.
     *
     * @return an <code>HTTPSession</code> associated with this page
     */
    public HttpSession getSession();
    
    /**
     * Returns an instance of a view bean of the specified class.
     *
     * @param viewBeanClass the view bean class
     * @return an instance of a view bean
     */
    public ViewBean getViewBean(Class viewBeanClass);

    /**
     * Sends a request using the given request context to the specified view
     * bean.  In addition to executing the view bean, information for other
     * view beans on the same page are generated.  The <code>beanName</code>
     * contains the name of a descendant of this bean that is to receive the
     * request.  An empty string indicates that this bean is to receive the
     * request.
     *
     * <P>The implementation of this method relies on the container to perform
     * the actual inclusion of the specified view bean. Since a view bean is
     * simply a JSP page, this method may internally call the
     * <code>include</code> method on the servlet request dispatcher.
     *
     * @param beanName the name of a descendant of this bean that is to receive
     *     the request
     * @param viewBean an instance of a view bean
     * @param requestContext an instance of a request context that reflects the
     *     context of the current request
     * @exception NavigationException if there is an error including the
     *     current request to the specified view bean
     */
    public void include(String beanName,
                        ViewBean viewBean,
                        RequestContext requestContext)
        throws NavigationException;

    /**
     * Invokes the request handler instance to process the current request.
     * This method is called by the framework. You should not call this
     * method.
     *
     * @exception Exception if the request handler throws an exception
     */
    public boolean invokeRequestHandler()
        throws Exception;

    /**
     * Removes the page session attribute with the specified key
     * and returns the value.
     *
     * @param key the key of the string
     * @return the value of the page session attribute
     */
    public Object removePageSessionAttribute(String key);

    /**
     * Check if the current user can access this page.
     */
    public void securityCheck()
        throws SecurityCheckException;

    /**
     * Sets the default display URL for this view bean.
     *
     * @param url the default display URL for this view bean
     */
    public void setDefaultDisplayURL(String url);
    
    /**
     * Sets a page session attribute. The key in the map must be a
     * string and the value must implement the
     * <code>java.io.Serializable</code> object.
     *
     * @param key the key of the string
     * @param value the value of the string to set
     */
    public void setPageSessionAttribute(String key, Serializable value);

}
