/*
 * Keeps the current room's Firestore display document in step with the projector settings and the
 * draw state. pushStyle writes the projectorStyle fields from the preferences and fills image URLs
 * from urlCache, which it loads once from its own preferences file. It then uploads any local logo
 * with no cached URL through uploadProjectorAsset and AssetUploadHandler. push merges a state map
 * into the document and records lastState, and pushDraw and setIdle call it only while isLive is
 * true. goLive and stopBroadcast flip isLive and post or cancel idleRunnable on the main thread.
 */
package app.importer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.background.Utils
import app.ui.ProjectorCallback
import app.ui.TaggedSuccessListener
import com.norrador.supertool.utils.Prefs
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.StorageReference
import java.io.File
import java.security.MessageDigest

object ProjectorManager {
    /**
     * Created on first access, which happens only in uploadProjectorAsset; the result of
     * ServiceFactory(0) is cast to StorageReference and reused for every later upload.
     */
    val storageRootLazy: Lazy<StorageReference> = lazy { ServiceFactory(0)() as StorageReference }

    /**
     * Gate read by pushDraw and setIdle; volatile so a change made on one thread is seen by the
     * others.
     */
    @Volatile var isLive = false
    var currentRoom = "live"
        private set

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted on mainHandler by goLive and removed by stopBroadcast; goLive removes it first so
     * repeated goLive calls do not queue it twice.
     */
    val idleRunnable: Runnable = HeartbeatTask(0)

    /**
     * Local file path → Storage download URL; pushStyle reads it to build the image and logo URLs.
     */
    val urlCache: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * Set once the load has been attempted, even if it threw, so the preferences file is read at
     * most once per process.
     */
    @Volatile var urlCacheLoaded = false

    var stateRegistration: ListenerRegistration? = null

    /** State of the last push ("idle", "spin", "result", "stopped"); the heartbeat reads it. */
    @Volatile var lastState: String? = null

    /**
     * Resolved anew on each access, so after setCurrentRoom every later write targets display/<new
     * room>.
     */
    val displayDocument: DocumentReference
        get() = FirebaseFirestore.getInstance().collection("display").document(currentRoom)

    /**
     * Drops the alpha byte and prints six uppercase hex digits, for example 0xFFFF8800 gives
     * "#FF8800".
     */
    fun toHexColor(color: Int): String {
        return String.format("#%06X", color and 0xFFFFFF)
    }

    fun setCurrentRoom(room: String) {
        currentRoom = room.ifBlank { "live" }
        Log.d("ProjectorManager", "🔁 currentRoom → $currentRoom")
    }

    /**
     * update() changes only pinEnabled and pinHash and fails if the document does not exist yet;
     * that failure gets the same map through FirestoreMergeFailureListener.
     */
    fun syncPin(context: Context) {
        // The default room is replaced by the one saved in the simple mode settings
        if (currentRoom == "live") {
            val room = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                .getString("simple_room", "live")
            setCurrentRoom(room ?: "live")
        }

        val pinCode: String = Prefs.getOrCreatePinCode(context)
        // Enabled only when projweb_pin_enabled is on and the code is not "0000"; a stored "0000"
        // with the preference on still gives false.
        val validated: Boolean =
            Utils.getBooleanPref(
                context,
                "ctx",
                context,
                "projweb_pin_enabled",
                false
            ) && pinCode != "0000"

        // A disabled PIN is written with an empty hash, so a hash left by an earlier enabled PIN
        // is overwritten.
        val pinHash =
            if (validated) sha256(pinCode) else ""
        val pinState = mapOf("pinEnabled" to validated, "pinHash" to pinHash)
        displayDocument.update(pinState)
            .addOnFailureListener(FirestoreMergeFailureListener(pinState, 0))
    }

