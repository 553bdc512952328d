package com.bumptech.glide

import D1.FormulaValue
import G.DrawableByteTranscoder
import H.KeyedFactory
import J.DecoItem
import J.LogoItem
import M.DescribedClass
import M.ParticipantsUpdateCoroutine
import M0.PairHolder
import O0.BitmapByteTranscoder
import Q.IntArrayView
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.norrador.supertool.R
import com.norrador.supertool.models.DrawEntry
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import java.security.SecureRandom
import java.util.Collections
import kotlin.random.asKotlinRandom

object d {
    fun buildScopedKey(ctx: Context, key: String): String {
        // Settings are stored per active list and per draw mode. Example: list "abc" in mode 1
        // turns "number_size" into "l_abc_m1_number_size". Without an active list the id part is
        // "legacy". Changing the active list or the mode therefore switches every scoped setting
        // at once.
        val listId = getActiveListId(ctx) ?: "legacy"
        val mode   = getDrawMode(ctx)
        return "l_${listId}_m${mode}_$key"
    }

    // ── Clés globales (non scopées par mode) ──────────────────────────────
    fun buildGlobalKey(ctx: Context, key: String): String {
        // This is the same key without the mode part, e.g. "l_abc_draw_mode". getDrawMode must
        // read through this form: buildScopedKey calls getDrawMode, so a scoped mode key would
        // recurse.
        val listId = getActiveListId(ctx) ?: "legacy"
        return "l_${listId}_$key"
    }

    // ══════════════════════════════════════════════════════════════════════
    // MODE DE TIRAGE  — 0=Classique 1=Influenceur 2=PhoneLive
    // ══════════════════════════════════════════════════════════════════════
    fun getDrawMode(context: Context): Int =
        context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .getInt(buildGlobalKey(context, "draw_mode"), 0)



    // ── Numbers ────────────────────────────────────────────────────────────
    fun setNumberSize(context: Context, size: Int) {
        getPrefs(context)
            .edit().putInt(buildScopedKey(context, "number_size"), size).apply()
    }

    fun saveDalneLor(context: Context, lists: List<DrawList>) {
        getPrefs(context).edit().putString("draw_lists", Gson().toJson(lists)).apply()
    }

    fun isKeepResultDisplay(ctx: Context): Boolean {
        val k = buildScopedKey(ctx, "keep_result_display")
        // The mode default applies only while the key has never been written. Once set, the stored
        // value is returned for that list and mode. The getters below follow the same pattern.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getBoolean(k, true)
        else when (getDrawMode(ctx)) {
            1    -> false   // Influenceur  : false par défaut
            2    -> false   // PhoneLive    : false par défaut
            else -> true    // Classique    : true par défaut
        }
    }

    // -----------------------------------------------------------------------
    // SECTION 2 : UTILITAIRES
    // -----------------------------------------------------------------------

    fun describeClass(o: Any): DescribedClass {
        // simpleName is an empty string for anonymous classes.
        return DescribedClass(o.javaClass.simpleName)
    }

    fun parseFormula(formula: String, workbook: HSSFWorkbook, formulaType: y_2, sheetIndex: Int): Array<FormulaValue> {
        // A new evaluation wrapper is built around workbook on every call.
        val evaluationWorkbook = HSSFEvaluationWorkbook.create(workbook)
        return u_2.q(formula, evaluationWorkbook, formulaType, sheetIndex, -1)
    }

    /**
     * Clamps value into [min, 1073741823]. Example: (5, 10) gives 10, and (2000000000, 0) gives
     * 1073741823. A min above the cap throws IllegalArgumentException before clamping.
     */
    fun constrainToMax(value: Int, min: Int): Int {
        require(min <= 1073741823) { "min ($min) must be less than or equal to max (1073741823)" }
        return Math.min(Math.max(value, min), 1073741823)
    }

    /**
     * A null list becomes Collections.emptyList(), which is immutable, so callers must not add to
     * the result.
     */
    fun <T> orEmptyList(list: List<T>?): List<T> = list ?: Collections.emptyList()

