package app.ui

/**
 * One choice of the settings reset dialog: its label and the reset it runs when checked
 * (SettingsClickListener builds them; app.drawlists.DialogClickListener's reset branch runs them).
 */
data class CheckItem(val label: String, val action: () -> Unit)
