package com.meltatra.jato.command;

import com.meltatra.jato.RequestContext;

import java.util.Map;

/**
 * When dispatching a command to a {@link
 * com.meltatra.jato.command.Command command}, a structure must be passed
 * to the command which defines the operation that should be performed
 * as well as any parameters that the command will need in order to
 * complete its work.  This class abstracts that information.
 *
 * @see com.meltatra.jato.command.CommandManager
 * @see com.meltatra.jato.command.Command
 */
public interface CommandEvent {
  
  /**
   * Returns the name of the operation that should be performed.
   * 
   * @return the operation name
   */
  public String getOperationName();

  /**
   * The set of parameters to pass to the command.
   *
   * <p>The keys should be {@link String} objects, but any {@link Object}
   * type will be accepted.  The Map returned should not be <code>null</code>,
   * but if it is the {@link Command command object} should handle the
   * contingency and default (if any) itself.
   *
   * @return an instance of the Map interface containing the essential lookup
   * keys to construct a {@link Command command object}
   */
  public Map getParameters();
  
  /**
   * Obtain the source object that constructed the command event.
   *
   * @return The source <Code>Object</Code> for this <Code>CommandEvent</Code>
   */
  public Object getSource();
  
  /**
   * If the object constructing the command has a
   * {@link com.meltatra.jato.RequestContext} available at the time of
   * constructing the event, it should be returned here, otherwise <code>null</code>
   * should be returned.
   *
   * @return Either the <Code>RequestContext</Code> used to contruct the event, or <Code>null</Code>.
   */
  public RequestContext getRequestContext();
  
}
