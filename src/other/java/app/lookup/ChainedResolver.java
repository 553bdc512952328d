/*
 * Asks each resolver in the order given and returns the first non-null resource, or null when none
 * matches or the list is empty. DEFAULT chains only the string resolver from DefaultResolvers.
 */
package app.lookup;

import app.resolvers.DefaultResolvers;
import app.resource.Resource;

import java.util.ArrayList;
import java.util.Arrays;

public class ChainedResolver implements Resolver {
	
	public final static ChainedResolver DEFAULT = new ChainedResolver(DefaultResolvers.STRING);
	
	public final ArrayList<Resolver> resolvers;
	
	public ChainedResolver(Resolver... resolvers) {
		this.resolvers = new ArrayList<>(resolvers.length);
		this.resolvers.addAll(Arrays.asList(resolvers));
	}

	@Override
	public Resource resolve(String identifier) {
		
		for (Resolver resolver : this.resolvers) {
			Resource resource = resolver.resolve(identifier);
			
			if (resource != null) {
				return resource;
			}
		}
		
		return null;
	}
}
