package com.meltatra.jato.view.event;

/**
 * A child display event that carries the content rendered for the child.
 */
public interface ChildContentDisplayEvent extends ChildDisplayEvent {

    /**
     * Returns the content rendered for the child.
     *
     * @return the content
     */
    public String getContent();
}
