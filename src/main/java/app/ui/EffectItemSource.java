/*
 * Supplies, by selector, the parts of the effects panel. Selector 0 opens the preset browser, and
 * selector 1 builds the full list of control cards. Every other selector reads the panel's current
 * effectState and returns either an int slider position or a caption string. Each card pairs a
 * position supplier, a ParamSetter that turns a position back into settings, and a caption
 * supplier. Where a field is shifted for display, the supplier here and its ParamSetter apply
 * inverse offsets. Suppliers read effectState each time they run, so they reflect whatever state
 * the panel holds at that moment.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collections2.CollectionUtils;
import app.collections2.ListUtils;
import app.collections2.ListUtils2;
import app.common.CatalogParsingKt;
import app.common.UnitMarker;
import app.function.LoadCallback;
import app.welritia.util.ClampKit;
import app.player.SlideWindow;
import app.worker.DispatchTask;
import app.worker.NumberUtils;

/* Lazy labels, values, and callbacks for every equalizer and effect control. */
public final class EffectItemSource implements LoadCallback {
    public final int selector;
    public final EffectsPanel owner;

    public EffectItemSource(int selector, EffectsPanel owner) {
        this.selector = selector;
        this.owner    = owner;
    }

    /** LoadCallback's name for compute. */
    @Override
    public final Object invoke() {
        return compute();
    }