    /**
     * Hashes the UTF-8 bytes of input and joins the 32 digest bytes with no separator, each
     * formatted by ViewersLogger.hexFormatter.
     */
    fun sha256(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray(Charsets.UTF_8))
        return bytes.joinToString("", transform = ViewersLogger.hexFormatter)
    }

    fun style(
        color: Int,
        size: Int,
        outlineColor: Int,
        outlineWidth: Int,
        haloColor: Int,
        haloWidth: Int,
        enabled: Boolean
    ): Map<String, Any> {
        return mapOf(
            "on" to enabled,
            "color" to hex(color),
            "size" to size,
            "outlineColor" to hex(outlineColor),
            "outlineWidth" to outlineWidth,
            "haloColor" to hex(haloColor),
            "haloWidth" to haloWidth
        )
    }

    fun hex(color: Int): String {
        return String.format("#%06X", color and 0xFFFFFF)
    }

    /**
     * Writes every projectorStyle field from the preferences, then starts uploads for local images
     * whose download URL is missing; the first call also loads urlCache.
     */
    fun pushStyle(context: Context) {
        // Double-checked load: the volatile flag skips the lock once loaded, and the second check
        // inside synchronized stops two threads from both reading the preferences.
        if (!urlCacheLoaded) {
            synchronized(urlCache) {
                if (!urlCacheLoaded) {
                    try {
                        val stored =
                            context.applicationContext
                                .getSharedPreferences("projector_url_cache", Context.MODE_PRIVATE)
                                .all
                        for ((key, value) in stored) {
                            if (value is String) {
                                urlCache[key] = value
                            }
                        }
                        Log.d(
                            "ProjectorManager",
                            "📦 urlCache chargé depuis les préférences (${urlCache.size} entrée(s))"
                        )
                    } catch (e: Exception) {
                        Log.w(
                            "ProjectorManager",
                            "urlCache: échec du chargement persistant : ${e.message}"
                        )
                    }
                    // Set outside the try so a failed load is not retried and the cache stays as
                    // it was.
                    urlCacheLoaded = true
                }
            }
        }

        // Keys are dotted field paths, so update() changes each nested projectorStyle field on its
        // own and leaves the map's other fields untouched.
        val styleUpdate: Map<String, Any> = mapOf<String, Any>(
            "projectorStyle.title" to (
                Prefs.getPrefs(context)
                    .getString("proj_title", "🎉 Tirage !") ?: "🎉 Tirage !"),
            "projectorStyle.titleOn" to
                Prefs.getPrefs(context)
                    .getBoolean("proj_title_on", true),
            "projectorStyle.imageUrl" to (
                urlCache[
                    Prefs.getPrefs(context).getString("proj_logo_path", "") ?: ""
                ] ?: ""),
            "projectorStyle.imageOn" to
                Prefs.getPrefs(context)
                    .getBoolean("proj_logo_on", true),
            "projectorStyle.logoUrl" to (
                urlCache[
                    Prefs.getLogoCommonPath(
                        context
                    )
                ] ?: ""),
            "projectorStyle.logoOn" to Prefs.isLogoCommonOn(context),
            "projectorStyle.number" to style(
                Prefs.getNumberColor(context),
                Prefs.getNumberSize(context),
                Prefs.getNumberOutlineColor(context),
                Prefs.getNumberOutlineWidth(context),
                Prefs.getNumberHaloColor(context),
                Prefs.getNumberHaloWidth(context),
                Prefs.getPrefs(context)
                    .getBoolean("proj_show_number", true)
            ),
            "projectorStyle.name" to (
                style(
                    Prefs.getNameColor(context),
                    Prefs.getNameSize(context),
                    Prefs.getNameOutlineColor(context),
                    Prefs.getNameOutlineWidth(context),
                    Prefs.getNameHaloColor(context),
                    Prefs.getNameHaloWidth(context),
                    Utils.getBooleanPref(context, "ctx", context, "proj_show_name", true)
                ) + mapOf<String, Any>(
                    "align" to when (Prefs.getNameGravity(context)) {
                        // Name gravity 0 maps to left and 2 to right; any other value, including
                        // 1, centers the name.
                        0 -> "left"
                        2 -> "right"
                        else -> "center"
                    }
                )),
            "projectorStyle.showNumber" to
                Prefs.getPrefs(context)
                    .getBoolean("proj_show_number", true),
            "projectorStyle.showName" to
                Prefs.getPrefs(context)
                    .getBoolean("proj_show_name", true),
            "projectorStyle.resultReturnSec" to if (Prefs.isBg3Unlimited(context)) -1 else Prefs.getBg3Duration(
                context
            ),
            "projectorStyle.keepResult" to Prefs.isKeepResultDisplay(context),
            "projectorStyle.spinLabel.on" to
                Prefs.getPrefs(context)
                    .getBoolean("proj_spin_label_on", false),
            "projectorStyle.spinLabel.text" to (
                Prefs.getPrefs(context)
                    .getString("proj_spin_label_text", "Tirage en cours")
                    ?: "Tirage en cours"),
            "projectorStyle.resultLabel.on" to
                Prefs.getPrefs(context)
                    .getBoolean("proj_result_label_on", true),
            "projectorStyle.resultLabel.text" to (
                Prefs.getPrefs(context)
                    .getString("proj_result_label_text", "Bravo !")
                    ?: "Bravo !"),
            "projectorStyle.qr.on" to
                Prefs.getPrefs(context).getBoolean("proj_qr_on", true),
            "projectorStyle.roomCode.on" to
                Prefs.getPrefs(context)
                    .getBoolean("proj_room_code_on", true),
            // The style document expires one year from now
            "expireAt" to
                Timestamp(
                    System.currentTimeMillis() / 1000L + 31536000L,
                    0
                )
        )
        // Sent before any upload starts, so a logo whose path is not yet in urlCache is published
        // here with an empty URL.
        displayDocument.update(styleUpdate)
            .addOnFailureListener(FirestoreMergeFailureListener(styleUpdate, 1))

        // Local files without a cached download URL are uploaded first
        val logoPath = Prefs.getPrefs(context).getString("proj_logo_path", "") ?: ""
        // Only a non-empty path with no cached URL triggers an upload; a cached path is not
        // uploaded again, even if the file changed.
        if (logoPath.isNotEmpty() && urlCache[logoPath] == null) {
            uploadProjectorAsset(
                context,
                logoPath,
                "projectorStyle.imageUrl",
                "image_"
            )
        }
        val commonLogoPath = Prefs.getLogoCommonPath(context)
        if (commonLogoPath.isNotEmpty() && urlCache[commonLogoPath] == null) {
            uploadProjectorAsset(
                context,
                commonLogoPath,
                "projectorStyle.logoUrl",
                "logo_"
            )
        }
    }

    /**
     * Merges state into the display document and creates it if absent; fields missing from state,
     * such as number and name in a stopped push, keep their previous values.
     */
    fun push(state: Map<String, Any?>) {
        lastState = state["state"] as? String ?: lastState
        Log.d(
            "ProjectorManager",
            "push() → state=${state["state"]} bgMediaUrl=${state["bgMediaUrl"]}"
        )
        displayDocument.set(state, SetOptions.merge())
            .addOnSuccessListener(TaggedSuccessListener(3, ProjectorCallback(5, state)))
            .addOnFailureListener(FirestoreFailureListener(0))
    }

    /** The draw screen's spin and result, shown live while the projector is live. */
    fun pushDraw(state: String, number: Int = 0, name: String = "") {
        // Draw updates are dropped while not live; nothing is queued for a later goLive.
        if (!isLive) return
        push(
            mapOf(
                "state" to state,
                "number" to number,
                "name" to name,
                "timestamp" to System.currentTimeMillis()
            )
        )
    }

    fun refresh(context: Context) = pushStyle(context)

    /**
     * With a null context the pin fields are left out, and the merge in push keeps whatever pin
     * fields the document already has.
     */
    fun setIdle(context: Context?, bgColor: String, bgMediaUrl: String) {
        if (!isLive) {
            Log.d("ProjectorManager", "⏸ setIdle ignoré (diffusion arrêtée)")
            return
        }

        val pinExtra = mutableMapOf<String, Any>()
        if (context != null) {
            val pin = Prefs.getOrCreatePinCode(context)
            val pinEnabled = Utils.getBooleanPref(
                    context,
                    "ctx",
                    context,
                    "projweb_pin_enabled",
                    false
            ) && pin != "0000"
            pinExtra["pinEnabled"] = pinEnabled
            pinExtra["pinHash"] = if (pinEnabled) sha256(pin) else ""
        }

        push(
                mapOf(
                        "state" to "idle",
                        "number" to 0,
                        "name" to "",
                        "bgColor" to bgColor,
                        "bgMediaUrl" to bgMediaUrl,
                        "timestamp" to System.currentTimeMillis()
                ) + pinExtra
        )
    }

    /**
     * Sets isLive before posting, so it is already true when idleRunnable runs.
     */
    fun goLive() {
        isLive = true
        Log.d("ProjectorManager", "▶️ isLive → true")
        mainHandler.removeCallbacks(idleRunnable)
        mainHandler.post(idleRunnable)
    }

    /**
     * Clears isLive first so later pushDraw and setIdle calls are ignored, yet still pushes the
     * stopped state because push itself has no isLive check.
     */
    fun stopBroadcast() {
        isLive = false
        mainHandler.removeCallbacks(idleRunnable)
        Log.d("ProjectorManager", "⏹ isLive → false")
        val stopped = mapOf(
            "state" to "stopped",
            "timestamp" to System.currentTimeMillis()
        )
        push(stopped)
    }


    // --- Upload des assets locaux vers Firebase Storage ---


    fun uploadProjectorAsset(
        context: Context,
        localPath: String,
        assetKey: String,
        storagePrefix: String
    ) {
        // A missing file only logs and returns, so no listener is attached and this call adds
        // nothing to urlCache.
        val file = File(localPath)
        if (!file.exists()) {
            Log.w("ProjectorManager", "uploadProjectorAsset ($assetKey): fichier introuvable → $localPath")
            return
        }
        // The name is the prefix, then the hex of the path's hashCode, an underscore and the file
        // name; prefix "logo_", hash 255 and file a.png give logo_ff_a.png. The same path always
        // maps to the same object, so a re-upload overwrites it.
        val storagePath = "$storagePrefix${localPath.hashCode().toString(16)}_${file.name}"
        val storageRef = storageRootLazy.value.child(storagePath)
        Log.d("ProjectorManager", "⬆️  uploadProjectorAsset ($assetKey): $storagePath …")
        val handler = AssetUploadHandler(
            assetKey,
            storageRef,
            context,
            localPath
        )
        // A putFile success goes to AssetUploadHandler, which then asks for the download URL; a
        // putFile failure goes to UploadFailureListener with the assetKey.
        storageRef.putFile(Uri.fromFile(file))
            .addOnSuccessListener(TaggedSuccessListener(4, handler))
            .addOnFailureListener(UploadFailureListener(assetKey, 0))
    }

    /**
     * Builds a web URL from the file name alone, in a video folder for the five listed extensions
     * and an img folder otherwise; a null or blank path gives "".
     */
    fun webUrlFor(absolutePath: String?): String {
        if (absolutePath.isNullOrBlank()) return ""
        val file = File(absolutePath)
        val ext = file.extension.lowercase()
        val subdir = if (ext in listOf("mp4", "webm", "mov", "avi", "mkv")) "video" else "img"
        val url = "http://projector.example/luckydraw/$subdir/${file.name}"
        Log.d("ProjectorManager", "🌐 webUrlFor: $absolutePath → $url")
        return url
    }
}

/** The projector document, under the name the upload and fallback listeners use. */
fun displayDocument(): DocumentReference = ProjectorManager.displayDocument

/** The download URL cache (local path → URL), under the name UploadSuccessHandler uses. */
val urlCache: LinkedHashMap<String, String>
    get() = ProjectorManager.urlCache
