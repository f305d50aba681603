/*
 * Appends the items of a collection joined by a stored separator. It also builds a codec string
 * from two bytes of a Dolby Vision configuration.
 */
package media.codec;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Objects;

import k0.p_2;

public final class Joiner {
    public final String separator;

    /**
     * Kind 1 requires a non-null separator, while any other kind stores whatever is passed,
     * including null.
     */
    public Joiner(int kind, String separator) {
        switch (kind) {
            case 1:
                Objects.requireNonNull(separator);
                this.separator = separator;
                return;
            default:
                this.separator = separator;
                return;
        }
    }

    public static Joiner fromDolbyVisionConfig(p_2 data) {
        data.C(2);
        int firstByte = data.r();
        int profile = firstByte >> 1;
        // The level takes the first byte's low bit as its top bit and five bits of the next byte
        // below it, giving 0 to 63.
        int level = ((firstByte & 1) << 5) | 0 | ((data.r() >> 3) & 31);
        // Profiles 4, 5 and 7 map to dvhe, 8 to hev1 and 9 to avc3. Any other profile returns
        // null.
        String codecPrefix = profile != 4 ? profile != 5 ? profile != 7 ? profile != 8 ? profile != 9 ? null : "avc3" : "hev1" : "dvhe" : "dvhe" : "dvhe";
        if (codecPrefix == null) {
            return null;
        }
        // The codec string is held in the separator field. Profile 5 with level 6 gives
        // dvhe.05.06, while level 12 prints as .12.
        return new Joiner(0, codecPrefix + ".0" + profile + (level < 10 ? ".0" : ".") + level);
    }

    /**
     * An empty collection appends nothing, and every item after the first is preceded by the
     * separator.
     */
    public void appendJoined(StringBuilder builder, AbstractCollection parts) {
        Iterator it = parts.iterator();
        try {
            if (it.hasNext()) {
                Object next = it.next();
                // A null item throws NullPointerException, leaving any earlier parts already
                // appended.
                Objects.requireNonNull(next);
                ((Appendable) builder).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (it.hasNext()) {
                    ((Appendable) builder).append((CharSequence) this.separator);
                    Object following = it.next();
                    Objects.requireNonNull(following);
                    ((Appendable) builder).append(following instanceof CharSequence ? (CharSequence) following : following.toString());
                }
            }
        } catch (IOException e) {
            // StringBuilder's append does not throw IOException, so this branch is not expected to
            // run.
            throw new AssertionError(e);
        }
    }
}
