package app.ui

/**
 * One choice of the settings reset dialog: its label and the reset it runs when checked
 * (app.dalnelor.DialogClickListener's reset branch; SettingsClickListener builds the same pairs).
 */
data class CheckItem(val label: String, val action: () -> Unit)
