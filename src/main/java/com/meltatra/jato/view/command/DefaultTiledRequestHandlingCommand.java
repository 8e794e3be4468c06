/*
 * Builds a handler method name from the tiled invocation's child name, finds a public method with
 * that name on the target request handler by reflection, and calls it. Three signatures are tried
 * in a fixed order: the event object, then context plus row and image coordinates (only when the
 * invocation carries coordinates), then context plus row number. The first lookup that succeeds
 * sets the flags that later choose the argument list for invoke. A failed lookup or access becomes
 * a CommandException, and exceptions thrown by the handler are unwrapped.
 */
package com.meltatra.jato.view.command;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.TiledViewInvocation;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.meltatra.jato.view.event.ViewCommandEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The default implementation of the command that will handle request for
 * different views.
 */
public class DefaultTiledRequestHandlingCommand implements Command {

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
    // Both casts assume the event is a ViewCommandEvent whose invocation is a TiledViewInvocation;
    // any other event fails here with ClassCastException.
    TiledViewInvocation invocation = (TiledViewInvocation) ((ViewCommandEvent)anEvent).getInvocation();

    //NB: this capitalizing perculator can be capsulated into a common utility
    char[] src = invocation.getChildName().toCharArray();
    // Only the first character is upper-cased, so child "deleteRow" yields
    // "handleDeleteRowRequest". An empty child name has no src[0] and throws
    // ArrayIndexOutOfBoundsException.
    src[0] = Character.toUpperCase(src[0]);
    String methodName = new StringBuffer(HANDLE_REQUEST_METHOD_PREFIX).
      append(new String(src)).
      append(HANDLE_REQUEST_METHOD_SUFFIX).
      toString();

	  Method method = null;
	  boolean foundEventObjectMethod = false;

	  try {
		  // getMethod matches only public methods, inherited ones included, and the parameter type
		  // must be exactly RequestInvocationEvent, not a subtype.
		  method = invocation.getTargetRequestHandler().getClass().getMethod(
			  methodName,
			  	RequestInvocationEvent.class);
		  foundEventObjectMethod = true;

	  } catch (NoSuchMethodException ex) {
		  foundEventObjectMethod = false;
	  }

	  boolean foundImageButtonHandler = false;

	  // The image-button form is looked up only when the invocation has image coordinates;
	  // otherwise the search goes straight to the row-number form.
	  if (! foundEventObjectMethod && invocation.hasImageCoordinates()) {
		  try {
			  // Parameter order is row, x, y, which must match the argument order passed to invoke
			  // below.
			  method = invocation.getTargetRequestHandler().getClass().getMethod(
				  methodName,
				  	RequestContext.class,int.class,int.class,int.class);
			  foundImageButtonHandler = true;
		}
		  catch (NoSuchMethodException ex) {
			  foundImageButtonHandler = false;
		  }
	  }

	  // When both earlier lookups failed, method is still null, because getMethod threw before any
	  // assignment.
	  if (! foundEventObjectMethod && ! foundImageButtonHandler) {

		  // Fall back to the RequestContext and row number signature
		  try {
			  method = invocation.getTargetRequestHandler().getClass().getMethod(
				  methodName,
				  	RequestContext.class, int.class);
		  } catch (NoSuchMethodException ex) {
			  // One last chance
		  }
	  }

	  // Null here means none of the tried signatures exists on the handler's class.
	  if (method == null) {
		  throw new CommandException(new StringBuffer().
			  append("Handler method \"").
			  append(methodName).
			  append("\" not implemented, or has wrong method signature").
			  toString());
	  } else {

		  try {
			  // The branch must mirror the signature that was found, or invoke fails with an
			  // argument mismatch.
			  if (foundEventObjectMethod) {

				  method.invoke(invocation.getTargetRequestHandler(),
					  new TiledViewRequestInvocationEvent(anEvent.getSource(), requestContext, invocation));
			  }
			  else if (foundImageButtonHandler) {
				  // The int values are boxed for invoke, which unboxes them into the handler's int
				  // parameters.
				  method.invoke(invocation.getTargetRequestHandler(), requestContext,new Integer(invocation.getRowNumber()),new Integer(invocation.getImageXCoordinate()),new Integer(invocation.getImageYCoordinate()) );
			  }
			  else {
				  method.invoke(invocation.getTargetRequestHandler(), requestContext, new Integer(invocation.getRowNumber()) );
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
			  // The cause is unwrapped so that a CommandException or RuntimeException from the
			  // handler reaches the caller unchanged. Any other Throwable, including an Error, is
			  // printed to standard error and wrapped in a new CommandException.
			  Throwable rootCause = ex.getTargetException();
			  if(rootCause instanceof CommandException) {
				  throw (CommandException) rootCause;
			  }
			  if(rootCause instanceof RuntimeException) {
				  throw (RuntimeException) rootCause;
			  }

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
   *                     DefaultTiledRequestHandlingCommand.class,
   *                     "DEFAULT",
   *                     null);
   * </pre>
   */
  public static final CommandDescriptor COMMAND_DESCRIPTOR =
    new CommandDescriptor(
      DefaultTiledRequestHandlingCommand.class,
      "DEFAULT",
      null);
}
