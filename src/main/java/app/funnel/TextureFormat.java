package app.funnel;

/**
 * A colour format tried for the feedback textures: its name (logged), the GL internal format and
 * component type, and how much dither it needs (1 for 8-bit, less for deeper formats, 0 for half
 * float).
 */
public final class TextureFormat {
    public final String name;
    public final int internalFormat;
    public final int type;
    public final float scale;

    public TextureFormat(String name, int internalFormat, int type, float scale) {
        this.name = name;
        this.internalFormat = internalFormat;
        this.type = type;
        this.scale = scale;
    }
}
