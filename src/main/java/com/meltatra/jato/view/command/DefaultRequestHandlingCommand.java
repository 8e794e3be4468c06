package com.meltatra.jato.view.command;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.ViewInvocation;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.ViewCommandEvent;
import com.meltatra.jato.view.event.ViewRequestInvocationEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The default implementation of the command that will handle request for
 * different views.
 */
public class DefaultRequestHandlingCommand implements Command {

  //--------------------------------------------------------------------------
  // Constant definitions sections
  //--------------------------------------------------------------------------

  public static final    String  HANDLE_REQUEST_METHOD_PREFIX    = "handle";
  public static final    String  HANDLE_REQUEST_METHOD_SUFFIX    = "Request";

  /**
   * Marks fallback to the legacy request handler method signatures, which
   * this command always performs.
   */
  public static final boolean OPTION_FALLBACK_TO_LEGACY_REQUEST_EVENT_SIGNATURES = true;


  //--------------------------------------------------------------------------
  // Command interface methods
  //--------------------------------------------------------------------------

  /**
   * Executes the default behaviour for processing requests.
   *
   * @param anEvent a <code>CommandEvent</code> value
   * @exception CommandException if an error occurs
   */
  public void execute(CommandEvent anEvent)
    throws CommandException
  {
    RequestContext requestContext = anEvent.getRequestContext();
    // not used at this stage, but is part of the interface
    String         operation      = anEvent.getOperationName();
    ViewInvocation invocation     = ((ViewCommandEvent)anEvent).getInvocation();

    //NB: this capitalizing perculator can be capsulated into a common utility
    char[] src = invocation.getChildName().toCharArray();
    // An empty child name makes this index throw ArrayIndexOutOfBoundsException, so a child name
    // is assumed to be non-empty. Example: child "save" gives "handleSaveRequest".
    src[0] = Character.toUpperCase(src[0]);
    String methodName = new StringBuffer(HANDLE_REQUEST_METHOD_PREFIX).
      append(new String(src)).
      append(HANDLE_REQUEST_METHOD_SUFFIX).
      toString();

	  Method method = null;
	  boolean foundEventObjectMethod = false;

	  try {
		  // The lookup order sets which handler wins. The event-object signature is tried first,
		  // then the image-button signature, then the plain RequestContext one. getMethod only
		  // finds public methods, inherited ones included.
		  method = invocation.getTargetRequestHandler().getClass().getMethod(
			  methodName,
			  	RequestInvocationEvent.class);
	  // This flag alone picks the invoke branch below, so it must be set only after getMethod has
	  // returned.
	  foundEventObjectMethod = true;

	  } catch (NoSuchMethodException ex) {
		  foundEventObjectMethod = false;
	  }

	  boolean foundImageButtonHandler = false;

	  // The image signature is only tried when the invocation carries coordinates, so a click
	  // without them never reaches an (int, int) handler.
	  if (! foundEventObjectMethod && invocation.hasImageCoordinates()) {
		  try {
			  method = invocation.getTargetRequestHandler().getClass().getMethod(
				  methodName,
				  	RequestContext.class,int.class,int.class);
			  foundImageButtonHandler = true;
		}
		  catch (NoSuchMethodException ex) {
			  foundImageButtonHandler = false;
		  }
	  }

	  // A miss here leaves method null, and that null is what turns into the "not implemented"
	  // error below.
	  if (! foundEventObjectMethod && ! foundImageButtonHandler) {

			  // Fall back to the plain RequestContext signature
			  try {
				  method = invocation.getTargetRequestHandler().getClass().getMethod(
					  methodName,
					  	RequestContext.class);
			  } catch (NoSuchMethodException ex) {
				  // One last chance
			  }
		  }

	  if (method == null) {
		  throw new CommandException(new StringBuffer().
			  append("Handler method \"").
			  append(methodName).
			  append("\" not implemented, or has wrong method signature").
			  toString());
	  } else {

		  try {
			  if (foundEventObjectMethod) {

				  method.invoke(invocation.getTargetRequestHandler(),
					  new ViewRequestInvocationEvent(anEvent.getSource(), requestContext, invocation));
			  }
			  else if (foundImageButtonHandler) {
				  // The coordinates are boxed because Method.invoke takes Object arguments and
				  // unboxes them to match the int parameters.
				  method.invoke(invocation.getTargetRequestHandler(), requestContext,new Integer(invocation.getImageXCoordinate()),new Integer(invocation.getImageYCoordinate()) );
			  }
			  else {
				  method.invoke(invocation.getTargetRequestHandler(), requestContext );
			  }

		  }
		  catch (IllegalAccessException ex) {
			  throw new CommandException(new StringBuffer().
				  append("Handler method \"").
				  append(methodName).
				  append("\" not accessible").
				  toString(), ex);
		  }
		  catch (InvocationTargetException ex) {
			  // Only checked exceptions other than CommandException are wrapped. A
			  // CommandException or RuntimeException from the handler is rethrown as it was, so
			  // callers see the handler's own exception.
			  Throwable rootCause = ex.getTargetException();
			  if(rootCause instanceof CommandException) {
				  throw (CommandException) rootCause;
			  }
			  if(rootCause instanceof RuntimeException) {
				  throw (RuntimeException) rootCause;
			  }

			  // The root cause is printed to stderr as well as chained into the CommandException.
			  System.err.println(new StringBuffer().
				  append("Handler method \"").
				  append(methodName).
				  append("\" threw an exception").
				  toString());
			  rootCause.printStackTrace();
			  throw new CommandException(new StringBuffer().
				  append("Handler method \"").
				  append(methodName).
				  append("\" threw an exception").
				  toString(), rootCause);
		  }
	  }
  }



  //--------------------------------------------------------------------------
  // Public API section
  //--------------------------------------------------------------------------


  /**
   * The default command descriptor for this implementation:
   * <pre>
   * static final CommandDescriptor COMMAND_DESCRIPTOR
   *  = new CommandDescriptor(
   *                     DefaultRequestHandlingCommand.class,
   *                     "DEFAULT",
   *                     null);
   * </pre>
   */
  public static final CommandDescriptor COMMAND_DESCRIPTOR =
    new CommandDescriptor(
      DefaultRequestHandlingCommand.class,
      "DEFAULT",
      null);
}