    /**
     * Division with an explicit rounding mode; a q of zero throws ArithmeticException. Example
     * with p = 7, q = 2: DOWN gives 3, UP gives 4, HALF_EVEN gives 4 because 3 is odd. With p =
     * -7, q = 2: FLOOR gives -4, CEILING gives -3, UP gives -4.
     */
    fun divideRounded(p: Int, q: Int, mode: RoundingMode): Int {
        if (q == 0) throw ArithmeticException("/ by zero")

        // Kotlin integer division truncates toward zero. Every mode below starts from this
        // quotient and at most adds signum.
        val div = p / q

        val rem = p - q * div
        // An exact quotient needs no rounding in any mode, UNNECESSARY included.
        if (rem == 0) return div

        // Evaluates to 1 when p and q share a sign and to -1 when they differ, because the
        // arithmetic shift spreads the sign bit of p xor q across the word. It is the step that
        // moves the truncated quotient away from zero.
        val signum = 1 or ((p xor q) shr Int.SIZE_BITS - 1)

        val incrementX: Boolean = when (mode) {
            RoundingMode.UNNECESSARY -> {
                // Reaching this branch means the remainder is non-zero, so UNNECESSARY always
                // throws here.
                if (rem != 0) throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                return div
            }
            RoundingMode.DOWN -> return div
            RoundingMode.UP -> true
            RoundingMode.CEILING -> signum > 0
            RoundingMode.FLOOR -> signum < 0
            RoundingMode.HALF_UP, RoundingMode.HALF_DOWN, RoundingMode.HALF_EVEN -> {
                val absRem = Math.abs(rem)
                // This is negative when the remainder is below half of |q|, zero at exactly half
                // and positive above, with no division of q by two. Example: rem 1 and q 2 give 1
                // - 1 = 0, a tie. rem 2 and q 3 give 2 - 1 = 1, so the quotient rounds away from
                // zero.
                val cmpRemToHalf = absRem - (Math.abs(q) - absRem)
                if (cmpRemToHalf == 0) {
                    // On a tie, HALF_UP moves away from zero and HALF_DOWN stays. HALF_EVEN moves
                    // only when the truncated quotient is odd.
                    mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (div and 1) != 0)
                } else {
                    cmpRemToHalf > 0
                }
            }
            else -> throw AssertionError()
        }
        return if (incrementX) div + signum else div
    }

    /**
     * Clamps instead of truncating. Example: 3000000000 gives Int.MAX_VALUE, whereas toInt() would
     * give -1294967296.
     */
    fun saturatedCast(value: Long): Int {
        if (value > Int.MAX_VALUE) return Int.MAX_VALUE
        if (value < Int.MIN_VALUE) return Int.MIN_VALUE
        return value.toInt()
    }

    /**
     * Base-2 logarithm of a positive int with a rounding mode. A zero or negative x throws
     * IllegalArgumentException.
     */
    fun log2Rounded(x: Int, mode: RoundingMode): Int {
        if (x <= 0) throw IllegalArgumentException("x ($x) must be > 0")
        when (mode) {
            RoundingMode.UNNECESSARY -> {
                // (x - 1) and x clears the lowest set bit, so the result is zero only for powers
                // of two. Example: 8 passes, while 6 gives 4 and throws.
                val isPowerOfTwo = x > 0 && (x - 1 and x) == 0
                if (!isPowerOfTwo) {
                    throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                }
            }
            // Falls through to the floor result at the end.
            RoundingMode.DOWN, RoundingMode.FLOOR -> {}
            RoundingMode.UP, RoundingMode.CEILING ->
                return Int.SIZE_BITS - Integer.numberOfLeadingZeros(x - 1)
            RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                val nLZ = Integer.numberOfLeadingZeros(x)
                // Compare x au seuil √2 · 2^k pour choisir l'arrondi
                return (Int.SIZE_BITS - 1) - nLZ + (((-1257966797 ushr nLZ) - x) ushr (Int.SIZE_BITS - 1))
            }
            else -> throw AssertionError()
        }
        // Floor is the index of the highest set bit. Example: x = 5 has 29 leading zeros, giving
        // 2. x = 1 gives 0, and UNNECESSARY also ends here after its power-of-two check.
        return (Int.SIZE_BITS - 1) - Integer.numberOfLeadingZeros(x)
    }

    @Suppress("SENSELESS_COMPARISON")
    fun firstNonNull(first: Any?, second: Any?): Any = when {
        first != null -> first
        second != null -> second
        else -> throw NullPointerException("Both parameters are null")
    }
    /**
     * Throws when [expression] is false, with a message formed from
     * [errorMessageTemplate] and [errorMessageArg].
     */
    fun checkArgument(errorMessageTemplate: String, expression: Boolean, errorMessageArg: Any?) {
        if (!expression) {
            throw ParticipantsUpdateCoroutine(a.b_2.n(errorMessageTemplate, errorMessageArg))
        }
    }

    /**
     * toInt() keeps only the low 32 bits, so the round trip back to Long differs whenever bits
     * were lost. Example: 2147483648 becomes -2147483648 and fails the comparison.
     */
    fun checkedToInt(value: Long): Int {
        val result = value.toInt()
        a.a_2.m(result.toLong() == value, "Out of range: %s", value)
        return result
    }

    /**
     * No arguments yield the shared empty list. Otherwise values is wrapped from 0 to values.size.
     */
    fun asList(vararg values: Int): List<Int> = when {
        values.isEmpty() -> Collections.emptyList()
        else -> IntArrayView(values, 0, values.size)
    }

    fun toIntArray(collection: Collection<*>): IntArray {

        // An IntArrayView is copied from start until end, so later writes to the result do not
        // reach the view's array.
        if (collection is IntArrayView) {
            return collection.array.copyOfRange(collection.start, collection.end)
        }

        val array = collection.toTypedArray()
        val size = array.size
        // Copy
        val result = IntArray(size) { i -> (array[i]!! as Number).toInt() }

        return result
    }

    // Formate une référence de feuille « [index]feuille1:feuille2 », entre apostrophes si un nom l'exige
    fun appendSheetReference(builder: StringBuilder, bookIndex: Int, firstSheet: String, lastSheet: String?) {
        // When N_2.c holds for either name, the whole reference, book index included, goes inside
        // one pair of apostrophes, e.g. '[1]My Sheet:Other'. Otherwise it is written bare, as
        // [1]Sheet1:Sheet2. A negative bookIndex omits the brackets, and a null lastSheet omits
        // the range.
        if (N_2.c(firstSheet) or N_2.c(lastSheet)) {
            builder.append('\'')
            if (bookIndex >= 0) {
                builder.append('[')
                builder.append(bookIndex)
                builder.append(']')
            }
            // In the quoted form the names go through N_2.a. In the bare form they are appended as
            // they are.
            N_2.a(builder, firstSheet)
            if (lastSheet != null) {
                builder.append(':')
                N_2.a(builder, lastSheet)
            }
            builder.append('\'')
            return
        }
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
        // Example in mode 3: " a  b " becomes "a b". Mode 2 turns "a\tb\n" into "a b " and keeps
        // the trailing space.
        if (mode == 1 || mode == 0) return text
        var replaced = text
        if (replaced.indexOf('\n') >= 0) {
            replaced = replaced.replace('\n', ' ')
        }
        if (replaced.indexOf('\t') >= 0) {
            replaced = replaced.replace('\t', ' ')
        }
        val normalized = if (replaced.indexOf('\r') >= 0) replaced.replace('\r', ' ') else replaced
        // Mode 2 stops after the control characters are replaced, so runs of spaces and edge
        // spaces survive.
        if (mode == 2) return normalized
        val length = normalized.length
        // Empty input is returned as it is in every mode.
        if (length == 0) return normalized
        var index: Int
        var out: Int
        // Text that starts with a non-space is probed first. If no space follows another space and
        // the text does not end in one, the input is returned without copying. Otherwise index
        // marks where compaction resumes, and the characters before out are kept as they are.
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
            // Leading spaces are skipped. index stops on the last of them, so the ++index below
            // lands on the first kept character, and output starts at position 0.
            index = 0
            while (true) {
                val next = index + 1
                if (next >= normalized.length || normalized[next] != ' ') break
                index = next
            }
            out = 0
        }
        val chars = normalized.toCharArray()
        // Compacts inside chars: non-space runs are copied down to out, and each run of spaces is
        // written as a single space.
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
        // Compaction can leave one trailing space, which is dropped here.
        if (out != 0) {
            val last = out - 1
            if (chars[last] == ' ') out = last
        }
        return String(chars, 0, out)
    }

    // Enregistre décodeurs, encodeurs, chargeurs et transcodeurs d'images
    fun createRegistry(glide: b_2, modules: ArrayList<*>): j_2 {
        val bitmapPool = glide.c
        val glideContext = glide.r
        val applicationContext = glideContext.applicationContext
        val experiments = glideContext.h
        val registry = j_2()
        val headerParser = HeaderParser()
        val parserRegistry = registry.g
        // Additions to the parser list are made while holding the list's lock.
        synchronized(parserRegistry) {
            parserRegistry.parsers.add(headerParser)
        }
        val sdk = Build.VERSION.SDK_INT
        // The EXIF parser is added after the basic header parser, and only on API 27 and up.
        if (sdk >= 27) {
            val exifParser = ExifHeaderParser()
            val exifParserRegistry = registry.g
            synchronized(exifParserRegistry) {
                exifParserRegistry.parsers.add(exifParser)
            }
        }
        val resources = applicationContext.resources
        val parsers = registry.e()
        val arrayPool = glide.v
        val bufferGifDecoder = BufferGifDecoder(applicationContext, parsers, bitmapPool, arrayPool)
        val videoDecoder = VideoFrameDecoder(bitmapPool, DefaultFrameHelper())
        val sampler = BitmapSampler(registry.e(), resources.displayMetrics, bitmapPool, arrayPool)
        val bufferBitmapDecoder: DataDecoder<*, *>
        val streamBitmapDecoder: DataDecoder<*, *>
        // The platform decoders are used only on API 28 and up, and only when the experiments map
        // holds c::class.java. Otherwise both bitmap decoders share the one sampler.
        if (sdk >= 28 && (experiments.map as Map<*, *>).containsKey(c::class.java)) {
            streamBitmapDecoder = PlatformBitmapDecoder(1)
            bufferBitmapDecoder = PlatformBitmapDecoder(0)
        } else {
            bufferBitmapDecoder = SampledBitmapDecoder(sampler, 0)
            streamBitmapDecoder = WrappingBitmapDecoder(2, sampler, arrayPool)
        }
        if (sdk >= 28) {
            val streamAnimationArgs = PairHolder(parsers, arrayPool, 20, false)
            registry.d("Animation", InputStream::class.java, Drawable::class.java, AnimatedFrameDecoder(streamAnimationArgs, 1))
            val bufferAnimationArgs = PairHolder(parsers, arrayPool, 20, false)
            registry.d("Animation", ByteBuffer::class.java, Drawable::class.java, AnimatedFrameDecoder(bufferAnimationArgs, 0))
        }
        val drawableDecoder = UriDrawableDecoder(applicationContext)
        val bitmapEncoder = BitmapStreamEncoder(arrayPool)
        // Bitmaps transcoded to bytes are encoded as JPEG at quality 100.
        val format = Bitmap.CompressFormat.JPEG
        val bitmapTranscoder = BitmapByteTranscoder()
        bitmapTranscoder.format = format
        bitmapTranscoder.quality = 100
        val gifTranscoder = GifByteTranscoder(1)
        val contentResolver = applicationContext.contentResolver
        registry.a(ByteBuffer::class.java, SimpleFactory(5))
        registry.a(InputStream::class.java, KeyedFactory(18, arrayPool))
        registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, bufferBitmapDecoder)
        registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
        val fingerprint = Build.FINGERPRINT
        // Build.FINGERPRINT equals "robolectric" under Robolectric tests, and there these
        // registrations are left out.
        if ("robolectric" != fingerprint) {
            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, SampledBitmapDecoder(sampler, 1))
        }
        registry.d("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java, VideoFrameDecoder(bitmapPool, IntKeyedFactory(27)))
        registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, videoDecoder)
        val unitFactory = SimpleFactory.unit
        registry.c(Bitmap::class.java, Bitmap::class.java, unitFactory)
        registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, UnitDecoder(0))
        registry.b(Bitmap::class.java, bitmapEncoder)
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
        // Resource ids are registered for both int and Integer, because the primitive and boxed
        // class objects are different classes.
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
        // These content URI entries exist only on API 29 and up.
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
        val byteArrayClass = ByteArray::class.java
        registry.c(byteArrayClass, ByteBuffer::class.java, SimpleFactory(2))
        registry.c(byteArrayClass, InputStream::class.java, SimpleFactory(4))
        registry.c(Uri::class.java, Uri::class.java, unitFactory)
        registry.c(Drawable::class.java, Drawable::class.java, unitFactory)
        registry.d("legacy_append", Drawable::class.java, Drawable::class.java, UnitDecoder(1))
        registry.i(Bitmap::class.java, BitmapDrawable::class.java, ResourceLoaderFactory(resources, 3))
        registry.i(Bitmap::class.java, byteArrayClass, bitmapTranscoder)
        registry.i(Drawable::class.java, byteArrayClass, DrawableByteTranscoder(bitmapPool, bitmapTranscoder, gifTranscoder, 16))
        registry.i(AnimatedGif::class.java, byteArrayClass, gifTranscoder)
        val bufferVideoDecoder = VideoFrameDecoder(bitmapPool, IntKeyedFactory(28))
        registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, bufferVideoDecoder)
        registry.d("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java, WrappingBitmapDecoder(resources, bufferVideoDecoder))
        // Les modules fournis ne sont pas pris en charge
        val iterator = modules.iterator()
        // Only an empty module list returns. The first element is dereferenced with !!, so a null
        // element throws NullPointerException before the ClassCastException.
        if (iterator.hasNext()) {
            iterator.next()!!
            throw ClassCastException()
        }
        return registry
    }


    fun getNumberSize(context: Context): Int {
        val k = buildScopedKey(context, "number_size")
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 0)
        else when (getDrawMode(context)) {
            2    -> 90
            else -> 76
        }
    }
    fun getNumberFont(ctx: Context): String {
        val k = buildScopedKey(ctx, "number_font")
        // An empty saved string counts as unset, so an empty font cannot be stored and the mode
        // default comes back instead.
        val saved = getPrefs(ctx).getString(k, "") ?: ""
        if (saved.isNotEmpty()) return saved
        return when (getDrawMode(ctx)) {
            1    -> "cursive"
            2    -> "sans-serif-medium"
            else -> "sans-serif-black"
        }
    }
    fun getNumberColor(context: Context): Int {
        val k = buildScopedKey(context, "number_color")
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 0)
        else when (getDrawMode(context)) {
            0, 1 -> -10496
            2    -> -8660084
            else -> Color.parseColor("#FFE600")
        }
    }

    fun getNumberGravity(context: Context): Int {
        // Influenceur : défaut 0, les autres : 1
        val defaultVal = if (getDrawMode(context) == 1)
            0 else 1
        return getPrefs(context).getInt(buildScopedKey(context, "number_gravity"), defaultVal)
    }
    fun getNumberOutlineColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "number_outline_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            else -> Color.BLACK
        }
    }

    fun getNumberOutlineWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "number_outline_width")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            2    -> 6
            else -> 4
        }
    }
    fun getNumberHaloColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "number_halo_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> Color.WHITE
            2    -> -13707917
            else -> Color.BLACK
        }
    }

    fun getNumberHaloWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "number_halo_width")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            2    -> 15
            else -> 20
        }
    }

    // ── Names ──────────────────────────────────────────────────────────────

    fun getNameSize(context: Context): Int {
        val k = buildScopedKey(context, "name_size")
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 0)
        else when (getDrawMode(context)) {
            1    -> 80
            2    -> 55
            else -> 60
        }
    }

    fun setNameSize(context: Context, size: Int) {
        getPrefs(context).edit().putInt(buildScopedKey(context, "name_size"), size).apply()
    }
    fun getNameFont(ctx: Context): String {
        val k = buildScopedKey(ctx, "name_font")
        val saved = getPrefs(ctx).getString(k, "") ?: ""
        if (saved.isNotEmpty()) return saved
        return when (getDrawMode(ctx)) {
            1    -> "cursive"
            2    -> "sans-serif-medium"
            else -> "sans-serif"
        }
    }

    fun getNameColor(context: Context): Int {
        val k = buildScopedKey(context, "name_color")
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 0)
        else when (getDrawMode(context)) {
            0    -> -16746570
            1    -> -5745161
            2    -> -14983648
            else -> ContextCompat.getColor(context, R.color.text_primary)
        }
    }

    fun getNameGravity(context: Context): Int {
        // Influenceur : défaut 0, les autres : 1
        val defaultVal = if (getDrawMode(context) == 1)
            0 else 1
        return getPrefs(context).getInt(buildScopedKey(context, "name_gravity"), defaultVal)
    }

    fun getNameOutlineColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_outline_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            else -> Color.BLACK
        }
    }

    fun resetNameOutlineColor(ctx: Context) {
        getPrefs(ctx).edit().remove(buildScopedKey(ctx, "name_outline_color")).apply()
    }

    fun getNameOutlineWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_outline_width")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> 4
            2    -> 4
            else -> 2
        }
    }
    fun getNameHaloColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_halo_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> Color.WHITE
            else -> Color.BLACK
        }
    }
    // default 10
    fun getNameHaloWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_halo_width")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> 20
            else -> 10
        }
    }

    // ── Buttons ────────────────────────────────────────────────────────────
    fun getSpinBtnText(context: Context): String {
        val k = buildScopedKey(context, "spin_btn_text")
        // An empty saved label likewise falls back to the mode text. Modes outside 0 to 2 get "".
        val saved = getPrefs(context).getString(k, "") ?: ""
        if (saved.isNotEmpty()) return saved
        return when (getDrawMode(context)) {
            0    -> "🎲 Tirer"
            1    -> "🎯 Lancer"
            2    -> "👋 Appel"
            else -> ""
        }
    }

    fun getSpinBtnColor(context: Context): Int {
        val k = buildScopedKey(context, "spin_btn_color")
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 0)
        else when (getDrawMode(context)) {
            0    -> -13707917
            1    -> -16746570
            2    -> -8660084
            else -> android.graphics.Color.WHITE
        }
    }
    fun getStopBtnText(ctx: Context): String {
        val k = buildScopedKey(ctx, "stop_btn_text")
        val saved = getPrefs(ctx).getString(k, "") ?: ""
        if (saved.isNotEmpty()) return saved
        return when (getDrawMode(ctx)) {
            1    -> "Frein"
            else -> "Stop"
        }
    }

    fun getStopBtnColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "stop_btn_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> -38091
            else -> -47273
        }
    }

    // ── Spin ───────────────────────────────────────────────────────────────
    fun getSpinDuration(context: Context): Int {
        val k = buildScopedKey(context, "spin_duration")
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 3)
        else when (getDrawMode(context)) {
            1    -> 3
            2    -> 1
            else -> 3
        }
    }

    fun isSpinManualStop(context: Context): Boolean {
        val k = buildScopedKey(context, "spin_manual_stop")
        return if (getPrefs(context).contains(k)) getPrefs(context).getBoolean(k, true)
        else when (getDrawMode(context)) {
            1    -> false
            2    -> false
            else -> true
        }
    }

    fun isSpinShowNames(ctx: Context): Boolean {
        val k = buildScopedKey(ctx, "spin_show_names")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getBoolean(k, true)
        else when (getDrawMode(ctx)) {
            1 -> false
            else -> true
        }
    }
    fun isSpinVibrationEnabled(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "spin_vibration_enabled"), true)



    fun getWheelOutlineWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_outline_width")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1 -> 3   // Influenceur
            else -> 0
        }
    }
    fun getWheelOutlineColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_outline_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> -4342339
            else -> -16722689
        }
    }
    fun getWheelHaloColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_halo_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            else -> -8635161
        }
    }

    fun getWheelHaloWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_halo_width")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> 7
            2    -> 0
            else -> 0
        }
    }


    // Background 3
    fun getBg3Color(ctx: Context): Int {
        val k = buildScopedKey(ctx, "bg3_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> -38091
            2    -> -13707917
            else -> -16777216
        }
    }


    fun getOrCreatePinCode(ctx: Context): String {
        val p = getPrefs(ctx)
        return if (!p.contains("projweb_pin_code")) {
            // A four-digit code from 1000 to 9999 inclusive, drawn with SecureRandom. It is
            // created once and stored under an unscoped key, so every list and mode shares it.
            val code = (1000..9999).random(SecureRandom().asKotlinRandom()).toString()
            p.edit().putString("projweb_pin_code", code).apply()
            code
        } else p.getString("projweb_pin_code", "0000") ?: "0000"
    }

    // ── PhoneLive ──────────────────────────────────────────────────────────
    fun getFixedCode(ctx: Context): String = getPrefs(ctx).getString("phonelive_fixed_code_value", "") ?: ""

    fun setFixedCodeTime(context: Context, time: Long) {
        getPrefs(context)
            .edit().putLong("phonelive_fixed_code_set_at", time).apply()
    }
    // ══════════════════════════════════════════════════════════════════════
    // LOGO COMMUN
    // ══════════════════════════════════════════════════════════════════════
    fun setLogoCommonPath(context: Context, path: String) {
        getPrefs(context)
            .edit().putString(buildScopedKey(context, "logo_common_path"), path).apply()
    }

    fun setLogoCommonSize(context: Context, size: Int) {
        getPrefs(context)
            .edit().putInt(buildScopedKey(context, "logo_common_size"), size).apply()
    }

    fun setLogoCommonOn(context: Context, on: Boolean) {
        getPrefs(context)
            .edit().putBoolean(buildScopedKey(context, "logo_common_on"), on).apply()
    }

    /**
     * All settings share the private "supertool_prefs" file, the same one getDrawMode opens
     * directly.
     */
    fun getPrefs(context: Context) =
        context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)

    fun getFloatSetting(ctx: Context, key: String): Float =
        getPrefs(ctx).getFloat(buildScopedKey(ctx, key), 0f)
    // ── Réinitialiser les positions d'un mode ─────────────────────────────────
    fun resetPositions(ctx: Context, mode: Int) {
        val listId = getActiveListId(ctx) ?: "legacy"

        val keys = listOf(
            "pos_tx_number", "pos_ty_number", "pos_tx_name",
            "pos_ty_name", "pos_tx_btn", "pos_ty_btn", "pos_tx_logo", "pos_ty_logo", "pos_tx_wheel", "pos_ty_wheel", "pos_sc_number", "pos_sc_name", "pos_sc_btn", "pos_sc_logo", "pos_sc_wheel", "pos_rot_number", "pos_rot_name", "pos_rot_btn", "pos_rot_logo", "pos_rot_wheel", "pos_drawoffset_wheel"
        )
        // Keys are built with the given mode, not the current one, in the same "l_<list>_m<mode>_"
        // form as buildScopedKey and buildModeKey, so the three must stay in step. All removals go
        // through one editor and one apply. Afterwards the getters return their defaults.
        getPrefs(ctx).edit().also { e -> keys.forEach { e.remove("l_${listId}_m${mode}_$it") } }.apply()
    }

    fun getPositionScale(ctx: Context, key: String): Float {
        val k = buildScopedKey(ctx, key)
        // Position defaults apply only while nothing is stored, so resetPositions brings back the
        // 1.2 wheel scale in mode 1.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getFloat(k, 1f)
        // Influenceur : échelle 1.2 par défaut pour la roue
        else if (key == "pos_sc_wheel" && getDrawMode(ctx) == 1) 1.2f
        else 1f
    }

    fun setAutoStrike(context: Context, enabled: Boolean) {
        getPrefs(context)
            .edit().putBoolean(buildGlobalKey(context, "auto_strike"), enabled).apply()
    }

    // ── Logo Commun ─────────────────────────────────────────────────────────
    fun getLogoCommonPath(ctx: Context): String {
        return getPrefs(ctx).getString(buildScopedKey(ctx, "logo_common_path"), "") ?: ""
    }

    fun getLogoCommonSize(ctx: Context): Int {
        val k = buildScopedKey(ctx, "logo_common_size")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> 65
            2    -> 60
            else -> 50
        }
    }

    fun isLogoCommonOn(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "logo_common_on"), true)

    // Liste des logos déco
    fun getDecoItems(ctx: Context): MutableList<DecoItem> {
        // A stored list that fails to parse yields an empty list and does not fall back to the
        // migration below.
        val json = getPrefs(ctx).getString(buildScopedKey(ctx, "deco_items_v1"), null)
        if (json != null) {
            return try {
                val type = object : TypeToken<MutableList<DecoItem>>() {}.type
                (Gson().fromJson<MutableList<DecoItem>>(json, type) ?: mutableListOf())
            } catch (_: Exception) { mutableListOf() }
        }
        // Migration depuis les anciennes clés séparées
        val bg = getPrefs(ctx).getString("tirage_bg_image", "") ?: ""
        val url = getPrefs(ctx).getString("deco_img_url",    "") ?: ""
        val size = getPrefs(ctx).getInt("deco_img_size",    50)
        val on = getPrefs(ctx).getBoolean("deco_img_on",     false)
        // The legacy values come from unscoped keys, and a background image wins over a URL. The
        // migrated item is not written back, so this path runs on every call until setDecoItems
        // saves a list.
        val src  = if (bg.isNotEmpty()) bg else url
        return if (src.isNotEmpty()) mutableListOf(DecoItem(src, size, on)) else mutableListOf()
    }

    fun setDecoItems(ctx: Context, items: List<DecoItem>) {
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "deco_items_v1"), Gson().toJson(items)).apply()
        // Synchronise les anciennes clés avec le premier élément actif
        val active = items.firstOrNull { it.enabled }
        val src    = active?.source ?: ""
        // The "http" prefix also matches "https". Such a source goes to the URL key and clears the
        // background image. Any other source goes to the background image and clears the URL.
        if (src.startsWith("http")) {
            getPrefs(ctx).edit().putString(buildScopedKey(ctx, "deco_img_url"), src).apply()
            setTirageBgImage(ctx, "")
        } else {
            setTirageBgImage(ctx, src)
            getPrefs(ctx).edit().putString(buildScopedKey(ctx, "deco_img_url"), "").apply()
        }
        getPrefs(ctx).edit().putInt(buildScopedKey(ctx, "deco_img_size"), active?.size ?: 50).apply()
        getPrefs(ctx).edit().putBoolean(buildScopedKey(ctx, "deco_img_on"), active != null).apply()
    }

    fun setProjLogoUrl(context: Context, url: String) {
        getPrefs(context)
            .edit().putString("proj_logo_url", url).apply()
    }

    fun getProjLogoUrl(ctx: Context): String {
        return getPrefs(ctx).getString("proj_logo_url", "") ?: ""
    }

    // ── Logos déco — liste avec taille individuelle ─────────



    fun saveLogoItems(ctx: Context, items: List<LogoItem>) {
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "logo_items_v1"), Gson().toJson(items)).apply()
        // Synchronise LOGO COMMUN avec le premier logo
        val first = items.firstOrNull()
        // An empty list clears the common logo path and turns it off, but leaves its size as it
        // was.
        setLogoCommonPath(ctx, first?.source ?: "")
        setLogoCommonOn(ctx,   first != null)
        first?.let { setLogoCommonSize(ctx, it.size) }
    }

    fun setTirageBgImage(context: Context, path: String) {
        getPrefs(context)
            .edit().putString(buildScopedKey(context, "tirage_bg_image"), path).apply()
    }

    fun setActiveListId(context: Context, id: String) {
        getPrefs(context).edit().putString("active_list_id", id).apply()
    }

    fun getDrawHistory(ctx: Context): MutableList<DrawEntry> {
        // A missing or malformed history gives an empty list.
        val json = getPrefs(ctx).getString("draw_history", "[]") ?: "[]"
        return try {
            val type = object : TypeToken<MutableList<DrawEntry>>() {}.type
            Gson().fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) { mutableListOf() }
    }

    fun setTirageBgScale(context: Context, scale: Float) {
        getPrefs(context)
            .edit().putFloat(buildScopedKey(context, "tirage_bg_scale"), scale).apply()
    }
    fun buildModeKey(ctx: Context, mode: Int, key: String): String {
        // Same format as buildScopedKey, but for any mode. Example: mode 2 and "bg1_color" give
        // "l_abc_m2_bg1_color".
        val listId = getActiveListId(ctx) ?: "legacy"
        return "l_${listId}_m${mode}_$key"
    }


    fun getDalneLor(context: Context): List<DrawList> {
        val json = getPrefs(context).getString("draw_lists", null)
        // A stored value is returned as it is. The legacy migration and the sample lists below run
        // only when "draw_lists" was never written.
        if (json != null) return Gson().fromJson(json, object : TypeToken<MutableList<DrawList>>() {}.type) ?: mutableListOf()
        val oldJson = getPrefs(context).getString("participants", null)
        val migrated = mutableListOf<DrawList>()
        // Old participants from the unscoped "participants" key become one list named "Ma liste".
        // An empty old list is treated as absent.
        if (oldJson != null) {
            val old: MutableList<Participant> = Gson().fromJson(oldJson, object : TypeToken<MutableList<Participant>>() {}.type) ?: mutableListOf()
            if (old.isNotEmpty()) migrated.add(DrawList(name = "Ma liste", participants = old))
        }
        // Without old data, three sample lists are seeded instead.
        if (migrated.isEmpty()) {
            migrated.add(
                DrawList(name         = "Qui ?", participants = mutableListOf( Participant(1, "Lui"),  Participant(2, "Moi"), Participant(3, "Toi"), Participant(4, "Elle")))
            )
            migrated.add(
                DrawList(name         = "Tirage Noël", participants = mutableListOf( Participant(1, "Alice"), Participant(2, "Bob"),   Participant(3, "Charlie"),Participant(4, "Diana"), Participant(5, "Émilie"),Participant(6, "François"),Participant(7, "Gabriel"),  Participant(8, "Hugo"), Participant(9, "Inès"),Participant(10,"Julie")))
            )
            migrated.add(
                DrawList(name = "Roue des lots", participants = mutableListOf(     Participant(1, "Cadeau surprise"),Participant(2, "Pizza offerte"),Participant(3, "Cinéma pour 2"), Participant(4, "Café + croissant"),Participant(5, "Bon d'achat 10€"),Participant(6, "Rejouer !"),Participant(7, "Soirée jeux"),Participant(8, "Gâteau maison"),Participant(9, "Journée libre"),Participant(10,   "Rien... 😢")))
            )
        }
        // Reading here also writes. The lists are saved and the first becomes active, so the next
        // call takes the stored path. Setting the active id also moves every scoped key from the
        // "legacy" prefix to that id, so settings saved before this point are no longer read.
        saveDalneLor(context, migrated)
        // migrated always holds at least one list here, so first() cannot throw.
        setActiveListId(context, migrated.first().id)
        return migrated
    }

    fun setKeyedFloat(context: Context, key: String, value: Float) {
        getPrefs(context)
            .edit().putFloat(buildScopedKey(context, key), value).apply()
    }

    fun setKeyedFloatValue(context: Context, key: String, value: Float) {
        getPrefs(context)
            .edit().putFloat(buildScopedKey(context, key), value).apply()
    }


    fun getCurrentDrawList(context: Context): DrawList? {
        val lists = getDalneLor(context)
        val id = getActiveListId(context)
        // A missing or unknown active id falls back to the first list and stores its id. An empty
        // stored list gives null.
        return lists.find { it.id == id } ?: lists.firstOrNull()?.also { setActiveListId(context, it.id) }
    }
    // Participants de la liste active
    fun getParticipants(context: Context): MutableList<Participant> {
        return getCurrentDrawList(context)?.participants ?: mutableListOf()
    }
    fun saveParticipants(context: Context, participants: List<Participant>) {
        val lists = getDalneLor(context)
        val id = getActiveListId(context)
        // With no lists at all, nothing is written.
        val list = lists.find { it.id == id } ?: lists.firstOrNull() ?: return
        // toMutableList makes a new list, so later changes to the caller's list do not reach the
        // stored one.
        list.participants = participants.toMutableList()
        saveDalneLor(context, lists)
        // Synchronise l'ancienne clé
        getPrefs(context).edit().putString("participants", Gson().toJson(participants)).apply()
    }

    fun getActiveListId(context: Context): String? =
        getPrefs(context).getString("active_list_id", null)

    fun isDragEnabled(context: Context): Boolean =
        getPrefs(context).getBoolean(buildScopedKey(context, "drag_enabled"), false)

    fun getBg1Color(ctx: Context): Int {
        val k = buildScopedKey(ctx, "bg1_color")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            0    -> -9688103
            1    -> -9633792
            2    -> -1
            else -> -5745161
        }
    }

    fun getBg1Image(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg1_image"), null)

    fun setBg1Image(context: Context, path: String?) {
        // SharedPreferences treats a null string as removal, so a null path makes getBg1Image
        // return null again. The same holds for the other nullable image and video setters.
        getPrefs(context).edit().putString(buildScopedKey(context, "bg1_image"), path).apply()
    }

    fun getBg1Video(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg1_video"), null)

    fun getBg1Mode(ctx: Context): String =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg1_mode"), "color") ?: "color"

    fun setBg1Video(context: Context, path: String?) {
        getPrefs(context).edit().putString(buildScopedKey(context, "bg1_video"), path).apply()
    }

    fun getBg2Colors(ctx: Context): MutableList<Int> {
        val json = getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_colors"), "[]") ?: "[]"
        val saved: MutableList<Int> = try {
            val type = object : TypeToken<MutableList<Int>>() {}.type
            Gson().fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) { mutableListOf() }
        // An empty saved list counts as unset, so the mode palette comes back. A malformed value
        // ends up the same way, because it parses to an empty list.
        if (saved.isNotEmpty()) return saved
        return when (getDrawMode(ctx)) {
            0    -> mutableListOf(-16722689, -47273, -13707917, -10496, -5745161, -38091)
            1    -> mutableListOf(-16777216, -1, -16777216, -1, -16777216, -1, -16777216, -1, -16777216, -1)
            2    -> mutableListOf(-4855081, -3682582, -9535, -25950, -1904437, -131659)
            else -> mutableListOf(-16722689, -47273, -13707917, -10496, -5745161, -38091)
        }
    }

    fun setBg2Colors(ctx: Context, list: MutableList<Int>) =
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "bg2_colors"), Gson().toJson(list)).apply()

    fun getBg2Images(ctx: Context): MutableList<String> {
        val json = getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_images"), "[]") ?: "[]"
        return try {
            val type = object : TypeToken<MutableList<String>>() {}.type
            Gson().fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) { mutableListOf() }
    }

    fun setBg2Images(ctx: Context, list: MutableList<String>) =
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "bg2_images"), Gson().toJson(list)).apply()

    fun getBg2Mode(ctx: Context): String =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_mode"), "color") ?: "color"

    fun getBg2Video(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_video"), null)

    fun setBg2Video(context: Context, path: String?) {
        getPrefs(context).edit().putString(buildScopedKey(context, "bg2_video"), path).apply()
    }

    fun isBg2ColorSync(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "bg2_color_sync"), false)

    fun getBg3Duration(ctx: Context): Int {
        val k = buildScopedKey(ctx, "bg3_duration")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 5)
        else when (getDrawMode(ctx)) {
            1    -> 3
            else -> 5
        }
    }

    fun setBg3VideoDuration(context: Context, seconds: Int) {
        getPrefs(context).edit().putInt(buildScopedKey(context, "bg3_video_duration"), seconds).apply()
    }

    fun getBg3Mode(ctx: Context): String =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg3_mode"), "color") ?: "color"

    fun setBg3Image(context: Context, path: String?) {
        getPrefs(context).edit().putString(buildScopedKey(context, "bg3_image"), path).apply()
    }

    fun getBg3Image(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg3_image"), null)

    fun setBg3Video(context: Context, path: String?) {
        getPrefs(context).edit().putString(buildScopedKey(context, "bg3_video"), path).apply()
    }

    fun getBg3Video(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg3_video"), null)

    fun isBg3Unlimited(ctx: Context): Boolean {
        val k = buildScopedKey(ctx, "bg3_unlimited")
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getBoolean(k, false)
        else when (getDrawMode(ctx)) {
            2    -> true
            else -> false
        }
    }

    fun isSpinUnlimited(context: Context): Boolean =
        getPrefs(context).getBoolean(buildScopedKey(context, "spin_unlimited"), false)

    fun hasStopBtnColor(ctx: Context): Boolean =
        getPrefs(ctx).contains(buildScopedKey(ctx, "stop_btn_color"))

    fun setShowNumberDisplay(context: Context, show: Boolean) {
        getPrefs(context).edit().putBoolean(buildScopedKey(context, "show_number_display"), show).apply()
    }

    fun isShowNumberDisplay(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "show_number_display"), true)

    fun isShowNameDisplay(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "show_name_display"), true)

    fun setShowNameDisplay(context: Context, show: Boolean) {
        getPrefs(context).edit().putBoolean(buildScopedKey(context, "show_name_display"), show).apply()
    }

    fun isShowStatusBar(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildGlobalKey(ctx, "show_status_bar"), true)

    fun setKeepResultDisplay(context: Context, keep: Boolean) {
        getPrefs(context).edit().putBoolean(buildScopedKey(context, "keep_result_display"), keep).apply()
    }

    fun isTirageLogoOn(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "tirage_logo_on"), true)

    fun setTirageLogoOn(context: Context, on: Boolean) {
        getPrefs(context).edit().putBoolean(buildScopedKey(context, "tirage_logo_on"), on).apply()
    }

    fun isAutoSpinEnabled(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "auto_spin_enabled"), false)

    fun isResultVibrationEnabled(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "result_vibration_enabled"), true)
}
