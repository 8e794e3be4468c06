package com.meltatra.jato.view;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * A view that handles the standard web actions. The action codes are:
 * 1 first, 2 next, 3 previous, 4 last, 5 select, 6 update, 7 insert,
 * 8 delete, 9 none, 10 execute, 11 refresh.
 */
public interface WebActionHandler {

    /**
     * Handles a web action.
     *
     * @param actionType the action code
     */
    public void handleWebAction(int actionType)
        throws IOException, ServletException;

    /**
     * Enables or disables execution of the auto retrieving models at display
     * time.
     *
     * @param value <code>true</code> to enable
     */
    public void setAutoRetrieveEnabled(boolean value);

    /**
     * Tells whether the auto retrieving models are executed at display time.
     *
     * @return <code>true</code> if enabled
     */
    public boolean isAutoRetrieveEnabled();
}
