package app.ui

import android.view.View
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

suspend fun listUpdateCoroutine(mainFragement : ListFragment, ocr: ArrayList<Participant>) {
        // Throws if the view binding is gone, before the progress indicator is hidden.
        val binding = mainFragement.binding
        // Masquer l'indicateur de progression
        binding.outlinedLabelOne.visibility = View.GONE
        mainFragement.showImportDialog(ocr)
}
