package V0;

import kotlin.math.MathKt;

/** kotlin.math.MathKt under its shrunk name. */
public final class m_2 {
    private m_2() {
    }

    /** roundToInt(float) */
    public static int J(float value) {
        return MathKt.roundToInt(value);
    }
}
