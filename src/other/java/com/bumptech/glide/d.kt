/*
 * Groups independent static helpers: int division and base-2 logarithm under a RoundingMode,
 * saturating and checked Long-to-Int conversion, null fallbacks and argument checks, and int-list
 * views and copies. It also covers sheet-reference formatting and formula parsing for HSSF
 * workbooks, whitespace collapsing by mode, and createRegistry. The helpers keep no state and
 * depend only on their arguments. createRegistry also reads the SDK level and build fingerprint.
 * It then fills a new j_2 with handler objects paired to source and target classes such as
 * InputStream, ByteBuffer, Uri, File, Bitmap and Drawable, in an order shaped by the SDK checks.
 */
package com.bumptech.glide

import D1.FormulaValue
import G.DrawableByteTranscoder
import H.KeyedFactory
import M.DescribedClass
import M.ParticipantsUpdateCoroutine
import M0.PairHolder
import O0.BitmapByteTranscoder
import Q.IntArrayView
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import f.GifFrameSource
import g.DataDecoder
import k.ContextLoaderFactory
import m.AssetLoader
import m.ContentResolverLoader
import m.FileLoaderFactory
import m.ImageUrl
import m.ResourceLoaderFactory
import m.SimpleFactory
import n.ContentUriLoader
import p.BitmapSampler
import p.BitmapStreamEncoder
import p.DefaultFrameHelper
import p.ExifHeaderParser
import p.GifFrameBitmapDecoder
import p.HeaderParser
import p.PlatformBitmapDecoder
import p.SampledBitmapDecoder
import p.UnitDecoder
import p.VideoFrameDecoder
import p.WrappingBitmapDecoder
import r.AnimatedFrameDecoder
import r.UriDrawableDecoder
import s0.IntKeyedFactory
import t.AnimatedGif
import t.BufferGifDecoder
import t.InputGifDecoder
import u.GifByteTranscoder
import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.formula.N_2
import org.apache.poi.ss.formula.u_2
import org.apache.poi.ss.formula.y_2
import java.io.File
import java.io.InputStream
import java.math.RoundingMode
import java.net.URL
import java.nio.ByteBuffer
import java.util.Collections

// Glide/POI/Guava/XmlBeans internals merged into d.kt; nothing of the app reaches them.
object d {
    // -----------------------------------------------------------------------
    // SECTION 2 : UTILITAIRES
    // -----------------------------------------------------------------------

    fun describeClass(o: Any): DescribedClass {
        // Uses the runtime class of o, so a subclass reports its own simple name rather than the
        // declared type.
        return DescribedClass(o.javaClass.simpleName)
    }

    fun parseFormula(formula: String, workbook: HSSFWorkbook, formulaType: y_2, sheetIndex: Int): Array<FormulaValue> {
        // A new HSSFEvaluationWorkbook is created from the workbook on every call. The formula,
        // type, sheet index and a trailing -1 are passed to u_2.q, whose array is returned as is.
        val evaluationWorkbook = HSSFEvaluationWorkbook.create(workbook)
        return u_2.q(formula, evaluationWorkbook, formulaType, sheetIndex, -1)
    }

    fun constrainToMax(value: Int, min: Int): Int {
        // Clamps value into min..1073741823: value 5 with min 10 gives 10, and Int.MAX_VALUE gives
        // 1073741823. A min above the upper bound fails require with IllegalArgumentException
        // before any clamping.
        require(min <= 1073741823) { "min ($min) must be less than or equal to max (1073741823)" }
        return Math.min(Math.max(value, min), 1073741823)
    }

    /**
     * A null list becomes the shared immutable empty list, so callers must not add to the result.
     */
    fun <T> orEmptyList(list: List<T>?): List<T> = list ?: Collections.emptyList()

