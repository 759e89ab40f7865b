/*
 * Builds a ResourceWithLabel from an existing one, passing it and its toString text.
 */
package fi.alrezo.arkistin;

public class InstanceWithLabel extends ResourceWithLabel
{
	
	public InstanceWithLabel(ResourceWithLabel res)
	{
		super(res, res.toString());
	}

}
