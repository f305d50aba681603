package app.layout2

import androidx.recyclerview.widget.ConcatAdapter

/** Shows the given adapters one after another in a single list (the served ConcatAdapter). */
fun ConcatAdapterImpl(adapters: Array<AdapterBase>): ConcatAdapter = ConcatAdapter(*adapters)
