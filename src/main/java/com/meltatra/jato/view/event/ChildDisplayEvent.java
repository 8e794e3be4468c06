package com.meltatra.jato.view.event;

/**
 * A display event fired for one child of a container view.
 */
public interface ChildDisplayEvent extends DisplayEvent {

    /**
     * Returns the name of the child being displayed.
     *
     * @return the child name
     */
    public String getChildName();
}
