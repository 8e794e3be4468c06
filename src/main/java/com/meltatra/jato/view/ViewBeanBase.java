package com.meltatra.jato.view;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.util.WrapperRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Abstract base class for view beans: the root containers that denote the
 * pages of an application.
 * <p>
 * A view bean is resolved by the module servlet from its request invocation
 * name (the simple class name less {@link ViewBean#VIEW_BEAN_NAME_SUFFIX}).
 * It either handles a submitted request, through itself or one of its
 * request handling descendants, or is displayed by forwarding the request to
 * its display URL (usually a JSP, which must lie outside the mapping of the
 * module servlet).
 * <p>
 * Page session attributes are kept by the bean and travel with the page: they
 * are serialized into a string ({@link #getPageSessionAttributeString}) which
 * the page sends back as the request parameter
 * {@link ViewBean#PAGE_SESSION_ATTRIBUTE_NVP_NAME}, and are restored from it
 * when the request is handled.
 *
 * @see com.meltatra.jato.ViewBeanManager
 */
public abstract class ViewBeanBase extends RequestHandlingViewBase
    implements ViewBean {

    /**
     * The name of the request attribute under which tags store the
     * {@link CompleteRequestException} of a display event that completed the
     * request. {@link #forwardTo} rethrows it once the page has been rendered.
     */
    public static final String DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME =
        "jato.displayEventCompletedRequest";

    private String defaultDisplayURL;

    /**
     * Replaced whole by invokeRequestHandler when the request carries a page session string.
     * Attributes set before that are dropped.
     */
    private Map pageSessionAttributes = new HashMap();

    /**
     * Constructs a view bean named after its class: the simple class name
     * less the suffix {@link ViewBean#VIEW_BEAN_NAME_SUFFIX}.
     */
    public ViewBeanBase() {
        super(null, null);
        setName(invocationName(getClass()));
    }

    /**
     * Constructs a view bean with the specified name. A view bean has no
     * parent.
     *
     * @param name the name of the view bean
     */
    public ViewBeanBase(String name) {
        super(null, name);
    }

    // Simple class name less the view bean suffix, e.g. "app.HomeViewBean" gives "Home".
    private static String invocationName(Class clazz) {
        String name = clazz.getSimpleName();

        // An anonymous class has an empty simple name. The part of the binary name after the last
        // dot is used instead, keeping its "$" part.
        if (name.length() == 0) {
            // An anonymous class has no simple name.
            name = clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1);
        }

        // The length test keeps a class named exactly the suffix from getting an empty name.
        if (name.endsWith(VIEW_BEAN_NAME_SUFFIX) &&
            name.length() > VIEW_BEAN_NAME_SUFFIX.length()) {
            name = name.substring(0, name.length() - VIEW_BEAN_NAME_SUFFIX.length());
        }

        return name;
    }

    /**
     * Removes all page session attributes.
     */
    public void clearPageSessionAttributes() {
        pageSessionAttributes.clear();
    }

    /**
     * Forwards the request to the given view bean; this is
     * <code>viewBean.forwardTo(requestContext)</code>.
     *
     * @param beanName the name of the target bean (not used)
     * @param viewBean the view bean to display
     * @param requestContext the context of the current request
     * @exception NavigationException if the forward fails
     */
    public void forward(String beanName, ViewBean viewBean,
        RequestContext requestContext)
        throws NavigationException {
        viewBean.forwardTo(requestContext);
    }

    /**
     * Displays this view bean: checks access through {@link #securityCheck},
     * registers this instance with the request's view bean manager (so the
     * page's tags use it), marks the response as started, and forwards the
     * request to the display URL.
     * <p>
     * A {@link ServletException} or {@link IOException} of the forward is
     * wrapped in a {@link NavigationException} whose root cause it is. If a
     * tag completed the request during display, its
     * {@link CompleteRequestException} is thrown.
     *
     * @param requestContext the context of the current request
     * @exception NavigationException if access is refused or the forward fails
     */
    public void forwardTo(RequestContext requestContext)
        throws NavigationException {
        try {
            securityCheck();
        }
        catch (SecurityCheckException e) {
            // A refused check becomes a NavigationException whose cause is the
            // SecurityCheckException, so callers catch one type.
            throw new NavigationException("Security check failed for view bean \"" +
                getName() + "\"", null, this, e);
        }

        // A context set earlier is kept. The passed context is still the one used for registration
        // and dispatch below.
        if (getRequestContext() == null) {
            setRequestContext(requestContext);
        }

        // Registered before dispatch, so tags rendering the page find this instance.
        requestContext.getViewBeanManager().registerInstance(this);
        RequestContextImpl.markResponseStarted(requestContext);
        dispatch(this, requestContext, true);

        // Read only after the forward returns, so the page is fully rendered before the completion
        // is rethrown. Any other value under this name is ignored.
        Object completed = requestContext.getRequest()
            .getAttribute(DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME);

        if (completed instanceof CompleteRequestException) {
            throw (CompleteRequestException) completed;
        }
    }

    // Forwards to or includes the display URL of the view bean, wrapping failures.
    private static void dispatch(ViewBean viewBean,
        RequestContext requestContext, boolean forward) {
        String url = viewBean.getDisplayURL();

        // A missing URL fails before a dispatcher is sought.
        if (url == null) {
            throw new NavigationException("View bean \"" + viewBean.getName() +
                "\" has no display URL", null, viewBean, null);
        }

        HttpServletRequest request = requestContext.getRequest();
        RequestDispatcher dispatcher = request.getRequestDispatcher(url);

        if (dispatcher == null) {
            throw new NavigationException("No request dispatcher for \"" + url +
                "\"", url, viewBean, null);
        }

        try {
            // A forward hands the whole response to the URL. An include writes the URL's output
            // into the current response.
            if (forward) {
                dispatcher.forward(request, requestContext.getResponse());
            }
            else {
                dispatcher.include(request, requestContext.getResponse());
            }
        }
        catch (ServletException e) {
            throw new NavigationException("Exception displaying \"" + url + "\"",
                url, viewBean, e);
        }
        catch (IOException e) {
            throw new NavigationException("Exception displaying \"" + url + "\"",
                url, viewBean, e);
        }
    }

    /**
     * Returns the default display URL of this view bean.
     *
     * @return the default display URL, or <code>null</code> if none was set
     */
    public String getDefaultDisplayURL() {
        return defaultDisplayURL;
    }

    /**
     * Returns the display URL of this view bean; this implementation returns
     * the default display URL.
     *
     * @return the display URL
     */
    public String getDisplayURL() {
        return getDefaultDisplayURL();
    }

    /**
     * Returns the URL of the module this view bean belongs to: the module URL
     * published by the module servlet of this bean's package, else the
     * request's context path plus servlet path.
     *
     * @return the module URL
     */
    public String getModuleURL() {
        RequestContext requestContext = getRequestContext();
        String result = ApplicationServletBase.getModuleURL(requestContext, getClass());

        if (result == null) {
            HttpServletRequest request = requestContext.getRequest();
            result = request.getContextPath() + request.getServletPath();
        }

        return result;
    }

    /**
     * Returns the page session attribute with the specified key.
     *
     * @param key the attribute key
     * @return the value, or <code>null</code> if there is none
     */
    public Object getPageSessionAttribute(String key) {
        return pageSessionAttributes.get(key);
    }

    /**
     * Serializes the page session attributes into a URL-safe Base64 string,
     * which may be put in a link or a hidden field as it is.
     *
     * @param emptyIfNone if <code>true</code> and there are no attributes,
     *     the empty string is returned
     * @return the page session string
     */
    public String getPageSessionAttributeString(boolean emptyIfNone) {
        // With emptyIfNone false, an empty map is still serialized, giving a non-empty string.
        if (emptyIfNone && pageSessionAttributes.isEmpty()) {
            return "";
        }

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(pageSessionAttributes);
            // Closing flushes the object stream's buffer. Without it, toByteArray could miss
            // trailing bytes.
            out.close();

            // The unpadded URL-safe form is accepted by the URL decoder in invokeRequestHandler.
            return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(bytes.toByteArray());
        }
        catch (IOException e) {
            // A value that cannot be serialized surfaces here, unchecked.
            throw new WrapperRuntimeException(
                "Exception serializing the page session of \"" + getName() + "\"", e);
        }
    }

    /**
     * Returns the name with which this bean is invoked: the simple class name
     * less the suffix {@link ViewBean#VIEW_BEAN_NAME_SUFFIX}.
     *
     * @return the request invocation name
     */
    public String getRequestInvocationName() {
        return invocationName(getClass());
    }

    /**
     * Includes the display URL of the given view bean in the response. The
     * bean is registered with the request's view bean manager first.
     *
     * @param beanName the name of the target bean (not used)
     * @param viewBean the view bean to include
     * @param requestContext the context of the current request
     * @exception NavigationException if the include fails
     */
    public void include(String beanName, ViewBean viewBean,
        RequestContext requestContext)
        throws NavigationException {
        // Unlike forwardTo, no security check is run and the response is not marked started.
        requestContext.getViewBeanManager().registerInstance(viewBean);
        dispatch(viewBean, requestContext, false);
    }

    /**
     * Handles the current request if it was submitted from this page: checks
     * access, restores the page session from the request parameter
     * {@link ViewBean#PAGE_SESSION_ATTRIBUTE_NVP_NAME}, and looks for the
     * handler accepting the request: this bean, else its request handling
     * descendants, depth first in registration order. The request parameters
     * are then mapped onto the views and the handler handles the request.
     *
     * @return <code>true</code> if a handler handled the request,
     *     <code>false</code> if none accepted it
     * @exception Exception if access is refused or the handler fails
     */
    public boolean invokeRequestHandler()
        throws Exception {
        // Runs before the page session is restored, so the check cannot rely on page session
        // attributes sent with this request.
        securityCheck();

        RequestContext requestContext = getRequestContext();
        HttpServletRequest request = requestContext.getRequest();
        String pageSession = request.getParameter(PAGE_SESSION_ATTRIBUTE_NVP_NAME);

        // An empty parameter is treated like an absent one and keeps the current attributes. Input
        // that is not valid Base64 throws IllegalArgumentException.
        if (pageSession != null && pageSession.length() > 0) {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                Base64.getUrlDecoder().decode(pageSession)));

            try {
                // Replaces the map whole, so the restored attributes are exactly those the page
                // sent back.
                pageSessionAttributes = (Map) in.readObject();
            }
            finally {
                in.close();
            }
        }

        // Depth-first search: the children of a handler that does not accept the request are
        // tried next, ahead of its siblings.
        List pending = new ArrayList();
        pending.add(this);

        while (!pending.isEmpty()) {
            // Takes the front of the list.
            RequestHandler handler = (RequestHandler) pending.remove(0);
            Object criteria = handler.acceptRequest(request);

            if (criteria != null) {
                // Parameters are mapped only once a handler accepts, and before it handles the
                // request. When nothing accepts, they are never mapped.
                mapRequestParameters(request);
                handler.handleRequest(criteria);

                return true;
            }

            // Only RequestHandlingViewBase containers are expanded. Children of any other handler
            // are never searched.
            if (handler instanceof RequestHandlingViewBase) {
                RequestHandlingViewBase container = (RequestHandlingViewBase) handler;
                String[] names = container.getRequestParticipantChildNames();
                int index = 0;

                for (int i = 0; i < names.length; ++i) {
                    RequestParticipant child = (RequestParticipant) container.getChild(names[i]);
                    // Every participant child gets the context before it is tried, including
                    // children that are not handlers.
                    child.setRequestContext(requestContext);

                    if (child instanceof RequestHandler) {
                        // Inserting at the front in name order gives depth first. For example,
                        // with [B] pending and children c1, c2, the list becomes [c1, c2, B].
                        pending.add(index++, child);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Removes the page session attribute with the specified key.
     *
     * @param key the attribute key
     * @return the removed value, or <code>null</code> if there was none
     */
    public Object removePageSessionAttribute(String key) {
        return pageSessionAttributes.remove(key);
    }

    /**
     * Checks whether the current user may access this page. This
     * implementation allows every request; a page overrides it and throws
     * {@link SecurityCheckException} to refuse.
     *
     * @exception SecurityCheckException if access is refused
     */
    public void securityCheck()
        throws SecurityCheckException {
    }

    /**
     * Sets the default display URL of this view bean.
     *
     * @param url the default display URL
     */
    public void setDefaultDisplayURL(String url) {
        defaultDisplayURL = url;
    }

    /**
     * Sets a page session attribute.
     *
     * @param key the attribute key
     * @param value the value, which must be serializable
     */
    public void setPageSessionAttribute(String key, Serializable value) {
        // An existing key has its value replaced.
        pageSessionAttributes.put(key, value);
    }
}
