/*
 * Builds a themed skin from one packed raw resource and answers colour, drawable, bitmap and
 * list-layout lookups from it. loadResources inflates the compressed blob and splits it into named
 * entries: .xml entries are parsed into element trees, and the rest are kept as byte ranges.
 * loadTheme reads xml/theme.xml into recycler layout configs and one SkinNode per style element,
 * where a style may extend an earlier one. applyStyle fills a style's colours, tints, gradients,
 * images and filled icons, applying unapplied parents as well. The constructor computes the device
 * prefix and reads the stored theme and scheme, then calls loadTheme and after it loadSchemeNames,
 * which needs styleNames to be filled.
 */
package app.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.media.session.q_2;
import android.util.ArrayMap;
import android.util.Log;

import app.collections2.ListUtils2;
import app.db.AppUtilsKt;
import app.io.PrimitiveData;
import app.welritia.util.LkmpUtils;
import app.welritia.util.MediaUtils;
import app.render.AnimationTrack;
import app.render.SvgParser;
import app.render.VPath;
import app.render.VStroke;
import app.text.CharsetKit;
import app.text.StringChecks;
import app.text.StringUtils;
import app.ui.SessionProvider;
import skin.view.attr.AttributeValue;
import skin.view.attr.BinaryXmlParser;
import skin.view.attr.ByteReader;
import skin.view.attr.ElementNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Loads the packed skin resources and resolves themed colors, drawables and bitmaps.
 */
public final class SkinManager {

    /**
     * When true, storage is a fresh q_2 instead of the session, fonts and image elements are
     * skipped, and currentStyle ends up as the "white" style.
     */
    public final boolean preview;
    public final Paint paint;
    public final Context context;
    /**
     * One map serves two key forms: getBitmap stores under the entry path (with
     * "_width_height_colour" appended when a width is given), and applyStyle's image elements
     * store under the element's own name.
     */
    public final HashMap bitmapCache;
    /**
     * Style name to SkinNode, filled by loadTheme in document order; styleNames keeps that order.
     */
    public final HashMap styles;
    public final HashMap reservedMap;
    /**
     * Keys are binder names, either bare or with a device and orientation prefix such as
     * "tablet_portrait_"; each value carries a cell count and a layout type string.
     */
    public final HashMap layoutConfigs;
    /**
     * Style names in declaration order; index 0 is the fallback day scheme and index 1, when
     * present, the fallback night scheme.
     */
    public final ArrayList styleNames;

    /**
     * Built by the constructor as the device part and then the orientation part, so a phone held
     * upright gets "phone_portrait_"; getLayoutType tries keys with this prefix first.
     */
    public String resourcePrefix;
    /**
     * Multiplier used by toPixels; 2.0 only until the constructor reads the display metrics.
     */
    public float density;
    /**
     * Selected style name; loadTheme replaces it with the first style when it is empty or unknown
     * and saves the replacement.
     */
    public String schemeName;
    public String dayScheme;
    public String nightScheme;
    public boolean tablet;
    public boolean landscape;
    public Typeface mediumTypeface, regularTypeface;
    /**
     * Null until loadTheme runs; getColor and getDrawable read it without a null check.
     */
    public SkinNode currentStyle;
    public SkinManager skin;

    // f holds the raw entries by file name, g the parsed XML roots
    public final q_2 skinResources;
    public final q_2 fileCache;
    // Other names callers use for fileCache (the layout inflater) and paint.
    public final q_2 layoutRoot, layouts, layoutSource, inflater, cache;
    public final Paint defaultPaint;
    public final q_2 storage;

    public SkinManager(Context context, boolean preview) {
        super();

        Context ctx = context;
        this.context = ctx;

        skinResources = new q_2(4, false);

        styles = new HashMap();

        reservedMap = new HashMap();

        bitmapCache = new HashMap();

        layoutConfigs = new HashMap();

        styleNames = new ArrayList();

        resourcePrefix = "";

        paint = new Paint();

        density = 2.0F;

        // All five aliases on the next line refer to this one object, so a change made through any
        // of them is seen through fileCache.
        fileCache = new q_2(8, this.context);
        layoutRoot = layouts = layoutSource = inflater = cache = fileCache;
        defaultPaint = paint;

        schemeName = "";

        dayScheme = "";

        nightScheme = "";

        // Outside preview the context must implement SessionProvider, or the cast throws
        // ClassCastException.
        if (preview) {
            storage = new q_2(26, context);
        } else {
            storage = ((SessionProvider) context).getSession();
        }
        String themeName;

        skin = this;
        long t = System.currentTimeMillis();

        // Unprefixed defaults; theme.xml adds prefixed keys, which getLayoutType prefers over
        // these.
        layoutConfigs.put("player.io.playlists", new TypedValue2(0, "horizontal"));

        layoutConfigs.put("player.io.trackplaylist", new TypedValue2(0, "vertical"));

        layoutConfigs.put("player.io.currentPlaylist", new TypedValue2(0, "vertical"));
        this.preview = preview;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Replaces the 2.0 default before any toPixels call made during loadTheme.
        float xDensity = context.getResources().getDisplayMetrics().density;
        this.density = xDensity;
        themeName = getStorage().L("current_select_theme");
        schemeName = getStorage().L("current_select_scheme");

        Configuration config = context.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }

