package app.ui

data class Step2(val num: String, val title: String, val desc: String) {
    /**
     * The output names the type "Step", not "Step2".
     */
    override fun toString(): String = "Step(num=$num, title=$title, desc=$desc)"
}
