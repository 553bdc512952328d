/*
 * Persists the app's settings, draw lists, participants and history in one private
 * SharedPreferences file named "supertool_prefs". Most display and behavior settings sit under
 * keys prefixed with the active list id and the current draw mode. A few use only the list id, and
 * the rest, such as lists, history and codes, use plain keys. A getter returns the stored value
 * when there is one; otherwise it returns a default chosen by draw mode, so an untouched setting
 * changes when the mode changes. setActiveListId and the stored mode decide every prefix, so set
 * them before reading or writing scoped values. Writes use apply(), which updates the in-memory
 * values at once and the file later.
 */
package com.norrador.supertool.utils

import app.importer.DecoItem
import app.importer.LogoItem
import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.norrador.supertool.R
import com.norrador.supertool.models.DrawEntry
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URL
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

object Prefs {
    /**
     * Builds the prefix from two stored values, both read again on every call: the active list id
     * ("legacy" when none is set) and the draw mode of that list. For list "abc" in mode 2,
     * "number_size" becomes "l_abc_m2_number_size". Switching list or mode points every scoped
     * getter and setter at a different set of keys.
     */
    fun buildScopedKey(ctx: Context, key: String): String {
        val listId = getActiveListId(ctx) ?: "legacy"
        val mode   = getDrawMode(ctx)
        return "l_${listId}_m${mode}_$key"
    }

    // ── Clés globales (non scopées par mode) ──────────────────────────────
    fun buildGlobalKey(ctx: Context, key: String): String {
        // Same prefix without the mode segment. For list "abc" the mode itself lives at
        // "l_abc_draw_mode", so each list keeps its own mode, defaulting to 0.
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
        // Only the current list and mode are affected; from now on getNumberSize returns this
        // value instead of its mode default.
        getPrefs(context)
            .edit().putInt(buildScopedKey(context, "number_size"), size).apply()
    }

    /**
     * Replaces every list at once with one Gson JSON array under the plain "draw_lists" key.
     * getDrawLists parses it back, and saveParticipants calls this after editing a single list.
     */
    fun saveDrawLists(context: Context, lists: List<DrawList>) {
        getPrefs(context).edit().putString("draw_lists", Gson().toJson(lists)).apply()
    }

    fun isKeepResultDisplay(ctx: Context): Boolean {
        val k = buildScopedKey(ctx, "keep_result_display")
        // Testing contains() first separates a stored value from a missing one, so a stored false
        // is kept rather than replaced by the mode default. The fallback argument to getBoolean is
        // then never used. Most getters below follow this pattern.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getBoolean(k, true)
        else when (getDrawMode(ctx)) {
            1    -> false   // Influenceur  : false par défaut
            2    -> false   // PhoneLive    : false par défaut
            else -> true    // Classique    : true par défaut
        }
    }



