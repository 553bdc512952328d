/*
 * Serves as several unrelated helpers behind three untyped slots, primary, secondary and tertiary,
 * whose meaning is fixed by the constructor and recorded in kind. As a StreamSink it forwards the
 * header, message, ready and close events of a ClientCall onto the call's executor inside a
 * tracing task, and as an Encoder it encodes bitmap or animated drawables. Its other roles detect
 * image types and decode bitmaps from a buffer, stream or file descriptor, keep a formula
 * evaluation stack, look up and invoke public methods by reflection, gather property sources and
 * walk a tree of path nodes. Each method casts the slots for its own role, so it works only on an
 * instance built for that role.
 */
package app.binding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.encoder.BitmapEncoder;

import bitmap.BitmapResource;
import bitmap.BufferedStream;

import checks.Preconditions;

import com.bumptech.glide.load.ImageHeaderParser;

import diagnostics.InsightBuilder;

import drawables.AnimatedDrawable;

import engine.JobListener;
import engine.Resource;
import engine.ResourceEngine;

import eval.EvalValue;
import eval.ValueConstants;

import formula.EvaluationCache;

import functions.Mapper;

import helpers.SnackbarHelper;

import keys.CacheKey;

import load.EncodeOptions;
import load.HeaderParser;

import pool.ArrayPool;
import pool.BitmapPool;

import properties.FilePropertySource;
import properties.KeyCollector;
import properties.KeyFilter;
import properties.PropertySource;
import properties.ServiceLoaders;
import properties.SourceComparator;
import properties.SourceConsumer;

import rpc.Attributes;
import rpc.CallListener;
import rpc.CallType;
import rpc.Deadline;
import rpc.RequestInfo;
import rpc.SessionInfo;
import rpc.StatusCode;

import text.ToStringHelper;

import tracing.Tracing;

import transcode.AnimatedEncoder;
import transcode.Encoder;

import transport.ClientCall;
import transport.ClientHandle;
import transport.CloseRunnable;
import transport.DeliverRunnable;
import transport.ReadyRunnable;
import transport.StreamListener;
import transport.StreamSink;

import util.ByteBufferInputStream;
import util.ByteBuffers;
import util.Checks;
import util.SourceStream;

import xml.PathTracker;

import xmlpath.PathNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.stream.Stream;

import javax.net.ssl.SSLSocket;
import javax.xml.namespace.QName;

public class ConfigHolder implements ViewBinding, StreamSink, Encoder {

    /**
     * Set by the constructor; decodeBitmap, detectImageType and toString branch on it, while the
     * other methods rely on the caller having built the right kind.
     */
    public final int kind;

    public ConfigHolder(int kind)
    {
        this.kind = kind;
    }

    /**
     * General constructor: first goes to tertiary, second to primary and third to secondary. For
     * findMethod, for example, first is the required return type, second the method name and third
     * the parameter types.
     */
    public ConfigHolder(Object first, Object second, Object third, int kind)
    {
        this.kind = kind;

        this.tertiary = first;
        this.primary = second;
        this.secondary = third;
    }

    /**
     * Kind 12 evaluation state: tertiary is the stack of entries used by endEvaluate and
     * applyEvaluationState, and primary is a set from which endEvaluate removes each ended cell.
     */
    public ConfigHolder(EvaluationCache cache)
    {
        this.kind = 12;

        this.secondary = cache;
        this.tertiary = new ArrayList<>();
        this.primary = new HashSet<>();
    }

    /**
     * Kind 3 keeps the tracker whose path matchPathSegments compares against; tertiary, the
     * current node, must be set before that method is called.
     */
    public ConfigHolder(PathTracker tracker)
    {
        this.kind = 3;

        this.secondary = tracker;
        this.primary = new ArrayList<>();
    }

    /**
     * Kind 14: the stream is wrapped together with the array pool, and detectImageType and
     * decodeBitmap reset the wrapped stream before each read.
     */
    public ConfigHolder(SourceStream stream, ArrayList parsers, ArrayPool arrayPool)
    {
        this.kind = 14;

        Checks.checkNotNull(arrayPool, "Argument must not be null");
        this.primary = arrayPool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.secondary = parsers;
        this.tertiary = new com.bumptech.glide.load.data.i_2(stream, arrayPool);
    }

