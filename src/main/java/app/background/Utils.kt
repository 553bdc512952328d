package app.background

import android.content.Context
import android.content.SharedPreferences
import com.norrador.supertool.utils.Prefs
import java.io.File

/** Concatène deux Strings. */
internal inline fun concat(a: String, b: String): String =
    StringBuilder(a).append(b).toString()

/** Concatène trois Strings. */
internal inline fun concat3(a: String, b: String, c: String): String =
    StringBuilder(a).append(b).append(c).toString()

/** Calcule (a - b) * t + c en Double. */
internal inline fun lerp(a: Double, b: Double, t: Double, c: Double): Double =
    (a - b) * t + c

/** Calcule (a - b) * t + c en Float. */
internal inline fun lerpFloat(a: Float, b: Float, t: Float, c: Float): Float =
    (a - b) * t + c

/** Ouvre un éditeur sur les préférences de `b`. */
internal inline fun editPrefs(
    @Suppress("UNUSED_PARAMETER") a: Context,
    b: Context,
    @Suppress("UNUSED_PARAMETER") c: String
): SharedPreferences.Editor = Prefs.getPrefs(b).edit()

/** Ouvre un éditeur sur le fichier de préférences `b` (mode `c`). */
internal inline fun getPrefsEditor(
    a: Context,
    b: String,
    c: Int,
    @Suppress("UNUSED_PARAMETER") d: String
): SharedPreferences.Editor = a.getSharedPreferences(b, c).edit()

/** Ouvre un éditeur sur les préférences de `b` ; les autres paramètres ne servent pas. */
internal inline fun editPrefsFromContext(
    @Suppress("UNUSED_PARAMETER") a: Context,
    @Suppress("UNUSED_PARAMETER") c: String,
    @Suppress("UNUSED_PARAMETER") d: String,
    @Suppress("UNUSED_PARAMETER") e: String,
    b: Context
): SharedPreferences.Editor = Prefs.getPrefs(b).edit()

/** Récupère l'élément à l'index `a` depuis la fin d'une liste (a=1 → dernier). */
internal inline fun getFromEnd(a: Int, b: List<*>): Any? =
    b[b.size - a]

/** Variante pour ArrayList. */
internal inline fun getListFromEnd(b: ArrayList<*>, a: Int): Any? =
    b[b.size - a]

/** Concatène un Int et une String : b + a. */
internal inline fun concatInt(a: Int, b: String): String =
    StringBuilder(b).append(a).toString()

/** b + a + c (Int entre deux Strings). */
internal inline fun concatIntSuffix(a: Int, b: String, c: String): String =
    StringBuilder(b).append(a).append(c).toString()

/**
 * Concatène deux Strings via `+`.
 */
internal inline fun join2(a: String, b: String) = a + b

/**
 * Concatène trois Strings via `+` — même stratégie que [join2].
 */
internal inline fun join3(a: String, b: String, c: String) = a + b + c

// ── Extensions StringBuilder (append + toString en une ligne) ─────────────────
// Regroupent le pattern `builder.append(...).append(...).toString()`.

/** b.append(l).append(a).toString() — Long puis String. */
internal inline fun StringBuilder.appendLong(a: String, l: Long): String {
    // Appends the Long before the String, the reverse of the parameter order. The receiver itself
    // is mutated, so a reused builder keeps the earlier text.
    append(l)
    append(a)
    return toString()
}

/** b.append(t).append(ch).toString() — String puis Char. */
internal inline fun StringBuilder.appendChar(t: String, ch: Char): String {
    // Mutates the receiver. The returned String holds everything appended so far, not just `t` and
    // `ch`.
    append(t)
    append(ch)
    return toString()
}

/** b.append(a).append(t).toString() — Int puis String. */
internal inline fun StringBuilder.appendInt(t: String, a: Int): String {
    // The Int goes in before the String: a=3, t="s" on an empty builder gives "3s".
    append(a)
    append(t)
    return toString()
}

/** b.append(t).append(k).toString() — String puis String. */
internal inline fun StringBuilder.appendString(t: String, k: String): String {
    append(t)
    append(k)
    return toString()
}

/** StringBuilder(t).append(l).append(k) — Long puis String. */
internal inline fun newBuilderLong(l: Long, t: String, k: String): StringBuilder =
    StringBuilder(t).append(l).append(k)

/** StringBuilder(t).append(a).append(k) — Int puis String. */
internal inline fun newBuilderInt(a: Int, t: String, k: String): StringBuilder =
    StringBuilder(t).append(a).append(k)

/** StringBuilder().append(t) — builder vide puis String. */
internal inline fun newBuilder(t: String): StringBuilder =
    StringBuilder().append(t)