    fun getNumberSize(context: Context): Int {
        val k = buildScopedKey(context, "number_size")
        // With the key absent, mode 2 defaults to 90 and every other mode to 76; a stored 0 is
        // returned as 0.
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 0)
        else when (getDrawMode(context)) {
            2    -> 90
            else -> 76
        }
    }
    fun getNumberFont(ctx: Context): String {
        val k = buildScopedKey(ctx, "number_font")
        // A saved empty value counts as unset, so the text falls back to the mode default: mode 1
        // gives "cursive", mode 2 "sans-serif-medium", and other modes "sans-serif-black".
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
            // Modes 0 and 1 share one default and mode 2 has its own; only a mode outside 0 to 2
            // reaches the parsed hex string.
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
        // The when has only an else branch, so the default is black whatever the mode.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            else -> Color.BLACK
        }
    }

    fun getNumberOutlineWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "number_outline_width")
        // Unset, mode 2 defaults to 6 and every other mode to 4.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            2    -> 6
            else -> 4
        }
    }
    fun getNumberHaloColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "number_halo_color")
        // Unset, mode 1 defaults to white, mode 2 to its own color, and the rest to black.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> Color.WHITE
            2    -> -13707917
            else -> Color.BLACK
        }
    }

    fun getNumberHaloWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "number_halo_width")
        // Unset, mode 2 defaults to 15 and every other mode to 20.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            2    -> 15
            else -> 20
        }
    }

    // ── Names ──────────────────────────────────────────────────────────────

    fun getNameSize(context: Context): Int {
        val k = buildScopedKey(context, "name_size")
        // Unset, mode 1 defaults to 80, mode 2 to 55, and the rest to 60.
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 0)
        else when (getDrawMode(context)) {
            1    -> 80
            2    -> 55
            else -> 60
        }
    }

    /**
     * Written under the same scoped key that getNameSize tests with contains(), so any stored
     * size, even 0, replaces the mode default.
     */
    fun setNameSize(context: Context, size: Int) {
        getPrefs(context).edit().putInt(buildScopedKey(context, "name_size"), size).apply()
    }
    fun getNameFont(ctx: Context): String {
        val k = buildScopedKey(ctx, "name_font")
        // As with the number font, an empty saved value falls back to the mode font. Modes outside
        // 1 and 2 get "sans-serif" rather than the "sans-serif-black" used for numbers.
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
        // Modes 0, 1 and 2 each have their own default; only another mode reads the text_primary
        // color resource through ContextCompat.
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
        // Stored under "name_gravity", separate from the number's gravity, so the two can differ
        // within one mode.
        return getPrefs(context).getInt(buildScopedKey(context, "name_gravity"), defaultVal)
    }

    fun getNameOutlineColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_outline_color")
        // Black in every mode unless a value is stored; resetNameOutlineColor removes the stored
        // value.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            else -> Color.BLACK
        }
    }

    fun resetNameOutlineColor(ctx: Context) {
        // Removing the key, rather than writing black, makes contains() false again, so
        // getNameOutlineColor returns to its default path.
        getPrefs(ctx).edit().remove(buildScopedKey(ctx, "name_outline_color")).apply()
    }

    fun getNameOutlineWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_outline_width")
        // Unset, modes 1 and 2 default to 4 and the rest to 2.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> 4
            2    -> 4
            else -> 2
        }
    }
    fun getNameHaloColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_halo_color")
        // Unset, mode 1 defaults to white and every other mode to black.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> Color.WHITE
            else -> Color.BLACK
        }
    }
    // default 10
    fun getNameHaloWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "name_halo_width")
        // Mode 1 is the only mode whose default differs, at 20.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> 20
            else -> 10
        }
    }

    // ── Buttons ────────────────────────────────────────────────────────────
    fun getSpinBtnText(context: Context): String {
        val k = buildScopedKey(context, "spin_btn_text")
        // Modes 0 to 2 each have a labeled default; any other mode gets an empty string, which is
        // returned unchanged.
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
        // Modes 0, 1 and 2 each have their own default; any other mode gets white.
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
        // Mode 1 defaults to "Frein" and every other mode to "Stop"; an empty saved text also
        // falls back here.
        val saved = getPrefs(ctx).getString(k, "") ?: ""
        if (saved.isNotEmpty()) return saved
        return when (getDrawMode(ctx)) {
            1    -> "Frein"
            else -> "Stop"
        }
    }

    fun getStopBtnColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "stop_btn_color")
        // Mode 1 has its own default and all other modes share one. hasStopBtnColor tells whether
        // the returned value came from storage.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> -38091
            else -> -47273
        }
    }

    // ── Spin ───────────────────────────────────────────────────────────────
    fun getSpinDuration(context: Context): Int {
        val k = buildScopedKey(context, "spin_duration")
        // Unset, mode 2 defaults to 1 and all other modes to 3. The 3 given to getInt is never
        // reached, because the key exists on that branch.
        return if (getPrefs(context).contains(k)) getPrefs(context).getInt(k, 3)
        else when (getDrawMode(context)) {
            1    -> 3
            2    -> 1
            else -> 3
        }
    }

    fun isSpinManualStop(context: Context): Boolean {
        val k = buildScopedKey(context, "spin_manual_stop")
        // Unset, modes 1 and 2 default to false and the others to true.
        return if (getPrefs(context).contains(k)) getPrefs(context).getBoolean(k, true)
        else when (getDrawMode(context)) {
            1    -> false
            2    -> false
            else -> true
        }
    }

    fun isSpinShowNames(ctx: Context): Boolean {
        val k = buildScopedKey(ctx, "spin_show_names")
        // Unset, only mode 1 hides names by default.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getBoolean(k, true)
        else when (getDrawMode(ctx)) {
            1 -> false
            else -> true
        }
    }
    /**
     * True in every mode until false is stored, through the fallback to getBoolean.
     */
    fun isSpinVibrationEnabled(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "spin_vibration_enabled"), true)



    fun getWheelOutlineWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_outline_width")
        // Unset, only mode 1 gets a width of 3; other modes get 0.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1 -> 3   // Influenceur
            else -> 0
        }
    }
    fun getWheelOutlineColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_outline_color")
        // Unset, mode 1 has its own default and the other modes share another.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> -4342339
            else -> -16722689
        }
    }
    fun getWheelHaloColor(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_halo_color")
        // One default for every mode, since the when has only an else branch.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            else -> -8635161
        }
    }

    fun getWheelHaloWidth(ctx: Context): Int {
        val k = buildScopedKey(ctx, "wheel_halo_width")
        // Unset, mode 1 defaults to 7, while mode 2 and all other modes give 0.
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
        // Unset, modes 1 and 2 each have their own default; other modes get black.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> -38091
            2    -> -13707917
            else -> Color.BLACK
        }
    }


    fun getOrCreatePinCode(ctx: Context): String {
        // The code is shared by all lists and modes, since its key has no prefix.
        val p = getPrefs(ctx)
        return if (!p.contains("projweb_pin_code")) {
            // On the first call, a code in 1000..9999 is drawn from SecureRandom and stored, so it
            // always has four digits. Later calls read the stored string, and "0000" is returned
            // only if that read yields null.
            val code = (1000..9999).random(SecureRandom().asKotlinRandom()).toString()
            p.edit().putString("projweb_pin_code", code).apply()
            code
        } else p.getString("projweb_pin_code", "0000") ?: "0000"
    }

    // ── PhoneLive ──────────────────────────────────────────────────────────
    fun getFixedCode(ctx: Context): String = getPrefs(ctx).getString("phonelive_fixed_code_value", "") ?: ""

    /**
     * Stores the caller's Long as given, under a plain key shared by all lists and modes.
     */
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

    @JvmStatic fun setLogoCommonSize(context: Context, size: Int) {
        getPrefs(context)
            .edit().putInt(buildScopedKey(context, "logo_common_size"), size).apply()
    }

    /**
     * saveLogoItems calls this, together with setLogoCommonPath, to mirror its first item.
     */
    fun setLogoCommonOn(context: Context, on: Boolean) {
        getPrefs(context)
            .edit().putBoolean(buildScopedKey(context, "logo_common_on"), on).apply()
    }

    /**
     * Every accessor reads and writes this one private file. getDrawMode opens it by name directly
     * and gets the same instance.
     */
    fun getPrefs(context: Context) =
        context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)

    /**
     * Generic scoped float read, returning 0 when unset; setKeyedFloat writes the same key.
     * Position scales use getPositionScale instead, whose default is 1.
     */
    fun getFloatSetting(ctx: Context, key: String): Float =
        getPrefs(ctx).getFloat(buildScopedKey(ctx, key), 0f)
    // ── Réinitialiser les positions d'un mode ─────────────────────────────────
    fun resetPositions(ctx: Context, mode: Int) {
        // The mode comes from the caller, so a mode other than the current one can be reset. Only
        // the list part comes from the active list, which gives the same key format as
        // buildModeKey.
        val listId = getActiveListId(ctx) ?: "legacy"

        val keys = listOf(
            "pos_tx_number", "pos_ty_number", "pos_tx_name",
            "pos_ty_name", "pos_tx_btn", "pos_ty_btn", "pos_tx_logo", "pos_ty_logo", "pos_tx_wheel", "pos_ty_wheel", "pos_sc_number", "pos_sc_name", "pos_sc_btn", "pos_sc_logo", "pos_sc_wheel", "pos_rot_number", "pos_rot_name", "pos_rot_btn", "pos_rot_logo", "pos_rot_wheel", "pos_drawoffset_wheel"
        )
        // All removals share one editor and one apply(), so the position keys disappear together.
        // Afterwards getPositionScale returns its default, which is 1, or 1.2 for the wheel in
        // mode 1.
        getPrefs(ctx).edit().also { e -> keys.forEach { e.remove("l_${listId}_m${mode}_$it") } }.apply()
    }

    fun getPositionScale(ctx: Context, key: String): Float {
        // key is a bare name such as "pos_sc_wheel"; the prefix is added here, and the 1f given to
        // getFloat is never used.
        val k = buildScopedKey(ctx, key)
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getFloat(k, 1f)
        // Influenceur : échelle 1.2 par défaut pour la roue
        else if (key == "pos_sc_wheel" && getDrawMode(ctx) == 1) 1.2f
        else 1f
    }

    fun setAutoStrike(context: Context, enabled: Boolean) {
        // A list-level key without the mode segment, so one value covers every mode of the active
        // list; getAutoStrike reads it.
        getPrefs(context)
            .edit().putBoolean(buildGlobalKey(context, "auto_strike"), enabled).apply()
    }

    // Read of setAutoStrike's key. Unset, it follows the mode defaults that the
    // mode buttons write: off in mode 1, on otherwise.
    fun getAutoStrike(context: Context): Boolean =
        getPrefs(context).getBoolean(buildGlobalKey(context, "auto_strike"), getDrawMode(context) != 1)

    // ── Logo Commun ─────────────────────────────────────────────────────────
    fun getLogoCommonPath(ctx: Context): String {
        // Returns an empty string when nothing is stored; saveLogoItems writes the path from its
        // first logo.
        return getPrefs(ctx).getString(buildScopedKey(ctx, "logo_common_path"), "") ?: ""
    }

    fun getLogoCommonSize(ctx: Context): Int {
        val k = buildScopedKey(ctx, "logo_common_size")
        // Unset, mode 1 defaults to 65, mode 2 to 60, and other modes to 50.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            1    -> 65
            2    -> 60
            else -> 50
        }
    }

    /**
     * True in every mode until false is stored.
     */
    fun isLogoCommonOn(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "logo_common_on"), true)

    // Liste des logos déco
    @JvmStatic fun getDecoItems(ctx: Context): MutableList<DecoItem> {
        // JSON under "deco_items_v1" wins whenever the key exists. Unparsable JSON or a JSON null
        // gives an empty list and does not fall through to the older keys below.
        val json = getPrefs(ctx).getString(buildScopedKey(ctx, "deco_items_v1"), null)
        if (json != null) {
            return try {
                val type = object : TypeToken<MutableList<DecoItem>>() {}.type
                (Gson().fromJson<MutableList<DecoItem>>(json, type) ?: mutableListOf())
            } catch (_: Exception) { mutableListOf() }
        }
        // Migration depuis les anciennes clés séparées
        val bg = getPrefs(ctx).getString("tirage_bg_image", "") ?: ""
        // The older keys read here have no prefix, so they are shared by all lists and modes.
        val url = getPrefs(ctx).getString("deco_img_url",    "") ?: ""
        val size = getPrefs(ctx).getInt("deco_img_size",    50)
        val on = getPrefs(ctx).getBoolean("deco_img_on",     false)
        // A stored background image is preferred to the URL. If either is set, one item is built
        // from it with the stored size (50 if absent) and on flag (false if absent); otherwise the
        // list is empty.
        val src  = if (bg.isNotEmpty()) bg else url
        return if (src.isNotEmpty()) mutableListOf(DecoItem(src, size, on)) else mutableListOf()
    }

    @JvmStatic fun setDecoItems(ctx: Context, items: List<DecoItem>) {
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "deco_items_v1"), Gson().toJson(items)).apply()
        // Synchronise les anciennes clés avec le premier élément actif
        val active = items.firstOrNull { it.enabled }
        // Only the first enabled item is mirrored into the single-image keys. With none enabled,
        // src is empty and the else branch below runs.
        val src    = active?.source ?: ""
        // A source starting with "http" goes to the URL key and clears the background image. Any
        // other source, including an empty one, is written as the background image and clears the
        // URL.
        if (src.startsWith("http")) {
            getPrefs(ctx).edit().putString(buildScopedKey(ctx, "deco_img_url"), src).apply()
            setTirageBgImage(ctx, "")
        } else {
            setTirageBgImage(ctx, src)
            getPrefs(ctx).edit().putString(buildScopedKey(ctx, "deco_img_url"), "").apply()
        }
        // Each write has its own apply(). The size becomes 50 and the on flag false when no item
        // is enabled.
        getPrefs(ctx).edit().putInt(buildScopedKey(ctx, "deco_img_size"), active?.size ?: 50).apply()
        getPrefs(ctx).edit().putBoolean(buildScopedKey(ctx, "deco_img_on"), active != null).apply()
    }

    /**
     * Plain key shared by all lists and modes; getProjLogoUrl returns an empty string until it is
     * set.
     */
    fun setProjLogoUrl(context: Context, url: String) {
        getPrefs(context)
            .edit().putString("proj_logo_url", url).apply()
    }

    fun getProjLogoUrl(ctx: Context): String {
        return getPrefs(ctx).getString("proj_logo_url", "") ?: ""
    }

    // ── Logos déco — liste avec taille individuelle ─────────



    fun saveLogoItems(ctx: Context, items: List<LogoItem>) {
        // The whole list is stored as JSON. Then its first item, enabled or not, is copied into
        // the common logo path, on flag and size.
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "logo_items_v1"), Gson().toJson(items)).apply()
        // Synchronise LOGO COMMUN avec le premier logo
        val first = items.firstOrNull()
        setLogoCommonPath(ctx, first?.source ?: "")
        setLogoCommonOn(ctx,   first != null)
        // The size is written only when a first item exists. Saving an empty list therefore clears
        // the path and turns the logo off but leaves the previous size.
        first?.let { setLogoCommonSize(ctx, it.size) }
    }

    /**
     * setDecoItems calls this to keep the background image in step with its first enabled item.
     */
    fun setTirageBgImage(context: Context, path: String) {
        getPrefs(context)
            .edit().putString(buildScopedKey(context, "tirage_bg_image"), path).apply()
    }

    fun setActiveListId(context: Context, id: String?) {
        // Passing null stores null, which SharedPreferences treats as removing the key.
        // getActiveListId then returns null, and prefixes use "legacy".
        getPrefs(context).edit().putString("active_list_id", id).apply()
    }

    fun getDrawHistory(ctx: Context): MutableList<DrawEntry> {
        // History sits under a plain key. A missing key parses as "[]", and malformed JSON also
        // yields an empty list instead of throwing.
        val json = getPrefs(ctx).getString("draw_history", "[]") ?: "[]"
        return try {
            val type = object : TypeToken<MutableList<DrawEntry>>() {}.type
            Gson().fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) { mutableListOf() }
    }

    /**
     * Scoped per list and mode, like setTirageBgImage.
     */
    fun setTirageBgScale(context: Context, scale: Float) {
        getPrefs(context)
            .edit().putFloat(buildScopedKey(context, "tirage_bg_scale"), scale).apply()
    }
    fun buildModeKey(ctx: Context, mode: Int, key: String): String {
        val listId = getActiveListId(ctx) ?: "legacy"
        // Same format as buildScopedKey, but the mode comes from the caller. List "abc", mode 1
        // and "bg1_color" give "l_abc_m1_bg1_color", so settings of a mode other than the current
        // one can be addressed.
        return "l_${listId}_m${mode}_$key"
    }


    fun getDrawLists(context: Context): List<DrawList> {
        val json = getPrefs(context).getString("draw_lists", null)
        // An existing "draw_lists" value is parsed without a try, so a malformed value makes this
        // method throw. A JSON null gives an empty list and returns before any migration or
        // saving.
        if (json != null) return Gson().fromJson(json, object : TypeToken<MutableList<DrawList>>() {}.type) ?: mutableListOf()
        // Without "draw_lists", participants stored under the older plain key become one list
        // named "Ma liste", but only if there is at least one.
        val oldJson = getPrefs(context).getString("participants", null)
        val migrated = mutableListOf<DrawList>()
        if (oldJson != null) {
            val old: MutableList<Participant> = Gson().fromJson(oldJson, object : TypeToken<MutableList<Participant>>() {}.type) ?: mutableListOf()
            if (old.isNotEmpty()) migrated.add(DrawList(name = "Ma liste", participants = old))
        }
        // When nothing could be migrated, three sample lists are seeded instead.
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
        // The result is saved before returning, so later calls take the early return. The first
        // list is also made active, replacing any id stored before.
        saveDrawLists(context, migrated)
        setActiveListId(context, migrated.first().id)
        return migrated
    }

    /**
     * Stores under the scoped key that getFloatSetting reads.
     */
    fun setKeyedFloat(context: Context, key: String, value: Float) {
        getPrefs(context)
            .edit().putFloat(buildScopedKey(context, key), value).apply()
    }

    /**
     * Writes the same scoped key and value as setKeyedFloat.
     */
    fun setKeyedFloatValue(context: Context, key: String, value: Float) {
        getPrefs(context)
            .edit().putFloat(buildScopedKey(context, key), value).apply()
    }


    fun getCurrentDrawList(context: Context): DrawList? {
        // Each call parses the lists again; on first use it also migrates or seeds them.
        val lists = getDrawLists(context)
        val id = getActiveListId(context)
        // An id that matches no list falls back to the first list and stores that list's id as
        // active. null comes back only when the stored lists are empty.
        return lists.find { it.id == id } ?: lists.firstOrNull()?.also { setActiveListId(context, it.id) }
    }
    // Participants de la liste active
    fun getParticipants(context: Context): MutableList<Participant> {
        // The returned list is freshly parsed, so changes to it stay unsaved until it is passed to
        // saveParticipants.
        return getCurrentDrawList(context)?.participants ?: mutableListOf()
    }
    fun saveParticipants(context: Context, participants: List<Participant>) {
        val lists = getDrawLists(context)
        val id = getActiveListId(context)
        // The target is the active list or, when the id matches none, the first list; the active
        // id is left unchanged. With no lists at all, nothing is written.
        val list = lists.find { it.id == id } ?: lists.firstOrNull() ?: return
        // A copy of the given participants replaces the list's own and the whole set is rewritten.
        // The same participants also go to the older "participants" key that getDrawLists migrates
        // from.
        list.participants = participants.toMutableList()
        saveDrawLists(context, lists)
        // Synchronise l'ancienne clé
        getPrefs(context).edit().putString("participants", Gson().toJson(participants)).apply()
    }

    /**
     * null until setActiveListId stores an id or getDrawLists seeds lists.
     */
    fun getActiveListId(context: Context): String? =
        getPrefs(context).getString("active_list_id", null)

    /**
     * A plain key, so dragging is on or off for all lists and modes at once; it is off by default.
     */
    fun isDragEnabled(context: Context): Boolean =
        getPrefs(context).getBoolean("drag_enabled", false)

    fun getBg1Color(ctx: Context): Int {
        val k = buildScopedKey(ctx, "bg1_color")
        // Modes 0 to 2 each have their own default; any other mode gets a fourth.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getInt(k, 0)
        else when (getDrawMode(ctx)) {
            0    -> -9688103
            1    -> -9633792
            2    -> Color.WHITE
            else -> -5745161
        }
    }

    /**
     * null when unset; setBg1Image with null returns the key to that state.
     */
    fun getBg1Image(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg1_image"), null)

    fun setBg1Image(context: Context, path: String?) {
        getPrefs(context).edit().putString(buildScopedKey(context, "bg1_image"), path).apply()
    }

    fun getBg1Video(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg1_video"), null)

    /**
     * Defaults to "color"; getBg2Mode and getBg3Mode use the same default with their own keys.
     */
    fun getBg1Mode(ctx: Context): String =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg1_mode"), "color") ?: "color"

    fun setBg1Video(context: Context, path: String?) {
        getPrefs(context).edit().putString(buildScopedKey(context, "bg1_video"), path).apply()
    }

    fun getBg2Colors(ctx: Context): MutableList<Int> {
        // A missing key parses as "[]", and malformed JSON is caught and treated as empty.
        val json = getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_colors"), "[]") ?: "[]"
        val saved: MutableList<Int> = try {
            val type = object : TypeToken<MutableList<Int>>() {}.type
            Gson().fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) { mutableListOf() }
        // An empty stored palette is treated like a missing one, so the mode palette comes back.
        // Mode 1 gives ten entries alternating black and white, and mode 0 matches the list used
        // for modes outside 0 to 2.
        if (saved.isNotEmpty()) return saved
        return when (getDrawMode(ctx)) {
            0    -> mutableListOf(-16722689, -47273, -13707917, -10496, -5745161, -38091)
            1    -> mutableListOf(Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE)
            2    -> mutableListOf(-4855081, -3682582, -9535, -25950, -1904437, -131659)
            else -> mutableListOf(-16722689, -47273, -13707917, -10496, -5745161, -38091)
        }
    }

    /**
     * Has an expression body, so the function returns what apply() returns, which is Unit.
     */
    fun setBg2Colors(ctx: Context, list: List<Int>) =
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "bg2_colors"), Gson().toJson(list)).apply()

    fun getBg2Images(ctx: Context): MutableList<String> {
        // There is no mode default here: a missing key or malformed JSON gives an empty list.
        val json = getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_images"), "[]") ?: "[]"
        return try {
            val type = object : TypeToken<MutableList<String>>() {}.type
            Gson().fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) { mutableListOf() }
    }

    fun setBg2Images(ctx: Context, list: List<String>) =
        getPrefs(ctx).edit().putString(buildScopedKey(ctx, "bg2_images"), Gson().toJson(list)).apply()

    fun getBg2Mode(ctx: Context): String =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_mode"), "color") ?: "color"

    fun getBg2Video(ctx: Context): String? =
        getPrefs(ctx).getString(buildScopedKey(ctx, "bg2_video"), null)

    fun setBg2Video(context: Context, path: String?) {
        getPrefs(context).edit().putString(buildScopedKey(context, "bg2_video"), path).apply()
    }

    /**
     * Off by default in every mode.
     */
    fun isBg2ColorSync(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "bg2_color_sync"), false)

    fun getBg3Duration(ctx: Context): Int {
        val k = buildScopedKey(ctx, "bg3_duration")
        // Unset, mode 1 defaults to 3 and the other modes to 5.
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
        // Unset, only mode 2 defaults to true.
        return if (getPrefs(ctx).contains(k)) getPrefs(ctx).getBoolean(k, false)
        else when (getDrawMode(ctx)) {
            2    -> true
            else -> false
        }
    }

    fun isSpinUnlimited(context: Context): Boolean =
        getPrefs(context).getBoolean(buildScopedKey(context, "spin_unlimited"), false)

    /**
     * Checks the stored key itself, which getStopBtnColor cannot reveal because it returns a
     * default when the key is absent.
     */
    fun hasStopBtnColor(ctx: Context): Boolean =
        getPrefs(ctx).contains(buildScopedKey(ctx, "stop_btn_color"))

    fun setShowNumberDisplay(context: Context, show: Boolean) {
        getPrefs(context).edit().putBoolean(buildScopedKey(context, "show_number_display"), show).apply()
    }

    /**
     * On by default in every mode; setShowNumberDisplay writes the same key.
     */
    fun isShowNumberDisplay(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "show_number_display"), true)

    fun isShowNameDisplay(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "show_name_display"), true)

    fun setShowNameDisplay(context: Context, show: Boolean) {
        getPrefs(context).edit().putBoolean(buildScopedKey(context, "show_name_display"), show).apply()
    }

    /**
     * A list-level key without the mode segment, so every mode of a list shares this flag; it is
     * on by default.
     */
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

    /**
     * Off by default, with no mode-specific default.
     */
    fun isAutoSpinEnabled(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "auto_spin_enabled"), false)

    fun isResultVibrationEnabled(ctx: Context): Boolean =
        getPrefs(ctx).getBoolean(buildScopedKey(ctx, "result_vibration_enabled"), true)
}
