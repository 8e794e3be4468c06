package com.meltatra.jato;

import com.meltatra.jato.util.RootCauseException;
import com.meltatra.jato.util.StringTokenizer2;
import com.meltatra.jato.util.TypeConverter;
import com.meltatra.jato.util.WrapperException;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.ViewBean;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller servlet of a module. It resolves the view bean named by the
 * request path (or, optionally, a request parameter), fires the request
 * lifecycle events and dispatches the request to that view bean.
 */
public class ApplicationServletBase extends HttpServlet {
    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * The prefix used by all servlet initialization parameters reserved for
     * the JATO framework to handle e.g. to set properties on the servlet.
     */
    public static final String RESERVED_PARAMETER_NAME_PREFIX = "jato";
    
    /**
     * The name of the HttpServletRequest attribute that holds the
     * RequestContext. This constant can be used by other tag libraries and
     * other tags to obtain access to the RequestContext.
     */
    public static final String REQUEST_CONTEXT_ATTRIBUTE_NAME =
            "jato.requestContext";

    /**
     * The name of the HTTP Servlet request parameter that turns on the
     * output of debugging information. This is implemented for the
     * convenience of developers.
     */
    public static final String PARAM_DEBUG = "jato.debug";

    /**
     * The parameter name that may carry the name of the handler view bean.
     */
    public static final String PARAM_HANDLER_BEAN = "page";

    /**
     * The prefix that appears before the server application message buffer.
     */
    public static final String MESSAGE_AREA_PREFIX =
            "<hr size=\"1\">" +
                    "<b><font face=\"Arial, Helvetica, sans-serif\">" +
                    "Application Messages:" +
                    "</font></b><pre>";

    /**
     * The postfix that appears after the server application message buffer.
     */
    public static final String MESSAGE_AREA_POSTFIX = "</pre>";

    /**
     * The name of the request attribute that is set to TRUE when the
     * message buffer is enabled for this servlet (see isShowMessageBuffer()).
     */
    public static final String SHOW_MESSAGE_BUFFER_ATTRIBUTE_NAME =
            "jato.showMessages";

    /**
     * Indicates whether the Log class is given the servlet context on each
     * request.
     */
    static boolean OPTION_ENABLE_LOG_SUPPORT = true;

    /**
     * Indicates whether the request context is registered with the
     * RequestManager on each request.
     */
    static boolean OPTION_ENABLE_REQUEST_MANAGER_SUPPORT = true;

    /**
     * Indicates whether the request parameter "page" is used to name the
     * ViewBean to display when no page name can be parsed from the URL.
     * This is a global option for all requests, and defaults to FALSE.
     */
    static boolean OPTION_USE_FALLBACK_PAGE_BEAN_NAME = false;

    /**
     * Message keys to be read in from the locale-specific resource bundle
     */
    private static String MESSAGE_KEY_PREFIX =
            "jato.com.iplanet.jato.ApplicationServletBase.";

    /**
     * The name of the resource bundle containing localized strings
     */
    private static String MESSAGE_RESOURCE_BUNDLE_NAME =
            "com.meltatra.jato.jatoMessages";

    /**
     * Error message used to signify why the resource bundle could not be
     * initialized.
     */
    private static String MESSAGE_RESOURCE_BUNDLE_INIT_FAILURE =
            "Exception initializing messages resource bundle; " +
                    "using hard coded English messages:\n";


    /**
     * Master error message display. Parameters:<ol start="0">
     * <li>Application Error</li>
     * <li>Error message</li>
     * <li>Detail (developer notes)</li>
     * <li>Generated</li>
     * <li>Date generated</li>
     * <li>Stack trace label</li>
     * <li>Stack trace from the exception</li>
     * </ol>
     */
    public static final String APPLICATION_ERROR_MESSAGE_I18N =
            "<html>\n" +
                    "<head>\n" +
                    "<title>{0}</title>\n" +
                    "</head>\n" +
                    "<body bgcolor=\"#FFFFFF\" text=\"#000000\">\n" +
                    "<h2><font face=\"Arial, Helvetica, sans-serif\">{0}" +
                    "</font></h2>\n" +
                    "<h4><font face=\"Arial, Helvetica, sans-serif\">{1}" +
                    "</font></h4>\n" +
                    "{2}\n" +  // detail
                    "<hr size=\"1\">\n" +
                    "<font size=\"1\" face=\"Arial, Helvetica, sans-serif\">" +
                    "<i>{3} {4}" +
                    "</i></font>\n" + // generated, date generated
                    "\n" +
                    "<!-- {5} -->\n" +
                    "<!--\n{6}-->\n" + // stack trace
                    "\n" +
                    "</body>\n" +
                    "</html>";