    public final Object compute() {
        EffectsPanel owner = this.owner;
        switch (selector) {
            case 0: { // open preset browser
                // The preset id that is selected when the browser opens is captured now. It is
                // handed to the DispatchTask (code 17) that runs on the page's closeEnd event.
                String currentId = owner.presetStore.library.selectedId;
                SlideWindow page = new EffectPresetsPage(owner.container8);
                DispatchTask selectTask = new DispatchTask(owner, currentId, 17);
                page.eventBus.subscribe("closeEnd", selectTask);
                page.show();
                return UnitMarker.UNIT;
            }
            case 1: { // build control descriptors
                // Each card takes a group code, a key, a number, then the position supplier, the
                // setter and the caption supplier, in that order. Cards appear in the list in the
                // order written here.
                List<ControlCard> all = ListUtils2.toList(new ControlCard[]{

                    new ControlCard(4, "harmonicMix", 100,
                        new EffectItemSource(2, owner),
                        new ParamSetter(5, owner),
                        new EffectItemSource(16, owner)),
                    new ControlCard(4, "harmonicFrequency", 120,
                        new EffectItemSource(24, owner),
                        new ParamSetter(16, owner),
                        new LabelSupplier(6, owner)),

                    new ControlCard(0, "bass", 100,
                        new LabelSupplier(7, owner),
                        new ParamSetter(19, owner),
                        new LabelSupplier(8, owner)),
                    new ControlCard(0, "bassDepth", 100,
                        new LabelSupplier(9, owner),
                        new ParamSetter(1, owner),
                        new EffectItemSource(3, owner)),

                    new ControlCard(1, "reverb", 100,
                        new EffectItemSource(4, owner),
                        new ParamSetter(2, owner),
                        new EffectItemSource(5, owner)),
                    new ControlCard(1, "reverbDry", 100,
                        new EffectItemSource(6, owner),
                        new ParamSetter(3, owner),
                        new EffectItemSource(7, owner)),
                    new ControlCard(1, "reverbRoomSize", 1000,
                        new EffectItemSource(8, owner),
                        new ParamSetter(4, owner),
                        new EffectItemSource(9, owner)),
                    new ControlCard(1, "reverbDamping", 1000,
                        new EffectItemSource(10, owner),
                        new ParamSetter(6, owner),
                        new EffectItemSource(11, owner)),
                    new ControlCard(1, "reverbWidth", 100,
                        new EffectItemSource(12, owner),
                        new ParamSetter(7, owner),
                        new EffectItemSource(13, owner)),

                    new ControlCard(2, "stereoWidth", 150,
                        new EffectItemSource(14, owner),
                        new ParamSetter(8, owner),
                        new EffectItemSource(15, owner)),

                    new ControlCard(3, "compressor", 100,
                        new EffectItemSource(17, owner),
                        new ParamSetter(9, owner),
                        new EffectItemSource(18, owner)),
                    new ControlCard(3, "threshold", 36,
                        new EffectItemSource(19, owner),
                        new ParamSetter(10, owner),
                        new EffectItemSource(20, owner)),
                    new ControlCard(3, "ratio", 70,
                        new EffectItemSource(21, owner),
                        new ParamSetter(11, owner),
                        new EffectItemSource(22, owner)),
                    new ControlCard(3, "attack", 79,
                        new EffectItemSource(23, owner),
                        new ParamSetter(12, owner),
                        new EffectItemSource(25, owner)),
                    new ControlCard(3, "release", 95,
                        new EffectItemSource(26, owner),
                        new ParamSetter(13, owner),
                        new EffectItemSource(27, owner)),
                    new ControlCard(3, "makeup", 18,
                        new EffectItemSource(28, owner),
                        new ParamSetter(14, owner),
                        new EffectItemSource(29, owner)),

                    new ControlCard(8, "limiterCeiling", 120,
                        new LabelSupplier(0, owner),
                        new ParamSetter(15, owner),
                        new LabelSupplier(1, owner)),
                    new ControlCard(8, "limiterRelease", 99,
                        new LabelSupplier(2, owner),
                        new ParamSetter(17, owner),
                        new LabelSupplier(3, owner))
                });

                List<ControlCard> eqBands;
                {
                    // Adds one equalizer card per index produced by the range. Each card has a key
                    // built from the index, label suppliers for that index, and a BandUpdater for
                    // that index.
                    J0.a_2 range = ClampKit.rangeUntil(0, 19);
                    // sizeOrDefault only picks the ArrayList's initial capacity, with 10 as the
                    // fallback. It does not limit how many cards are added.
                    ArrayList<ControlCard> acc = new ArrayList(CollectionUtils.sizeOrDefault(range, 10));
                    Iterator<Integer> it = range.iterator();
                    while (((J0.b_2) it).h) {
                        int i = ((J0.b_2) it).a();
                        acc.add(new ControlCard(
                                5,
                                NumberUtils.appendInt(i, "eqBand"),
                                48,
                                new ItemLabelSupplier(owner, i, 0),
                                new BandUpdater(i, owner),
                                new ItemLabelSupplier(i, owner)));
                    }
                    eqBands = (List)acc;
                }

                // The final order is the fixed cards, then the band cards in index order, then a
                // single eqPreamp card.
                return ListUtils.concat(
                        ListUtils.concat(all, eqBands),
                        CatalogParsingKt.wrapSingle(
                                new ControlCard(
                                        5,
                                        "eqPreamp",
                                        48,
                                        new LabelSupplier(4, owner),
                                        new ParamSetter(18, owner),
                                        new LabelSupplier(5, owner))));
            }
            // Reverb, stereo, compressor and makeup positions are the stored values as they are.
            // Only threshold, ratio, attack, release and harmonicFrequency are shifted.
            case 2: { // display(harmonicMix)
                return owner.effectState.harmonicMix;
            }
            case 3: { // format bass frequency in Hz
                // Maps bassDepth to a frequency in Hz. Depth 0 gives 55 and depth 100 gives 100 *
                // 125 / 100 + 55 = 180. Integer division rounds down, so depth 1 gives 56.
                return "Частота баса · " + (owner.effectState.bassDepth * 125 / 100 + 55) + " Гц";
            }
            case 4: { // display(reverb)
                return owner.effectState.reverb;
            }
            case 5: { // format preview → "Wet · отражения · "
                StringBuilder sb = new StringBuilder("Wet · отражения · ");
                // The caption is the fixed text followed by the reverb value and a '%' character,
                // appended by appendIntChar.
                return NumberUtils.appendIntChar(sb, owner.effectState.reverb, '%');
            }
            case 6: { // display(reverbDry)
                return owner.effectState.reverbDry;
            }
            case 7: { // format preview → "Dry · оригинал · "
                StringBuilder sb = new StringBuilder("Dry · оригинал · ");
                // Same caption form as the wet level, but built from reverbDry.
                return NumberUtils.appendIntChar(sb, owner.effectState.reverbDry, '%');
            }
            case 8: { // display(reverbRoomSize)
                return owner.effectState.reverbRoomSize;
            }
            case 9: { // format preview → "Размер комнаты · "
                int room = owner.effectState.reverbRoomSize;
                // Room size is kept in tenths of a percent. For example, 755 gives 755 / 10 = 75
                // and 755 % 10 = 5, so it reads 75.5%, and 1000 reads 100.0%.
                return "Размер комнаты · " + room / 10 + "." + room % 10 + "%";
            }
            case 10: { // display(reverbDamping)
                return owner.effectState.reverbDamping;
            }
            case 11: { // format preview → "Поглощение высоких · "
                int dmp = owner.effectState.reverbDamping;
                // Uses the same tenths format as room size, so damping 42 reads 4.2%.
                return "Поглощение высоких · " + dmp / 10 + "." + dmp % 10 + "%";
            }
            case 12: { // display(reverbWidth)
                return owner.effectState.reverbWidth;
            }
            case 13: { // format preview → "Ширина отражений · "
                StringBuilder sb = new StringBuilder("Ширина отражений · ");
                return NumberUtils.appendIntChar(sb, owner.effectState.reverbWidth, '%');
            }
            case 14: { // display(stereoWidth)
                return owner.effectState.stereoWidth;
            }
            case 15: { // format preview → "Стереоширина · "
                StringBuilder sb = new StringBuilder("Стереоширина · ");
                return NumberUtils.appendIntChar(sb, owner.effectState.stereoWidth, '%');
            }
            case 16: { // format preview → "Подмешивание · "
                StringBuilder sb = new StringBuilder("Подмешивание · ");
                // This caption belongs to the harmonicMix card, which points its third supplier
                // here.
                return NumberUtils.appendIntChar(sb, owner.effectState.harmonicMix, '%');
            }
            case 17: { // display(compressor)
                return owner.effectState.compressor;
            }
            case 18: { // format preview → "Подмешивание · "
                StringBuilder sb = new StringBuilder("Подмешивание · ");
                return NumberUtils.appendIntChar(sb, owner.effectState.compressor, '%');
            }
            case 19: { // display(threshold + 36)
                // Shifted by 36, the inverse of ParamSetter case 10. For example, threshold -12
                // sits at position 24.
                return owner.effectState.threshold + 36;
            }
            case 20: { // format preview → "Порог · dBFS"
                // The caption shows the stored threshold, not the shifted position, so -12 reads
                // "Порог · -12 dBFS".
                return "Порог · " + owner.effectState.threshold + " dBFS";
            }
            case 21: { // display(ratio - 10)
                // Ratio is stored in tenths and shown 10 lower on the slider. For example, ratio
                // 40 sits at position 30.
                return owner.effectState.ratio - 10;
            }
            case 22: { // format preview → "Сжатие · N.N:1"
                int r = owner.effectState.ratio;
                // r / 10 and r % 10 split the tenths, so 25 reads 2.5:1 and 40 reads 4.0:1.
                return "Сжатие · " + r / 10 + "." + r % 10 + ":1";
            }
            case 23: { // display(attack - 1)
                // Attack 1 sits at position 0, and ParamSetter case 12 adds the 1 back.
                return owner.effectState.attack - 1;
            }
            case 24: { // display(harmonicFrequency - 40)
                // harmonicFrequency 40 sits at position 0, and ParamSetter case 16 adds the 40
                // back.
                return owner.effectState.harmonicFrequency - 40;
            }
            case 25: { // format preview → "Атака ·  мс"
                // The caption uses the stored attack in ms, not the shifted position.
                return "Атака · " + owner.effectState.attack + " мс";
            }
            case 26: { // display(release / 10 - 5)
                int raw = owner.effectState.release;
                // Release is stored in units of 1 and shown in tens with an offset. For example,
                // release 200 gives 200 / 10 - 5 = 15, and ParamSetter case 13 turns 15 back into
                // (15 + 5) * 10 = 200. Because of integer division, a release of 205 also sits at
                // 15 and comes back as 200.
                return (raw / 10) - 5;
            }
            case 27: { // format preview → "Восстановление ·  мс"
                return "Восстановление · " + owner.effectState.release + " мс";
            }
            case 28: { // display(makeup)
                return owner.effectState.makeup;
            }
            default: { // format preview → "Компенсация · +N дБ"
                // The plus sign is literal text placed in front of the stored makeup value.
                return "Компенсация · +" + owner.effectState.makeup + " дБ";
            }
        }
    }
}
