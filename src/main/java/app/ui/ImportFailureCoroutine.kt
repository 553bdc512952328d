package app.ui

import android.widget.Toast

/**
 * Crée une liste vide avec le nom demandé
 * et informe l'utilisateur de l'échec de l'import URL.
 */
suspend fun DrawListsFragment.importFailureCoroutine(name: String) {
    // Without a binding, no empty list or toast is created.
    if (binding == null) return
    createList(name)
    Toast.makeText(requireContext(), "Import URL échoué, liste créée vide", Toast.LENGTH_SHORT).show()
}
