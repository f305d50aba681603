package app.render;

import anim.Timing;

/** The time curve of an SVG <animate time="accelerate"> or time="fast". */
public final class AccelerateTiming extends Timing {
    public AccelerateTiming(int classId) {
        super(classId);
    }
}
