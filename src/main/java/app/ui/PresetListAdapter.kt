/*
 * Binds the host page's presets into skinned rows. Each row shows the title, a built-in or user
 * label, the favorite star and an applied mark. Its favorite, row, long-press and options taps go
 * back to EffectPresetsPage through listeners that carry the preset and a tag.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.skin.SkinBinding
import sylario.lkmp.skinner.c.designGroup

internal class PresetListAdapter(private val presetHost: EffectPresetsPage): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = presetHost.items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SkinBinding()
        val view = q_2.O(presetHost.main.skin.inflater, "effect_preset_row.xml", parent, binding, false, 16)
        // The holder keeps the binding, so onBindViewHolder can look up the named views without
        // inflating the row again.
        return AudioViewHolder(binding, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder as AudioViewHolder
        val binding = row.binding
        val preset = presetHost.items[position]
        // The applied preset is found by matching the host's current effects against the stored
        // presets. When none matches, current is null and no row is marked.
        val current = presetHost.repository.store.findPreset(presetHost.getEffects())
        val appliedState = current?.id == preset.id
        binding.setTextByName("title", preset.title)
        binding.setTextByName(
            "subtitle",
            (if (preset.builtIn) "Встроенный" else "Мой пресет") + if (appliedState) " · Выбран" else "",
        )
        binding.setTextByName("favorite", if (preset.favorite) "★" else "☆")
        binding.findView<View>("favorite").apply {
            isSelected = preset.favorite
            contentDescription = "${preset.title}${if (preset.favorite) ". Убрать из избранного" else ". В избранное"}"
            // One TrackClickListener class serves three taps, told apart by the last argument: 0
            // on the star, 1 on the row, 2 on options.
            setOnClickListener(TrackClickListener(presetHost, preset, 0))
        }
        (binding.findView<View>("preset") as designGroup).apply {
            setState(if (appliedState) 1 else 0)
            contentDescription = "${preset.title}${if (appliedState) ". Выбран" else ". Применить"}"
            setOnClickListener(TrackClickListener(presetHost, preset, 1))
            setOnLongClickListener(TrackLongClickListener(presetHost, preset, 0))
        }
        binding.bindFirstView("options", TrackClickListener(presetHost, preset, 2), null)
    }
}
