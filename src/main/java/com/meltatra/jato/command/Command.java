package com.meltatra.jato.command;

/**
 * A command executed to handle a request.
 */
public interface Command {

  /**
   * Executes this command.
   *
   * @param event the event that invoked the command
   * @throws CommandException if the command fails
   */
  public void execute(CommandEvent event) throws CommandException;
}
