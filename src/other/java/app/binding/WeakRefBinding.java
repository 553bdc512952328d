/*
 * Combines four unrelated holders that share the base, primary, secondary and tertiary slots, with
 * the constructor choosing which one. One tracks weakly referenced engine resources by EngineKey
 * and reports released ones to a ResourceEngine. One resolves a load balancer provider by policy
 * name and creates its balancer, one records the first shutdown status of a ManagedTransport, and
 * one reads a string table whose ids must match their positions.
 */
package app.binding;

import app.ui.DispatchRunnable2;

import app.background.Utils;

import binary.DataReader;

import errors.FormatException;

import engine.EngineKey;
import engine.EngineResource;
import engine.EngineThreadFactory;
import engine.Resource;
import engine.ResourceEngine;
import engine.ResourceReference;

import rpc.BalancerProvider;
import rpc.BalancerRegistry;
import rpc.SessionInfo;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import transport.BalancerConfig;
import transport.BalancerHelper;
import transport.CallPolicy;
import transport.Containers;
import transport.ManagedTransport;

/**
 * Foreign members (Glide ActiveResources, gRPC balancer/transport bits, a binary string-table reader)
 * merged into app.binding.WeakRefBinding; kept out of the build. The SoVibre binding part is in
 * src/main/java/app/binding/SoVibreActivityBinding.java.
 *
 * The meaning of each slot depends on which constructor built the instance. base is final and is
 * set exactly once in every constructor.
 */
public final class WeakRefBinding {
    public Object tertiary;
    public Object primary;
    public final Object base;
    public Object secondary;

    /**
     * Kind 4 fills three containers and uses CallPolicy.DEFAULT as base. Any other kind sets up
     * resource-reference state: a map from key to reference, the queue those references are
     * registered with, and a single-thread executor that immediately starts DispatchRunnable2 with
     * this instance.
     */
    public WeakRefBinding(final int kind) {
        switch (kind) {
            case 4:
            {
                final CallPolicy policy = CallPolicy.DEFAULT;
                this.tertiary = Containers.newContainer();
                this.primary = Containers.newContainer();
                this.secondary = Containers.newContainer();
                this.base = policy;
                return;
            }
            default:
            {
                final Executor executor = Executors.newSingleThreadExecutor(new EngineThreadFactory());
                this.tertiary = new HashMap<>();
                this.primary = new ReferenceQueue<>();
                this.base = executor;
                executor.execute(new DispatchRunnable2(5, this));
                return;
            }
        }
    }

    public WeakRefBinding(final BalancerConfig config, final BalancerHelper helper) {
        this.secondary = config;
        this.base = helper;
        final BalancerRegistry registry = (BalancerRegistry) config.registry;
        final String policyName = (String) config.policyName;
        // The provider is stored first and a null one is then rejected, so construction fails with
        // the policy name in the message before any balancer is created.
        final BalancerProvider provider = registry.getProvider(policyName);
        this.primary = provider;
        if (provider == null) {
            throw new IllegalStateException(Utils.concat3("Could not find policy '", policyName, "'. Make sure its implementation is either registered to LoadBalancerRegistry or included in META-INF/services/io.grpc.LoadBalancerProvider from your jar files."));
        }
        this.tertiary = provider.newBalancer(helper);
    }

    public WeakRefBinding(final String name, final String source) {
        this.base = new ArrayList<>();
        this.tertiary = new HashMap<>();
        // The name and source are passed to the FormatException that readStringTable throws.
        this.primary = name;
        this.secondary = source;
        // index 0 stands for the null string
        ((ArrayList) this.base).add(null);
    }

    public WeakRefBinding(final ManagedTransport transport) {
        this.secondary = transport;
        // A separate object, rather than this instance, serves as the lock for setOnce.
        this.base = new Object();
        this.tertiary = new HashSet<>();
    }

    public synchronized void register(final EngineKey key, final EngineResource resource) {
        final ResourceReference reference = new ResourceReference(key, resource, (ReferenceQueue) this.primary);
        // Replacing an existing key clears the old reference and drops its resource, so if that
        // reference later reaches cleanupEntry it finds a null resource and returns without
        // notifying the engine.
        final ResourceReference previous = (ResourceReference) ((HashMap) this.tertiary).put(key, reference);
        if (previous != null) {
            previous.resource = null;
            previous.clear();
        }
    }

    public void cleanupEntry(final ResourceReference reference) {
        final Resource resource;
        // The map removal and the checks run under the lock, but the engine callback runs after
        // the lock is released, so onResourceReleased is never called while this monitor is held.
        synchronized (this) {
            ((HashMap) this.tertiary).remove(reference.key);
            if (!reference.isCacheable) {
                return;
            }
            resource = reference.resource;
            if (resource == null) {
                return;
            }
        }
        final EngineResource engineResource = new EngineResource(resource, true, false, reference.key, (ResourceEngine) this.secondary);
        ((ResourceEngine) this.secondary).onResourceReleased(reference.key, engineResource);
    }

    public void setOnce(final SessionInfo sessionInfo) {
        boolean empty;
        synchronized (this.base) {
            // Only the first status is kept; later calls return without storing it or notifying
            // anyone.
            if ((SessionInfo) this.primary != null) {
                return;
            }
            this.primary = sessionInfo;
            empty = ((HashSet) this.tertiary).isEmpty();
        }
        // Shutdown is reported at once only if the set is empty, and the listener call happens
        // outside the lock.
        if (empty) {
            ((ManagedTransport) this.secondary).listener.transportShutdown(sessionInfo);
        }
    }

    public void readStringTable(final DataReader reader) {
        final ArrayList list = (ArrayList) this.base;
        // The table can be read only once: base must hold just the null slot and the id map must
        // be empty, otherwise IllegalStateException is thrown.
        if (list.size() == 1) {
            final HashMap ids = (HashMap) this.tertiary;
            if (ids.size() == 0) {
                try {
                    int count = reader.readUnsignedShort();
                    // 65534 is an escape value: the real count follows as an int. The count
                    // includes the null slot, so count = 3 reads ids 1 and 2.
                    if (count == 65534) {
                        count = reader.readInt();
                    }
                    for (int i = 1; i < count; ++i) {
                        final String value = reader.readString().intern();
                        int id;
                        if (value == null) {
                            id = 0;
                        }
                        else {
                            Integer known = (Integer) ids.get(value);
                            if (known == null) {
                                known = list.size();
                                list.add(value);
                                ids.put(value, known);
                            }
                            id = known;
                        }
                        // Each string must receive the id equal to its position, so a repeated
                        // string fails: for "x", "x" the first gets id 1, and the second finds id
                        // 1 at position 2 and throws.
                        if (id != i) {
                            throw new IllegalStateException();
                        }
                    }
                    return;
                }
                catch (IOException ex) {
                    String message;
                    if (ex.getMessage() != null) {
                        message = ex.getMessage();
                    }
                    else {
                        message = "IO Exception";
                    }
                    // An IOException becomes a FormatException carrying the source and the name; a
                    // null message is replaced with "IO Exception".
                    throw new FormatException(message, (String) this.secondary, (String) this.primary, 9, ex);
                }
            }
        }
        throw new IllegalStateException();
    }
}
