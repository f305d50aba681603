package app.ui

import app.catalog.Catalog
import app.catalog.Link
import app.catalog.Section
import app.playback.ArtistMix
import app.worker.BackgroundTask
import sylario.lkmp.Main

/**
 * Kind 0 handles a loaded catalog. Any other kind treats the argument as a Link and starts an
 * artist mix.
 */
class CardClickHandler(private val owner: CatalogSectionsPage, private val kind: Int) : D0.l_2<Any?, Any?> {
    /** The name the background request calls the callback by. */
    override fun a(p: Any?): Any? = invoke(p)

    override fun invoke(p1: Any?): Any? {
        if (kind == 0) {
            val payload = p1 as Catalog?
            return if (owner.isClosing) Unit else {
                // The root is the section keyed by host, else the first of innerProxy. A null
                // payload or no root shows a retry that reloads the root.
                // The catalog keeps its sections map (by id) in container and the default id in host.
                @Suppress("UNCHECKED_CAST")
                val sections = payload?.sectionCatalog?.container as Map<String, Section>?
                val root = if (payload != null) sections!![payload.sectionCatalog.host] ?: payload.sectionCatalog.innerProxy.firstOrNull() else null
                if (root == null) {
                    owner.showRetryButton(owner::loadRoot)
                } else {
                    // Only without a curator is a start section chosen: the first titled "Обзор"
                    // or whose url contains "explore". Otherwise it is empty.
                    val section = if (owner.curatorId == null) sections!!.entries.firstOrNull { it.value.title == "Обзор" || it.value.url.contains("explore", false) }?.key ?: "" else ""
                    owner.pendingSectionId = section
                    // Applying the root waits until the slide animation ends.
                    owner.eventBus.subscribe("animationEnd", BackgroundTask(owner, payload, root, 7))
                }
                Unit
            }
        }
        val link = p1 as Link
        val service = (owner.ctx as Main).getMusicService()
        if (service != null) {
            val callback = L0.o_2(8)
            val id = link.id
            val title = link.title
            // Nothing is requested when the service is null or released.
            if (!service.released) {
                service.streamMix.requestStream(ArtistMix(id, title), callback)
            }
        }
        return Unit
    }
}
