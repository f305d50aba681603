/*
 * Builds a fixed catalogue of named equalizer presets from compact numeric tables. Each table
 * entry passes an id, a title, a description, a preamp and ten band gains to createPreset.
 * createPreset checks the band count, spreads the gains into a 19-slot list and wraps that list in
 * equalizer and native effects settings inside an EqPreset.
 */
package app.effects;

import app.collections2.ListUtils2;
import java.util.ArrayList;
import java.util.List;

public abstract class EqualizerPresets {
    /**
     * Built once when the class initializes and holds 20 presets. In every entry the first number
     * after the description is the preamp, negative in all of them here, and the next ten are band
     * gains. A row with a wrong band count makes createPreset throw during static initialization,
     * which surfaces as ExceptionInInitializerError on first use of the class.
     */
    public static final List PRESETS = ListUtils2.listOf(new EqPreset[]{createPreset("pop", "Поп", "Выраженный бас и яркий вокал с ясным верхом.", -12, 4, 8, 4, -3, -4, 0, 5, 7, 5, 2), createPreset("rock", "Рок", "Плотный удар и выразительные гитары, меньше гулкой середины.", -12, 4, 8, 5, -5, -3, 3, 8, 5, 1, -2), createPreset("metal", "Метал", "Собранный низ и читаемые гитары со смягчённой резкостью.", -9, 0, 6, 4, -7, -4, 5, 4, -5, -3, 0), createPreset("electronic", "Электроника", "Мощный глубокий низ и яркий верх с провалом середины.", -15, 10, 10, 5, -3, -5, -3, 1, 4, 8, 6), createPreset("house", "Хаус", "Упругая бочка и басовый грув, звонкие ударные.", -14, 3, 9, 10, -2, -5, -1, 2, 5, 4, 1), createPreset("techno", "Техно", "Выраженная бочка и плотный низ без излишнего звона.", -17, 6, 12, 6, -5, -5, -3, -1, 1, 3, 0), createPreset("dnb", "Драм-н-бейс", "Акцент на сабе и атаке ударных, меньше мутности.", -16, 12, 9, 1, -5, -3, 0, 3, 8, 5, 0), createPreset("hiphop", "Хип-хоп", "Весомый саб-бас и чёткий речитатив с приглушённым верхом.", -14, 10, 8, 3, -3, -2, 2, 6, 0, -3, -4), createPreset("rnb", "R&B / Соул", "Тёплый бас и близкий вокал с мягким верхом.", -10, 5, 6, 4, 2, -3, 3, 5, 2, -3, -5), createPreset("reggae", "Регги / Даб", "Округлый бас и спокойный верх, акцент на ритме.", -15, 8, 10, 7, 2, -3, -1, 2, -3, -5, -7), createPreset("jazz", "Джаз", "Тёплый контрабас, ясные духовые и детали тарелок.", -8, -2, 2, 5, 2, -3, 0, 3, 2, 5, 2), createPreset("acoustic", "Акустика", "Меньше гулкости, больше деталей струн и голоса.", -10, -6, -3, -1, -5, -3, 2, 6, 5, 3, 0), createPreset("classical", "Классика", "Глубина басовых инструментов и открытый верх с ровной серединой.", -9, 3, 2, 0, -1, -2, 0, 0, 2, 4, 6), createPreset("soundtrack", "Саундтреки", "Масштабный низ оркестра и открытый верх без искусственного зала.", -13, 9, 6, 2, -3, -1, 0, 2, 3, 5, 7), createPreset("vocal", "Вокал вперёд", "Меньше низкочастотной маскировки, акцент на разборчивости голоса.", -13, -8, -6, -3, -4, 0, 5, 9, 5, -3, -4), createPreset("sub", "Глубокий бас", "Сильный акцент на саб-басе, середина и верх почти не меняются.", -16, 12, 9, 3, -1, -2, 0, 0, 0, 0, 0), createPreset("tight", "Собранный бас", "Меньше сабового гула, больше упругого удара в районе 125 Гц.", -9, -9, -3, 9, -6, -3, 0, 3, 0, 0, 0), createPreset("soft", "Мягкий верх", "Смягчает резкие гитары, шипящие и яркие тарелки.", -4, 0, 0, 2, 0, 0, -1, -3, -8, -10, -7), createPreset("warm", "Тёплый звук", "Плотная нижняя середина и заметно приглушённый верх.", -11, 2, 5, 7, 5, 2, 0, -3, -5, -7, -9), createPreset("quiet", "Тихое прослушивание", "Бас и верх заметнее на небольшой громкости; динамика сохранена.", -14, 10, 8, 4, -1, -3, 0, 2, 5, 8, 6)});

    /**
     * Requires exactly ten band values and otherwise throws IllegalArgumentException("Failed
     * requirement."). The stored id gets an "eq_" prefix, so "rock" becomes "eq_rock".
     */
    public static EqPreset createPreset(String id, String title, String description, int preamp, int... bands) {
        if (bands.length != 10) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        String eqId = "eq_".concat(id);
        // The 10 band values go into the even slots of 19; the odd slots in between stay 0.
        ArrayList list = new ArrayList<>(19);
        // Worked with the pop bands 4, 8, 4, -3, …, 2: i=0 takes bands[0]=4, i=1 gives 0, i=2
        // takes bands[1]=8, and i=18 takes bands[9]=2. The result is 19 entries.
        for (int i = 0; i < 19; i++) {
            list.add(Integer.valueOf(i % 2 == 0 ? bands[i / 2] : 0));
        }
        // Every preset passes the same constant arguments here and to NativeEffectsSettings below,
        // so presets differ only in their band list and preamp.
        EqualizerSettings equalizerSettings = new EqualizerSettings(true, list, preamp, 10);
        NativeEffectsSettings nativeSettings = new NativeEffectsSettings(true, 0, 0, 0, 0, equalizerSettings, 7864318);
        return new EqPreset(eqId, title, description, nativeSettings);
    }
}
