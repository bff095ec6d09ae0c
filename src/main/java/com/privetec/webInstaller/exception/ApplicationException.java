package com.privetec.webInstaller.exception;

/**
 * Default exception class for application.<br>
 * It allows to store a key to a resource containing an error message.<br><br>
 * Has a convenience method {@link ApplicationException#throwIf(boolean, String)}<br>
 * That allows to perform checks and store a code string upon creation.<br>
 * Code string is retrieved by {@link ApplicationException#getResourceKey()} and can be used freely.
 *
 */
public class ApplicationException extends Exception {
	
	/**
	 * A key to a resource containing default error message for this exception
	 */
	protected String resourceKey = null;
	
	/**
	 * Creates new ApplicationException without a resource key
	 */
	public ApplicationException() {
		// The cast selects the String constructor, since a bare null would match both one-argument
		// constructors.
		this((String)null);
	}
	
	/**
	 * Creates new ApplicationException storing the given string as its resource key
	 * @param message key to a resource, containing an error message
	 */
	public ApplicationException(String message) {
		// The argument becomes the resource key, not the exception message; getMessage returns
		// null here.
		this(null, message);
	}
	
	/**
	 * Creates new ApplicationException with an underlying exception
	 * @param cause an underlying exception
	 */
	public ApplicationException(Throwable cause) {
		this(cause, null);
	}
	
	/**
	 * Crates new ApplicationException with an underlying exception and a resource string
	 * @param cause an underlying exception
	 * @param resourceString key to a resource, containing a default error message
	 */
	public ApplicationException(Throwable cause, String resourceString) {
		// The Throwable message is cause.toString(), or null without a cause; the key is kept
		// separately.
		super(cause);
		this.resourceKey = resourceString;
	}
	
	/**
	 * Convenience method to perform checks and initate application exceptions<br>
	 * 
	 * Allows, supplying a key to a default resource, which can be obtained with {@link #getResourceKey()} later
	 * 
	 * @param condition condition to test
	 * @param resourceKey code string to store. Can be used with {@link #getResourceKey()} later
	 * @throws ApplicationException
	 */
	public static void throwIf(boolean condition, String resourceKey) throws ApplicationException {
		// Throws only when condition is true; a null key is stored as is and returned by
		// getResourceKey.
		if(condition)
			throw new ApplicationException(resourceKey);
	}
	
	/**
	 * A key of the resource containing a default message.
	 * @return the resource key, or null if none was set
	 */
	public String getResourceKey(){
		return resourceKey;
	}

}
