package com.meltatra.jato.view.html;

import java.io.Serializable;

/**
 * One choice of a selectable group: a label shown and a value sent.
 */
public class Option implements Serializable {

    private String label;

    private String value;

    /**
     * Creates an option.
     *
     * @param label the label shown
     * @param value the value sent
     */
    public Option(String label, String value) {
        // Both strings are stored as given, and null is accepted. equals is not overridden, so
        // equal pairs are still distinct options.
        this.label = label;
        this.value = value;
    }

    /**
     * Returns the label shown.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the value sent.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
