/*
 * Resolves through the chained resolvers and records, keyed by hash code, each identifier that
 * resolved to a resource. Identifiers that share a hash code overwrite one another in the map, so
 * only the latest is kept.
 */
package app.lookup;

import app.resource.Resource;

import java.util.HashMap;

public final class CachingResolver extends ChainedResolver {
    
    public final HashMap<Integer, String> seen = new HashMap<>();
    
    public CachingResolver(Resolver... resolvers) {
        super(resolvers);
    }

    @Override
    public final Resource resolve(String identifier) {

        Resource resource = super.resolve(identifier);
        
        if (resource != null) {
            
            int hash = identifier.hashCode();
            this.seen.put(hash, identifier);
        }
        
        return resource;
    }
}
