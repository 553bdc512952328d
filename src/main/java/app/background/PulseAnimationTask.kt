package app.background

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.norrador.supertool.PhoneLiveActivity

/**
 * Lance ou arrête une pulsation sur l'item du BottomNavigationView.
 *
 * On anime uniquement l'IMAGE (drawable) de l'item, jamais son texte.
 *
 * @param kind 0 pour lancer la pulsation, toute autre valeur pour l'arrêter et remettre l'image à
 * l'échelle 1
 */
class PulseAnimationTask(
    val activity: PhoneLiveActivity,
    val kind: Int
) : Runnable {

    override fun run() {
        // When the item group or its image cannot be found, nothing changes for either kind.
        val itemGroup = activity.findNavItemGroup() ?: return
        val imageView = PhoneLiveActivity.findImageView(itemGroup) ?: return

        if (kind == 0) {
            // Anti-clipping : l'item et son parent doivent laisser l'image déborder.
            itemGroup.clipChildren = false
            itemGroup.clipToPadding = false
            (itemGroup.parent as? ViewGroup)?.clipChildren = false

            // Cancelling the previous animator first stops two infinite pulses from fighting over
            // the same scale. Only the newest one is kept in navAnimator.
            activity.navAnimator?.cancel()
            // Pulsation "uniforme" : scaleX et scaleY animés ensemble.
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                imageView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.25f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.25f)
            ).apply {
                duration = 750
                // With INFINITE and REVERSE, each 750 ms leg scales from 1 to 1.25 and back, so
                // one full pulse lasts 1.5 s.
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
            }
            animator.start()
            // On garde la référence pour pouvoir annuler la pulsation
            // au prochain lancement.
            activity.navAnimator = animator
        } else {
            // A pulse started after the caller cancelled its animator is stopped here too.
            activity.navAnimator?.cancel()
            activity.navAnimator = null
            imageView.scaleX = 1f
            imageView.scaleY = 1f
        }
    }
}
