/*
 * Resolves namespace prefixes to URIs. The fixed "xml" prefix is answered directly, and every
 * other prefix goes to the source object, read in the way the mode selects. A per-thread stack of
 * resolvers is also kept. Each push saves the previous current resolver, and the matching pop
 * restores it, so calls must pair.
 */
package app.value;

import app.background.Utils;
import app.document.DocumentContext;
import app.document.DocumentSession;
import app.document.PrefixQuery;
import app.document.StateQuery;
import app.model.Node;
import app.model.Session;
import app.model.SessionState;
import app.namespace.NamespaceLookup;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;

public final class NamespaceResolver implements NamespaceLookup {
    /**
     * Holds each thread's NamespaceState; it is set back to null once the stack empties.
     */
    public static final ThreadLocal stateHolder;
    /**
     * 1 reads source as a DocumentContext, 2 as a node, 3 as a Map, and 5 as another
     * NamespaceLookup. Case 4 throws, and any other value yields null.
     */
    public int mode;
    public Object source;

    public NamespaceResolver(DocumentContext context) {
        mode = 1;
        this.source = context;
    }

    public static NamespaceState currentState() {
        ThreadLocal holder = stateHolder;
        NamespaceState state = (NamespaceState) holder.get();
        if (state == null) {
            state = new NamespaceState();
            state.stack = new ArrayList();
            holder.set(state);
        }
        return state;
    }

    public static void pop() {
        NamespaceState state = currentState();
        ArrayList stack = state.stack;
        // Trace: push(A) from empty gives stack [null] and current A; pop restores current null,
        // empties the stack and clears the thread-local.
        state.current = (NamespaceResolver) Utils.getListFromEnd(stack, 1);
        stack.remove(stack.size() - 1);
        if (stack.size() == 0) stateHolder.set(null);
    }

    public static void push(NamespaceResolver current) {
        NamespaceState state = currentState();
        // The previous current, possibly null, is saved here for pop to restore.
        state.stack.add(state.current);
        state.current = current;
    }

    @Override
    public final String lookupNamespaceURI(String prefix) {
        // Case-sensitive match; a null prefix throws NullPointerException here.
        if (prefix.equals("xml")) return "http://www.w3.org/XML/1998/namespace";
        Object source = this.source;
        // The mode decides what kind of object the source holds.
        switch (this.mode) {
            case 2:
                // A proxied source is judged by its invocation handler.
                Object invocationHandler = Proxy.isProxyClass(source.getClass()) ? Proxy.getInvocationHandler(source) : source;
                if (invocationHandler instanceof NamespaceSource) {
                    return ((DocumentContext) ((AbstractTextNode) invocationHandler).document).lookupNamespace(prefix, true);
                }
                Session session = ((AbstractTextNode) (Node) source).openSession();
                DocumentSession documentSession;
                String lookupNamespaceURI;
                try {
                    documentSession = (DocumentSession) session;
                    // A stale session is refreshed before the prefix query runs.
                    if ((SessionState) documentSession.evaluate(new StateQuery(documentSession, 3)) == SessionState.STALE) documentSession.refresh();
                    lookupNamespaceURI = (String) documentSession.execute(new PrefixQuery(0, documentSession, prefix));
                } catch (Throwable sourceException) {
                    try {
                        throw sourceException;
                    } finally {
                        try {
                            ((DocumentSession) session).close();
                        } catch (Throwable closeException) {
                            sourceException.addSuppressed(closeException);
                        }
                    }
                }
                documentSession.close();
                return lookupNamespaceURI;
            case 3:
                return (String) ((Map) source).get(prefix);
            case 4:
                throw androidx.core.graphics.a_2.e(source);
            case 5:
                return ((NamespaceLookup) source).lookupNamespaceURI(prefix);
            case 1:
                return ((DocumentContext) source).lookupNamespace(prefix, true);
            default:
                return null;
        }
    }

    /**
     * Leaves mode 0 and source null, so every prefix except "xml" resolves to null.
     */
    public NamespaceResolver() {}

    static {
        stateHolder = new ThreadLocal();
    }
}
