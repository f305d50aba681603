/*
 * Turns a parsed SVG-style element tree into Android paths and animation tracks. parseChildren
 * walks the children of one node. For each circle, ellipse, line, path and rect it builds a Path
 * and a copied Paint, and appends them as a VPath to paths in document order. Each animate element
 * may append AnimationTrack entries to animations, pointing at paths already collected. An svg
 * element sets width, height, the viewport origin and overColor on the instance, then recurses;
 * fill rule, paint, id-derived name and group matrix are passed down the recursion, and the static
 * helpers read attribute text with defaults for absent keys.
 */
package app.render;

import anim.Timing;
import app.text.StringChecks;
import app.text.StringUtils;

import skin.view.attr.ElementNode;
import skin.view.attr.AttributeValue;
import skin.view.attr.PathSegment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances keep state across calls: paths and animations only grow, and the svg fields keep
 * whatever the last svg element set, so reusing one instance for a second document mixes the two.
 */
public final class SvgParser {
    /**
     * VPath entries in parse order; an animate without a "for" attribute picks the last entry, so
     * this order decides its target.
     */
    public final ArrayList paths = new ArrayList();
    /**
     * AnimationTrack entries, one per matched target path per animate element.
     */
    public final ArrayList animations = new ArrayList();
    /**
     * Ratio of control-point distance to radius that approximates a quarter ellipse with one cubic
     * Bézier, used only by the ellipse case; for example rx 10 gives a horizontal control offset
     * of 5.522848.
     */
    public final float kappa;
    /**
     * Set from the svg width attribute, then replaced by the third viewBox number when viewBox has
     * at least four numbers; height below follows the same rule with the fourth number.
     */
    public float width;
    public float height;
    /**
     * Taken from the first two viewBox numbers; they stay 0 when no svg element supplies a viewBox
     * with four or more numbers.
     */
    public float viewportX;
    public float viewportY;
    /**
     * Stays true unless an svg element has an overcolor attribute; then it is true only for the
     * text "true", ignoring case, as Boolean.parseBoolean reads it.
     */
    public boolean overColor = true;
    public boolean flipped;
    public int index;

    public SvgParser() {
        this.kappa = 0.5522848f;
    }

    /**
     * Returns 0 for an absent key, so missing geometry such as cx, rx or width quietly defaults to
     * zero; present but non-numeric text makes Float.parseFloat throw NumberFormatException.
     */
    public static float getFloatAttr(ArrayMap map, String key) {
        KotlinPreconditions.Checks.requireParameter(map, "<this>");
        if (map.containsKey(key)) {
            Object obj = map.get(key);
            KotlinPreconditions.Checks.requireNonNull(obj);
            return Float.parseFloat(((AttributeValue) obj).asString());
        }
        return 0.0f;
    }

    /**
     * Maps color text to an ARGB int. "none" gives 0, which is fully transparent. Text starting
     * with '#' goes to Color.parseColor, which throws IllegalArgumentException for text it can't
     * read, and any other non-empty text, named colors included, gives opaque black. An empty
     * string reaches charAt(0) and throws StringIndexOutOfBoundsException.
     */
    public static int parseColor(String str) {
        if (KotlinPreconditions.Checks.areEqual(str, "none")) {
            return 0;
        }
        if (str.charAt(0) == '#') {
            // The short "#rgb" form is widened by doubling each digit, because the
            // Color.parseColor path here is given the six-digit form: "#f80" becomes "#ff8800".
            if (str.length() == 4) {
                char c = str.charAt(1);
                char c2 = str.charAt(1);
                char c3 = str.charAt(2);
                char c4 = str.charAt(2);
                char c5 = str.charAt(3);
                char c6 = str.charAt(3);
                char[] cArr = new char[7];
                cArr[0] = '#';
                cArr[1] = c;
                cArr[2] = c2;
                cArr[3] = c3;
                cArr[4] = c4;
                cArr[5] = c5;
                cArr[6] = c6;
                return Color.parseColor(new String(cArr));
            }
            return Color.parseColor(str);
        }
        return Color.BLACK;
    }

    /**
     * Converts duration text to a long, with an empty string giving 0; the examples for each case
     * are on the lines below.
     */
    public static long parseDuration(String str) {
        if (str.length() == 0) return 0L;
        // Text without the trailing "s" is taken as a whole number, so Long.parseLong throws on
        // decimals such as "2.5".
        if (!StringChecks.endsWith(str, "s", false)) return Long.parseLong(str);
        // A trailing "s" means seconds: the suffix is dropped, the number is scaled by 1000 and
        // truncated, so "1.5s" gives 1500 and "0.0004s" gives 0.
        String substring = str.substring(0, str.length() - 1);
        KotlinPreconditions.Checks.requireExpression(substring, "substring(...)");
        return (long) (Float.parseFloat(substring) * 1000);
    }

    /**
     * An absent key yields the empty string; callers test the result with length() or equals
     * rather than null.
     */
    public static String getStringAttr(ArrayMap map, String key) {
        KotlinPreconditions.Checks.requireParameter(map, "<this>");
        if (map.containsKey(key)) {
            Object obj = map.get(key);
            KotlinPreconditions.Checks.requireNonNull(obj);
            return ((AttributeValue) obj).asString();
        }
        return "";
    }

