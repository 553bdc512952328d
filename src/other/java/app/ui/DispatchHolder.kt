/*
 * Which methods can be called depends on how the holder was built. Only build, put, createLoader
 * and toString branch on kind. setJoinState, handleToken, qualifiedName, writeStreamToFile and
 * sendRequest just cast obj, so each needs a holder whose obj has the matching type: ChannelImpl,
 * TimeFormat, QNameCache, BufferPool or OutboundCall. The kind-only constructor fills obj itself
 * for kinds 3, 7, 16, 17 and 20. The typed constructors fix kinds 21, 11, 8, 5 and 19, and the
 * two-argument constructor takes both values from the caller.
 */
package app.ui

import android.content.Context
import android.util.Log
import app.buffers.BufferPool
import app.caching.CachingLoader
import app.calls.CallState
import app.calls.OutboundCall
import app.checks.Checks
import app.codec.TextEncoding
import app.content.ContextHolder
import app.core.Entry
import app.data.Registry
import app.encoding.EncodeOptions
import app.encoding.FileEncoder
import app.headers.HeaderListBuilder
import app.loading.DataSource
import app.loading.DataSourceLoader
import app.loading.Loader
import app.loading.LoaderFactory
import app.loading.LoaderRegistry
import app.loading.SizedCache
import app.rpc.CallHeaders
import app.timeformat.TimeFormat
import app.timeformat.TokenHandler
import app.timeformat.Wildcards
import app.tracing.Trace
import app.transport.ChannelImpl
import app.transport.ResourcePool
import app.transport.SharedResource
import app.transport.SharedResources
import app.xml.QNameCache
import app.xml.QNameCacheHolder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executor
import javax.xml.namespace.QName

// Serves several unrelated roles; each constructor sets the kind it stands for.
class DispatchHolder : FileEncoder, TokenHandler, LoaderFactory, ResourcePool
{
    val kind: Int
    // Typed as Any; what it holds depends on kind, and each method casts it to the type it needs,
    // throwing ClassCastException on a mismatch.
    var obj: Any? = null

    constructor(kind: Int, obj: Any?)
    {
        this.kind = kind
        this.obj = obj
    }

    constructor(kind: Int)
    {
        this.kind = kind
        when (this.kind)
        {
            3 ->
            {
                // Holders of kind 3 share the QNameCache kept in QNameCacheHolder.local behind a
                // SoftReference. When the garbage collector has cleared it, a new cache is built
                // and stored back, so later holders reuse it again.
                val cacheRef = QNameCacheHolder.local
                var cache: QNameCache? = (cacheRef.get() as SoftReference<*>).get() as QNameCache?
                if (cache == null)
                {
                    cache = QNameCache()
                    cacheRef.set(SoftReference(cache))
                }
                obj = cache
            }
            // Any kind not listed here leaves obj null.
            7 -> obj = Registry()
            16 -> obj = DataSource(7)
            17 -> obj = SizedCache(500L)
            // createLoader hands this inner kind-17 holder, which wraps SizedCache(500L), to its
            // CachingLoader branch.
            20 -> obj = DispatchHolder(17)
        }
    }

    constructor(entry: Entry)
    {
        kind = 21
        obj = entry
    }

    constructor(executor: Executor)
    {
        kind = 11
        // The executor is passed through Checks.notNull before it is stored; build returns it
        // unchanged for this kind.
        Checks.notNull(executor, "object")
        obj = executor
    }

    constructor(context: Context)
    {
        kind = 8
        obj = ContextHolder(context, 0)
    }

    constructor(glideUrl: com.bumptech.glide.f_2)
    {
        kind = 5
        // Copying into a new HashMap means later changes to the source map do not show here, and
        // the wrapper makes the copy read-only.
        obj = Collections.unmodifiableMap(HashMap(glideUrl.a))
    }

    constructor(headers: HeaderListBuilder)
    {
        kind = 19
        // A flat snapshot of alternating names and values, which toString prints in pairs.
        obj = (headers.namesAndValues as List<String?>).toTypedArray()
    }

    private fun discard(obj: Any?)
    {
    }

    fun setJoinState(inUse: Boolean)
    {
        val channel = obj as ChannelImpl
        channel.inUseTracker.update(channel.pendingTransport, inUse)
    }

