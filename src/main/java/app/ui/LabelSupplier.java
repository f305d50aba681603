/*
 * Supplies slider positions and label strings for the limiter, reverb, preamp and bass controls of
 * an EffectsPanel. The mode decides which value or text is built from the panel's current effect
 * state.
 */
package app.ui;

import app.worker.NumberUtils;

public final class LabelSupplier implements D0.a_2 {

    public final int mode;
    public final EffectsPanel presenter;

    public LabelSupplier(int mode, EffectsPanel presenter) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final Object b() {
        switch (mode) {
            case 0:
                // Shifts the ceiling by 120 for the slider; for example, a ceiling of -15 sits at
                // position 105.
                return presenter.effectState.limiterCeiling + 120;
            case 1: {
                // The ceiling is held in tenths. A ceiling of -15 gives i = 15 and the text
                // "Потолок · −1.5 dBFS".
                final int i = -presenter.effectState.limiterCeiling;
                final StringBuilder sb = new StringBuilder("Потолок · ");
                String sign = i > 0 ? "−" : "";
                return sb.append(sign).append(i / 10).append('.').append(i % 10).append(" dBFS").toString();
            }
            case 2:
                // For example, an attenuation of 250 gives slider position 24.
                return presenter.effectState.reverbTailAttenuation / 10 - 1;
            case 3:
                return "Восстановление · " + presenter.effectState.reverbTailAttenuation + " мс";
            case 4:
                // Uses the same shift of 24 as the band sliders, so a preamp of -24 sits at
                // position 0.
                return presenter.effectState.equalizer.preamp + 24;
            case 5:
                return "Предусиление · " + EffectsPanel.formatGain(presenter.effectState.equalizer.preamp);
            case 6:
                return "Бас до · " + presenter.effectState.rearFilterCutoff + " Гц";
            case 7:
                return presenter.effectState.receiveRetry;
            case 8:
                return NumberUtils.appendAndBuild(new StringBuilder("Бас · "), presenter.effectState.receiveRetry, '%');
            default:
                // The value of the bass-depth slider (LabelSupplier(9), set by ParamSetter(1)).
                return presenter.effectState.bassDepth;
        }
    }
}
