package dialogs

/** The dialog a DispatchTask of kind 12 scrolls to the bottom while it shows (ListenerHub). */
class DialogHolder(@JvmField var dialog: Any?)
