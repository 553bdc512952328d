package app.ui

/**
 * Which colour of the draw screen a colour picker edits (Settings tab: showColorPicker,
 * the custom RGB dialog and the swatch popup).
 */
enum class ColorTarget {
    WHEEL_OUTLINE_COLOR,
    WHEEL_HALO_COLOR,
    NUMBER,
    NAME,
    SPIN_BTN,
    STOP_BTN,
    NUMBER_OUTLINE,
    NAME_OUTLINE,
    NUMBER_HALO,
    NAME_HALO,
}
