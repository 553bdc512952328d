package app.importer

/** Niveau de qualité de la capture d'écran partagée (web ou local). */
enum class QualityLevel { LOW, MEDIUM, HIGH }
