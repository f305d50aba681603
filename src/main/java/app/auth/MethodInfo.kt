package app.auth

/** The list items of the methods request are read under this name. */
typealias VerificationMethods = MethodInfo

/**
 * One verification method of the login in progress: its type ("sms", "push", "email", "password",
 * "reserve_code", "codegen") and its info text (a masked phone or address). Callers read the type as
 * type, method or name and the info as id or info.
 */
class MethodInfo(
    @JvmField var type: String = "",
    @JvmField var id: String = ""
) {
    @JvmField
    var priority: Int = 0

    @JvmField
    var timeout: Int = 0

    var method: String
        get() = type
        set(value) {
            type = value
        }

    var name: String
        get() = type
        set(value) {
            type = value
        }

    var info: String
        get() = id
        set(value) {
            id = value
        }
}