    /**
     * i is the inherited fill rule (0 for evenodd, 1 otherwise), paint is the parent's paint,
     * which is copied per child and never changed here, matrix is the enclosing group's transform
     * or null, and name is the VPath name for children without an id. Recursion depth follows
     * element nesting.
     */
    public final void parseChildren(ElementNode xmlNode, int i, Paint paint, Matrix matrix, String name) {
        KotlinPreconditions.Checks.requireParameter(name, "name");
        int size = xmlNode.children.size();
        int i2 = 0;
        // name2 and i are per-child working values; the loop end resets them to name and
        // parentFillRule so one child's id or fill-rule never carries over to the next sibling.
        String name2 = name;
        int parentFillRule = i;
        while (i2 < size) {
            // Text nodes are skipped entirely, with no paint, path or attribute handling.
            if (!((ElementNode) xmlNode.children.get(i2)).isTextNode) {
                String aTag = ((ElementNode) xmlNode.children.get(i2)).tag;
                ArrayMap attributes = ((ElementNode) xmlNode.children.get(i2)).attrs;
                // An id replaces the inherited name for this child and becomes the default name
                // for all its descendants, so unnamed shapes inside a group with an id carry the
                // group's id.
                if (attributes.containsKey("id")) {
                    Object obj = attributes.get("id");
                    KotlinPreconditions.Checks.requireNonNull(obj);
                    name2 = ((AttributeValue) obj).asString();
                }
                // Each child works on its own copy of the parent paint, so its fill, stroke and
                // opacity changes never reach the parent or its siblings.
                Paint paint2 = new Paint(paint);
                // The outline paint stays null unless the element has both a fill other than
                // "none" and a stroke.
                VStroke vStroke = new VStroke();
                vStroke.paint = null;
                // The path stays empty for tags that build no geometry; the transform code at the
                // end of the loop still runs on it, with no visible effect.
                Path path = new Path();
                Matrix matrix2 = new Matrix();
                // Only "evenodd" gives 0 and any other value gives 1; the new value also governs
                // this child's descendants through the recursive calls.
                if (attributes.containsKey("fill-rule")) {
                    String str3 = getStringAttr(attributes, "fill-rule");
                    i = KotlinPreconditions.Checks.areEqual(str3, "evenodd") ? 0 : 1;
                }
                // The switch on the tag's hash code is followed by an equals check in each case,
                // so a tag that only shares a hash with a known tag falls to break. Tags with no
                // case here, including "g", build nothing in the switch; groups are handled after
                // the attributes below.
                switch (aTag.hashCode()) {
                    case -1656480802:
                    case -1360216880:
                        // One case body serves both tags, so equals re-checks which tag this is
                        // and rejects any other tag with the same hash.
                        if (!aTag.equals("ellipse") && !aTag.equals("circle")) break;
                        float floatAttr = getFloatAttr(attributes, "cx");
                        float floatAttr2 = getFloatAttr(attributes, "cy");
                        // The ellipse is four cubic segments: top (cx, cy−ry), right, bottom,
                        // left, back to top, with controls offset by radius times kappa. For
                        // cx=50, cy=50, rx=20, ry=10 it starts at (50,40); the first segment ends
                        // at (70,50) with controls (61.05,40) and (70,44.48).
                        if (aTag.equals("ellipse")) {
                            float floatAttr3 = getFloatAttr(attributes, "rx");
                            float floatAttr4 = getFloatAttr(attributes, "ry");
                            float f2 = floatAttr - floatAttr3;
                            float f3 = floatAttr2 - floatAttr4;
                            float f4 = floatAttr + floatAttr3;
                            float f5 = floatAttr2 + floatAttr4;
                            float f6 = floatAttr3 * this.kappa;
                            float f7 = floatAttr4 * this.kappa;
                            path = new Path();
                            path.moveTo(floatAttr, f3);
                            path.cubicTo(floatAttr + f6, f3, f4, floatAttr2 - f7, f4, floatAttr2);
                            path.cubicTo(f4, floatAttr2 + f7, floatAttr + f6, f5, floatAttr, f5);
                            path.cubicTo(floatAttr - f6, f5, f2, floatAttr2 + f7, f2, floatAttr2);
                            path.cubicTo(f2, floatAttr2 - f7, floatAttr - f6, f3, floatAttr, f3);
                            path.close();
                        } else {
                            // A circle without an r attribute gets radius 0.
                            path.addCircle(floatAttr, floatAttr2, getFloatAttr(attributes, "r"), Path.Direction.CW);
                        }
                        // The shape is added before its fill, stroke and transform attributes are
                        // read below; those later steps still change the paint2 and path objects
                        // this entry was built from.
                        this.paths.add(new VPath(path, paint2, vStroke, i, name2));
                        // Children of a shape recurse with a null matrix, so no group or shape
                        // transform is passed to them. They copy paint2 before this shape's own
                        // fill and stroke are applied.
                        if (!((ElementNode) xmlNode.children.get(i2)).children.isEmpty()) {
                            Object obj2 = xmlNode.children.get(i2);
                            KotlinPreconditions.Checks.requireExpression(obj2, "get(...)");
                            parseChildren((ElementNode) obj2, i, paint2, null, name2);
                        }
                        break;
                    case -856935711: {
                        // Builds tracks for the target paths. Precondition: begin must be
                        // non-empty, because begin.charAt(0) below is read unconditionally, so an
                        // absent begin attribute ("") throws StringIndexOutOfBoundsException.
                        if (!aTag.equals("animate")) break;
                        String animId = getStringAttr(attributes, "id");
                        String attributeName = getStringAttr(attributes, "attributeName");
                        String begin = getStringAttr(attributes, "begin");
                        String target = getStringAttr(attributes, "for");
                        String time = getStringAttr(attributes, "time");
                        parseDuration(getStringAttr(attributes, "offset"));
                        parseDuration(getStringAttr(attributes, "dur"));
                        float from;
                        if (attributes.containsKey("from")) {
                            from = getFloatAttr(attributes, "from");
                        } else {
                            // When "from" is absent, -9999 is passed to AnimationTrack instead of a
                            // start value.
                            from = -9999.0f;
                        }
                        getFloatAttr(attributes, "to");
                        // "begin" is either a duration or "<element>.<event>"
                        String beginElement;
                        long beginTime;
                        // A begin starting with a digit is a time offset: "2s" gives beginTime
                        // 2000 and no begin element. One starting with a letter, such as
                        // "bar.end", is split on "." and its first part is the element name, with
                        // beginTime 0. Any other first character leaves both empty.
                        if (Character.isDigit(begin.charAt(0))) {
                            beginTime = parseDuration(begin);
                            beginElement = "";
                        } else {
                            beginTime = 0L;
                            if (Character.isLetter(begin.charAt(0))) {
                                List beginParts = StringUtils.split(begin, new String[]{"."});
                                beginElement = (String) beginParts.get(0);
                                beginParts.get(1);
                            } else {
                                beginElement = "";
                            }
                        }
                        // The animated property is looked up by the exact text of attributeName.
                        AttributeName property = AttributeName.valueOf(attributeName);
                        Timing timing;
                        // "accelerate" and "fast" select AccelerateTiming; an empty or any other
                        // value selects plain Timing, and every branch passes 7.
                        if (time.length() == 0) {
                            timing = new Timing(7);
                        } else if (time.equals("accelerate")) {
                            timing = new AccelerateTiming(7);
                        } else if (time.equals("fast")) {
                            timing = new AccelerateTiming(7);
                        } else {
                            timing = new Timing(7);
                        }
                        // With "for", every collected path whose name equals it gets its own
                        // track, including paths from earlier groups. No match adds nothing, and
                        // unnamed shapes inside a group whose id matches also match.
                        if (target.length() > 0) {
                            Iterator iterator = this.paths.iterator();
                            KotlinPreconditions.Checks.requireExpression(iterator, "iterator(...)");
                            while (iterator.hasNext()) {
                                Object next = iterator.next();
                                KotlinPreconditions.Checks.requireExpression(next, "next(...)");
                                VPath vPath = (VPath) next;
                                if (KotlinPreconditions.Checks.areEqual(vPath.name, target)) {
                                    AnimationTrack animation = new AnimationTrack(animId, vPath, beginTime, new ArrayList(), property, from, timing);
                                    // A non-empty begin element name is stored in the track's
                                    // currentValue; a numeric begin leaves currentValue as the
                                    // constructor set it.
                                    if (beginElement.length() > 0) {
                                        animation.currentValue = beginElement;
                                    }
                                    this.animations.add(animation);
                                }
                            }
                            break;
                        }
                        // without "for" the animation targets the last parsed shape
                        Object last = this.paths.get(this.paths.size() - 1);
                        KotlinPreconditions.Checks.requireExpression(last, "get(...)");
                        VPath lastPath = (VPath) last;
                        AnimationTrack animation = new AnimationTrack(animId, lastPath, beginTime, new ArrayList(), property, from, timing);
                        if (beginElement.length() > 0) {
                            animation.currentValue = beginElement;
                        }
                        this.animations.add(animation);
                        break;
                    }
                    case 114276:
                        // A nested svg element overwrites the dimensions, viewport and overColor
                        // set by an outer one, because all are instance fields.
                        if (aTag.equals("svg")) {
                            if (attributes.containsKey("width")) {
                                this.width = getFloatAttr(attributes, "width");
                            }
                            if (attributes.containsKey("height")) {
                                this.height = getFloatAttr(attributes, "height");
                            }
                            if (attributes.containsKey("overcolor")) {
                                boolean z = true;
                                if (attributes.containsKey("overcolor")) {
                                    Object obj7 = attributes.get("overcolor");
                                    KotlinPreconditions.Checks.requireNonNull(obj7);
                                    // Boolean.parseBoolean yields true only for "true" in any
                                    // letter case; "yes" or "1" turn overColor off.
                                    z = Boolean.parseBoolean(((AttributeValue) obj7).asString());
                                }
                                this.overColor = z;
                            }
                            // viewBox is split on commas if any are present, otherwise on single
                            // spaces, and each piece is trimmed and parsed. "0 0 24 24" sets
                            // viewportX 0, viewportY 0, width 24 and height 24, overriding the
                            // width and height attributes read above.
                            if (attributes.containsKey("viewBox")) {
                                Object obj8 = attributes.get("viewBox");
                                KotlinPreconditions.Checks.requireNonNull(obj8);
                                String str2 = ((AttributeValue) obj8).asString();
                                List list;
                                if (StringUtils.contains(str2, ",", false)) {
                                    list = StringUtils.split(str2, new String[]{","});
                                } else {
                                    list = StringUtils.split(str2, new String[]{" "});
                                }
                                int length2 = list.size();
                                float[] fArr2 = new float[length2];
                                int size2 = list.size();
                                for (int i5 = 0; i5 < size2; i5++) {
                                    fArr2[i5] = Float.parseFloat(StringUtils.trim((String) list.get(i5)).toString());
                                }
                                // With fewer than four numbers, the viewport origin and the sizes
                                // keep what earlier attributes or elements set.
                                if (length2 >= 4) {
                                    this.viewportX = fArr2[0];
                                    this.viewportY = fArr2[1];
                                    this.width = fArr2[2];
                                    this.height = fArr2[3];
                                }
                            }
                            Object obj9 = xmlNode.children.get(i2);
                            KotlinPreconditions.Checks.requireExpression(obj9, "get(...)");
                            // Children of svg are always parsed, with no matrix passed down; they
                            // inherit svg's fill rule, name and paint copy.
                            parseChildren((ElementNode) obj9, i, paint2, null, name2);
                        }
                        break;
                    case 3321844:
                        // A line is a moveTo then a lineTo; close() then adds the segment back to
                        // (x1,y1), so the contour returns to its start.
                        if (aTag.equals("line")) {
                            float floatAttr5 = getFloatAttr(attributes, "x1");
                            float floatAttr6 = getFloatAttr(attributes, "y1");
                            float floatAttr7 = getFloatAttr(attributes, "x2");
                            float floatAttr8 = getFloatAttr(attributes, "y2");
                            path.moveTo(floatAttr5, floatAttr6);
                            path.lineTo(floatAttr7, floatAttr8);
                            path.close();
                            this.paths.add(new VPath(path, paint2, vStroke, i, name2));
                            if (!((ElementNode) xmlNode.children.get(i2)).children.isEmpty()) {
                                Object obj3 = xmlNode.children.get(i2);
                                KotlinPreconditions.Checks.requireExpression(obj3, "get(...)");
                                parseChildren((ElementNode) obj3, i, paint2, null, name2);
                            }
                        }
                        break;
                    case 3433509:
                        // A VPath is added only when "d" is present, while child elements are
                        // parsed either way.
                        if (aTag.equals("path")) {
                            if (attributes.containsKey("d")) {
                                Object obj5 = attributes.get("d");
                                KotlinPreconditions.Checks.requireNonNull(obj5);
                                // The "d" value already holds PathSegment entries, each a command
                                // letter with a flat float array; no raw path text is read here.
                                PathSegment[] nodes = (PathSegment[]) ((AttributeValue) obj5).value;
                                path = new Path();
                                // current x/y, last control x/y, subpath start x/y
                                float[] fArr = new float[6];
                                // c is the previous command letter, used to decide whether S, s, T
                                // or t reflect a control point; starting at 'm' means a leading
                                // smooth curve does not reflect.
                                char c = 'm';
                                // Each segment loads the six state values into locals, updates
                                // them, and writes them back at its end, so state carries from one
                                // segment to the next.
                                for (int i3 = 0; i3 < nodes.length; i3++) {
                                    PathSegment pathSegment = nodes[i3];
                                    char c2 = pathSegment.command;
                                    float f8 = fArr[0];
                                    float f9 = fArr[1];
                                    float f10 = fArr[2];
                                    float f11 = fArr[3];
                                    float f12 = fArr[4];
                                    float f13 = fArr[5];
                                    int step;
                                    // step is how many numbers one repetition consumes, since one
                                    // letter may carry several coordinate groups: "L 1 2 3 4"
                                    // draws two lines. Z closes at once and returns the current
                                    // and control points to the subpath start.
                                    switch (c2) {
                                        case 'A':
                                        case 'a':
                                            step = 7;
                                            break;
                                        case 'C':
                                        case 'c':
                                            step = 6;
                                            break;
                                        case 'H':
                                        case 'V':
                                        case 'h':
                                        case 'v':
                                            step = 1;
                                            break;
                                        case 'Q':
                                        case 'S':
                                        case 'q':
                                        case 's':
                                            step = 4;
                                            break;
                                        case 'Z':
                                        case 'z':
                                            path.close();
                                            // After the close, the pen is placed explicitly at the
                                            // subpath start, matching the reset of f8 and f9, so
                                            // following relative commands measure from there.
                                            path.moveTo(f12, f13);
                                            f8 = f12;
                                            f10 = f8;
                                            f9 = f13;
                                            f11 = f9;
                                            step = 2;
                                            break;
                                        // M, L, T and lowercase l, m, t consume pairs; any other
                                        // letter also gets 2 but has no case below, so it draws
                                        // nothing.
                                        default:
                                            step = 2;
                                            break;
                                    }
                                    float[] params = pathSegment.params;
                                    // The loop runs only while a full group remains, so trailing
                                    // numbers short of a group are ignored: "L 1 2 3" draws only
                                    // to (1,2). Z has no params, so it never enters the loop.
                                    for (int i4 = 0; i4 + step <= params.length; i4 += step) {
                                        switch (c2) {
                                            case 'A':
                                                // Params for an absolute arc are rx, ry, x-axis
                                                // rotation, large-arc flag, sweep flag, end x and
                                                // end y, with any nonzero flag meaning true. The
                                                // current and control points both become the
                                                // endpoint.
                                                PathSegment.arcTo(path, f8, f9, params[i4 + 5], params[i4 + 6], params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3] != 0.0f, params[i4 + 4] != 0.0f);
                                                f8 = params[i4 + 5];
                                                f11 = params[i4 + 6];
                                                f9 = f11;
                                                f10 = f8;
                                                break;
                                            case 'C':
                                                // The second control point is kept so a following S
                                                // or s can reflect it.
                                                path.cubicTo(params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3], params[i4 + 4], params[i4 + 5]);
                                                f8 = params[i4 + 4];
                                                f9 = params[i4 + 5];
                                                f10 = params[i4 + 2];
                                                f11 = params[i4 + 3];
                                                break;
                                            case 'H':
                                                // H keeps the current y and V keeps the current x,
                                                // changing only the other coordinate.
                                                path.lineTo(params[i4], f9);
                                                f8 = params[i4];
                                                break;
                                            case 'L':
                                                path.lineTo(params[i4], params[i4 + 1]);
                                                f8 = params[i4];
                                                f9 = params[i4 + 1];
                                                break;
                                            // The first pair of M is a move that also sets the
                                            // subpath start for Z; later pairs in the same segment
                                            // are drawn as lines, following SVG's implicit lineto
                                            // rule.
                                            case 'M':
                                                f8 = params[i4];
                                                f9 = params[i4 + 1];
                                                if (i4 <= 0) {
                                                    path.moveTo(f8, f9);
                                                    f12 = f8;
                                                    f13 = f9;
                                                } else {
                                                    path.lineTo(f8, f9);
                                                }
                                                break;
                                            case 'Q':
                                                path.quadTo(params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3]);
                                                f10 = params[i4];
                                                f11 = params[i4 + 1];
                                                f8 = params[i4 + 2];
                                                f9 = params[i4 + 3];
                                                break;
                                            case 'S':
                                                // After C, c, S or s, the first control point is the
                                                // current point reflected through the previous
                                                // second control point: current (10,10) with last
                                                // control (6,8) gives (14,12). Otherwise the first
                                                // control point is the current point itself.
                                                if (c == 'c' || c == 's' || c == 'C' || c == 'S') {
                                                    f8 = (f8 * 2.0f) - f10;
                                                    f9 = (f9 * 2.0f) - f11;
                                                }
                                                // Here f8 and f9 hold the first control point rather
                                                // than the current point until they are reassigned
                                                // below.
                                                path.cubicTo(f8, f9, params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3]);
                                                f10 = params[i4];
                                                f11 = params[i4 + 1];
                                                f8 = params[i4 + 2];
                                                f9 = params[i4 + 3];
                                                break;
                                            case 'T':
                                                // Quadratic reflection works the same way after Q,
                                                // q, T or t; the control point used is stored, so a
                                                // chain of T commands keeps reflecting from one to
                                                // the next.
                                                if (c == 'q' || c == 't' || c == 'Q' || c == 'T') {
                                                    f8 = (f8 * 2.0f) - f10;
                                                    f9 = (f9 * 2.0f) - f11;
                                                }
                                                path.quadTo(f8, f9, params[i4], params[i4 + 1]);
                                                f10 = f8;
                                                f11 = f9;
                                                f8 = params[i4];
                                                f9 = params[i4 + 1];
                                                break;
                                            case 'V':
                                                path.lineTo(f8, params[i4]);
                                                f9 = params[i4];
                                                break;
                                            case 'a':
                                                // The relative endpoint is added to the current
                                                // point to give the absolute end that arcTo takes,
                                                // together with the current point as the start.
                                                PathSegment.arcTo(path, f8, f9, params[i4 + 5] + f8, params[i4 + 6] + f9, params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3] != 0.0f, params[i4 + 4] != 0.0f);
                                                f8 += params[i4 + 5];
                                                f9 += params[i4 + 6];
                                                f10 = f8;
                                                f11 = f9;
                                                break;
                                            case 'c':
                                                // All rCubicTo offsets are from the segment start;
                                                // the control point is stored as an absolute value
                                                // by adding its offset to the current point before
                                                // the current point moves, so these lines must stay
                                                // in this order.
                                                path.rCubicTo(params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3], params[i4 + 4], params[i4 + 5]);
                                                f10 = f8 + params[i4 + 2];
                                                f11 = f9 + params[i4 + 3];
                                                f8 += params[i4 + 4];
                                                f9 += params[i4 + 5];
                                                break;
                                            case 'h':
                                                path.rLineTo(params[i4], 0.0f);
                                                f8 += params[i4];
                                                break;
                                            case 'l':
                                                path.rLineTo(params[i4], params[i4 + 1]);
                                                f8 += params[i4];
                                                f9 += params[i4 + 1];
                                                break;
                                            case 'm':
                                                // The first pair of m is a relative move and sets
                                                // the subpath start to the new absolute point; later
                                                // pairs are relative lines.
                                                f8 += params[i4];
                                                f9 += params[i4 + 1];
                                                if (i4 > 0) {
                                                    path.rLineTo(params[i4], params[i4 + 1]);
                                                } else {
                                                    path.rMoveTo(params[i4], params[i4 + 1]);
                                                    f12 = f8;
                                                    f13 = f9;
                                                }
                                                break;
                                            case 'q':
                                                path.rQuadTo(params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3]);
                                                f10 = f8 + params[i4];
                                                f11 = f9 + params[i4 + 1];
                                                f8 += params[i4 + 2];
                                                f9 += params[i4 + 3];
                                                break;
                                            case 's': {
                                                float dx;
                                                float dy;
                                                // For s, the first control offset is the current
                                                // point minus the last control, which is the
                                                // reflection in relative form: current (10,10) with
                                                // last control (6,8) gives (4,2). After other
                                                // commands the offset is zero, putting the control
                                                // at the current point.
                                                if (c != 'c' && c != 's' && c != 'C' && c != 'S') {
                                                    dx = 0.0f;
                                                    dy = 0.0f;
                                                } else {
                                                    dx = f8 - f10;
                                                    dy = f9 - f11;
                                                }
                                                path.rCubicTo(dx, dy, params[i4], params[i4 + 1], params[i4 + 2], params[i4 + 3]);
                                                f10 = f8 + params[i4];
                                                f11 = f9 + params[i4 + 1];
                                                f8 += params[i4 + 2];
                                                f9 += params[i4 + 3];
                                                break;
                                            }
                                            case 't': {
                                                float dx;
                                                float dy;
                                                // For t, the reflection works the same way; the
                                                // control is stored as an absolute point, current
                                                // plus offset, before the current point advances.
                                                if (c != 'q' && c != 't' && c != 'Q' && c != 'T') {
                                                    dx = 0.0f;
                                                    dy = 0.0f;
                                                } else {
                                                    dx = f8 - f10;
                                                    dy = f9 - f11;
                                                }
                                                path.rQuadTo(dx, dy, params[i4], params[i4 + 1]);
                                                f10 = f8 + dx;
                                                f11 = f9 + dy;
                                                f8 += params[i4];
                                                f9 += params[i4 + 1];
                                                break;
                                            }
                                            case 'v':
                                                path.rLineTo(0.0f, params[i4]);
                                                f9 += params[i4];
                                                break;
                                            default:
                                                break;
                                        }
                                        // Updating c after each repetition lets later groups of
                                        // the same letter reflect against the group just drawn.
                                        c = c2;
                                    }
                                    fArr[0] = f8;
                                    fArr[1] = f9;
                                    fArr[2] = f10;
                                    fArr[3] = f11;
                                    fArr[4] = f12;
                                    fArr[5] = f13;
                                    // After each segment, c becomes that segment's letter even
                                    // when its loop ran zero times, so a Z between two curves
                                    // stops the second one from reflecting.
                                    c = nodes[i3].command;
                                }
                                // One VPath holds the whole path, added after all segments are
                                // processed.
                                this.paths.add(new VPath(path, paint2, vStroke, i, name2));
                            }
                            if (!((ElementNode) xmlNode.children.get(i2)).children.isEmpty()) {
                                Object obj4 = xmlNode.children.get(i2);
                                KotlinPreconditions.Checks.requireExpression(obj4, "get(...)");
                                parseChildren((ElementNode) obj4, i, paint2, null, name2);
                            }
                        }
                        break;
                    case 3496420:
                        // A missing width or height defaults to 0, which gives an empty rectangle.
                        if (aTag.equals("rect")) {
                            float f14 = getFloatAttr(attributes, "x");
                            float f15 = getFloatAttr(attributes, "y");
                            float f16 = getFloatAttr(attributes, "width");
                            float f17 = getFloatAttr(attributes, "height");
                            float f18 = getFloatAttr(attributes, "rx");
                            float f19 = getFloatAttr(attributes, "ry");
                            // When only one corner radius is positive, the zero one copies it:
                            // rx=4 with no ry gives 4 and 4. When neither is positive, a plain
                            // rectangle is added.
                            if (f18 > 0.0f || f19 > 0.0f) {
                                if (f18 == 0.0f) {
                                    f18 = f19;
                                }
                                if (f19 == 0.0f) {
                                    f19 = f18;
                                }
                                path.addRoundRect(new RectF(f14, f15, f14 + f16, f15 + f17), f18, f19, Path.Direction.CW);
                            } else {
                                path.addRect(new RectF(f14, f15, f14 + f16, f15 + f17), Path.Direction.CW);
                            }
                            this.paths.add(new VPath(path, paint2, vStroke, i, name2));
                            if (!((ElementNode) xmlNode.children.get(i2)).children.isEmpty()) {
                                Object obj6 = xmlNode.children.get(i2);
                                KotlinPreconditions.Checks.requireExpression(obj6, "get(...)");
                                parseChildren((ElementNode) obj6, i, paint2, null, name2);
                            }
                        }
                        break;
                    default:
                        break;
                }
                boolean hasFill;
                // A fill other than "none" sets the color and marks the shape as filled. An absent
                // fill or "none" keeps the inherited color and counts as unfilled for the stroke
                // handling below.
                if (attributes.containsKey("fill") && !KotlinPreconditions.Checks.areEqual(getStringAttr(attributes, "fill"), "none")) {
                    paint2.setColor(parseColor(getStringAttr(attributes, "fill")));
                    hasFill = true;
                } else {
                    hasFill = false;
                }
                // setColor above also replaces alpha, so opacity has to be applied after it. Both
                // attributes set alpha outright, with opacity last: fill-opacity 0.5 alone gives
                // 127, and 0.5 together with opacity 0.2 gives 51, not a product.
                if (attributes.containsKey("fill-opacity") && !KotlinPreconditions.Checks.areEqual(getStringAttr(attributes, "fill-opacity"), "none")) {
                    paint2.setAlpha((int) (Float.parseFloat(getStringAttr(attributes, "fill-opacity")) * 255.0f));
                }
                if (attributes.containsKey("opacity") && !KotlinPreconditions.Checks.areEqual(getStringAttr(attributes, "opacity"), "none")) {
                    paint2.setAlpha((int) (Float.parseFloat(getStringAttr(attributes, "opacity")) * 255.0f));
                }
                // The stroke width comes from stroke-width with "pt" and "px" removed, so "2px"
                // gives 2, and it defaults to 1. It is set on the main paint in both branches.
                if (attributes.containsKey("stroke")) {
                    float f21 = 1.0f;
                    if (attributes.containsKey("stroke-width")) {
                        String str4 = getStringAttr(attributes, "stroke-width");
                        f21 = Float.parseFloat(str4.replace("pt", "").replace("px", ""));
                    }
                    paint2.setStrokeWidth(f21);
                    // An unfilled shape draws only its outline with the main paint. Since setColor
                    // resets alpha to the stroke color's, the alpha is saved first and restored
                    // only when opacity or fill-opacity set it.
                    if (!hasFill) {
                        paint2.setStyle(Paint.Style.STROKE);
                        int strokeAlpha = paint2.getAlpha();
                        paint2.setColor(parseColor(getStringAttr(attributes, "stroke")));
                        if (attributes.containsKey("opacity") || attributes.containsKey("fill-opacity")) {
                            paint2.setAlpha(strokeAlpha);
                        }
                    } else {
                        // a filled shape gets a separate paint for its outline
                        vStroke.paint = new Paint(1);
                        // This outline paint gets only the stroke color, width, style and the
                        // linecap below; the opacity attributes do not change it.
                        vStroke.paint.setColor(parseColor(getStringAttr(attributes, "stroke")));
                        Paint paint4 = vStroke.paint;
                        if (paint4 != null) {
                            paint4.setStrokeWidth(f21);
                        }
                        Paint paint5 = vStroke.paint;
                        if (paint5 != null) {
                            paint5.setStyle(Paint.Style.STROKE);
                        }
                    }
                    // The linecap goes to whichever paint draws the outline: the main paint when
                    // unfilled, the separate stroke paint when filled.
                    Paint paint6 = !hasFill ? paint2 : vStroke.paint;
                    // Only round, butt and square are recognised, by hash and then equals; any
                    // other value leaves the cap unchanged.
                    if (attributes.containsKey("stroke-linecap")) {
                        String str5 = getStringAttr(attributes, "stroke-linecap");
                        int hashCode = str5.hashCode();
                        if (hashCode != -894674659) {
                            if (hashCode != 3035667) {
                                if (hashCode == 108704142 && str5.equals("round") && paint6 != null) {
                                    paint6.setStrokeCap(Paint.Cap.ROUND);
                                }
                            } else if (str5.equals("butt") && paint6 != null) {
                                paint6.setStrokeCap(Paint.Cap.BUTT);
                            }
                        } else if (str5.equals("square") && paint6 != null) {
                            paint6.setStrokeCap(Paint.Cap.SQUARE);
                        }
                    }
                }
                // This flag also decides, after the group check, whether this element's own matrix
                // is applied or handed down.
                boolean containsKey = attributes.containsKey("transform");
                if (containsKey) {
                    // Each match is one name(args) call, read left to right and trimmed. Names
                    // other than translate, rotate and matrix, such as scale, are ignored.
                    Matcher matcher = Pattern.compile("(.*?)\\((.*?)\\)", 40).matcher(getStringAttr(attributes, "transform"));
                    while (matcher.find()) {
                        String group = matcher.group(1);
                        KotlinPreconditions.Checks.requireExpression(group, "group(...)");
                        String gps = StringUtils.trim(group).toString();
                        String group2 = matcher.group(2);
                        KotlinPreconditions.Checks.requireExpression(group2, "group(...)");
                        String pars = StringUtils.trim(group2).toString();
                        // Each recognised call pre-multiplies, so the rightmost call acts on
                        // points first. With "translate(10,0) rotate(90)", the point (1,0) becomes
                        // (0,1) and then (10,1).
                        int hashCode2 = gps.hashCode();
                        if (hashCode2 != -1081239615) {
                            if (hashCode2 != -925180581) {
                                if (hashCode2 == 1052832078 && gps.equals("translate")) {
                                    List list2;
                                    // Arguments are split on spaces when any are present,
                                    // otherwise on commas, and the first two values are read as x
                                    // and y.
                                    if (StringUtils.contains(pars, " ", false)) {
                                        list2 = StringUtils.split(pars, new String[]{" "});
                                    } else {
                                        list2 = StringUtils.split(pars, new String[]{","});
                                    }
                                    matrix2.preTranslate(Float.parseFloat((String) list2.get(0)), Float.parseFloat((String) list2.get(1)));
                                }
                            } else if (gps.equals("rotate")) {
                                // Rotate arguments are split on single spaces. One value rotates
                                // by that many degrees about the origin; more values are read as
                                // the angle, pivot x and pivot y.
                                List list3 = StringUtils.split(pars, new String[]{" "});
                                if (list3.size() > 1) {
                                    matrix2.preRotate(Float.parseFloat((String) list3.get(0)), Float.parseFloat((String) list3.get(1)), Float.parseFloat((String) list3.get(2)));
                                } else {
                                    matrix2.preRotate(Float.parseFloat((String) list3.get(0)));
                                }
                            }
                        } else if (gps.equals("matrix")) {
                            float[] fArr3 = new float[6];
                            List list4;
                            if (StringUtils.contains(pars, ",", false)) {
                                list4 = StringUtils.split(pars, new String[]{","});
                            } else {
                                list4 = StringUtils.split(pars, new String[]{" "});
                            }
                            int size3 = Math.min(list4.size(), fArr3.length);
                            for (int i6 = 0; i6 < size3; i6++) {
                                fArr3[i6] = Float.parseFloat(StringUtils.trim((String) list4.get(i6)).toString());
                            }
                            Math.signum(fArr3[0]);
                            Math.sqrt((fArr3[2] * fArr3[2]) + (fArr3[0] * fArr3[0]));
                            Math.signum(fArr3[3]);
                            Math.sqrt((fArr3[3] * fArr3[3]) + (fArr3[1] * fArr3[1]));
                            Math.atan2(fArr3[1], fArr3[3]);
                            Matrix matrix3 = new Matrix();
                            matrix3.setValues(new float[]{fArr3[0], fArr3[2], fArr3[4], fArr3[1], fArr3[3], fArr3[5], 0.0f, 0.0f, 1.0f});
                            matrix2.preConcat(matrix3);
                        }
                    }
                }
                // Only a group passes a matrix to its children. With no parent matrix and no
                // transform it passes null. With only one of them, that matrix is passed as is.
                // With both, the parent matrix is pre-concatenated with the group's transform for
                // the recursive call, giving parent times own.
                if (KotlinPreconditions.Checks.areEqual(aTag, "g")) {
                    Matrix matrix4 = matrix != null ? matrix : matrix2;
                    Matrix matrix5 = (matrix == null && !containsKey) ? null : matrix4;
                    float[] fArr4 = new float[9];
                    boolean z2 = (matrix5 == null || matrix == null || !containsKey) ? false : true;
                    // This changes the parent's Matrix object in place; the values saved in fArr4
                    // are restored after the recursive call, so the next sibling sees the parent's
                    // transform unchanged.
                    if (z2) {
                        matrix5.getValues(fArr4);
                        matrix5.preConcat(matrix2);
                    }
                    Object obj10 = xmlNode.children.get(i2);
                    KotlinPreconditions.Checks.requireExpression(obj10, "get(...)");
                    ElementNode xmlElem = (ElementNode) obj10;
                    // A group's children copy paint2 after the group's fill, opacity and stroke
                    // attributes were applied, unlike children of a shape.
                    parseChildren(xmlElem, i, paint2, matrix5, name2);
                    // restore the parent's matrix after the group
                    if (z2 && matrix5 != null) {
                        matrix5.setValues(fArr4);
                    }
                } else if (containsKey) {
                    if (matrix != null) {
                        matrix2.postConcat(matrix);
                        path.transform(matrix2);
                    } else {
                        path.transform(matrix2);
                    }
                } else if (matrix != null) {
                    path.transform(matrix);
                }
            }
            // Moves to the next child and restores the inherited name and fill rule that this
            // child may have replaced.
            i2++;
            name2 = name;
            i = parentFillRule;
        }
    }
}
