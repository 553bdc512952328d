/*
 * Maps a participant to its name as a CharSequence; every id, including those of both shared
 * companion instances, yields the same name.
 */
package app.ui

import com.norrador.supertool.models.Participant

class ParticipantNameMapper(private val id: Int) : Function1<Participant, CharSequence> {

    override fun invoke(participant: Participant): CharSequence =
        when (id) {
            else -> participant.name
        }

    companion object {
        @JvmField
        val primary: ParticipantNameMapper = ParticipantNameMapper(0)

        @JvmField
        val secondary: ParticipantNameMapper = ParticipantNameMapper(1)
    }
}
