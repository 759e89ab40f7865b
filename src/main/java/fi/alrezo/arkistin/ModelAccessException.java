package fi.alrezo.arkistin;

/**
 * Indicates that accessing the model has failed or retrieving something from it.
 * 
 *
 */
public class ModelAccessException extends Exception
{
	/** Creates a new exception where the cause of the problem is given */
	public ModelAccessException(Exception wrapped)
	{
		// Only the message survives; the wrapped exception is not kept as the cause, so its stack
		// trace is lost.
		super(wrapped.getMessage());
	}
	
	/** Creates a new exception with a descriptive message of the problem */
	public ModelAccessException(String message)
	{
		super(message);
	}
}
