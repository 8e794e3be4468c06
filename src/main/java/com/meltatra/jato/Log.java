package com.meltatra.jato;

import javax.servlet.ServletContext;

/**
 * Wrapper class for an application-wide logging facility. Uses the current
 * request's ServletContext as the underlying logging facility.
 *
 */
public class Log {

    /**
     * STD and STANDARD share bit 0x01, so either name enables or tests the same level.
     */
    public static final int STD = 0x01;
    public static final int STANDARD = 0x01;

    public static final int VERBOSE_DEBUG = 0x02;
    public static final int TERSE_DEBUG = 0x04;
    /**
     * Composite masks match a message if any one of their bits is enabled.
     */
    public static final int ANY_DEBUG = VERBOSE_DEBUG | TERSE_DEBUG;

    public static final int JATO_TRACE = 0x08;
    public static final int APP_TRACE = 0x10;
    public static final int ANY_TRACE = JATO_TRACE | APP_TRACE;

    public static final int WARNING =  0x20;
    public static final int ERROR =    0x40;
    public static final int CRITICAL = 0x80;
    public static final int ANY_ERROR = WARNING | ERROR | CRITICAL;

    /**
     * Bits 0x100 through 0x1000 are left unassigned between the built-in levels and the user
     * levels.
     */
    public static final int  USER_LEVEL_1 = 0x2000;
    public static final int  USER_LEVEL_2 = 0x4000;
    public static final int  USER_LEVEL_3 = 0x8000;
    public static final int ANY_USER_LEVEL =
	USER_LEVEL_1 | USER_LEVEL_2 | USER_LEVEL_3;

    /**
     * Every defined bit OR'ed together, 0xE0FF, so enabling it lets every level pass the filter.
     */
    public static final int ALL_LOG_LEVELS = STD
	| TERSE_DEBUG | VERBOSE_DEBUG
	| JATO_TRACE | APP_TRACE
	| WARNING | ERROR | CRITICAL
	| ANY_USER_LEVEL;

    public static final int DEFAULT_LOG_LEVELS = STD | WARNING | ERROR | CRITICAL;

    /**
     * These are static and so shared by every request and thread in the class loader; a change
     * made during one request affects all of them.
     */
    private static boolean ECHO_TO_SYSTEM_OUT = false;
    /**
     * Public and mutable, so code can bypass setEnabledLevels; the filter reads this field
     * directly on every call.
     */
    public static int ENABLED_LOG_LEVELS = DEFAULT_LOG_LEVELS;
    private static String MESSAGE_PREFIX = "--- ";
    /**
     * Inheritable, so threads started while a request is being handled see the same context as
     * their parent thread.
     */
    private static InheritableThreadLocal servletContexts =
	new InheritableThreadLocal();


    /**
     * Only static members; no instances are created.
     */
    private Log() {
    }

    /**
     * Returns true if all messages written to call to method
     * <code>Log.log()</code> are echoed to standard output.
     *
     * @return boolean <code>true</code> if echo on;
     *         <code>false</code> otherwise
     * @see #getMessagePrefix()
     * @see #setMessagePrefix(String)
     * @see #setEchoToSystemOut(boolean)
     */
    public static boolean getEchoToSystemOut() {
        return ECHO_TO_SYSTEM_OUT;
    }

    /**
     * Returns the bit mask specifying the log levels that have been enabled.
     *
     * @return int value specifying the enabled log levels
     * @see #setEnabledLevels(int)
     */
    public static int getEnabledLevels() {
        return ENABLED_LOG_LEVELS;
    }

    /**
     * Returns the prefix string that will be prepended to all log messages.
     *
     * @return java.lang.String current prefix string
     * @see #setEchoToSystemOut(boolean)
     * @see #setMessagePrefix(String)
     */
    public static String getMessagePrefix() {
        return MESSAGE_PREFIX;
    }

    /**
     * Returns the <code>ServletContext</code> used for underlying logging
     * mechanism.
     *
     * @return javax.servlet.ServletContext
     */
    protected static ServletContext getServletContext() {
		// Null when no context was set on this thread or a parent thread, which sends log output
		// to standard output.
		return (ServletContext) servletContexts.get();
 	}

    /**
     * Returns <code>true</code> if the specified log level has been enabled.
     * Use this method to test if a level is enabled prior to logging
     * a message.
     *
     * @return boolean <code>true</code> if level is enabled;
     *         <code>false</code> otherwise
     * @see #getEnabledLevels()
     * @see #setEnabledLevels(int)
     */
    public static boolean isLevelEnabled(int level) {
	// Passes if any bit of level is enabled. For example, ANY_ERROR (0xE0) passes when only ERROR
	// (0x40) is enabled. A level of 0 never passes.
	return (level & ENABLED_LOG_LEVELS) > 0;
    }

