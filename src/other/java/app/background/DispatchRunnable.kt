/*
 * Runs one of twenty fixed actions chosen by kind, holding its two arguments until run is called.
 * Kind 10 builds an XML element named by a QName, then writes and closes it through an
 * XmlEventWriter. Kinds 11 through 28 and the fallback each cast first and second and pass them,
 * in that order, to one static helper. The fields are immutable, so each call to run repeats the
 * same action with the same objects.
 */
package app.background

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.projection.MediaProjectionManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo

import app.player.EventTarget
import app.player.ListenerEvent
import app.ui.PhoneLiveFragment
import app.ui.StreamControlFragment
import app.xml.XmlEventWriter
import app.xml.XmlQualifiedName

import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient

import javax.xml.namespace.QName

import kotlin.jvm.internal.Ref

import org.webrtc.PeerConnection

/**
 * One Runnable whose behaviour is picked by kind. first and second are cast per branch, so each
 * kind must be built with the matching argument types or run throws ClassCastException.
 */
class DispatchRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable  {
    /**
     * Casts to parameterised types such as ArrayList<SplitInfo> check only the raw class at
     * runtime, so wrong element types pass the cast and fail later, where the elements are read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every cast below targets a non-null type, so a null first or second throws at the cast
        // whatever the kind.
        when (kind) {
            10 -> {
                // second is cast before first, so when both are wrong the failure reports the
                // QName cast.
                val name = second as QName
                val writer = first as XmlEventWriter
                // The local name is checked before any element is created, so a bad name fails
                // before anything is written.
                XmlEventWriter.checkName(name.localPart)
                // A fresh element is made on each run, so running the same instance twice writes
                // two separate elements.
                val element = writer.target.builder.newElement()
                // The name is attached before write is called, so the element already carries it
                // when it is written.
                element.add(XmlQualifiedName(element.document, name))
                writer.write(element, null)
                // The element is closed before finishElement is called.
                element.close()
                writer.finishElement()
            }
            // An array of a View subclass also passes this cast, but a List of views does not.
            11 -> {
                // Kinds 11 and up only forward both arguments. The casts fix which pair each kind
                // expects.
                ViewTransition.a(first as ViewTransition, second as Array<View>)
            }
            12 -> {
                ResourcesCompat.FontCallback.a(first as ResourcesCompat.FontCallback, second as Typeface)
            }
            // second is another Runnable that is handed on; this class does not run it itself.
            13 -> {
                DispatchQueue.a(first as DispatchQueue, second as Runnable)
            }
            // Kinds 14 and 16 both take a ListenerEvent as second, and only the type of first
            // tells them apart.
            14 -> {
                SimpleBasePlayer.p(first as SimpleBasePlayer, second as ListenerEvent)
            }
            15 -> {
                NetworkTypeObserver.a(first as NetworkTypeObserver, second as NetworkTypeObserver.Listener)
            }
            16 -> {
                Util.b(first as EventTarget, second as ListenerEvent)
            }
            // A null String fails here too, because the cast is to non-null String.
            17 -> {
                AudioRendererEventListener.EventDispatcher.l(first as AudioRendererEventListener.EventDispatcher, second as String)
            }
            // first is typed as the AudioSink.Listener interface, not as a DefaultAudioSink, even
            // though the helper is reached through DefaultAudioSink.
            18 -> {
                DefaultAudioSink.b(first as AudioSink.Listener, second as AudioSink.AudioTrackConfig)
            }
            19 -> {
                SphericalGLSurfaceView.b(first as SphericalGLSurfaceView, second as SurfaceTexture)
            }
            // Any Context subclass, such as an Activity, passes this cast.
            20 -> {
                ProfileInstallerInitializer.a(first as ProfileInstallerInitializer, second as Context)
            }
            // Only an ArrayList passes, so another List implementation fails even if it holds
            // SplitInfo items.
            21 -> {
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(first as ExtensionEmbeddingBackend.SplitListenerWrapper, second as ArrayList<SplitInfo>)
            }
            22 -> {
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, second as WindowLayoutInfo)
            }
            // Kinds 23 and 24 share the DefaultFirebaseAppCheck first argument, and their second
            // arguments differ: a token here, a completion source in 24.
            23 -> {
                DefaultFirebaseAppCheck.a(first as DefaultFirebaseAppCheck, second as AppCheckToken)
            }
            // The star projection means a completion source of any result type passes the cast.
            24 -> {
                DefaultFirebaseAppCheck.g(first as DefaultFirebaseAppCheck, second as TaskCompletionSource<*>)
            }
            // A FragmentActivity passes both this cast and the Activity cast in kind 26, so only
            // kind decides which helper runs.
            25 -> {
                ActivityScope.a(first as FragmentActivity, second as Runnable)
            }
            26 -> {
                ActivityScope.b(first as Activity, second as Runnable)
            }
            // Kinds 27, 28 and the fallback all take a FirestoreClient first, so the type of
            // second must match the chosen kind: a completion source, a User or a List.
            27 -> {
                FirestoreClient.s(first as FirestoreClient, second as TaskCompletionSource<*>)
            }
            28 -> {
                FirestoreClient.t(first as FirestoreClient, second as User)
            }
            else -> {
                // Every kind not listed above, including negative values, ends up here.
                FirestoreClient.q(first as FirestoreClient, second as List<*>)
            }
        }
    }
}
