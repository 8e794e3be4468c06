package com.meltatra.jato.view.html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a selectable group, in order.
 */
public class OptionList implements Serializable {

    private List options = new ArrayList();

    /**
     * Creates an empty list.
     */
    public OptionList() {
    }

    /**
     * Creates a list from parallel arrays of labels and values.
     *
     * @param labels the labels shown
     * @param values the values sent
     */
    public OptionList(String[] labels, String[] values) {
        // The labels array drives the loop. A shorter values array throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < labels.length; i++) {
            options.add(new Option(labels[i], values[i]));
        }
    }

    /**
     * Returns the number of options.
     *
     * @return the size
     */
    public int size() {
        return options.size();
    }

    /**
     * Returns the options as an array.
     *
     * @return the options
     */
    public Option[] toOptionArray() {
        // Each call returns a new array, so changing it leaves the list alone. The options inside
        // it are shared.
        return (Option[]) options.toArray(new Option[options.size()]);
    }
}
