package app.dialogs

import android.widget.EditText

/**
 * State of the donation amount dialog (TaskRunner kind 9 shows the keyboard for the custom
 * amount): the dialog, its options (app.ui.Option; amount null = custom), the selected one, the
 * host activity and the amount field.
 */
class CookieJarRegistry(
    @JvmField var dialog: Any?,
    @JvmField var options: List<*>,
    @JvmField var selectedIndex: Int,
    @JvmField var host: Any?,
    @JvmField var amountInput: EditText?
)
