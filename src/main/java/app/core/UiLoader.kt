package app.core

/** The loading overlay under the name the search controller uses. */
typealias UiLoader = app.render.AdapterBinding
