package donation

/** The donation dialog's insets listener (root, dialog state, scroll view) is app.ui.ListenerHub. */
typealias InsetsListener = app.ui.ListenerHub
