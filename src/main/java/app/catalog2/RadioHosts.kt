package app.catalog2

import android.content.Context

/**
 * Base addresses of the radio server, as settings so that runs and tests can point them at a local
 * stand-in (like core.ApiHosts for the API client). Each is read from the system property
 * "lkmp.<key>", then from the "servers" preferences, and falls back to the host the code names.
 */
object RadioHosts {
    /** Catalog file `<host>/radio/catalog.bin.gz` (CatalogStore). */
    const val CATALOG_KEY = "radio_catalog_base_url"
    const val CATALOG_DEFAULT = "https://api.catalog.example/method/"

    /** Station streams `<host>/radio/stream/<id>` and logos `<host>/radio/logo/<id>` (RadioCatalog2). */
    const val RADIO_KEY = "radio_base_url"
    const val RADIO_DEFAULT = "https://api.radio.example/method/"

    @JvmStatic
    fun catalogBase(context: Context): String = read(context, CATALOG_KEY, CATALOG_DEFAULT)

    @JvmStatic
    fun radioBase(context: Context): String = read(context, RADIO_KEY, RADIO_DEFAULT)

    private fun read(context: Context, key: String, default: String): String {
        val property = System.getProperty("lkmp.$key")
        if (!property.isNullOrEmpty()) return property
        val stored = context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString(key, null)
        return if (stored.isNullOrEmpty()) default else stored
    }
}
