package com.meltatra.jato.view;

/**
 * Metadata of a display field.
 */
public class DisplayFieldDescriptor {

    /**
     * Creates an empty descriptor.
     */
    public DisplayFieldDescriptor() {
    }
}