        Configuration config1 = context.getResources().getConfiguration();
        // The low four bits of screenLayout hold the screen size class; values of 3 and above are
        // the large and xlarge classes, which count as tablet here.
        if ((config1.screenLayout & 15) >= 3) {
            this.tablet = true;
        }

        q_2 sharedPrefs = getStorage();
        SharedPreferences sp = (SharedPreferences) sharedPrefs.g;
        // The car preference forces the tablet prefix even on a small screen; it is read from the
        // storage's g field as SharedPreferences.
        boolean carMode = sp.getBoolean("using_car_tablet", false);
        if (carMode) {
            this.tablet = true;
        }

        // Device part first, then orientation, matching the "tablet_portrait_binder" keys that
        // loadTheme writes.
        StringBuilder sb = new StringBuilder();
        sb.append(resourcePrefix);
        String seg = this.tablet ? "tablet_" : "phone_";
        sb.append(seg);
        resourcePrefix = sb.toString();

        StringBuilder sb1 = new StringBuilder();
        sb1.append(resourcePrefix);
        String seg1 = landscape ? "landscape_" : "portrait_";
        sb1.append(seg1);
        resourcePrefix = sb1.toString();
        // An empty theme name or "skin.zip" takes the branch below.
        if (themeName.length() != 0 && !themeName.equals("skin.zip")) {
            File audioDir = new File(context.getFilesDir(), "audios");
            boolean exists = audioDir.exists();
            if (!exists) {
                audioDir.mkdirs();
            }
            // Only checks that the selected theme file exists; the bundled resource is loaded either way
            try {
                File f = new File(audioDir, themeName);
                closeQuietly(new FileInputStream(f));
                this.loadTheme();
            } catch (FileNotFoundException e) {
                Resources res = this.context.getResources();
                int external = 2131296257;
                InputStream stream = res.openRawResource(external);
                closeQuietly(stream);
                this.loadTheme();
                e.printStackTrace();
            }
        } else {
            // The "dark" default only survives when a style of that name exists; otherwise
            // loadTheme switches to the first declared style.
            if (schemeName.length() == 0) {
                schemeName = "dark";
            }

            Resources res = context.getResources();
            Resources res1 = context.getResources();
            String name = "res";
            String type = "raw";
            String packageName = context.getPackageName();
            // This stream is opened and closed only; loadResources reads its own fixed resource
            // id.
            int external2 = res1.getIdentifier(name, type, packageName);

            InputStream stream2 = res.openRawResource(external2);
            closeQuietly(stream2);
            this.loadTheme();
        }
        // Must follow loadTheme, because it reads styleNames, which loadTheme fills.
        this.loadSchemeNames();

