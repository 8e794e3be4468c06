package com.meltatra.jato.taglib;

import com.meltatra.jato.util.RootCauseException;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.jsp.JspException;

/**
 * Wrapper exception class that implements <b>RootCauseException</b> for use
 * with JSP page processing.
 */
public class JspWrapperException
    extends JspException
    implements RootCauseException
{


    /**
     * Creates a new instance of this class with default (<i>i.e.</i>, null)
     * property values.
     */
    public JspWrapperException()
    {
    }


    /**
     * Creates a new instance of this class with the specified message.
     */
    public JspWrapperException(String message)
    {

        super(message);

    }


    /**
     * Creates a new instance of this class with the specified message
     * and throwable.
     */
    public JspWrapperException(String message, Throwable rootCause)
    {

        // The cause is kept in this class's own field, which getRootCause, toString and
        // printStackTrace read.
        super(message);

        this.rootCause = rootCause;

    }


    /**
     * Creates a new instance of this class with the specified
     * root cause exception.
     */
    public JspWrapperException(Throwable rootCause)
    {

        // No message is set. toString then reports this exception only by class name plus the root
        // cause section.
        this.rootCause = rootCause;

    }


    /**
     * Get the root cause exception if there is one, otherwise this
     * exception.
     *
     * @return Throwable
     */
    public Throwable getException()
    {

        // Never returns null: without a cause it returns this exception.
        if (getRootCause() != null)
            return getRootCause();

        return this;

    }


    /**
     * Get the original exception that caused this exception to be thrown.
     * If it is non-null, the printStackTrace() methods print the stack
     * trace of the original exception instead of this exception.
     *
     * @return Throwable
     */
    public Throwable getRootCause()
    {

        return rootCause;

    }


    /**
     * Print the stack trace of the root cause exception (if non-null)
     * instead of this exception.
     */
    public void printStackTrace()
    {

        if (getRootCause() != null)
        {

            // Only this exception's summary line is printed. Its own stack frames are replaced by
            // the cause's trace.
            System.err.println(super.toString());
            getRootCause().printStackTrace();

        }
        else
        {

            super.printStackTrace();

        }

    }


    /**
     * Print the stack trace of the root cause exception (if non-null)
     * instead of this exception.
     *
     * @param s Print stream to use
     */
    public void printStackTrace(PrintStream s)
    {

        if (getRootCause() != null)
        {

            s.println(super.toString());
            getRootCause().printStackTrace(s);

        }
        else
        {

            super.printStackTrace(s);

        }

    }


    /**
     * Print the stack trace of the root cause exception (if non-null)
     * instead of this exception.
     *
     * @param s Print writer to use
     */
    public void printStackTrace(PrintWriter s)
    {

        if (getRootCause() != null)
        {

            s.println(super.toString());
            getRootCause().printStackTrace(s);

        }
        else
        {

            super.printStackTrace(s);

        }

    }


    /**
     * Return the description of this exception and of the root cause
     * exception, if any, each in square brackets.
     *
     * @return String
     */
    public String toString()
    {

        // For example, message "m" with a ClassNotFoundException "X" gives
        // "[com.meltatra.jato.taglib.JspWrapperException: m][root cause =
        // java.lang.ClassNotFoundException: X]".
        if (getRootCause() != null)
            return "[" + super.toString() + "][root cause = " +
                getRootCause().toString() + "]";

        return super.toString();

    }


    /**
     * The original exception that caused this exception to be thrown
     */
    private Throwable rootCause = null;

}
