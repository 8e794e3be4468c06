/*
 * Adds two things to display-field metadata: an optional command descriptor and an ordered list of
 * source/target pairs. Pairs are appended with addSourceTargetPair and read back either as the
 * live list or as an array copy. CommandFieldBase.mapSourceTargetValues walks that array in order
 * before a command runs.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>This class provides extended metadata to the CommandField Interface, such
 * as source and target data and other attributes used to set its structure.
 */
public class CommandFieldDescriptor
        extends DisplayFieldDescriptor
{

    public CommandFieldDescriptor()
    {
        super();
    }

    public CommandFieldDescriptor( CommandDescriptor aCommandDescriptor )
    {
        super();

        commandDescriptor = aCommandDescriptor;
    }

    public void addSourceTargetPair(CommandSourceTargetPair newTO)
    {
        sourceTargetPairs.add(newTO);
    }

    public CommandDescriptor getCommandDescriptor() {
        return commandDescriptor;
    }

    public List getSourceTargetPairList()
    {
        // Returns the backing list itself, so changes made through it change the pairs this
        // descriptor holds.
        return sourceTargetPairs;
    }

    public CommandSourceTargetPair[] getSourceTargetPairs()
    {
        // Builds a new array on each call, in insertion order; a pair's position here is the index
        // later passed to getSourceValue.
        return (CommandSourceTargetPair[]) sourceTargetPairs.toArray(
			new CommandSourceTargetPair[ sourceTargetPairs.size() ]
		);
    }


    public void setCommandDescriptor( CommandDescriptor aCommandDescriptor ) {
        commandDescriptor = aCommandDescriptor;
    }

    private ArrayList sourceTargetPairs = new ArrayList();

    /**
     * Stays null until the second constructor or setCommandDescriptor supplies one.
     */
    private CommandDescriptor commandDescriptor = null;
}
