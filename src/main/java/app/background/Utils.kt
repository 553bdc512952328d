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

/** Ouvre un éditeur sur les préférences de `context`. */
internal inline fun editPrefs(
    @Suppress("UNUSED_PARAMETER") unusedContext: Context,
    context: Context,
    @Suppress("UNUSED_PARAMETER") unusedLabel: String
): SharedPreferences.Editor = Prefs.getPrefs(context).edit()

/** Ouvre un éditeur sur le fichier de préférences `name` (mode `mode`). */
internal inline fun getPrefsEditor(
    context: Context,
    name: String,
    mode: Int,
    @Suppress("UNUSED_PARAMETER") unusedLabel: String
): SharedPreferences.Editor = context.getSharedPreferences(name, mode).edit()

/** Ouvre un éditeur sur les préférences de `context` ; les autres paramètres ne servent pas. */
internal inline fun editPrefsFromContext(
    @Suppress("UNUSED_PARAMETER") unusedContext: Context,
    @Suppress("UNUSED_PARAMETER") unusedLabel: String,
    @Suppress("UNUSED_PARAMETER") unusedValue: String,
    @Suppress("UNUSED_PARAMETER") unusedKey: String,
    context: Context
): SharedPreferences.Editor = Prefs.getPrefs(context).edit()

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

/** StringBuilder(prefix).append(number).append(suffix) — Int puis String. */
internal inline fun newBuilderInt(number: Int, prefix: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(number).append(suffix)

/** StringBuilder().append(t) — builder vide puis String. */
internal inline fun newBuilder(t: String): StringBuilder =
    StringBuilder().append(t)

/** StringBuilder().append(t).append(k) — deux Strings dans un builder neuf. */
internal inline fun newBuilderOf(t: String, k: String): StringBuilder =
    StringBuilder().append(t).append(k)

/** StringBuilder(t).append(k).append(m) — trois String directement dans le constructeur. */
internal inline fun newBuilderOf3(t: String, k: String, m: String): StringBuilder =
    StringBuilder(t).append(k).append(m)

/** Écrit l'Int `value` sous la clé dérivée de `key`, puis applique. */
internal inline fun putIntPref(context: Context, key: String, editor: SharedPreferences.Editor, value: Int) {
    // The key is not `key` as given but what Prefs.buildScopedKey derives from `context` and `key`.
    // apply() returns nothing, so a failed disk write is not reported here.
    editor.putInt(Prefs.buildScopedKey(context, key), value).apply()
}

/** Écrit la String `value` sous la clé dérivée de `key`, puis applique. */
internal inline fun putStringPref(context: Context, key: String, editor: SharedPreferences.Editor, value: String) {
    // Same key derivation as putIntPref. apply() runs on the editor passed in, so any earlier
    // pending edits on it are applied too.
    editor.putString(Prefs.buildScopedKey(context, key), value).apply()
}

/** Lève ClassCastException si `a` n'est pas null. */
internal fun throwIfNotNull(a: Any?) {
    // Only null passes. Any non-null value throws, whatever its type.
    if (a != null) throw ClassCastException()
}

/** Supprime le fichier au chemin `path`. */
internal inline fun deleteFile(path: String) {
    // The Boolean result of delete() is dropped, so a missing file or a failed delete goes
    // unnoticed.
    File(path).delete()
}

/** Lit le booléen `key` (défaut `defaultValue`) dans les préférences de `context`. */
internal inline fun getBooleanPref(
    @Suppress("UNUSED_PARAMETER") unusedContext: Context,
    @Suppress("UNUSED_PARAMETER") unusedLabel: String,
    context: Context,
    key: String,
    defaultValue: Boolean
): Boolean = Prefs.getPrefs(context).getBoolean(key, defaultValue)

/** Vrai si un fichier existe au chemin `t`. */
internal inline fun fileExists(t: String): Boolean = File(t).exists()

/** Même éditeur que [editPrefs] (nom employé par les appelants). */
internal inline fun prefsEditor(unusedContext: Context, context: Context, unusedLabel: String): SharedPreferences.Editor =
    editPrefs(unusedContext, context, unusedLabel)

/** Même éditeur que [editPrefsFromContext] (nom employé par les appelants). */
internal inline fun prefsEditor(unusedContext: Context, unusedLabel: String, unusedValue: String, unusedKey: String, context: Context): SharedPreferences.Editor =
    editPrefsFromContext(unusedContext, unusedLabel, unusedValue, unusedKey, context)

/** Même éditeur que [editPrefsFromContext] (nom employé par les appelants). */
internal inline fun checkedPrefsEditor(unusedContext: Context, unusedLabel: String, unusedValue: String, unusedKey: String, context: Context): SharedPreferences.Editor =
    editPrefsFromContext(unusedContext, unusedLabel, unusedValue, unusedKey, context)

/** Les fonctions ci-dessus sous le nom `Utils.x(...)` qu'emploient les appelants. */
object Utils {
    @JvmStatic fun concat(a: String, b: String): String = app.background.concat(a, b)
    @JvmStatic fun concat3(a: String, b: String, c: String): String = app.background.concat3(a, b, c)
    @JvmStatic fun newBuilderInt(number: Int, prefix: String, suffix: String): StringBuilder = app.background.newBuilderInt(number, prefix, suffix)
    @JvmStatic fun deleteFile(path: String) = app.background.deleteFile(path)
    @JvmStatic fun editPrefs(unusedContext: Context, context: Context, unusedLabel: String): SharedPreferences.Editor = app.background.editPrefs(unusedContext, context, unusedLabel)
    @JvmStatic fun prefsEditor(unusedContext: Context, context: Context, unusedLabel: String): SharedPreferences.Editor = app.background.prefsEditor(unusedContext, context, unusedLabel)
    @JvmStatic fun prefsEditor(unusedContext: Context, unusedLabel: String, unusedValue: String, unusedKey: String, context: Context): SharedPreferences.Editor =
        app.background.prefsEditor(unusedContext, unusedLabel, unusedValue, unusedKey, context)
    @JvmStatic fun getBooleanPref(unusedContext: Context, unusedLabel: String, context: Context, key: String, defaultValue: Boolean): Boolean =
        app.background.getBooleanPref(unusedContext, unusedLabel, context, key, defaultValue)
    @JvmStatic fun putStringPref(context: Context, key: String, editor: SharedPreferences.Editor, value: String) = app.background.putStringPref(context, key, editor, value)
    @JvmStatic fun saveStringPref(context: Context, key: String, editor: SharedPreferences.Editor, value: String) = app.background.putStringPref(context, key, editor, value)
    @JvmStatic fun saveIntPref(context: Context, key: String, editor: SharedPreferences.Editor, value: Int) = app.background.putIntPref(context, key, editor, value)
}
