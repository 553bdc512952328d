package app.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Launch block of the sheet's URL import: one participant per line of the page, into a new list
 * named [name] (importParticipants).
 */
class ImportCoroutine(
    private val url: String,
    private val owner: DrawListsFragment,
    private val name: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        importParticipants(url, owner, name)
    }
}
