package auth

/** Receives what the user entered in a login step (the step's button or the keyboard's action). */
interface ViewCallback {
    fun submit(input: String, view: AuthStepView)
}