/** StringBuilder().append(t).append(k) — deux Strings dans un builder neuf. */
internal inline fun newBuilderOf(t: String, k: String): StringBuilder =
    StringBuilder().append(t).append(k)

/** StringBuilder(t).append(k).append(m) — trois String directement dans le constructeur. */
internal inline fun newBuilderOf3(t: String, k: String, m: String): StringBuilder =
    StringBuilder(t).append(k).append(m)

/** Écrit l'Int `a` sous la clé dérivée de `t`, puis applique. */
internal inline fun putIntPref(c: Context, t: String, d: SharedPreferences.Editor, a: Int) {
    // The key is not `t` as given but what B0 derives from `c` and `t`. apply() returns nothing,
    // so a failed disk write is not reported here.
    d.putInt(Prefs.buildScopedKey(c, t), a).apply()
}

/** Écrit la String `a` sous la clé dérivée de `t`, puis applique. */
internal inline fun putStringPref(c: Context, t: String, d: SharedPreferences.Editor, a: String) {
    // Same key derivation as putIntPref. apply() runs on the editor passed in, so any earlier
    // pending edits on it are applied too.
    d.putString(Prefs.buildScopedKey(c, t), a).apply()
}

/** Lève ClassCastException si `a` n'est pas null. */
internal fun throwIfNotNull(a: Any?) {
    // Only null passes. Any non-null value throws, whatever its type.
    if (a != null) throw ClassCastException()
}

/** Supprime le fichier au chemin `t`. */
internal inline fun deleteFile(t: String) {
    // The Boolean result of delete() is dropped, so a missing file or a failed delete goes
    // unnoticed.
    File(t).delete()
}

/** Lit le booléen `t` (défaut `v`) dans les préférences de `b`. */
internal inline fun getBooleanPref(
    @Suppress("UNUSED_PARAMETER") a: Context,
    @Suppress("UNUSED_PARAMETER") c: String,
    b: Context,
    t: String,
    v: Boolean
): Boolean = Prefs.getPrefs(b).getBoolean(t, v)

/** Vrai si un fichier existe au chemin `t`. */
internal inline fun fileExists(t: String): Boolean = File(t).exists()

/** Même éditeur que [editPrefs] (nom employé par les appelants). */
internal inline fun prefsEditor(a: Context, b: Context, c: String): SharedPreferences.Editor =
    editPrefs(a, b, c)

/** Même éditeur que [editPrefsFromContext] (nom employé par les appelants). */
internal inline fun prefsEditor(a: Context, c: String, d: String, e: String, b: Context): SharedPreferences.Editor =
    editPrefsFromContext(a, c, d, e, b)

/** Même éditeur que [editPrefsFromContext] (nom employé par les appelants). */
internal inline fun checkedPrefsEditor(a: Context, c: String, d: String, e: String, b: Context): SharedPreferences.Editor =
    editPrefsFromContext(a, c, d, e, b)

/** Les fonctions ci-dessus sous le nom `Utils.x(...)` qu'emploient les appelants. */
object Utils {
    @JvmStatic fun concat(a: String, b: String): String = app.background.concat(a, b)
    @JvmStatic fun concat3(a: String, b: String, c: String): String = app.background.concat3(a, b, c)
    @JvmStatic fun newBuilderInt(a: Int, t: String, k: String): StringBuilder = app.background.newBuilderInt(a, t, k)
    @JvmStatic fun deleteFile(t: String) = app.background.deleteFile(t)
    @JvmStatic fun editPrefs(a: Context, b: Context, c: String): SharedPreferences.Editor = app.background.editPrefs(a, b, c)
    @JvmStatic fun prefsEditor(a: Context, b: Context, c: String): SharedPreferences.Editor = app.background.prefsEditor(a, b, c)
    @JvmStatic fun prefsEditor(a: Context, c: String, d: String, e: String, b: Context): SharedPreferences.Editor =
        app.background.prefsEditor(a, c, d, e, b)
    @JvmStatic fun getBooleanPref(a: Context, c: String, b: Context, t: String, v: Boolean): Boolean =
        app.background.getBooleanPref(a, c, b, t, v)
    @JvmStatic fun putStringPref(c: Context, t: String, d: SharedPreferences.Editor, a: String) = app.background.putStringPref(c, t, d, a)
    @JvmStatic fun saveStringPref(c: Context, t: String, d: SharedPreferences.Editor, a: String) = app.background.putStringPref(c, t, d, a)
    @JvmStatic fun saveIntPref(c: Context, t: String, d: SharedPreferences.Editor, a: Int) = app.background.putIntPref(c, t, d, a)
}