    fun divideRounded(p: Int, q: Int, mode: RoundingMode): Int {
        // Division by zero throws before any other work, whatever the mode.
        if (q == 0) throw ArithmeticException("/ by zero")

        // Kotlin Int division truncates toward zero, so div is the DOWN result and rem carries the
        // sign of p. For example, p = -7 and q = 2 give div -3 and rem -1.
        val div = p / q

        val rem = p - q * div
        // An exact quotient needs no rounding, so every mode, UNNECESSARY included, returns div
        // here.
        if (rem == 0) return div

        // (p xor q) shr 31 is -1 when p and q differ in sign and 0 otherwise. Or-ing with 1 yields
        // -1 or 1, the sign of the true quotient, which is the direction any increment moves.
        val signum = 1 or ((p xor q) shr Int.SIZE_BITS - 1)

        val increment: Boolean = when (mode) {
            RoundingMode.UNNECESSARY -> {
                // rem is nonzero at this point, so UNNECESSARY always throws.
                if (rem != 0) throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                return div
            }
            RoundingMode.DOWN -> return div
            RoundingMode.UP -> true
            // For -7 / 2 (div -3, signum -1), CEILING keeps -3 and FLOOR moves to -4.
            RoundingMode.CEILING -> signum > 0
            RoundingMode.FLOOR -> signum < 0
            RoundingMode.HALF_UP, RoundingMode.HALF_DOWN, RoundingMode.HALF_EVEN -> {
                val absRem = Math.abs(rem)
                // Compares |rem| with |q| - |rem|, which compares twice the remainder with the
                // divisor without doubling. For 7 / 2, rem 1 gives 0, an exact half.
                val cmpRemToHalf = absRem - (Math.abs(q) - absRem)
                if (cmpRemToHalf == 0) {
                    // On an exact half, HALF_UP moves away from zero and HALF_EVEN moves only when
                    // div is odd. So 7 / 2 gives 4 under both and 3 under HALF_DOWN, while 5 / 2
                    // gives 2 under HALF_EVEN.
                    mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (div and 1) != 0)
                } else {
                    cmpRemToHalf > 0
                }
            }
            else -> throw AssertionError()
        }
        return if (increment) div + signum else div
    }

    fun saturatedCast(value: Long): Int {
        // Values past the Int range clamp to its nearer end: 3000000000L gives Int.MAX_VALUE and
        // -3000000000L gives Int.MIN_VALUE.
        if (value > Int.MAX_VALUE) return Int.MAX_VALUE
        if (value < Int.MIN_VALUE) return Int.MIN_VALUE
        return value.toInt()
    }

    fun log2Rounded(x: Int, mode: RoundingMode): Int {
        // Zero and negative inputs throw for every mode.
        if (x <= 0) throw IllegalArgumentException("x ($x) must be > 0")
        when (mode) {
            RoundingMode.UNNECESSARY -> {
                // A power of two has a single set bit, so x and x - 1 share no bits. For x = 8, 8
                // and 7 gives 0; for x = 6, 6 and 5 gives 4, which throws. A valid power of two
                // falls through to the floor result at the end.
                val isPowerOfTwo = x > 0 && (x - 1 and x) == 0
                if (!isPowerOfTwo) {
                    throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                }
            }
            RoundingMode.DOWN, RoundingMode.FLOOR -> {}
            RoundingMode.UP, RoundingMode.CEILING ->
                return Int.SIZE_BITS - Integer.numberOfLeadingZeros(x - 1)
            RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                // The floor exponent is 31 - nLZ. The last term takes the sign bit of the
                // threshold minus x through ushr 31, adding 1 when x lies above the threshold for
                // its power of two and 0 otherwise.
                val nLZ = Integer.numberOfLeadingZeros(x)
                // Compare x au seuil √2 · 2^k pour choisir l'arrondi
                return (Int.SIZE_BITS - 1) - nLZ + (((-1257966797 ushr nLZ) - x) ushr (Int.SIZE_BITS - 1))
            }
            else -> throw AssertionError()
        }
        // DOWN, FLOOR and a valid UNNECESSARY all end here: x = 5 has 29 leading zeros, giving 2,
        // and x = 8 gives 3.
        return (Int.SIZE_BITS - 1) - Integer.numberOfLeadingZeros(x)
    }

    @Suppress("SENSELESS_COMPARISON")
    fun firstNonNull(first: Any?, second: Any?): Any = when {
        // Returns first whenever it is non-null, even if second is null; only two nulls throw.
        first != null -> first
        second != null -> second
        else -> throw NullPointerException("Both parameters are null")
    }
    /**
     * Throws when [expression] is false, with a message formed from
     * [errorMessageTemplate] and [errorMessageArg].
     */
    fun checkArgument(errorMessageTemplate: String, expression: Boolean, errorMessageArg: Any?) {
        // The message is formatted only when the check fails, so passing checks do no string work.
        if (!expression) {
            throw ParticipantsUpdateCoroutine(a.b_2.n(errorMessageTemplate, errorMessageArg))
        }
    }

    fun checkedToInt(value: Long): Int {
        // toInt keeps the low 32 bits, and widening back and comparing detects any loss. For
        // example, 2147483648L becomes Int.MIN_VALUE and the comparison is false. That result, the
        // "Out of range" template and the value go to a.a_2.m before result is returned.
        val result = value.toInt()
        a.a_2.m(result.toLong() == value, "Out of range: %s", value)
        return result
    }

    fun asList(vararg values: Int): List<Int> = when {
        // No arguments give the shared empty list; otherwise an IntArrayView spans the whole
        // vararg array from 0 to its size.
        values.isEmpty() -> Collections.emptyList()
        else -> IntArrayView(values, 0, values.size)
    }

    fun toIntArray(collection: Collection<*>): IntArray {

        // An IntArrayView copies only its start..end range straight from its backing array,
        // without going through boxed elements.
        if (collection is IntArrayView) {
            return collection.array.copyOfRange(collection.start, collection.end)
        }

        // toTypedArray snapshots the collection, and each element is then read through
        // Number.toInt. A null element throws NullPointerException, a non-Number throws
        // ClassCastException, and a Double such as 2.9 truncates to 2.
        val array = collection.toTypedArray()
        val size = array.size
        // Copy
        return IntArray(size) { i -> (array[i]!! as Number).toInt() }
    }

    // Formate une référence de feuille « [index]feuille1:feuille2 », entre apostrophes si un nom l'exige
    fun appendSheetReference(builder: StringBuilder, bookIndex: Int, firstSheet: String, lastSheet: String?) {
        // Quoting covers the whole reference. If N_2.c returns true for either name, the book
        // index and both names go inside one pair of apostrophes and the names are appended
        // through N_2.a; the non-short-circuit or evaluates both calls.
        if (N_2.c(firstSheet) or N_2.c(lastSheet)) {
            builder.append('\'')
            if (bookIndex >= 0) {
                builder.append('[')
                builder.append(bookIndex)
                builder.append(']')
            }
            N_2.a(builder, firstSheet)
            if (lastSheet != null) {
                builder.append(':')
                N_2.a(builder, lastSheet)
            }
            builder.append('\'')
            return
        }
        // Unquoted, the names are appended as given: bookIndex 2 with "S1" and "S3" gives
        // [2]S1:S3. A negative bookIndex omits the brackets, and a null lastSheet omits the colon
        // part.
        if (bookIndex >= 0) {
            builder.append('[')
            builder.append(bookIndex)
            builder.append(']')
        }
        builder.append(firstSheet)
        if (lastSheet != null) {
            builder.append(':')
            builder.append(lastSheet)
        }
    }

    // mode 0 ou 1 : texte inchangé ; 2 : \n, \t et \r deviennent des espaces ;
    // sinon les espaces multiples sont aussi réduits et ceux de début et de fin retirés
    fun collapseWhitespace(mode: Int, text: String): String {
        if (mode == 1 || mode == 0) return text
        var replaced = text
        // Each replace runs only when the character is present, so text without it is not copied.
        // Mode 2 returns after these three swaps.
        if (replaced.indexOf('\n') >= 0) {
            replaced = replaced.replace('\n', ' ')
        }
        if (replaced.indexOf('\t') >= 0) {
            replaced = replaced.replace('\t', ' ')
        }
        val normalized = if (replaced.indexOf('\r') >= 0) replaced.replace('\r', ' ') else replaced
        if (mode == 2) return normalized
        val length = normalized.length
        // Empty text returns at once, so the reads of the first character below always have one to
        // read.
        if (length == 0) return normalized
        var index: Int
        var out: Int
        // When the text starts with a non-space, the scan looks for the first space that is
        // doubled or last. It returns the text unchanged when the scan ends without one; otherwise
        // compaction starts there, with out equal to index.
        if (normalized[0] != ' ') {
            index = 2
            while (true) {
                if (index < length) {
                    if (normalized[index] == ' ') {
                        if (normalized[index - 1] == ' ' || index == length - 1) break
                        index++
                        if (normalized[index] == ' ') break
                    }
                    index += 2
                    continue
                }
                if (index != length || normalized[index - 1] != ' ') return normalized
                break
            }
            out = index
        } else {
            // With leading spaces, index moves to the last space of the leading run and out starts
            // at 0, so the run is dropped.
            index = 0
            while (true) {
                val next = index + 1
                if (next >= normalized.length || normalized[next] != ' ') break
                index = next
            }
            out = 0
        }
        val chars = normalized.toCharArray()
        // Copies each non-space character down to out and keeps at most one following space. A
        // second space sends control back to the outer loop, which skips the rest of the run.
        outer@ while (++index < length) {
            if (normalized[index] != ' ') {
                while (true) {
                    val nextOut = out + 1
                    val nextIn = index + 1
                    chars[out] = chars[index]
                    if (nextIn >= length) {
                        out = nextOut
                        break@outer
                    }
                    val c = chars[nextIn]
                    if (c == ' ') {
                        out += 2
                        index += 2
                        chars[nextOut] = c
                        if (index >= length) break@outer
                        if (chars[index] == ' ') break
                    } else {
                        out = nextOut
                        index = nextIn
                    }
                }
            }
        }
        // A single trailing space left by the copy is cut. For example, mode 3 on "\ta\n\nb "
        // gives " a  b " after the swaps and "a b" in the end.
        if (out != 0) {
            val last = out - 1
            if (chars[last] == ' ') out = last
        }
        return String(chars, 0, out)
    }

    // Enregistre décodeurs, encodeurs, chargeurs et transcodeurs d'images
    fun createRegistry(glide: b_2, modules: ArrayList<*>): j_2 {
        // These values are read once here and passed to the objects built below.
        val bitmapPool = glide.c
        val glideContext = glide.r
        val applicationContext = glideContext.applicationContext
        val experiments = glideContext.h
        // Each call builds a fresh registry; nothing here is kept between calls.
        val registry = j_2()
        val headerParser = HeaderParser()
        val parserRegistry = registry.g
        // The parser list is changed only while holding a lock on the object that holds it.
        synchronized(parserRegistry) {
            parserRegistry.parsers.add(headerParser)
        }
        val sdk = Build.VERSION.SDK_INT
        // On SDK 27 and later, ExifHeaderParser is added after HeaderParser, so it sits second in
        // the list.
        if (sdk >= 27) {
            val exifParser = ExifHeaderParser()
            val exifParserRegistry = registry.g
            synchronized(exifParserRegistry) {
                exifParserRegistry.parsers.add(exifParser)
            }
        }
        val resources = applicationContext.resources
        // Read after both additions, so the decoders built from parsers see every parser added
        // above.
        val parsers = registry.e()
        val arrayPool = glide.v
        val bufferGifDecoder = BufferGifDecoder(applicationContext, parsers, bitmapPool, arrayPool)
        val videoDecoder = VideoFrameDecoder(bitmapPool, DefaultFrameHelper())
        val sampler = BitmapSampler(registry.e(), resources.displayMetrics, bitmapPool, arrayPool)
        val bufferBitmapDecoder: DataDecoder<*, *>
        val streamBitmapDecoder: DataDecoder<*, *>
        // The PlatformBitmapDecoder pair is used only on SDK 28 and later, and only when the
        // experiments map has an entry keyed by class c. Otherwise both decoders share one
        // BitmapSampler, built from registry.e() like parsers.
        if (sdk >= 28 && (experiments.map as Map<*, *>).containsKey(c::class.java)) {
            streamBitmapDecoder = PlatformBitmapDecoder(1)
            bufferBitmapDecoder = PlatformBitmapDecoder(0)
        } else {
            bufferBitmapDecoder = SampledBitmapDecoder(sampler, 0)
            streamBitmapDecoder = WrappingBitmapDecoder(2, sampler, arrayPool)
        }
        // On SDK 28 and later, Drawable pairings for InputStream and ByteBuffer come first under
        // "Animation", each with its own PairHolder, before any Bitmap pairing.
        if (sdk >= 28) {
            val streamAnimationArgs = PairHolder(parsers, arrayPool, 20, false)
            registry.d("Animation", InputStream::class.java, Drawable::class.java, AnimatedFrameDecoder(streamAnimationArgs, 1))
            val bufferAnimationArgs = PairHolder(parsers, arrayPool, 20, false)
            registry.d("Animation", ByteBuffer::class.java, Drawable::class.java, AnimatedFrameDecoder(bufferAnimationArgs, 0))
        }
        val drawableDecoder = UriDrawableDecoder(applicationContext)
        val bitmapEncoder = BitmapStreamEncoder(arrayPool)
        val bitmapTranscoder = BitmapByteTranscoder()
        // The shared transcoder is set to JPEG at quality 100 before it is handed to the Bitmap
        // and Drawable byte-array pairings below.
        bitmapTranscoder.format = Bitmap.CompressFormat.JPEG
        bitmapTranscoder.quality = 100
        val gifTranscoder = GifByteTranscoder(1)
        val contentResolver = applicationContext.contentResolver
        registry.a(ByteBuffer::class.java, SimpleFactory(5))
        registry.a(InputStream::class.java, KeyedFactory(18, arrayPool))
        registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, bufferBitmapDecoder)
        registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
        val fingerprint = Build.FINGERPRINT
        // The ParcelFileDescriptor pairing that uses the sampler is skipped when Build.FINGERPRINT
        // equals "robolectric", the value reported under Robolectric. The same test guards a
        // second pairing further down.
        if ("robolectric" != fingerprint) {
            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, SampledBitmapDecoder(sampler, 1))
        }
        registry.d("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java, VideoFrameDecoder(bitmapPool, IntKeyedFactory(27)))
        // A second ParcelFileDescriptor-to-Bitmap pairing follows, this one with videoDecoder.
        registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, videoDecoder)
        val unitFactory = SimpleFactory.unit
        registry.c(Bitmap::class.java, Bitmap::class.java, unitFactory)
        registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, UnitDecoder(0))
        registry.b(Bitmap::class.java, bitmapEncoder)
        // The BitmapDrawable pairings wrap the same Bitmap decoders chosen above together with
        // resources, so they follow whichever branch was taken.
        registry.d("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java, WrappingBitmapDecoder(resources, bufferBitmapDecoder))
        registry.d("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java, WrappingBitmapDecoder(resources, streamBitmapDecoder))
        registry.d("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java, WrappingBitmapDecoder(resources, videoDecoder))
        registry.b(BitmapDrawable::class.java, PairHolder(bitmapPool, bitmapEncoder, 18, false))
        registry.d("Animation", InputStream::class.java, AnimatedGif::class.java, InputGifDecoder(parsers, bufferGifDecoder, arrayPool))
        registry.d("Animation", ByteBuffer::class.java, AnimatedGif::class.java, bufferGifDecoder)
        registry.b(AnimatedGif::class.java, DefaultFrameHelper())
        registry.c(GifFrameSource::class.java, GifFrameSource::class.java, unitFactory)
        registry.d("Bitmap", GifFrameSource::class.java, Bitmap::class.java, GifFrameBitmapDecoder(bitmapPool))
        registry.d("legacy_append", Uri::class.java, Drawable::class.java, drawableDecoder)
        registry.d("legacy_append", Uri::class.java, Bitmap::class.java, WrappingBitmapDecoder(1, drawableDecoder, bitmapPool))
        registry.h(com.bumptech.glide.load.data.h_2(2))
        registry.c(File::class.java, ByteBuffer::class.java, SimpleFactory(6))
        val fileStreamOpener = SimpleFactory(9)
        registry.c(File::class.java, InputStream::class.java, FileLoaderFactory(4, fileStreamOpener))
        registry.d("legacy_append", File::class.java, File::class.java, UnitDecoder(2))
        val fileDescriptorOpener = SimpleFactory(8)
        registry.c(File::class.java, ParcelFileDescriptor::class.java, FileLoaderFactory(4, fileDescriptorOpener))
        registry.c(File::class.java, File::class.java, unitFactory)
        registry.h(com.bumptech.glide.load.data.m_2(arrayPool))
        if ("robolectric" != fingerprint) {
            registry.h(com.bumptech.glide.load.data.h_2(1))
        }
        val resourceStreamFactory = ContextLoaderFactory(applicationContext, 3)
        val resourceFileDescriptorFactory = ContextLoaderFactory(applicationContext, 1)
        val resourceDrawableFactory = ContextLoaderFactory(applicationContext, 2)
        // Each resource factory is paired with both the primitive int class and the boxed Integer
        // class, so a lookup by either class matches.
        val intClass = Int::class.javaPrimitiveType!!
        registry.c(intClass, InputStream::class.java, resourceStreamFactory)
        registry.c(Int::class.javaObjectType, InputStream::class.java, resourceStreamFactory)
        registry.c(intClass, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
        registry.c(Int::class.javaObjectType, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
        registry.c(intClass, Drawable::class.java, resourceDrawableFactory)
        registry.c(Int::class.javaObjectType, Drawable::class.java, resourceDrawableFactory)
        registry.c(Uri::class.java, InputStream::class.java, ContextLoaderFactory(applicationContext, 6))
        registry.c(Uri::class.java, AssetFileDescriptor::class.java, ContextLoaderFactory(applicationContext, 5))
        val resourceUriFactory = ResourceLoaderFactory(resources, 2)
        val resourceAssetFactory = ResourceLoaderFactory(resources, 0)
        val resourceInputFactory = ResourceLoaderFactory(resources, 1)
        registry.c(Int::class.javaObjectType, Uri::class.java, resourceUriFactory)
        registry.c(intClass, Uri::class.java, resourceUriFactory)
        registry.c(Int::class.javaObjectType, AssetFileDescriptor::class.java, resourceAssetFactory)
        registry.c(intClass, AssetFileDescriptor::class.java, resourceAssetFactory)
        registry.c(Int::class.javaObjectType, InputStream::class.java, resourceInputFactory)
        registry.c(intClass, InputStream::class.java, resourceInputFactory)
        registry.c(String::class.java, InputStream::class.java, KeyedFactory(16))
        registry.c(Uri::class.java, InputStream::class.java, KeyedFactory(16))
        registry.c(String::class.java, InputStream::class.java, SimpleFactory(12))
        registry.c(String::class.java, ParcelFileDescriptor::class.java, SimpleFactory(11))
        registry.c(String::class.java, AssetFileDescriptor::class.java, SimpleFactory(10))
        val assets = applicationContext.assets
        registry.c(Uri::class.java, InputStream::class.java, AssetLoader(assets, 1))
        val assetsForDescriptors = applicationContext.assets
        registry.c(Uri::class.java, AssetFileDescriptor::class.java, AssetLoader(assetsForDescriptors, 0))
        registry.c(Uri::class.java, InputStream::class.java, ContextLoaderFactory(applicationContext, 7))
        registry.c(Uri::class.java, InputStream::class.java, ContextLoaderFactory(applicationContext, 8))
        // ContentUriLoader pairings are added only on SDK 29 and later, ahead of the
        // ContentResolverLoader pairings.
        if (sdk >= 29) {
            registry.c(Uri::class.java, InputStream::class.java, ContentUriLoader(applicationContext, InputStream::class.java))
            registry.c(Uri::class.java, ParcelFileDescriptor::class.java, ContentUriLoader(applicationContext, ParcelFileDescriptor::class.java))
        }
        registry.c(Uri::class.java, InputStream::class.java, ContentResolverLoader(contentResolver, 2))
        registry.c(Uri::class.java, ParcelFileDescriptor::class.java, ContentResolverLoader(contentResolver, 1))
        registry.c(Uri::class.java, AssetFileDescriptor::class.java, ContentResolverLoader(contentResolver, 0))
        registry.c(Uri::class.java, InputStream::class.java, SimpleFactory(13))
        registry.c(URL::class.java, InputStream::class.java, IntKeyedFactory(23))
        registry.c(Uri::class.java, File::class.java, ContextLoaderFactory(applicationContext, 4))
        registry.c(ImageUrl::class.java, InputStream::class.java, KeyedFactory(20))
        // Byte arrays are paired here with ByteBuffer and InputStream, and are also the target of
        // the transcoder pairings below.
        val byteArrayClass = ByteArray::class.java
        registry.c(byteArrayClass, ByteBuffer::class.java, SimpleFactory(2))
        registry.c(byteArrayClass, InputStream::class.java, SimpleFactory(4))
        registry.c(Uri::class.java, Uri::class.java, unitFactory)
        registry.c(Drawable::class.java, Drawable::class.java, unitFactory)
        registry.d("legacy_append", Drawable::class.java, Drawable::class.java, UnitDecoder(1))
        // These pairings lead from Bitmap, Drawable and AnimatedGif to other types. Drawable goes
        // through a DrawableByteTranscoder that holds both the JPEG transcoder and the GIF
        // transcoder.
        registry.i(Bitmap::class.java, BitmapDrawable::class.java, ResourceLoaderFactory(resources, 3))
        registry.i(Bitmap::class.java, byteArrayClass, bitmapTranscoder)
        registry.i(Drawable::class.java, byteArrayClass, DrawableByteTranscoder(bitmapPool, bitmapTranscoder, gifTranscoder, 16))
        registry.i(AnimatedGif::class.java, byteArrayClass, gifTranscoder)
        val bufferVideoDecoder = VideoFrameDecoder(bitmapPool, IntKeyedFactory(28))
        registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, bufferVideoDecoder)
        registry.d("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java, WrappingBitmapDecoder(resources, bufferVideoDecoder))
        // Les modules fournis ne sont pas pris en charge
        val iterator = modules.iterator()
        // An empty modules list returns the registry. Any element makes this throw:
        // NullPointerException from !! for a null first element, ClassCastException otherwise.
        if (iterator.hasNext()) {
            iterator.next()!!
            throw ClassCastException()
        }
        return registry
    }
}
