package app.importer

import com.norrador.supertool.models.Participant
import com.google.gson.reflect.TypeToken

/**
 * [TypeToken] pour la désérialisation de `List<Participant>` via Gson.
 */
class ParticipantListTypeToken : TypeToken<List<Participant>>()
