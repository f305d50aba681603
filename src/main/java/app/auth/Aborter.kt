package app.auth

/**
 * State of the login in progress, kept between the steps: the flow's sid, the login, the
 * remember_hash (tag), whether other methods exist (inProgress) and the verification method the
 * server chose (second).
 */
class Aborter {
    @JvmField
    var sid: String = ""

    @JvmField
    var login: String = ""

    @JvmField
    var tag: String = ""

    @JvmField
    var inProgress: Boolean = false

    @JvmField
    var second: String = ""

    @JvmField
    var last: Boolean = false
}
