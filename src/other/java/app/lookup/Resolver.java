/*
 * Maps an identifier to a resource; a null result means no match.
 */
package app.lookup;

import app.resource.Resource;

public interface Resolver {
	
	Resource resolve(String identifier);
}