    /**
     * If the specified log level has been enabled, converts the specified Object
     * to a String (by calling its toString method) and writes it
     * to the application log.
     *
     * @param level specifies the log level of the message
     * @param msg The message to write.
     */
    public static void log(int level, Object msg) {
      // A null message is logged as the text "null" and does not throw.
      if (msg != null)
	log(level, msg.toString());
      else
	log(level, "null");
    }

    /**
     * If the specified log level has been enabled, writes the specified String
     * to the application log.
     *
     * @param level specifies the log level of the message
     * @param message The message to write.
     */
    public static void log(int level, String message) {
	// Same test as isLevelEnabled; the unfiltered log(String) below ignores levels entirely.
	if ((level & ENABLED_LOG_LEVELS) > 0) {
            log(message);
	}
    }

    /**
     * Converts the specified Object to a String (by calling its
     * toString method)
     * and writes it to the application log.
     *
     * @param msg The message to write.
     * @see javax.servlet.ServletContext#log(String)
     */
    public static void log(Object msg) {
      if (msg != null)
	log(msg.toString());
      else
	log("null");
    }

    /**
     * Writes the specified String to the application log.
     *
     * @param message The message to write.
     * @see javax.servlet.ServletContext#log(String)
     */
    public static void log(String message) {

        // When log support is turned off, nothing is written at all, even to standard output.
        if (ApplicationServletBase.OPTION_ENABLE_LOG_SUPPORT) {
    	    ServletContext context = getServletContext();

    	    // Without a servlet context, output goes to standard output whether or not echo is on.
    	    if (context != null) {
        		context.log(MESSAGE_PREFIX + message);

        		// Echo only duplicates output that is already going to the servlet context.
        		if (ECHO_TO_SYSTEM_OUT) {
        			System.out.println(MESSAGE_PREFIX + message);
        		}
        	} else { //use system out by default
        	    System.out.println(MESSAGE_PREFIX + message);
        	}
    	}
    }

    /**
     * Writes an explanatory message and a stack trace for a given <code>
     * Throwable</code> exception to the application log.
     *
     * @param message A <code>String</code> that describes the error or
     *        exception.
     * @param exception The <code>java.lang.Throwable</code> error
     *        or exception.
     * @see javax.servlet.ServletContext#log(String, Throwable)
     */
    public static void log(String message, Throwable exception) {
      if(ApplicationServletBase.OPTION_ENABLE_LOG_SUPPORT) {
        ServletContext context = getServletContext();

        if (context != null) {
 	  // Only the container log receives the exception through this call; the echo below prints the
 	  // stack trace separately to standard error.
 	  context.log(MESSAGE_PREFIX + message, exception);

          if (ECHO_TO_SYSTEM_OUT) {
            System.out.println(MESSAGE_PREFIX + message);

            // The exception may be null, so it is checked before its stack trace is printed.
            if (exception != null) {
              exception.printStackTrace();
            }
          }
        } else { //use system out by default
          System.out.println(MESSAGE_PREFIX + message);

          if (exception != null) {
              exception.printStackTrace();
          }
        }
      }
    }

    /**
     * Specifies whether to direct all entries written to the
     * <code>log()</code> method
     *  to standard output via <code>java.lang.System.out</code> in
     *  addition to any other
     * destination.
     *
     * @param value <code>true</code> to turn on echo,
     *        <code>false</code> to turn off echo
     * @see #getEchoToSystemOut()
     */
    public static void setEchoToSystemOut(boolean value) {
        ECHO_TO_SYSTEM_OUT = value;
    }

    /**
     * Specifies which log messages should be written to the application log.
     * Level specifications should be bitwise OR'ed together. For example:
     * <p/>
     * <pre>Log.setEnabledLevels( Log.ERROR | Log.CRITICAL );</pre>
     * <p/>
     * The default is <code>STD | WARNING | ERROR | CRITICAL</code>.
     *
     * @param levels int value specifying the enabled levels
     * @see #getEnabledLevels()
     */
    public static void setEnabledLevels(int levels) {
        ENABLED_LOG_LEVELS = levels;
    }

    /**
     * Sets a new string value to be used as a prefix for all log messages.
     *
     * @param value The new prefix string.
     * @see #getEchoToSystemOut()
     * @see #getMessagePrefix()
     */
    public static void setMessagePrefix(String value) {
        // Null is turned into an empty prefix so the string concatenation never writes "null".
        if (value == null) {
            value = "";
        }
        MESSAGE_PREFIX = value;
    }

    /**
     * Sets the <code>ServletContext</code> used as the underlying logging
     * mechanism. Text messages and exception stack traces are written
     * by calling the servlet API log method on this context.
     *
     * @param context javax.servlet.ServletContext
     * @see #getServletContext()
     */
    protected static void setServletContext(ServletContext context) {
		// Binds to the calling thread only; other threads keep their own value or the value
		// inherited from their parent.
		servletContexts.set(context);
 	}
}