        long t2 = System.currentTimeMillis();
        t2 -= t;
        String msg = "TTime:Skin:loading:" + t2;
        System.out.println((Object) msg);
    }

    /**
     * Searches the style's own colour map first, then each ancestor in turn, and returns -16777216
     * (0xFF000000) when none has the name. The colours exist only after applyStyle has run for
     * that node, and theme must not be null.
     */
    public static int resolveColor(String name, SkinNode theme) {
        ArrayMap attrs = theme.attributes;
        if (attrs.containsKey(name)) {
            Object obj = attrs.get(name);
            return ((Number) obj).intValue();
        } else {
            if (theme.parent != null) {
                // Recursively check the parent
                int parentColor = resolveColor(name, theme.parent);
                return parentColor;
            }
        }
        // Base return color if not found in hierarchy
        return -16777216;
    }

    /**
     * Multiplies density, d and w, then truncates toward zero; at density 1.5 with d 1 and w 25
     * the product 37.5 becomes 37.
     */
    public final int toPixels(float w, float d) {
        return (int) ((double) (this.density * d) * w + 0.0);
    }

    /**
     * Resolves against currentStyle, so it fails with a NullPointerException before loadTheme has
     * set one.
     */
    public final int getColor(String name) {
        SkinNode currentStyle = this.currentStyle;
        SkinNode theme = currentStyle;
        int colorId = resolveColor(name, theme);
        return colorId;
    }

    /**
     * Reads the current style's drawables, then its parents'. A missing name yields a new opaque
     * black ColorDrawable on each call.
     */
    public final Drawable getDrawable(String name) {
        // Walks up the parent chain like the colours, so a drawable defined only in a parent
        // style is found.
        for (SkinNode style = currentStyle; style != null; style = style.parent) {
            // The cache holds only gradients and filled icons that applyStyle put there, so a
            // style that has not been applied yet contributes nothing.
            if (style.cache.containsKey(name)) {
                Object obj = style.cache.get(name);
                return (Drawable) obj;
            }
        }
        ColorDrawable local1 = new ColorDrawable(-16777216);
        return local1;
    }

    /**
     * A failure to close is printed and not propagated.
     */
    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Because T is inferred as an unchecked type at the call site, a checked Throwable leaves
     * without a throws clause; the RuntimeException return type only lets callers write "throw
     * rethrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Looks in the folder named by style.value and otherwise asks the parent style. SVG entries
     * are rendered at the requested size and raster entries are decoded, and each result is cached
     * under a key that includes size and tint.
     */
    public final Bitmap getBitmap(String nameOriginal, SkinNode style, int width, int height) {
        String name = nameOriginal;
        int color;
        String colorSuffix;
        // "name color" selects a tinted variant of the image
        if (StringUtils.contains(nameOriginal, " ", false)) {
            List parts = StringUtils.split(nameOriginal, new String[]{" "});
            color = MediaUtils.parseColorRef((String) parts.get(1), this);
            colorSuffix = String.valueOf(color);
            name = (String) parts.get(0);
        } else {
            colorSuffix = "";
            color = 0;
        }

        // For a style valued "dark" and the name "play", the path starts as "dark/play".
        String path = style.value + "/" + name;
        HashMap entries = (HashMap) skinResources.f;
        // 0 for svg, 1 for raster images
        int bsvg = 0;
        // A name ending in ".svg" is used as is. Otherwise a ".svg" entry wins, then a ".png"
        // entry, and if neither exists the bare path is kept; both of those last cases go down the
        // raster branch. For example, with only "dark/play.png" present the path becomes
        // "dark/play.png".
        if (!StringChecks.endsWith(path, ".svg", false)) {
            if (!entries.containsKey(path + ".svg")) {
                if (entries.containsKey(path + ".png")) {
                    path = path + ".png";
                }

                bsvg = 1;
            } else {
                path = path + ".svg";
            }
        }

        String key = path;
        // With a width of 0 the key is the bare path, so untinted and tinted requests share one
        // slot; with a width, every size and tint combination is cached separately.
        if (width != 0) {
            key = path + "_" + width + "_" + height + "_" + colorSuffix;
        }

        // When the key is absent, the path is not in this style's entries and there is no parent,
        // nothing is stored and the lookup below returns null.
        if (!bitmapCache.containsKey(key)) {
            if (entries.containsKey(path)) {
                Bitmap bit = null;
                if (bsvg == 0) {
                    SvgParser parser = new SvgParser();

                    ByteReader file = (ByteReader) entries.get(path);
                    // The parser's root is synthetic, and its first child is the svg element; the
                    // next lines wrap that element in an unnamed node so parseChildren walks it as
                    // a child.
                    BinaryXmlParser binaryXmlParser = new BinaryXmlParser(file);
                    ElementNode root = binaryXmlParser.root;
                    binaryXmlParser.parseNodes(root, 1);
                    ElementNode first = (ElementNode) root.children.get(0);
                    ElementNode svgNode = new ElementNode("", false, BinaryXmlParser.emptyAttrs, new ArrayList(ListUtils2.listOf(
                            new ElementNode[]{first}
                    )));
                    // Flag 1 is Paint.ANTI_ALIAS_FLAG; black is the fill that paths inherit when
                    // they set none.
                    Paint paint = new Paint(1);
                    paint.setColor(-16777216);
                    parser.parseChildren(svgNode, 1, paint, null, "");
                    Iterator trackIterator = parser.animations.iterator();

                    // attach every track that refers to another one to the track it names
                    while (trackIterator.hasNext()) {
                        AnimationTrack track = (AnimationTrack) trackIterator.next();
                        // A non-empty currentValue names another track's animationId, and the
                        // track is added to the keyframes of every track with that id.
                        if (track.currentValue.length() > 0) {
                            Iterator targetIterator = parser.animations.iterator();

                            while (targetIterator.hasNext()) {
                                AnimationTrack target = (AnimationTrack) targetIterator.next();
                                if (Objects.equals(target.animationId, track.currentValue)) {
                                    target.keyframes.add(track);
                                }
                            }
                        }
                    }

                    SvgParser svg = parser;
                    // Tinting only happens when a colour was given: flipped switches it on and
                    // index carries the colour into the drawing loop.
                    if (colorSuffix.length() > 0) {
                        parser.flipped = true;
                        parser.index = color;
                    }

                    // If either size is 0, a 1x1 empty bitmap is cached and returned instead of a
                    // rendering.
                    if (width != 0 && height != 0) {
                        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(target);
                        Matrix matrix = new Matrix();
                        // The scales map SVG units to pixels; a 24-unit SVG drawn at 72 pixels
                        // gives 3.0.
                        float scaleX = (float) width / svg.width;
                        float scaleY = (float) height / svg.height;
                        Paint strokePaint = new Paint(1);
                        strokePaint.setColor(-65536);
                        strokePaint.setStyle(Paint.Style.STROKE);
                        if (svg.viewportY > 0.0F || svg.viewportY < 0.0F) {
                            System.out.print((Object) "asd");
                        }

                        // Because the scale is pre-concatenated after the translation, points are
                        // scaled first and then shifted; with viewportX 2 and scale 3, SVG x 2
                        // maps to 6 - 6 = 0, the left edge.
                        matrix.preTranslate(-(svg.viewportX * scaleX), -(svg.viewportY * scaleY));
                        matrix.preScale(scaleX, scaleY);
                        canvas.setMatrix(matrix);
                        System.currentTimeMillis();
                        Iterator vPathIterator = svg.paths.iterator();

                        while (vPathIterator.hasNext()) {

                            VPath vPath = (VPath) vPathIterator.next();
                            // Fills take the tint only when overColor is also set, while strokes
                            // take it whenever flipped is set. The paints belong to this call's
                            // fresh parser, so no other bitmap is affected.
                            if (svg.flipped && svg.overColor) {
                                vPath.paint.setColor(svg.index);
                            }

                            canvas.drawPath(vPath.geometry, vPath.paint);
                            VStroke stroke = vPath.stroke;
                            if (stroke.paint != null) {
                                if (svg.flipped) {
                                    stroke.paint.setColor(svg.index);
                                }
                                Paint strokeDrawPaint = stroke.paint;
                                canvas.drawPath(vPath.geometry, strokeDrawPaint);
                            }
                        }
                        bit = target;
                    } else {
                        Bitmap r = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        bit = r;
                    }
                    bitmapCache.put(key, bit);
                    return bit;
                }
                ByteReader file = (ByteReader) entries.get(path);
                // Copies limit bytes from data starting at start, so only this entry's range is
                // decoded. A null from BitmapFactory for undecodable bytes is cached like a real
                // bitmap.
                byte[] imageBytes = new byte[file.limit];
                System.arraycopy(file.data, file.start, imageBytes, 0, file.limit);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, file.limit);
                bitmapCache.put(key, bitmap);
            } else {
                // The parent is asked with the original name, including the colour part; its
                // result is cached under the parent's key, so later calls for this style walk the
                // chain again.
                SkinNode parent = style.parent;
                if (parent != null) {
                    Bitmap bitF = getBitmap(nameOriginal, parent, width, height);
                    return bitF;
                }

                new Throwable("IMAGE NOT FOND");
            }
        }
        Bitmap result = (Bitmap) bitmapCache.get(key);
        return result;
    }

    public final q_2 getStorage() {
        return storage;
    }

    /**
     * Tries the prefixed key, then the bare key, then a vertical default. "horizontal" maps to 0,
     * and every other type, "grid" included, maps to 1. For example, a
     * "phone_portrait_player.io.playlists" entry from theme.xml overrides the built-in horizontal
     * default on a phone held upright.
     */
    public final SafeLinearLayoutManager getLayoutType(String name) {
        String key = name;
        TypedValue2 ac;
        boolean contains = layoutConfigs.containsKey(resourcePrefix + key);

        if (contains) {
            ac = (TypedValue2) layoutConfigs.get(resourcePrefix + key);
        } else if (layoutConfigs.containsKey(key)) {
            ac = (TypedValue2) layoutConfigs.get(key);
        } else {
            TypedValue2 tp = new TypedValue2(0, "vertical");
            ac = tp;
        }

        TypedValue2 attr = ac;
        String v0 = attr.type;
        switch (v0) {
            case "horizontal":
                return new SafeLinearLayoutManager(0);
            case "grid":
                // the column count is computed but not passed on
                Math.max(2, attr.index);
                return new SafeLinearLayoutManager(1);
            default:
                return new SafeLinearLayoutManager(1);
        }
    }


    public final SkinManager getSkin() {
        return skin;
    }

    // Other names callers use for fileCache, currentStyle, resourcePrefix and resolveColor.
    public final q_2 getFileCache() {
        return fileCache;
    }

    public final SkinNode getCurrentStyle() {
        return currentStyle;
    }

    public final SkinNode getTheme() {
        return currentStyle;
    }

    public final SkinNode getStyle() {
        return currentStyle;
    }

    public final String getLayoutPrefix() {
        return resourcePrefix;
    }

    /**
     * Same result as resolveColor, under the name callers also use.
     */
    public static int getColor(String name, SkinNode theme) {
        return resolveColor(name, theme);
    }

    public final void loadResources() throws IOException {
        long s = System.currentTimeMillis();
        // The same fixed raw id as the constructor's fallback branch.
        int resource = 2131296257;
        InputStream input = context.getResources().openRawResource(resource);
        // header: 3-byte inflated size followed by 3-byte compressed size
        // readFully: a single read() may return fewer bytes than asked for.
        DataInputStream data = new DataInputStream(input);
        byte[] header = new byte[6];
        data.readFully(header);
        int expectedSize = PrimitiveData.readInt24(header, 0);
        int compressedSize = PrimitiveData.readInt24(header, 3);
        byte[] compressedData = new byte[compressedSize];
        data.readFully(compressedData);
        input.close();
        // The inflated bytes are written into a buffer of exactly the declared size, so the entry
        // table below relies on that header being right.
        Inflater inflater = new Inflater();
        inflater.setInput(compressedData);
        byte[] rawData = new byte[expectedSize];
        try {
            inflater.inflate(rawData);
        } catch (DataFormatException e) {
            // passed on unchecked so that it is not handled like an IOException
            throw rethrow(e);
        }
        inflater.end();
        long inflaterTime = System.currentTimeMillis();
        inflaterTime -= s;
        String inflaterTimeMsg = "Inflater:" + inflaterTime;
        String inflaterTag = "Skin";
        Log.d(inflaterTag, inflaterTimeMsg + "ms");
        q_2 sess = skinResources;
        // entry table: 2-byte count at 3, 3-byte data offset at 5, entries from 8
        int entryCount = (rawData[3] & 255) << 8 | rawData[4] & 255;
        int pos = 8;
        int dataOffset = PrimitiveData.readInt24(rawData, 5);
        long s2 = System.currentTimeMillis();
        for (int ind = 0; ind < entryCount; ind++) {
            // A single unsigned byte limits names to 255 bytes.
            int nameLength = rawData[pos] & 255;
            pos++;
            String name = new String(rawData, pos, nameLength, CharsetKit.DEFAULT_CHARSET);
            pos += nameLength;
            int dataLength = PrimitiveData.readInt24(rawData, pos);
            pos += 3;
            boolean isXml = StringChecks.endsWith(name, ".xml", false);
            if (isXml) {
                // Any parse failure aborts the whole load, with the entry name in the message.
                try {
                    HashMap xmlMap = (HashMap) sess.g;
                    ByteReader xmlData = new ByteReader(rawData, dataOffset, dataLength);
                    BinaryXmlParser parser = new BinaryXmlParser(xmlData);

                    ElementNode root = parser.root;
                    parser.parseNodes(root, 1);
                    // Keyed by the full entry name, such as "xml/theme.xml"; the value is the
                    // document element, not the synthetic root.
                    xmlMap.put(name, (ElementNode) root.children.get(0));
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot read skin XML: " + name, e);
                }
            } else {

                ((HashMap) sess.f).put(name, new ByteReader(rawData, dataOffset, dataLength));
            }
            // Advanced for every entry, XML or not, so bodies stay aligned; a first body of 100
            // bytes at offset D puts the second at D + 100.
            dataOffset += dataLength;
        }
        long s3 = System.currentTimeMillis();
        s3 -= s2;
        String resTime = "ResourceReader";
        String resTimeMsg = "TTime:ResourceReader:" + s3;
        Log.d(resTime, resTimeMsg);
    }

    public final void loadTheme() {
        try {
            // An IOException is only printed, so the steps below run with whatever entries were
            // stored.
            loadResources();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (!preview) {
            // Fonts load only outside preview and only when the entry exists; otherwise the
            // typeface fields stay null.
            boolean hasMedium = ((HashMap) skinResources.f).containsKey("medium.ttf");
            if (hasMedium) {
                mediumTypeface = LkmpUtils.createTypefaceFromData("medium.ttf", skinResources, context);
            }
            if (((HashMap) skinResources.f).containsKey("regular.ttf")) {
                regularTypeface = LkmpUtils.createTypefaceFromData("regular.ttf", skinResources, context);
            }
        }
        long startTime = System.currentTimeMillis();
        ElementNode resources = (ElementNode) ((HashMap) skinResources.g).get("xml/theme.xml");
        Iterator iter = resources.children.iterator();
        while (iter.hasNext()) {
            Object ind = iter.next();
            ElementNode element = (ElementNode) ind;
            String type = element.tag;
            if ("config".equals(type)) {
                Iterator resElm = element.children.iterator();
                while (resElm.hasNext()) {
                    Object resource = resElm.next();
                    ElementNode attributesHolder = (ElementNode) resource;
                    if ("recyclertypes".equals(attributesHolder.tag)) {
                        // "tablet" defaults to false and "orientation" to "vertical"; any
                        // orientation other than "portrait", the default included, gets the
                        // "landscape_" prefix.
                        boolean isTablet = Boolean.parseBoolean(AppUtilsKt.getAttr(attributesHolder.attrs, "tablet", "false"));
                        String orientation = AppUtilsKt.getAttr(attributesHolder.attrs, "orientation", "vertical");
                        Iterator resource2 = attributesHolder.children.iterator();
                        while (resource2.hasNext()) {
                            Object internal = resource2.next();
                            ElementNode internalElement = (ElementNode) internal;
                            if ("item".equals(internalElement.tag)) {
                                String binder = AppUtilsKt.getAttr(internalElement.attrs, "binder", "");
                                String type_ = AppUtilsKt.getAttr(internalElement.attrs, "type", "");
                                String paramsStr = AppUtilsKt.getAttr(internalElement.attrs, "cells", "");
                                // A missing or empty cells value counts as 0; any other
                                // non-numeric value makes Integer.parseInt throw
                                // NumberFormatException.
                                if ("".equals(paramsStr)) {
                                    paramsStr = "0";
                                }
                                String context_ = isTablet ? "tablet_" : "phone_";
                                String orientationPfx = "portrait".equals(orientation) ? "portrait_" : "landscape_";
                                // For example, tablet="true", orientation="portrait" and binder
                                // "player.io.playlists" give the key
                                // "tablet_portrait_player.io.playlists".
                                String keyBuilder = context_ + orientationPfx + binder;
                                layoutConfigs.put(keyBuilder, new TypedValue2(Integer.parseInt(paramsStr), type_));
                            }
                        }
                    }
                }
            } else if ("style".equals(type)) {
                // The name attribute is required; reading it from a style without one throws a
                // NullPointerException.
                String styleName = ((AttributeValue) element.attrs.get("name")).asString();
                styleNames.add(styleName);
                SkinNode skinNode = new SkinNode();
                skinNode.name = "night";
                skinNode.enabled = true;
                skinNode.attributes = new ArrayMap();
                skinNode.cache = new HashMap();
                skinNode.listeners = new HashMap();
                // Registered before the parent lookup, so "extend" can only reach styles declared
                // earlier in the file; an unknown name leaves parent null.
                styles.put(styleName, skinNode);
                skinNode.value = ((AttributeValue) element.attrs.get("name")).asString();
                String value = AppUtilsKt.getAttr(element.attrs, "type", "night");
                skinNode.name = value;
                AttributeValue attr = (AttributeValue) element.attrs.get("color");
                // The "color" attribute is required, and its integer is stored as the level.
                skinNode.level = attr.asInt();
                String inherit = AppUtilsKt.getAttr(element.attrs, "extend", "");
                boolean hasInherit = inherit.length() != 0;
                if (hasInherit) {
                    boolean hasParent = styles.containsKey(inherit);
                    Object parent = hasParent ? (SkinNode) styles.get(inherit) : null;
                    skinNode.parent = (SkinNode) parent;
                }
                // an unset or unreadable track_background_color falls back to the parent's flag, else true
                AttributeValue trackBackground = (AttributeValue) element.attrs.get("track_background_color");
                String trackValue = trackBackground == null ? null : trackBackground.asString();
                Boolean trackFlag = "true".equals(trackValue) ? Boolean.TRUE : (
                        "false".equals(trackValue) ? Boolean.FALSE : null
                );
                boolean enabled = true;
                if (trackFlag != null) {
                    enabled = trackFlag.booleanValue();
                } else if (skinNode.parent != null) {
                    enabled = skinNode.parent.enabled;
                }
                skinNode.enabled = enabled;
                // Kept until applyStyle consumes the children and then clears this reference.
                skinNode.style = element;
            }
        }
        long endTime = System.currentTimeMillis() - startTime;
        String timeResult = ":Skin:loadTheme:" + endTime;
        String timeTag = "TTime";
        Log.d(timeTag, timeResult);
        // An empty scheme name takes the first declared style, which is saved back; an empty
        // styleNames list makes get(0) throw.
        if (schemeName.length() == 0) {
            schemeName = (String) styleNames.get(0);
            getStorage().X("current_select_scheme", schemeName);
        }
        // A stored scheme that no longer exists in the theme is replaced by the first style the
        // same way.
        boolean resolved = (SkinNode) styles.get(schemeName) == null;
        if (resolved) {
            schemeName = (String) styleNames.get(0);
            getStorage().X("current_select_scheme", schemeName);
        }
        currentStyle = (SkinNode) styles.get(schemeName);
        // Only the selected style and its unapplied ancestors are built here; other styles wait
        // until applyStyle is called for them.
        applyStyle(schemeName);
        boolean previewBoolean = preview;
        if (previewBoolean) {
            currentStyle = (SkinNode) styles.get("white");
        }
    }

    /**
     * Returns false only for an unknown name. A style's children are read once: afterwards visible
     * is true and the element is gone, so later calls only check the parent.
     */
    public final boolean applyStyle(String styleName) {
        if (!styles.containsKey(styleName)) {
            return false;
        }
        // For an already applied style, the result is true unless its parent has not been applied,
        // in which case the parent is applied.
        boolean visible = ((SkinNode) styles.get(styleName)).visible;
        if (visible) {
            boolean noParent = ((SkinNode) styles.get(styleName)).parent == null;
            if (noParent) {
                return true;
            }
            boolean parentVisible = ((SkinNode) styles.get(styleName)).parent.visible;
            if (parentVisible) {
                return true;
            }
            SkinNode node = ((SkinNode) styles.get(styleName)).parent;
            String name = node.value;
            boolean applied = applyStyle(name);
            return applied;
        }

        // The parent is applied first, so a child's gradient or fillIcon that names a parent
        // colour finds it.
        SkinNode parentNode = ((SkinNode) styles.get(styleName)).parent;
        if (parentNode != null && !parentNode.visible) {
            applyStyle(parentNode.value);
        }

        SkinNode style = (SkinNode) styles.get(styleName);
        ElementNode elem = style.style;

        Iterator localresources = elem.children.iterator();

        while (localresources.hasNext()) {
            Object local = localresources.next();
            ElementNode localResource = (ElementNode) local;
            ArrayMap attributesEL = localResource.attrs;
            switch (localResource.tag) {
                case "tint": {
                    String name = AppUtilsKt.getAttr(attributesEL, "name", "");
                    // An empty mode means SRC_IN; any other value must match a PorterDuff.Mode
                    // constant exactly, such as "MULTIPLY", or valueOf throws
                    // IllegalArgumentException. The resulting filter is stored in listeners under
                    // the tint's name.
                    String mode = AppUtilsKt.getAttr(attributesEL, "mode", "");
                    int render_mode = 0;
                    PorterDuff.Mode mode_a = PorterDuff.Mode.SRC_IN;
                    boolean noMode = true;
                    if (mode != null) {
                        noMode = mode.length() == 0;
                    }
                    if (!noMode) {
                        mode_a = PorterDuff.Mode.valueOf(mode);
                    }
                    render_mode = ((AttributeValue) attributesEL.get("color")).asInt();

                    style.listeners.put(name, new PorterDuffColorFilter(render_mode, mode_a));
                    break;
                }
                case "gradient": {
                    String name2 = AppUtilsKt.getAttr(attributesEL, "name", "");
                    String colors = AppUtilsKt.getAttr(attributesEL, "colors", "");
                    String mode2 = AppUtilsKt.getAttr(attributesEL, "orientation", "");
                    // Unlisted values such as "RIGHT_LEFT" or "BOTTOM_TOP" keep TOP_BOTTOM.
                    GradientDrawable.Orientation mode_a2 = GradientDrawable.Orientation.TOP_BOTTOM;
                    if (mode2 != null) {
                        switch (mode2) {
                            case "LEFT_RIGHT":
                                mode_a2 = GradientDrawable.Orientation.LEFT_RIGHT;
                                break;

                            case "TL_BR":
                                mode_a2 = GradientDrawable.Orientation.TL_BR;
                                break;

                            case "BL_TR":
                                mode_a2 = GradientDrawable.Orientation.BL_TR;
                                break;

                            case "BR_TL":
                                mode_a2 = GradientDrawable.Orientation.BR_TL;
                                break;
                            case "TR_BL":
                                mode_a2 = GradientDrawable.Orientation.TR_BL;
                                break;
                            case "TOP_BOTTOM":
                                mode_a2 = GradientDrawable.Orientation.TOP_BOTTOM;
                                break;
                        }
                    }
                    int[] ints = MediaUtils.parseColorList(colors, getSkin());
                    GradientDrawable gradientDrawable = new GradientDrawable(mode_a2, ints);
                    style.cache.put(name2, gradientDrawable);
                    break;
                }
                case "color": {
                    // Both name and value are required; a later color element with the same name
                    // overwrites the earlier one.
                    String colorName = ((AttributeValue) attributesEL.get("name")).asString();
                    Integer colorValue = ((AttributeValue) attributesEL.get("value")).asInt();
                    style.attributes.put(colorName, colorValue);
                    break;
                }
                case "image": {
                    String name4 = AppUtilsKt.getAttr(attributesEL, "name", "");
                    String path = AppUtilsKt.getAttr(attributesEL, "path", "");
                    String alpha = AppUtilsKt.getAttr(attributesEL, "alpha", "false");
                    boolean alphaBoolean = Boolean.parseBoolean(alpha);
                    // Skipped in preview. Outside it, the bitmap is stored under the element's
                    // name in the same map as getBitmap's path keys.
                    if (getSkin().preview) {
                        break;
                    }
                    HashMap map = bitmapCache;
                    // With alpha="true", only the alpha channel of the decoded image is kept; the
                    // path must be an existing entry.
                    if (alphaBoolean) {
                        ByteReader resource = (ByteReader) ((HashMap) skinResources.f).get(path);
                        int start = resource.start;
                        int size = resource.limit;


                        ByteArrayInputStream inputStream2 = new ByteArrayInputStream(resource.data, start, size);
                        Bitmap readBitmap = BitmapFactory.decodeStream(inputStream2).extractAlpha();

                        map.put(name4, readBitmap);
                    } else {
                        ByteReader resource = (ByteReader) ((HashMap) skinResources.f).get(path);
                        int start = resource.start;
                        int size = resource.limit;


                        ByteArrayInputStream inputStream2 = new ByteArrayInputStream(resource.data, start, size);
                        Bitmap readBitmap = BitmapFactory.decodeStream(inputStream2);

                        map.put(name4, readBitmap);
                    }
                    break;
                }
                case "fillIcon": {
                    Object getname = attributesEL.get("name");
                    String name5 = ((AttributeValue) getname).asString();
                    Object getcolor = attributesEL.get("background_color");
                    int background_color = ((AttributeValue) getcolor).asInt();

                    String image = AppUtilsKt.getAttr(attributesEL, "image", "");

                    // size is given as "width;height"
                    String s = AppUtilsKt.getAttr(attributesEL, "size", "");
                    List tmp = StringUtils.split(s, new String[]{";"});
                    String[] ll = new String[0];
                    String[] ll1 = (String[]) tmp.toArray(ll);
                    int[] result1 = new int[ll1.length];
                    int n = ll1.length;
                    // "24;24" becomes [24, 24]; fewer than two parts fails when index 1 is read,
                    // and a non-numeric part throws NumberFormatException.
                    for (int yi = 0; yi < n; ++yi) {
                        String part = ll1[yi];
                        Integer ss = Integer.valueOf(part);
                        int intValue = ss.intValue();
                        result1[yi] = intValue;
                    }
                    float localfill = 1f;

                    float f1 = (float) result1[0];
                    // At density 3, a size of 24 becomes 72 pixels. The image is looked up from
                    // this style, so a parent's image is also found, and it is cached under its
                    // sized key.
                    int bitmap2 = getSkin().toPixels(f1, localfill);
                    int b2 = getSkin().toPixels((float) result1[1], localfill);
                    Bitmap act = getSkin().getBitmap(image, style, bitmap2, b2);

                    // The drawable receives the unscaled sizes from the attribute along with the
                    // rendered bitmap.
                    FilledBitmapDrawable localFill = new FilledBitmapDrawable(getSkin(), act, result1[0], result1[1], 1f, background_color);
                    HashMap drawables = style.cache;
                    drawables.put(name5, localFill);
                    break;
                }
                default:
                    break;
            }
        }
        // Set only after every child is processed, so a style that hits an exception part-way
        // stays unapplied and is read again on the next call.
        style.visible = true;
        style.style = null;
        // This repeats the parent check for the case where a parent was still unapplied when the
        // children were built, and the parent's result becomes this call's result.
        if (style.parent != null) {

            boolean xparentVisible = style.parent.visible;

            if (!xparentVisible) {

                String parent = style.parent.value;
                boolean applyStyle = applyStyle(parent);
                return applyStyle;
            }
        }
        return true;
    }


    /**
     * Each stored name that is empty or unknown is replaced: day by the first style, and night by
     * the second, or by the first when only one exists. With styles [dark, white] and nothing
     * stored, day becomes "dark" and night "white". Both values are written back, and an empty
     * style list makes get(0) throw.
     */
    public final void loadSchemeNames() {
        dayScheme = getStorage().L("current_select_scheme_day");
        nightScheme = getStorage().L("current_select_scheme_night");
        boolean dayEmpty = dayScheme.length() == 0;
        if (dayEmpty) {
            dayScheme = (String) styleNames.get(0);
        } else {
            boolean notContainsDaySchemeName = !styleNames.contains(dayScheme);
            if (notContainsDaySchemeName) {
                dayScheme = (String) styleNames.get(0);
            }
        }

        boolean nightEmpty = nightScheme.length() == 0;
        if (nightEmpty) {
            String ss = null;
            if (styleNames.size() > 1) {
                ss = (String) styleNames.get(1);
            } else {
                ss = (String) styleNames.get(0);
            }
            nightScheme = ss;
        } else {
            boolean notContainsNightSchemeName = !styleNames.contains(nightScheme);
            if (notContainsNightSchemeName) {
                String tt = null;
                if (styleNames.size() > 1) {
                    tt = (String) styleNames.get(1);
                } else {
                    tt = (String) styleNames.get(0);
                }
                nightScheme = tt;
            }
        }

        getStorage().X("current_select_scheme_day", dayScheme);
        getStorage().X("current_select_scheme_night", nightScheme);
    }
}