    // Turns one format token into its printf form.
    override fun handleToken(str: String, builder: StringBuffer): String?
    {
        // The builder's current length is the output position where this token's text will start,
        // and it is recorded with each field added.
        val offset = builder.length

        // str must not be empty, or this index throws.
        val componentIn = str[0]

        if (componentIn == '\n')
            return "%n"

        // Quoted tokens skip this branch and have their two quote characters stripped at the end;
        // a token starting with an asterisk is wildcard-expanded when longer than one character.
        if (componentIn != '"')
        {
            if (componentIn != '*')
            {
                val parent = obj as TimeFormat

                // Tokens starting with 0, h, m or s become lowercase fields. For example, "MM" at
                // offset 5 adds field 'm' with start 5 and length 2 and returns "mm".
                if (componentIn != '0')
                {
                    // A token starting with an underscore returns null.
                    if (componentIn != '_')
                    {
                        if (componentIn == 'h' || componentIn == 'm' || componentIn == 's')
                        {
                            val lowerCase = str.lowercase(Locale.ROOT)
                            TimeFormat.addField(parent, lowerCase[0], offset, lowerCase.length)
                            return lowerCase
                        }
                        if (componentIn != '[')
                        {
                            if (componentIn == '\\')
                            {
                                // A backslash token drops the backslash and keeps the rest as
                                // literal text. Each match of PERCENT_PATTERN becomes %%, which
                                // printf prints as a single percent sign.
                                return TimeFormat.PERCENT_PATTERN.matcher(str.substring(1)).replaceAll("%%")
                            }

                            return TimeFormat.PERCENT_PATTERN.matcher(str).replaceAll("%%")
                        }
                        else
                        {
                            // For a bracket token, "[mm]" adds field 'm' with length 2, becomes
                            // the optional field and returns "mm". A second bracketed token in the
                            // same format throws. Tokens shorter than 3 characters are copied as
                            // literal text.
                            if (str.length < 3)
                            {
                                return TimeFormat.PERCENT_PATTERN.matcher(str).replaceAll("%%")
                            }
                            if (parent.optionalField != null)
                            {
                                throw IllegalArgumentException("Duplicate '[' times in format")
                            }
                            val lowerCase = str.lowercase(Locale.ROOT)
                            val length = lowerCase.length
                            parent.optionalField = TimeFormat.addField(parent, lowerCase[1], offset, length - 2)
                            return lowerCase.substring(1, length - 1)
                        }
                    }
                    return null
                }
                val lowerCase = str.lowercase(Locale.ROOT)
                TimeFormat.addField(parent, lowerCase[0], offset, lowerCase.length)
                return lowerCase

            }
            if (str.length > 1)
            {
                return TimeFormat.PERCENT_PATTERN.matcher(Wildcards.expand(str)).replaceAll("%%")
            }
            return TimeFormat.PERCENT_PATTERN.matcher(str).replaceAll("%%")
        }
        return TimeFormat.PERCENT_PATTERN.matcher(str.substring(1, str.length - 1)).replaceAll("%%")
    }

    fun build(): Any?
    {
        // Every kind except 11 is treated as a SharedResource; put releases through the same
        // branch, so each build on those kinds should be matched by a put.
        if (kind != 11)
        {
            return SharedResources.get(obj as SharedResource)
        }
        return obj as Executor
    }

    fun qualifiedName(namespaceUri: String, localPart: String): QName
    {
        return (obj as QNameCache).obtain(namespaceUri, localPart, "")
    }

    // Copies the stream into the file through a pooled buffer.
    override fun writeStreamToFile(data: Any, file: File, options: EncodeOptions): Boolean
    {
        val inputStream = data as InputStream
        val pool = obj as BufferPool
        // Borrows a 65536-byte array from the pool; the finally block always returns it, whether
        // the copy succeeds or fails.
        val buffer = pool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var fileOutputStream: OutputStream? = null
        try
        {
            fileOutputStream = FileOutputStream(file)
            while (true)
            {
                val read = inputStream.read(buffer)
                if (read == -1)
                {
                    break
                }
                fileOutputStream.write(buffer, 0, read)
            }
            // success is set only after close returns, so a failed flush on close also gives
            // false.
            fileOutputStream.close()
            success = true
        }
        catch (e: IOException)
        {
            // On IOException the method returns false rather than throwing.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG))
            {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        }
        finally
        {
            // This close matters when opening or writing threw; after a normal close, closing a
            // FileOutputStream again has no effect.
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close()
                }
                catch (ignored: IOException)
                {
                }
            }

            pool.put(buffer)
        }
        return success
    }

    fun put(obj: Any?)
    {
        if (kind != 11)
        {
            SharedResources.release(this.obj as SharedResource, obj)
        }
    }

    fun sendRequest(headers: CallHeaders?, payload: ByteArray?)
    {
        Trace.begin()

        var path = ""
        val call = obj as OutboundCall

        // The path is "/" plus the method's full name. With a payload it also gets "?" and the
        // payload's encoded text, and the call is switched to GET.
        path = path + "/" + call.method.fullName
        if (payload != null)
        {
            call.useGet = true
            path = path + "?" + TextEncoding.DEFAULT.encode(payload)
        }

        // The call state is started while holding its lock, so a concurrent change to that state
        // cannot interleave with the start.
        synchronized(call.state.lock)
        {
            CallState.start(call.state, headers, path)
        }
    }

    override fun createLoader(registry: LoaderRegistry): Loader
    {
        return when (kind)
        {
            // Kind 16 reads from DataSource(7); every other kind expects obj to be a
            // DispatchHolder, as with kind 20.
            16 -> DataSourceLoader(1, obj as DataSource)
            else -> CachingLoader(obj as DispatchHolder)
        }
    }

    override fun toString(): String
    {
        return when (kind)
        {
            19 ->
            {
                val sb = StringBuilder()
                val namesAndValues = obj as Array<String?>
                var i = 0
                var index = 0
                // Runs size/2 times, printing each name and value as "name: value" on its own
                // line. ["a","1","b","2"] gives "a: 1\nb: 2\n". A trailing name with no value is
                // left out, and a null entry prints as null.
                while (i < namesAndValues.size / 2)
                {
                    var str: String? = null
                    sb.append(if (index >= 0 && index < namesAndValues.size) namesAndValues[index] else null)
                    sb.append(": ")
                    if (index + 1 >= 0 && index + 1 < namesAndValues.size)
                    {
                        str = namesAndValues[index + 1]
                    }
                    sb.append(str)
                    sb.append("\n")
                    index += 2
                    i++
                }
                sb.toString()
            }
            else -> super.toString()
        }
    }
}
