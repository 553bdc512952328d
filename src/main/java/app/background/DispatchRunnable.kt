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

import com.bumptech.glide.d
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
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val activity = first as TombolaActivity
                val view = second as View
                // Cycles the draw mode 0 → 1 → 2 → 0: one more than the value from d.E, modulo 3.
                // A value of 2 wraps back to 0, the bar mode.
                val next = (d.getDrawMode(activity) + 1) % 3
                d.getPrefs(activity).edit().putInt(d.buildGlobalKey(activity, "draw_mode"), next).apply()
                val label = when (next) {
                    0 -> "🎰 Mode Barre"
                    1 -> "🎡 Mode Roue"
                    else -> "📋 Mode File"
                }
                Toast.makeText(activity, label, Toast.LENGTH_SHORT).show()
                view.performHapticFeedback(0)
                activity.notifyTombolaFragment()
            }
            1 -> {
                val input = first as EditText
                val ctx = second as Context
                // Focus is requested first because showSoftInput only opens the keyboard for the
                // view that currently has focus.
                input.requestFocus()
                val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
            2 -> {
                val ctx = first as Context
                val fragment = second as PhoneLiveFragment
                Toast.makeText(ctx, fragment.getString(R.string.toast_remote_pause), Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val fragment = first as PhoneLiveFragment
                val message = second as String
                // Both references are null-safe, so the message is dropped if the fragment's view
                // is already gone.
                fragment.binding?.errorText?.text = message
            }
            4 -> {
                val fragment = second as PhoneLiveFragment
                val state = first as PeerConnection.IceConnectionState?
                when (state) {
                    PeerConnection.IceConnectionState.CONNECTED, PeerConnection.IceConnectionState.COMPLETED -> {
                        fragment.setStatusBackground(true)
                        // This branch must run only while the fragment's view exists, because
                        // binding is dereferenced with !!.
                        fragment.binding!!.overlayWaiting.visibility = View.GONE
                    }
                    PeerConnection.IceConnectionState.FAILED, PeerConnection.IceConnectionState.DISCONNECTED -> {
                        fragment.setStatusBackground(false)
                        fragment.binding!!.overlayWaiting.visibility = View.VISIBLE
                        fragment.showMessage(fragment.getString(R.string.toast_connection_lost))
                    }
                    else -> {}
                }
            }
            5 -> {
                val fragment = first as StreamControlFragment
                val ctx = second as Context
                // If the view is gone, only the pending flag is cleared and no capture request is
                // launched.
                if (fragment.binding == null) {
                    fragment.awaitingProjection = false
                } else {
                    val mpm = ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    fragment.screenCaptureLauncher.launch(mpm.createScreenCaptureIntent())
                }
            }
            6 -> {
                val fragment = first as ScreenFragment
                val ctx = second as Context
                // This has the same rule as kind 5: with no view, it only resets skipNextResume.
                if (fragment.binding == null) {
                    fragment.skipNextResume = false
                } else {
                    val mpm = ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    fragment.screenCaptureLauncher.launch(mpm.createScreenCaptureIntent())
                }
            }
            7 -> {
                val fragment = first as TombolaFragment
                val dialog = second as AlertDialog
                // With no view it does nothing. The tab switch happens only if the dialog is still
                // showing, so a dialog that was already closed leaves navigation alone.
                if (fragment.binding == null) return
                if (dialog.isShowing) {
                    dialog.dismiss()
                    fragment.requireActivity().findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_tombola
                }
            }
            8 -> {
                val fragment = first as TombolaFragment
                val hintMoved = second as Ref.BooleanRef
                if (fragment.binding == null) return
                // hintMoved is a flag shared with the caller. The style dialog opens only if the
                // flag is still false when this runs.
                if (!hintMoved.element) {
                    fragment.showStyleDialog()
                }
            }
            9 -> {
                val fragment = first as TombolaFragment
                val bg = second as Ref.ObjectRef<*>
                // This ends the colour cycle once the view is gone or spinning is off. Otherwise
                // the branch reposts itself.
                if (fragment.binding == null || !fragment.spinning) return
                // The palette index wraps: with cycleIndex 7 and 3 colours, it uses colour 1. An
                // empty palette would throw ArithmeticException.
                fragment.backgroundColor = fragment.palette[fragment.cycleIndex % fragment.palette.size]
                fragment.applyNextColor()
                // The next tick posts bg.element 220 ms later. It must be set before the first
                // run, or the branch throws.
                fragment.cycleIndex++
                fragment.cycleHandler.postDelayed((bg.element ?: throw UninitializedPropertyAccessException("lateinit property bg has not been initialized")) as Runnable, 220L)
            }
            10 -> {
                val name = second as QName
                val writer = first as XmlEventWriter
                // The local name is checked before any element is created, so a bad name fails
                // before anything is written.
                XmlEventWriter.checkName(name.localPart)
                val element = writer.target.builder.newElement()
                element.add(XmlQualifiedName(element.document, name))
                writer.write(element, null)
                // The element is closed before finishElement is called.
                element.close()
                writer.finishElement()
            }
            11 -> {
                // Kinds 11 and up only forward both arguments. The casts fix which pair each kind
                // expects.
                ViewTransition.a(first as ViewTransition, second as Array<View>)
            }
            12 -> {
                ResourcesCompat.FontCallback.a(first as ResourcesCompat.FontCallback, second as Typeface)
            }
            13 -> {
                DispatchQueue.a(first as DispatchQueue, second as Runnable)
            }
            14 -> {
                SimpleBasePlayer.p(first as SimpleBasePlayer, second as ListenerEvent)
            }
            15 -> {
                NetworkTypeObserver.a(first as NetworkTypeObserver, second as NetworkTypeObserver.Listener)
            }
            16 -> {
                Util.b(first as EventTarget, second as ListenerEvent)
            }
            17 -> {
                AudioRendererEventListener.EventDispatcher.l(first as AudioRendererEventListener.EventDispatcher, second as String)
            }
            18 -> {
                DefaultAudioSink.b(first as AudioSink.Listener, second as AudioSink.AudioTrackConfig)
            }
            19 -> {
                SphericalGLSurfaceView.b(first as SphericalGLSurfaceView, second as SurfaceTexture)
            }
            20 -> {
                ProfileInstallerInitializer.a(first as ProfileInstallerInitializer, second as Context)
            }
            21 -> {
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(first as ExtensionEmbeddingBackend.SplitListenerWrapper, second as ArrayList<SplitInfo>)
            }
            22 -> {
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, second as WindowLayoutInfo)
            }
            23 -> {
                DefaultFirebaseAppCheck.a(first as DefaultFirebaseAppCheck, second as AppCheckToken)
            }
            24 -> {
                DefaultFirebaseAppCheck.g(first as DefaultFirebaseAppCheck, second as TaskCompletionSource<*>)
            }
            25 -> {
                ActivityScope.a(first as FragmentActivity, second as Runnable)
            }
            26 -> {
                ActivityScope.b(first as Activity, second as Runnable)
            }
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
