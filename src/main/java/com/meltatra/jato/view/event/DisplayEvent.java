package com.meltatra.jato.view.event;

/**
 * An event fired while a view is displayed.
 */
public interface DisplayEvent {
}