    /**
     * Master error message display for event override feedback.
     * Parameters:<ol start="0">
     * <li>Notes for application developers</li>
     * <li>en: To prevent users from seeing this error message,
     * override the <code>{0}</code> method
     * in the module servlet and take action specific to the application</li>
     * <li>en: To see a stack trace from this error, see the source for
     * this page</li>
     * </ol>
     */
    public static final String DEVELOPER_EVENT_OVERRIDE_HELP_MESSAGE_I18N =
            "\n" +
                    "<hr size=\"1\">\n" +
                    "<font face=\"Arial, Helvetica, sans-serif\" size=\"2\">" +
                    "{0}" + // Notes for application developers:
                    "</font>\n" +
                    "<ul>\n" +
                    " <li><font face=\"Arial, Helvetica, sans-serif\" " +
                    "size=\"2\">{1}</font></li>\n" + // method to override
                    " <li><font face=\"Arial, Helvetica, sans-serif\" " +
                    "size=\"2\">{2}</font></li>\n" + // where to find the stack trace
                    "</ul>";


    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    private static Map FALLBACK_MESSAGES = new HashMap();

    static {
        // These keys use the same prefix as every getLocalizedMessage() call. A key renamed here
        // must also be renamed at the call sites and in the bundle, or the placeholder text
        // appears.
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "applicationError",
                "Application Error");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "generated", "Generated");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "stackTrace",
                "Exception stack trace");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "eventOverride1",
                "Notes for application developers:");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "eventOverride2",
                "To prevent users from seeing this error message, override " +
                        "the <code>{0}</code> method in the module servlet " +
                        "and take action specific to the application");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "eventOverride3",
                "To see a stack trace from this error, " +
                        "see the source for this page");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "sessionTimeout",
                "The HTTP session has timed out");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "unspecifiedRequestHandler",
                "Invalid request - request handler not specified");
        FALLBACK_MESSAGES.put(MESSAGE_KEY_PREFIX + "unfoundRequestHandler",
                "Invalid request - request handler <code>{0}</code> not found");
    }

    /**
     * The name of the servlet. Cached so we don't have to ask the ServletConfig
     * every time.
     */
    private String servletName;

    /**
     * The default page name when one is not specified in the requests.
     */
    private String defaultHandlerName;

    /**
     * The webserver-based URL for the module. In init() it is published as a
     * servlet context attribute named by getModuleURLParameterName().
     */
    private String moduleURL;

    /**
     * Whether the servlet is in debug mode. If this is true, debugging info
     * will be output to the server log and to the web browser for development
     * purposes.
     */
    private boolean outputDebug = false;

    /**
     * Whether the message buffer will be available to application handlers.
     * Defaults to true.
     */
    private boolean showMessageBuffer = true;

    private ResourceBundle msgRb = null;
    private boolean isMessageResourceBundleMissing = true;
    ///////////////////////////////////////////////////////////////////////////
    // Event methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Adds headers to every response; by default marks it as privately
     * cacheable only.
     */

    protected void addResponseHeaders(RequestContext requestContext) {
        requestContext.getResponse().addHeader("Cache-Control", "private");
    }

    /**
     * Returns a map containing property names as map keys and
     * <code>PropertyDescriptor</code> as map values. The information is
     * catalogued via introspection.
     *
     * @see java.beans.BeanInfo
     * @see java.beans.IntrospectionException
     */

    private Map catalogPropertyDescriptors()
            throws IntrospectionException {
        Map result = new HashMap();
        BeanInfo beanInfo = Introspector.getBeanInfo(getClass());
        PropertyDescriptor[] descriptors =
                beanInfo.getPropertyDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            result.put(descriptors[i].getName(), descriptors[i]);
        }
        return result;
    }

    protected RequestContext createRequestContext(HttpServletRequest request,
                                                  HttpServletResponse response) {
        RequestContextImpl context = new RequestContextImpl(getServletName(),
                getServletContext(), request, response);
        // The manager receives the servlet's package, for example "com.x" for "com.x.MyServlet".
        context.setViewBeanManager(new ViewBeanManager(context,
                getPackageName(getClass().getName())));
        context.setModelManager(new ModelManager(context, new ModelTypeMapBase()));
        context.setSQLConnectionManager(new SQLConnectionManagerBase());
        return context;
    }

    protected void dispatchRequest(ViewBean viewBean,
                                   RequestContext requestContext)
            throws Exception {
        if (viewBean == null) {
            throw new ServletException("Invalid request - " +
                    "handler view bean == null");
        }

        // False means the view bean did not handle the request, so it is forwarded to for display.
        // A request that carries jato.pageSession is expected to have been handled, so it fails
        // instead of being redisplayed.
        if (!viewBean.invokeRequestHandler()) {
            // A request carrying a page session should have been handled
            if (requestContext.getRequest().getParameter(
                    "jato.pageSession") != null) {
                throw new ServletException("The request was not handled by " +
                        "the specified handler \"" + viewBean.toString() + "\"");
            }

            viewBean.forwardTo(requestContext);
        }
    }

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
            throws ServletException, IOException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
            throws ServletException, IOException {
        String pageName = null;
        if (request.getPathInfo() != null) {
            pageName = parsePathInfo(request.getPathInfo());
        }

        // The "page" parameter is consulted only when the path gives no name and the static option
        // is on. Otherwise processRequest() falls back to the default handler name.
        if (pageName == null && OPTION_USE_FALLBACK_PAGE_BEAN_NAME) {
            pageName = request.getParameter(PARAM_HANDLER_BEAN);
        }

        processRequest(pageName, request, response);
    }

    protected final void fireAfterRequestEvent(RequestContext requestContext) {

        onAfterRequest(requestContext);
    }

    protected void fireBeforeRequestEvent(RequestContext requestContext)
            throws ServletException {

        onBeforeRequest(requestContext);
    }

    protected void fireInitializeHandlerEvent(RequestContext requestContext,
                                              RequestHandler requestHandler)
            throws ServletException {

        // The parameter's static type is RequestHandler, so this call binds to the overridable
        // (RequestContext, RequestHandler) overload. The final ViewBean overload is never chosen
        // from here, even when a ViewBean is passed.
        onInitializeHandler(requestContext, requestHandler);
    }

    protected void fireNewSessionEvent(RequestContext requestContext)
            throws ServletException {

        onNewSession(requestContext);
    }

    protected void fireRequestHandlerNotFoundEvent(RequestContext requestContext,
                                                   String handlerName)
            throws ServletException {

        onRequestHandlerNotFound(requestContext, handlerName);
    }

    protected void fireRequestHandlerNotSpecifiedEvent(RequestContext requestContext)
            throws ServletException {

        onRequestHandlerNotSpecified(requestContext);
    }

    protected void fireSessionEvents(RequestContext requestContext)
            throws ServletException
    {
        HttpServletRequest request = requestContext.getRequest();
        String requestedSessionID = request.getRequestedSessionId();

        if (isNewSession(requestContext)) {
            fireNewSessionEvent(requestContext);
        }

        if (isSessionTimedOut(requestContext, requestedSessionID)) {
            fireSessionTimeoutEvent(requestContext);
        }
    }

    protected void fireSessionTimeoutEvent(RequestContext requestContext)
            throws ServletException {

        onSessionTimeout(requestContext);
    }

    protected final void fireUncaughtException(RequestContext requestContext,
                                               Exception e)
            throws ServletException, IOException {

        onUncaughtException(requestContext, e);
    }

    private String getBeanPropertyName(String propertyName) {
        // "jato:com.x.*:moduleURL" gives "moduleURL". A name without a colon is returned whole.
        int index = propertyName.lastIndexOf(":");
        if (index != -1) {
            return propertyName.substring(index + 1);
        }
        return propertyName;
    }

    protected String getDefaultHandlerName(HttpServletRequest request) {
        return defaultHandlerName;
    }

    protected String getLocalizedMessage(String key) {
        // Never returns null. It tries the bundle value, then the hard-coded English text for the
        // same key, then a fixed placeholder. A key missing from a loaded bundle is logged on
        // every lookup.
        String msg = null;
        if (!isMessageResourceBundleMissing) {
            try {
                msg = msgRb.getString(key);
            } catch (MissingResourceException e) {
                log("Unable to find local message for key \"" + key + "\"", e);
            }
        }

        if (msg == null) {
            msg = (String) FALLBACK_MESSAGES.get(key);
        }

        if (msg == null) {
            msg = "[Missing message resource]";
        }
        return msg;
    }

    /**
     * Returns the URL for the module if one has been explicitly set. If no URL
     * has been explicitly set, null is returned.
     *
     * @return the webserver-based URL for the module
     */

    public String getModuleURL() {
        return moduleURL;
    }

    /**
     * Retrieves the URL for the module. The module URL is looked up in the
     * servlet context using a special property name calculated from the
     * classInModule parameter.
     *
     * @param context       the current request context
     * @param classInModule The class in the same package as the module
     * @return Value of the module url or null if not set in either
     *         servlet context attributes or servlet initialization parameters.
     * @see #moduleURL
     */

    public static String getModuleURL(RequestContext context,
                                      Class classInModule) {
        // Use only the package name to ensure that this method can be
        // used on classes that are any type (servlet, store delegate, etc).
        // This allows multiple modules to be packages in the same webapp.
        String propertyName = getModuleURLParameterName(classInModule.getName());
        // Check servlet context attributes first as these can be changed while
        // the webapp is still running
        String result =
                (String) context.getServletContext().getAttribute(propertyName);
        // An attribute, whether set by init() or at run time, wins. The init parameter is read
        // only when no attribute exists.
        if (result == null) {
            // Try servlet initialization parameters
            result =
                    context.getServletContext().getInitParameter(propertyName);
        }
        return result;
    }

    public static String getModuleURLParameterName(String className) {
        // For "com.x.MyServlet" this gives "jato:com.x.*:moduleURL". propertyApplies() accepts the
        // same string as a wildcard name. So a context init parameter with this name reaches
        // setModuleURL() during init(), and the static getModuleURL() finds it from any class in
        // the package.
        return RESERVED_PARAMETER_NAME_PREFIX + ":" +
                getPackageName(className) + ".*:moduleURL";
    }

    public static String getPackageName(String className) {
        if (className == null) {
            return null;
        }
        // "com.x.MyServlet" gives "com.x". A name without a dot is returned unchanged, and null
        // stays null.
        int index = className.lastIndexOf(".");
        if (index != -1) {
            return className.substring(0, index);
        }
        return className;
    }

    public String getServletName() {
        return servletName;
    }

    protected ViewBean getViewBeanInstance(String pageName,
                                           RequestContext requestContext)
            throws ServletException {

        ViewBean viewBean = null;
        try {
            viewBean = requestContext.getViewBeanManager().
                    getLocalViewBean(pageName);
        } catch (ClassNotFoundException e) {
            // The default handler ends the request with CompleteRequestException. If an override
            // returns instead, viewBean stays null, and dispatchRequest() rejects it with a
            // ServletException.
            fireRequestHandlerNotFoundEvent(requestContext, pageName);
        }

        fireInitializeHandlerEvent(requestContext, viewBean);
        // Always register the instance with the view bean manager
        requestContext.getViewBeanManager().registerInstance(viewBean);

        return viewBean;
    }

    public void init(ServletConfig config)
            throws ServletException {
        super.init(config);

        servletName = config.getServletName();

        try {
            Enumeration e = config.getServletContext().getInitParameterNames();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                if (propertyApplies(name)) {
                    String value = config.getServletContext().
                            getInitParameter(name);
                    setProperty(config, name, value);
                }
            }

            // Servlet initialization parameters take precedence over context
            // init parameters since they are more specific to the servlet
            Enumeration e1 = config.getInitParameterNames();
            // Servlet parameters win only through order: this later setProperty() call overwrites
            // whatever the context parameter set.
            while (e1.hasMoreElements()) {
                String name = (String) e1.nextElement();
                if (!propertyApplies(name)) {
                    config.getServletContext().log(
                            "JATO WARNING: Servlet init param \"" + name +
                                    "\" does not apply to servlet \"" +
                                    getServletName() + "\" and will be ignored");
                    continue;
                }

                String value = config.getInitParameter(name);
                setProperty(config, name, value);
            }
        } catch (IntrospectionException e) {
            config.getServletContext().
                    log("Exception setting servlet properties by introspection",
                            e);
        }

        // Runs after the init parameters are applied, so it publishes the configured value. If
        // none was set, the value is null, and under the Servlet API setAttribute with a null
        // value removes the attribute.
        String propertyName =
                getModuleURLParameterName(getClass().getName());
        config.getServletContext().setAttribute(propertyName,
                getModuleURL());

        // Load the locale-specific messages
        try {
            msgRb = ResourceBundle.getBundle(MESSAGE_RESOURCE_BUNDLE_NAME);
            // Cleared only after getBundle succeeds. On failure it stays true, and every lookup
            // uses FALLBACK_MESSAGES.
            isMessageResourceBundleMissing = false;
        } catch (MissingResourceException e) {
            System.err.println(MESSAGE_RESOURCE_BUNDLE_INIT_FAILURE + e);
            config.getServletContext().
                    log(MESSAGE_RESOURCE_BUNDLE_INIT_FAILURE, e);
        }
    }


    protected void initializeRequestContext(RequestContext requestContext) {
    }

    public boolean isDebug() {
        return outputDebug;
    }

    protected boolean isNewSession(RequestContext requestContext) {
        HttpServletRequest request = requestContext.getRequest();
        // True when no session id was sent or the one sent is no longer valid. A first visit
        // therefore counts as a new session.
        return !request.isRequestedSessionIdValid();
    }

    protected boolean isSessionTimedOut(RequestContext requestContext,
                                        String requestedSessionID) {
        HttpServletRequest request = requestContext.getRequest();
        // True when the client sent a session id, yet getSession() had to create a fresh session
        // for it. Whenever an id was sent, getSession() creates the session as a side effect, even
        // if this returns false.
        return requestedSessionID != null &&
                request.getSession().isNew();
    }

    public boolean isShowMessageBuffer() {
        return showMessageBuffer;
    }

    public void notifyRequestCompletionListeners(RequestContext requestContext) {
        // Only RequestContextImpl keeps listeners. Any other implementation, or a null context, is
        // passed over, because instanceof is false for null.
        if (requestContext instanceof RequestContextImpl) {
            ((RequestContextImpl) requestContext).notifyRequestCompletionListeners();
        }
    }

    protected void onAfterRequest(RequestContext requestContext) {
    }

    /**
     * Final, with an empty body, and not called anywhere in this class. A subclass method with
     * this signature will not compile, so request hooks must use the RequestContext overloads.
     */
    protected final void onAfterRequest(HttpServletRequest request,
                                        HttpServletResponse response) {
    }

    protected final void onBeforeHeader(HttpServletRequest request,
                                        HttpServletResponse response) {
    }

    protected void onBeforeRequest(RequestContext requestContext)
            throws ServletException {
    }

    protected final void onBeforeRequest(HttpServletRequest request,
                                         HttpServletResponse response)
            throws ServletException {
    }

    protected final void onBeforeSessionUpdate(HttpServletRequest request,
                                               HttpServletResponse response) {
    }

    protected void onInitializeHandler(RequestContext requestContext,
                                       RequestHandler requestHandler)
            throws ServletException {
    }

    protected final void onInitializeHandler(RequestContext requestContext,
                                             ViewBean viewBean)
            throws ServletException {
    }

    protected final void onInitializeHandler(HttpServletRequest request,
                                             HttpServletResponse response,
                                             ViewBean viewBean) {
    }

    protected void onNewSession(RequestContext requestContext)
            throws ServletException {
    }

    protected final void onNewSession(HttpServletRequest request,
                                      HttpServletResponse response)
            throws ServletException {
    }

    protected void onRequestHandlerNotFound(RequestContext requestContext,
                                            String handlerName)
            throws ServletException {
        String errMessage = MessageFormat.format(
                getLocalizedMessage(MESSAGE_KEY_PREFIX +
                        "unfoundRequestHandler"),
                escapeHtml(handlerName));
        String devMessage =
                prepareEventOverrideMessage("onRequestHandlerNotFound()");

        outputServletErrorMessage(requestContext,
                HttpServletResponse.SC_NOT_FOUND,
                errMessage,
                devMessage,
                new ServletException("Invalid request - " +
                        "request handler \"" + handlerName +
                        "\" not found"));
        throw new CompleteRequestException();
    }

    protected void onRequestHandlerNotSpecified(RequestContext requestContext)
            throws ServletException {
        String devMessage =
                prepareEventOverrideMessage("onRequestHandlerNotSpecified()");

        outputServletErrorMessage(requestContext,
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                getLocalizedMessage(MESSAGE_KEY_PREFIX +
                        "unspecifiedRequestHandler"),
                devMessage,
                new ServletException("Request handler not specified"));
        throw new CompleteRequestException();
    }

    protected void onSessionTimeout(RequestContext requestContext)
            throws ServletException {
        // Invalidate the timed-out session
        requestContext.getRequest().getSession().invalidate();
        String devMessage =
                prepareEventOverrideMessage("onSessionTimeout()");

        outputServletErrorMessage(requestContext,
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                getLocalizedMessage(MESSAGE_KEY_PREFIX +
                        "sessionTimeout"),
                devMessage,
                new ServletException("This session has timed out"));

        throw new CompleteRequestException();
    }

    protected final void onSessionTimeout(HttpServletRequest request,
                                          HttpServletResponse response)
            throws ServletException {
    }

    protected void onUncaughtException(RequestContext requestContext,
                                       Exception e)
            throws ServletException, IOException {
        // A committed response can no longer be reset, so no error page is written. IOException
        // and ServletException are rethrown as they are, and anything else is wrapped to fit the
        // declared types.
        if (requestContext.getResponse().isCommitted()) {
            // We can't do anything much at this point
            if (e instanceof ServletException) {
                throw (ServletException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                throw new ServletException("Uncaught exception", e);
            }
        }


        String devMessage =
                prepareEventOverrideMessage("onUncaughtException()");
        outputServletErrorMessage(requestContext,
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                escapeHtml(e.toString()),
                devMessage,
                e);
    }


    protected void outputDebug(HttpServletRequest request,
                               HttpServletResponse response)
            throws IOException, ServletException {
        PrintWriter writer = response.getWriter();

        writer.println("<font face=\"Helvetica\" size=1>");
        writer.println("<table width=100% border=1 " +
                "bgcolor=#F7F7F7 cellpadding=2 cellspacing=0>");
        writer.println("<th><td colspan=2 bgcolor=#D0D0D0><font face=" +
                "\"Helvetica\" size=1>Request parameters:</font></td></th>");
        // A TreeMap gives the parameter names in sorted order. Only its keys are used.
        Map sortedParams = new TreeMap();
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            sortedParams.put(e.nextElement(), null);
        }

        Iterator iterator = sortedParams.keySet().iterator();
        while (iterator.hasNext()) {
            writer.println("<tr>");
            String key = (String) iterator.next();
            String[] values = request.getParameterValues(key);
            writer.println("<td><font size=1>" + escapeHtml(key) + "</font></td>");
            writer.println("<td><font size=1>");
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    writer.println("<br>");
                }
                writer.println("\"" + escapeHtml(values[i]) + "\"");
            }
            writer.println("</font></td>");
            writer.println("</tr>");
        }
        writer.println("</table>");
        writer.println("</font>");
        writer.println("<br><hr>");
    }

    /**
     * Escapes HTML markup characters in request-supplied text.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(text.length());
        // Turns a<b & "c" into a&lt;b &amp; &quot;c&quot;. A null input returns null.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '&': buffer.append("&amp;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }


    /**
     * Prints out the top-level application error message to the client.
     */

    protected void outputServletErrorMessage(RequestContext requestContext,
                                             int statusCode,
                                             String message,
                                             String detail,
                                             Throwable e)
            throws ServletException {

        // Log the error
        getServletContext().log("Application Error", e);

        // The error is logged before this check, so a failure on a committed response still
        // reaches the log even though nothing is shown.
        if (requestContext.getResponse().isCommitted()) {
            // We can't do anything much at this point
            return;
        }

        // reset() clears the buffered body, the status and the headers, including those from
        // addResponseHeaders(), so the error page replaces any partial output. It must follow the
        // isCommitted() check, because reset() throws IllegalStateException on a committed
        // response.
        requestContext.getResponse().reset();
        requestContext.getResponse().setStatus(statusCode);

        try {
            StringWriter stringWriter = new StringWriter(1024);
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // Output all exception stack traces up to the root
            Throwable currentException = e;
            // Walks the cause chain down to the root. A ServletException is followed through
            // getRootCause(). A RootCauseException is followed the same way, but when it is a
            // WrapperException or WrapperRuntimeException, the next exception's trace and its
            // "Root cause:" header are left out. The flag is cleared at a ServletException only
            // after that exception has been checked, so a ServletException directly under a
            // wrapper is skipped too. Any other type ends the walk.
            boolean skipStackTrace = false;
            while (currentException != null) {
                if (!skipStackTrace) {
                    currentException.printStackTrace(printWriter);
                }

                if (currentException instanceof ServletException) {
                    skipStackTrace = false;
                    Throwable rootCause = ((ServletException) currentException).
                            getRootCause();
                    if (rootCause != null) {
                        printWriter.println("\nRoot cause:");
                    }
                    currentException = rootCause;
                } else if (currentException instanceof RootCauseException) {
                    Throwable rootCause = ((RootCauseException) currentException).
                            getRootCause();
                    skipStackTrace =
                            currentException instanceof WrapperRuntimeException ||
                                    currentException instanceof WrapperException;
                    if (rootCause != null && !skipStackTrace) {
                        printWriter.println("\nRoot cause:");
                    }
                    currentException = rootCause;
                } else {
                    currentException = null;
                }
            }
            printWriter.flush();

            String errorHtml =
                    prepareServletErrorMessage(message, detail, stringWriter);

            PrintWriter writer = requestContext.getResponse().getWriter();
            writer.println(errorHtml);
            writer.flush();
        } catch (IOException e1) {
            throw new ServletException("Error writing servlet error message", e1);
        }
    }

    protected String parsePathInfo(String pathInfo) {
        // Takes the first path segment, cut at the first dot or, if there is none, at the next
        // slash. "/Page1.jsp", "/Page1/x" and "/Page1" all give "Page1". The dot is searched
        // first, so "/a/b.c" gives "a/b". A path with no slash returns null, because indexOf gives
        // -1 and adding 1 gives 0. "/" and "/ " give a blank name, which is also returned as null.
        int startIndex = pathInfo.indexOf("/") + 1;
        if (startIndex == 0) {
            return null;
        } else {
            int endIndex = pathInfo.indexOf(".", startIndex);
            if (endIndex == -1) {
                endIndex = pathInfo.indexOf("/", startIndex);
            }
            String pageName = null;
            if (endIndex == -1) {
                pageName = pathInfo.substring(startIndex);
            } else {
                pageName = pathInfo.substring(startIndex, endIndex);
            }
            if (pageName.trim().length() == 0) {
                pageName = null;
            }
            return pageName;
        }
    }

    protected String prepareEventOverrideMessage(String eventMethodName) {
        // The localized texts and both templates are MessageFormat patterns. A literal single
        // quote in a bundle message must be doubled. Otherwise the text after it is taken
        // literally and {0} is not filled.
        String eventMsg = MessageFormat.format(getLocalizedMessage(MESSAGE_KEY_PREFIX +
                "eventOverride2"), eventMethodName);

        return MessageFormat.format(
                DEVELOPER_EVENT_OVERRIDE_HELP_MESSAGE_I18N,
                new Object[]{getLocalizedMessage(MESSAGE_KEY_PREFIX +
                        "eventOverride1"),
                        eventMsg,
                        getLocalizedMessage(MESSAGE_KEY_PREFIX +
                                "eventOverride3")});
    }

    protected String prepareServletErrorMessage(String message,
                                                String detail,
                                                StringWriter stringWriter) {
        // message goes in as HTML with its newlines turned into <br>, so callers escape any
        // request-derived text first. detail goes in unescaped because it is markup. The trace is
        // escaped and sits inside an HTML comment, so an "-->" in it becomes "--&gt;" and cannot
        // close the comment early.
        return MessageFormat.format(APPLICATION_ERROR_MESSAGE_I18N,
                new Object[]{
                        getLocalizedMessage(MESSAGE_KEY_PREFIX +
                                "applicationError"),
                        StringTokenizer2.replace(message, "\n", "<br>"),
                        detail,
                        getLocalizedMessage(MESSAGE_KEY_PREFIX + "generated"),
                        new Date().toString(),
                        getLocalizedMessage(MESSAGE_KEY_PREFIX + "stackTrace"),
                        escapeHtml(stringWriter.toString())});
    }

    protected void processRequest(String pageName,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
            throws ServletException, IOException {
        if (OPTION_ENABLE_LOG_SUPPORT) {
            Log.setServletContext(getServletContext());
        }

        // The parameter's presence alone turns debugging on for this request, whatever its value,
        // even an empty one. The servlet-wide flag turns it on for every request.
        boolean showDebug = isDebug() ||
                (request.getParameter(PARAM_DEBUG) != null);
        if (showDebug) {
            getServletContext().log("");
            getServletContext().log("-------------------------------" +
                    "-------------------------------------------------");
            getServletContext().log("JATO request: " + pageName);
        }

        RequestContext requestContext = null;
        try {
            requestContext = createRequestContext(request, response);

            // Stored before initializeRequestContext() and the events, so code running later in
            // the request can fetch the context from the request.
            request.setAttribute(REQUEST_CONTEXT_ATTRIBUTE_NAME, requestContext);

            initializeRequestContext(requestContext);

            if (isShowMessageBuffer()) {
                // Set only when the buffer is enabled. Otherwise the attribute is absent rather
                // than false.
                request.setAttribute(SHOW_MESSAGE_BUFFER_ATTRIBUTE_NAME,
                        new Boolean(true));
            }

            if (OPTION_ENABLE_REQUEST_MANAGER_SUPPORT) {
                RequestManager.setRequestContext(requestContext);
            }

            fireBeforeRequestEvent(requestContext);

            // Default headers for every response
            addResponseHeaders(requestContext);

            if (pageName == null) {
                pageName = getDefaultHandlerName(request);
                if (pageName == null) {
                    // The default handler writes an error page and throws
                    // CompleteRequestException, so the request ends here. An override that returns
                    // normally leaves pageName null for the steps below.
                    fireRequestHandlerNotSpecifiedEvent(requestContext);
                }
            }

            // Runs after the page name is resolved and before the view bean is created. A
            // new-session event and a timeout event can both fire for one request. The default
            // timeout handler ends the request with CompleteRequestException.
            fireSessionEvents(requestContext);

            ViewBean viewBean = getViewBeanInstance(pageName, requestContext);

            try {
                dispatchRequest(viewBean, requestContext);
            } catch (NavigationException e) {
                // Unwraps the cause so that onUncaughtException(), reached through the catch
                // below, sees the original IOException or ServletException. On a committed
                // response that exception is rethrown with its own type.
                if (e.getRootCause() instanceof IOException) {
                    throw (IOException) e.getRootCause();
                } else if (e.getRootCause() instanceof ServletException) {
                    throw (ServletException) e.getRootCause();
                } else {
                    throw e;
                }
            }

        } catch (CompleteRequestException e) {
            // Nothing to do - everything has been handled
        } catch (Exception e) {
            // Every other failure goes here, including the unwrapped navigation causes.
            // requestContext is still null if createRequestContext() itself threw.
            fireUncaughtException(requestContext, e);
        } finally {
            // Notify the request completion listeners
            notifyRequestCompletionListeners(requestContext);
            // Runs after the completion listeners, on every path: normal completion,
            // CompleteRequestException and uncaught failures.
            fireAfterRequestEvent(requestContext);
        }

        // Runs after dispatching, so the parameter table is appended after the page output on the
        // same writer.
        if (showDebug) {
            outputDebug(request, response);
        }
    }

    private boolean propertyApplies(String name) {
        // Only names starting with "jato" are considered. "jato:debug" has one colon, so start
        // equals end, and it applies to every servlet. "jato:com.x.MyServlet:debug" applies only
        // when the class name matches exactly. "jato:com.x.*:debug" applies when the class name
        // starts with "com.x.". A "jato" name with no colon has both indices at -1 and also
        // applies.
        if (name.startsWith(RESERVED_PARAMETER_NAME_PREFIX)) {
            int startIndex = name.indexOf(":");
            int endIndex = name.lastIndexOf(":");
            if (startIndex == endIndex) {
                return true;
            }
            String classSpec = name.substring(startIndex + 1, endIndex);
            int wildcardIndex = classSpec.indexOf("*");
            if (wildcardIndex != -1) {
                classSpec = classSpec.substring(0, wildcardIndex);
                return getClass().getName().startsWith(classSpec);
            } else {
                return name.substring(startIndex + 1, endIndex).
                        equals(getClass().getName());
            }
        }

        return false;
    }

    public void setDebug(boolean value) {
        outputDebug = value;
    }

    public void setDefaultHandlerName(String value) {
        defaultHandlerName = value;
    }

    /**
     * Sets the webserver-based URL for the module
     *
     * @param value value of the module url
     */

    public void setModuleURL(String value) {
        moduleURL = value;
    }

    /**
     * Sets the property by invoking the set method.
     * Any errors will be reported to the servlet container log, as well
     * as standard error.
     */

    protected void setProperty(ServletConfig config,
                               String fullPropertyName,
                               Object propertyValue)
            throws IntrospectionException {
        // init() already filters names the same way, so this check only matters for other callers
        // of this protected method.
        if (!propertyApplies(fullPropertyName)) {
            config.getServletContext().log("Param \"" +
                    fullPropertyName + "\" does not apply to servlet \"" +
                    getServletName() + "\"");
            return;
        }

        String propertyName = getBeanPropertyName(fullPropertyName);
        // Introspects the runtime class, so setters added by a subclass are settable properties
        // too. The catalogue is rebuilt on every call.
        Map propertyDescriptors = catalogPropertyDescriptors();

        PropertyDescriptor desc =
                (PropertyDescriptor) propertyDescriptors.get(propertyName);
        if (desc != null) {
            Method mutator = desc.getWriteMethod();
            if (mutator != null) {
                Object value = null;
                // A null value, or a value that TypeConverter returns as null, leaves the property
                // unchanged and is not logged.
                if (propertyValue != null) {
                    value = TypeConverter.asType(desc.getPropertyType(),
                            propertyValue);
                }
                if (value != null) {
                    try {
                        config.getServletContext().log(
                                "Setting param \"" + fullPropertyName +
                                        "\" = \"" + value + "\" (" +
                                        value.getClass().getName() +
                                        ") on servlet \"" + getServletName() + "\"");
                        mutator.invoke(this, new Object[]{value});
                    } catch (Exception e) {
                        // Errors are logged, not thrown, so one bad parameter does not stop the
                        // remaining ones or init().
                        String message =
                                "Exception setting servlet property \"" +
                                        propertyName + "\" on servlet \"" +
                                        getServletName() + "\": " + e;
                        System.err.println(message);
                        e.printStackTrace();
                        config.getServletContext().log(message, e);
                    }
                }
            } else {
                config.getServletContext().log("Servlet \"" +
                        getServletName() +
                        "\" does not have a writable property \"" + propertyName +
                        "\" - property \"" + fullPropertyName +
                        "\" not set");
            }
        } else {
            config.getServletContext().log("Servlet \"" + getServletName() +
                    "\" does not have a property called \"" + propertyName +
                    "\" - property \"" + fullPropertyName + "\" ignored");
        }
    }

    public void setShowMessageBuffer(boolean value) {
        showMessageBuffer = value;
    }
}