    /**
     * Kind 15 lays out the slots differently from kind 14: the pool is in tertiary, the parsers in
     * primary and the descriptor wrapper in secondary, matching the default branches of
     * detectImageType and decodeBitmap.
     */
    public ConfigHolder(ParcelFileDescriptor descriptor, ArrayList parsers, ArrayPool arrayPool)
    {
        this.kind = 15;

        Checks.checkNotNull(arrayPool, "Argument must not be null");
        this.tertiary = arrayPool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.primary = parsers;
        this.secondary = new com.bumptech.glide.load.data.i_2(descriptor);
    }

    public ConfigHolder(ResourceEngine engine, CacheKey key, JobListener eventListener)
    {
        this.kind = 6;

        this.secondary = engine;
        this.primary = key;
        this.tertiary = eventListener;
    }

    /**
     * Kind 2 property aggregation: tertiary is a set of sources ordered by SourceComparator, and
     * primary and secondary are concurrent maps that are rebuilt under the lock below.
     */
    public ConfigHolder(FilePropertySource source)
    {
        try
        {
            this.kind = 2;

            this.tertiary = new ConcurrentSkipListSet<>(new SourceComparator());
            this.primary = new ConcurrentHashMap<>();
            this.secondary = new ConcurrentHashMap<>();

            FilePropertySource systemSource = new FilePropertySource("log4j2.system.properties", false);

            // A SecurityException from reading or setting a property ends the copying loop early
            // but does not stop construction.
            try
            {
                // copies the entries into the system properties unless they are already set
                for (Map.Entry<Object, Object> entry : systemSource.properties.entrySet())
                {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();

                    if (System.getProperty(key) == null)
                    {
                        System.setProperty(key, value);
                    }
                }
            }
            catch (SecurityException ignored)
            {
            }
            ((ConcurrentSkipListSet) this.tertiary).add(source);
            // After the given source, each PropertySource returned by ServiceLoaders.load is
            // handed to SourceConsumer together with the same ordered set.
            Stream services = ServiceLoaders.load(PropertySource.class, MethodHandles.lookup(), false);
            ConcurrentSkipListSet sources = (ConcurrentSkipListSet) this.tertiary;
            services.forEach(new SourceConsumer(0, sources));
            // Both maps are cleared and refilled inside one synchronized block, so a caller that
            // also synchronizes on this instance doesn't see them half rebuilt.
            synchronized (this)
            {
                ((ConcurrentHashMap) this.primary).clear();
                ((ConcurrentHashMap) this.secondary).clear();
                // Keys from all sources are merged into one set first, so a key offered by several
                // sources is passed on only once.
                HashSet keys = new HashSet<>();
                ((ConcurrentSkipListSet) this.tertiary).stream().map(new Mapper(21)).forEach(new KeyCollector(keys, 0));
                keys.stream().filter(new KeyFilter(0)).forEach(new SourceConsumer(1, this));
            }
        }
        catch (Throwable thrown)
        {
            // Any throwable, checked or not, leaves the constructor unchanged and undeclared
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind 8 listener for a call: secondary is the call whose executor receives the events, and
     * tertiary is the observer, which must be non-null.
     */
    public ConfigHolder(ClientCall call, CallListener observer)
    {
        this.kind = 8;
        this.secondary = call;
        Preconditions.checkNotNull(observer, "observer");
        this.tertiary = observer;
    }

    /**
     * Kind 7 holds an address group; all three arguments must be non-null, and toString prints
     * them.
     */
    public ConfigHolder(List addresses, Attributes attrs, Object[][] customOptions)
    {
        this.kind = 7;
        Preconditions.checkNotNull(addresses, "addresses are not set");
        this.tertiary = addresses;
        Preconditions.checkNotNull(attrs, "attrs");
        this.primary = attrs;
        Preconditions.checkNotNull(customOptions, "customOptions");
        this.secondary = customOptions;
    }

    /**
     * <p>Gets a public <code>Method</code> by name. Non-public classes are skipped in favour
     * of their superclass; a non-public method yields <code>null</code>.</p>
     *
     * @param cls the class to find the method for, may be <code>null</code>
     * @param methodName the method name to obtain
     * @param paramTypes the types of the method parameters
     * @return the method object, or <code>null</code>
     */
    public static Method findPublicMethod(Class<?> cls, String methodName, Class<?>[] paramTypes)
    {
        // Null also ends the recursion when getSuperclass returns null.
        if (cls == null)
        {
            return null;
        }
        Method res = null;
        try
        {
            // Example: for a non-public SSLSocket implementation class, the lookup moves up to its
            // first public superclass and finds the method there.
            if ((cls.getModifiers() & Modifier.PUBLIC) != 0)
            {
                res = cls.getMethod(methodName, paramTypes);
            }
            else
            {
                return findPublicMethod(cls.getSuperclass(), methodName, paramTypes);
            }
            if ((res.getModifiers() & Modifier.PUBLIC) == 0)
            {
                return null;
            }
        }
        catch (NoSuchMethodException ex)
        {
            // ignore
        }
        // A missing method leaves res null, so the result is null rather than an exception.
        return res;
    }

    private void resetState()
    {
    }

    private void clearState()
    {
    }

    @Override
    public void onReady()
    {
        ClientCall call = (ClientCall) this.secondary;

        // For a UNARY or SERVER_STREAMING call nothing is scheduled; any other call type posts a
        // ReadyRunnable to the call's executor.
        if (call.method.type != CallType.UNARY && call.method.type != CallType.SERVER_STREAMING)
        {
            // startTask, attachTag and linkOut open the tracing task before the work is posted,
            // and Tracing.TASK.getClass() closes it on both the normal and the failure path.
            Tracing.startTask();

            try
            {
                Tracing.attachTag();
                Tracing.linkOut();

                call.executor.execute(new ReadyRunnable(this));
            }
            catch (Throwable failure)
            {
                try
                {
                    // If closing the task throws while another failure is already in flight, the
                    // second throwable is attached as suppressed, so the original failure is the
                    // one rethrown, as in try-with-resources.
                    Tracing.TASK.getClass();
                }
                catch (Throwable suppressed)
                {
                    failure.addSuppressed(suppressed);
                }

                throw failure;
            }

            Tracing.TASK.getClass();
        }
    }

    @Override
    public void onClosed(SessionInfo status, StreamListener progress, RequestInfo trailers) {
        Tracing.startTask();

        try
        {
            Tracing.attachTag();

            // Close handling is delegated to applyDeadline, which may rewrite the status before
            // posting it.
            this.applyDeadline(status, trailers);
        }
        catch (Throwable failure)
        {
            try
            {
                Tracing.TASK.getClass();
            }
            catch (Throwable suppressed)
            {
                failure.addSuppressed(suppressed);
            }

            throw failure;
        }

        Tracing.TASK.getClass();
    }

    @Override
    public Resource encode(Resource drawableResource, EncodeOptions options)
    {
        // The resource must hold a Drawable, or this cast throws.
        Drawable drawable = (Drawable) drawableResource.get();

        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            BitmapPool pool = (BitmapPool) this.tertiary;

            // A bitmap drawable is re-wrapped as a BitmapResource with the pool from tertiary and
            // encoded by the BitmapEncoder in primary.
            BitmapResource bitmapResource = BitmapResource.obtain(bitmap, pool);

            return ((BitmapEncoder) this.primary).encode(bitmapResource, options);
        }
        else
        {
            // An AnimatedDrawable goes to the AnimatedEncoder in secondary together with the
            // original resource; any other drawable type yields null.
            return drawable instanceof AnimatedDrawable ? ((AnimatedEncoder) this.secondary).encode(drawableResource, options) : null;
        }
    }

    public void matchPathSegments()
    {
        PathNode node = (PathNode) this.tertiary;

        // A redirect node moves straight to its target without any path comparison.
        if (node.redirect)
        {
            this.tertiary = node.redirectTarget;
            return;
        }

        // Matching starts at the parent of the current node, not at the node itself.
        this.tertiary = node.parent;

        // walks the candidate chain, comparing each node's ancestors with the tracked path from its end
        candidates:
        while (true)
        {
            node = (PathNode) this.tertiary;

            // Reaching a root node ends the walk with that root left in tertiary.
            if (node.isRoot)
            {
                return;
            }

            // Example: with a tracked path ending in b, c and a candidate c whose parent is b and
            // whose grandparent is root, c is compared with the last element at depth 0 and b with
            // the one before it at depth 1; the walk then reaches root and c stays in tertiary.
            int depth = 0;

            while (!node.isRoot)
            {
                PathTracker tracker = (PathTracker) this.secondary;
                ArrayList path = tracker.path;
                QName name = (QName) path.get(path.size() - 1 - depth);

                if (!node.matches(name))
                {
                    // On the first mismatch the candidate is replaced by its parent and the
                    // comparison restarts from depth 0.
                    this.tertiary = ((PathNode) this.tertiary).parent;
                    continue candidates;
                }

                node = node.parent;
                depth++;
            }

            return;
        }
    }

    @Override
    public void onHeaders(RequestInfo headers)
    {
        ClientCall call = (ClientCall) this.secondary;
        Tracing.startTask();

        try
        {
            Tracing.attachTag();
            Tracing.linkOut();

            // Headers are posted for every call type, unlike the ready event.
            call.executor.execute(new DeliverRunnable(this, headers));
        }
        catch (Throwable failure) {
            try
            {
                Tracing.TASK.getClass();
            }
            catch (Throwable suppressed)
            {
                failure.addSuppressed(suppressed);
            }

            throw failure;
        }

        Tracing.TASK.getClass();
    }

    @Override
    public void onMessages(ClientHandle producer)
    {
        ClientCall call = (ClientCall) this.secondary;
        Tracing.startTask();

        try
        {
            Tracing.attachTag();
            Tracing.linkOut();

            // Each message producer is posted to the call's executor as is, with the same tracing
            // wrapper as headers.
            call.executor.execute(new DeliverRunnable(this, producer));
        }
        catch (Throwable failure)
        {
            try
            {
                Tracing.TASK.getClass();
            }
            catch (Throwable suppressed)
            {
                failure.addSuppressed(suppressed);
            }

            throw failure;
        }

        Tracing.TASK.getClass();
    }

    public void applyDeadline(SessionInfo status, RequestInfo headers)
    {
        ClientCall call = (ClientCall) this.secondary;

        Deadline deadline = call.options.deadline;

        // a cancellation at or after the deadline is reported as a deadline failure
        if (status.code == StatusCode.CANCELLED && deadline != null && deadline.isExpired())
        {
            // The stream's insight text is appended to the description of the new status.
            InsightBuilder insight = new InsightBuilder(1);

            call.stream.appendInsight(insight);

            status = SessionInfo.DEADLINE_EXCEEDED.withDescription("ClientCall was cancelled at or after deadline. " + insight);
            // The received headers are discarded and a new RequestInfo is passed along with the
            // rewritten status.
            headers = new RequestInfo();
        }

        // A status other than CANCELLED, or a missing or unexpired deadline, passes through
        // unchanged.
        Tracing.linkOut();

        CloseRunnable task = new CloseRunnable(this, status, headers);

        call.executor.execute(task);
    }

    @Override
    public View getRoot()
    {
        // Meaningful only when tertiary holds a LinearLayout, as in an instance built by the
        // general constructor with a layout as its first argument.
        return (LinearLayout) this.tertiary;
    }


    /**
     * Decodes a bitmap from the held byte buffer, stream or file descriptor using the given
     * options.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options)
    {
        switch (this.kind)
        {
            case 13:
            {
                // A kind 13 instance is built through the general constructor with the ByteBuffer
                // as its first argument; the buffer goes through ByteBuffers.rewind before it is
                // wrapped in a stream.
                ByteBuffer buffer = ByteBuffers.rewind((ByteBuffer) this.tertiary);

                return BitmapFactory.decodeStream(new ByteBufferInputStream(buffer), null, options);
            }
            case 14:
            {
                BufferedStream stream = (BufferedStream) ((com.bumptech.glide.load.data.i_2) this.tertiary).e;
                // reset returns the buffered stream to its mark, so a decode after detectImageType
                // starts from the same bytes.
                stream.reset();
                return BitmapFactory.decodeStream(stream, null, options);
            }
            default:
            {
                // Any kind other than 13 and 14 reads from the descriptor held in secondary, so a
                // kind 15 instance lands here.
                return BitmapFactory.decodeFileDescriptor(
                        ((com.bumptech.glide.load.data.i_2) this.secondary).e().getFileDescriptor(), null, options);
            }
        }
    }

    public void endEvaluate(org.apache.poi.ss.formula.r_2 endedCell)
    {
        ArrayList stack = (ArrayList) this.tertiary;
        int size = stack.size();

        // Evaluation calls must nest, so ending requires a non-empty stack.
        if (size < 1)
        {
            throw new IllegalStateException("Call to endEvaluate without matching call to startEvaluate");
        }
        org.apache.poi.ss.formula.e_2 stackEntry = (org.apache.poi.ss.formula.e_2) stack.get(size - 1);

        // The ended cell is compared by reference with the top entry; ending a cell that isn't on
        // top throws without changing the stack.
        if (stackEntry.a == endedCell)
        {
            stack.remove(size - 1);
            ((HashSet) this.primary).remove(endedCell);
        }
        else
        {
            throw new IllegalStateException("Wrong cell specified. ");
        }
    }

    public ImageHeaderParser.ImageType detectImageType() throws IOException
    {
        switch (kind)
        {
            case 13:
            {
                ByteBuffer buffer = ByteBuffers.rewind((ByteBuffer) this.tertiary);

                // Kind 13 keeps the parsers in primary, which is the second argument of the
                // general constructor.
                return SnackbarHelper.getTypeFromBuffer((ArrayList) this.primary, buffer);
            }
            case 14:
            {
                BufferedStream stream = (BufferedStream) ((com.bumptech.glide.load.data.i_2) this.tertiary).e;
                stream.reset();
                return SnackbarHelper.getTypeFromStream((ArrayList) this.secondary, stream, (ArrayPool) this.primary);
            }
            default:
            {
                com.bumptech.glide.load.data.i_2 source = (com.bumptech.glide.load.data.i_2) this.secondary;
                ArrayPool arrayPool = (ArrayPool) this.tertiary;
                ArrayList parsers = (ArrayList) this.primary;

                // Parsers are tried in list order and the first result other than UNKNOWN wins; an
                // empty list yields UNKNOWN.
                for (int i = 0, size = parsers.size(); i < size; i++)
                {
                    HeaderParser parser = (HeaderParser) parsers.get(i);

                    BufferedStream inputStream = null;
                    ImageHeaderParser.ImageType type;

                    try
                    {
                        // Each parser gets a fresh buffered stream over the same descriptor, and
                        // the stream is released in finally even when the parser throws.
                        inputStream = new BufferedStream(new FileInputStream(source.e().getFileDescriptor()), arrayPool);

                        type = parser.getType(inputStream);
                    }
                    finally
                    {
                        if (inputStream != null)
                        {
                            inputStream.release();
                        }
                        // rewinds the descriptor for the next parser
                        source.e();
                    }

                    if (type != ImageHeaderParser.ImageType.UNKNOWN)
                    {
                        return type;
                    }
                }

                return ImageHeaderParser.ImageType.UNKNOWN;
            }
        }
    }

    public Method findMethod(Class<?> cls)
    {
        // primary is the method name, secondary the parameter types and tertiary an optional
        // required return type; a null tertiary accepts any return type.
        Method m = findPublicMethod(cls, (String) primary, (Class<?>[]) secondary);

        // Example: with tertiary set to String.class, a method returning String passes, while one
        // returning Object is rejected.
        if (m != null && (tertiary == null || ((Class<?>) tertiary).isAssignableFrom(m.getReturnType())))
        {
            return m;
        }
        else
        {
            return null;
        }
    }

    /**
     * Invokes a method on {@code instance} with {@code args}; an
     * {@code InvocationTargetException} is passed on undeclared.
     */
    public Object invokeMethod(SSLSocket instance, Object... args)
    {
        try
        {
            Method m = findMethod(instance.getClass());

            if (m == null)
            {
                // A missing method raises an AssertionError naming the method and the socket.
                throw new AssertionError("Method " + primary + " not supported for object " + instance);
            }
            try
            {
                return m.invoke(instance, args);
            } catch (IllegalAccessException iae)
            {
                AssertionError ae = new AssertionError("Unexpectedly could not call: " + m);
                ae.initCause(iae);
                throw ae;
            }
        }
        catch (Throwable thrown)
        {
            // An InvocationTargetException from invoke is passed on still wrapped and undeclared,
            // which lets invokeMethodOrRethrow catch it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Invokes a method on {@code instance} with {@code args}.
     * Does nothing if the method doesn't exist or if an
     * {@code IllegalAccessException} occurs.
     */
    public void invokeMethodQuietly(SSLSocket instance, Object... args)
    {
        Method m = findMethod(instance.getClass());

        if (m != null)
        {
            try
            {
                // An IllegalAccessException is swallowed and the call counts as done.
                m.invoke(instance, args);
            } catch (IllegalAccessException iae) {}
            catch (InvocationTargetException ite)
            {
                // A RuntimeException thrown by the method is rethrown as itself; any other
                // throwable becomes the cause of an AssertionError.
                Throwable t = ite.getTargetException();
                if (t instanceof RuntimeException) { throw (RuntimeException) t; }
                AssertionError ae = new AssertionError("Unexpected exception");
                ae.initCause(t);
                throw ae;
            }
        }
    }

    /**
     * Invokes a method on {@code instance} with {@code args}.
     */
    public Object invokeMethodOrRethrow(SSLSocket instance, Object... args)
    {
        try
        {
            // lets the compiler accept catching the undeclared InvocationTargetException
            if (false)
            {
                throw (InvocationTargetException) null;
            }
            return invokeMethod(instance, args);
        }
        catch (InvocationTargetException ite)
        {
            // Same unwrapping as invokeMethodQuietly: runtime exceptions pass through, and checked
            // ones become the cause of an AssertionError.
            Throwable t = ite.getTargetException();

            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }

            AssertionError ae = new AssertionError("Unexpected exception");

            ae.initCause(t);

            throw ae;
        }
    }

    /**
     * Stores the given value and the cells it depended on in the cell at the top of the
     * evaluation stack.
     *
     * @param state the value to apply
     */
    public void applyEvaluationState(EvalValue state)
    {
        ArrayList stack = (ArrayList) this.tertiary;
        int size = stack.size();

        if (size < 1)
        {
            throw new IllegalStateException("Call to endEvaluate without matching call to startEvaluate");
        }
        org.apache.poi.ss.formula.e_2 stackEntry = (org.apache.poi.ss.formula.e_2) stack.get(size - 1);

        // A DEFERRED value is stored only when its entry is the only one on the stack; nested
        // entries return without storing anything.
        if ((state == ValueConstants.DEFERRED) && (size > 1))
        {
            return;
        }

        HashSet referencedCellSet = stackEntry.b;
        int referencedCellCount = referencedCellSet.size();
        org.apache.poi.ss.formula.d[] referencedCells;

        if (referencedCellCount < 1)
        {
            // no cells were depended upon for getting this result
            referencedCells = org.apache.poi.ss.formula.d.c_2;
        }
        else
        {
            // toArray fills referencedCells in place because the array is sized exactly to the
            // set.
            referencedCells = new org.apache.poi.ss.formula.d[referencedCellCount];
            referencedCellSet.toArray(referencedCells);
        }
        // The top entry is not popped here; popping is left to endEvaluate, so the two calls can
        // be used in sequence on the same entry.
        com.bumptech.glide.f_2 cache = stackEntry.c;

        org.apache.poi.ss.formula.r_2 endedCell = stackEntry.a;
        endedCell.c(state);
        endedCell.f(referencedCells);
        endedCell.e = cache;
    }

    @Override
    public String toString() {
        switch (this.kind)
        {
            case 7:
            ToStringHelper toStringHelper = com.bumptech.glide.d.m1(this);

            toStringHelper.add((List) tertiary, "addrs");
            toStringHelper.add((Attributes) primary, "attrs");
            // deepToString prints the contents of each inner array rather than its identity.
            toStringHelper.add(Arrays.deepToString((Object[][]) secondary), "customOptions");
            return toStringHelper.toString();

            // Other kinds use Object's default toString.
            default:
            return super.toString();
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public Object secondary;

    public Object primary;

    public Object tertiary;
}
