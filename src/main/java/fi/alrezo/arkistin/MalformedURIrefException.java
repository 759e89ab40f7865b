package fi.alrezo.arkistin;

/**
 * Indicates a URI reference that does not conform to the URI-format.
 */
public class MalformedURIrefException extends RuntimeException
{
	/** Create an exception based on a wrapped exception */
	public MalformedURIrefException(Exception wrapped)
	{
		// Only the wrapped exception's message is kept, not the exception itself as the cause.
		super(wrapped.getMessage());
	}
	
	/** Create an exception based on a message */
	public MalformedURIrefException(String message)
	{
		super(message);
	}
}
