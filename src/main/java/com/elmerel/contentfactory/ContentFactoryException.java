/*
 * Checked exception for content factory failures that can carry an underlying exception in its own
 * field, separate from the standard cause. toString and both printStackTrace variants append the
 * nested exception's text or trace after this one's.
 */
package com.elmerel.contentfactory;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception signaling problems with a ContentFactory (or ContentFactory chain).
 *
 *
 */
public class ContentFactoryException extends Exception {

	// PUBLIC API /////////////////////////////////////////////////////////////

	public ContentFactoryException() {
		super("ContentFactoryException");
	}

	public ContentFactoryException(String message) {
		super(message);
	}

	public ContentFactoryException(Exception e) {
		// The fixed message is used, so the wrapped exception shows only through toString or the
		// printed trace, not through getMessage.
		super("ContentFactoryException");
		setNestedException(e);
	}

	public ContentFactoryException(String message, Exception e) {
		super(message);
		setNestedException(e);
	}

	/**
	 * Gets any underlying exception that triggered this exception.
	 *
	 * @return the nested exception or <code>null</code> if it was not set.
	 */
	public Exception getNestedException() {
		return _nested;
	}

	/**
	 * Sets the nested exception.
	 *
	 * @param e the new nested exception (it can be null).
	 */
	public void setNestedException(Exception e) {
		_nested = e;
	}

	/**
	 * Tells whether this exception has a nested exception.
	 *
	 * @return true if a nested exception has been set.
	 */
	public boolean hasNestedException() {
		return null != _nested;
	}

	/**
	 * Gets a text representation of this exception.
	 *
	 * @return the text representation
	 */
	public String toString() {
		if (_nested == null) {
			return super.toString();
		}
		// The result is this exception's own toString, a single space, then the nested exception's
		// toString.
		return new StringBuffer().append(super.toString())
				.append(" ")
				.append(_nested.toString())
				.toString();
	}

	/**
	* Prints the stack trace for this exception
	*/
	public void printStackTrace() {
		// Routing through the PrintStream overload makes the no-argument call print the nested
		// trace too.
		printStackTrace(System.err);
	}

	/**
	* Prints the stack trace for this exception, followed by the stack
	* trace of the nested exception, if any.
	*
	* @param stream
	*/
   public void printStackTrace(PrintStream stream) {
	   super.printStackTrace(stream);
	   // The nested trace follows this one after a blank line and a heading. A nested
	   // ContentFactoryException prints its own nested trace in turn, since the call dispatches to
	   // this override.
	   if (hasNestedException()) {
		   stream.println();
		   stream.println("The underlying exception: ");
		   getNestedException().printStackTrace(stream);
	   }
   }

	/**
	* Prints the stack trace for this exception, followed by the stack
	* trace of the nested exception, if any.
	*
	* @param writer
	*/
   public void printStackTrace(PrintWriter writer) {
	   super.printStackTrace(writer);
	   if (hasNestedException()) {
		   writer.println();
		   writer.println("The underlying exception: ");
		   getNestedException().printStackTrace(writer);
	   }
   }


	// ATTRIBUTES /////////////////////////////////////////////////////////////

	private Exception _nested = null;
}
