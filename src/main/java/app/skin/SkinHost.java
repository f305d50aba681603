package app.skin;

/**
 * The activity that owns the loaded skin (sylario.lkmp.Main). Views and screens reach the skin
 * through their context: {@code (context as SkinHost).skin}.
 */
public interface SkinHost {
    SkinManager getSkin();
}
