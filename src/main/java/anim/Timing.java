package anim;

import app.worker.MediaUtils;

/** The time curve of an SVG <animate> (time="" or anything but "accelerate"/"fast"): linear. */
public class Timing extends MediaUtils {
    public Timing(int classId) {
        super(classId);
    }
}
