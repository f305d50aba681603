package sylario.lkmp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.q_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

import app.album.AudioState;
import app.album.Playlist;
import app.audio.AudioController;
import app.audio2.AudioSaveHelper;
import app.auth.AuthFlow;
import app.catalog2.RadioCatalog2;
import app.common.LazyValue;
import app.donation.SessionTracker;
import app.download.AudioDownloader;
import app.effects.PresetStore;
import app.equalizer.storage.CacheDatabase;
import app.image.ImageLoader;
import app.observable.BackCallback;
import app.observable.BaseScreen;
import app.observable.Dispatcher;
import app.observable.ListSource;
import app.observable.LiveData;
import app.observable.MapProvider;
import app.playback.MediaPlaybackService;
import app.player.AttachStateListener;
import app.player.BigPlayerController;
import app.player.DeferredTask;
import app.player.OverlayPanel;
import app.player.SlideWindow;
import app.render.AdapterBinding;
import app.settings.AppAdapter;
import app.settings.PlayerSettings;
import app.skin.CallDispatcher;
import app.skin.DeferredAction;
import app.skin.SkinBinding;
import app.skin.SkinHost;
import app.skin.SkinManager;
import app.startup.BottomPanelCallback;
import app.startup.InitTask;
import app.startup.MainStartupTask;
import app.startup.PermissionResultHandler;
import app.startup.PlaySource;
import app.startup.PlayerServiceConnection;
import app.startup.ServiceFactory;
import app.ui.ContentTask;
import app.ui.PresetDialogHelper;
import app.ui.SessionProvider;
import app.util.ExecutorHolder;
import app.worker.ActionReceiver;
import app.worker.FragmentPager;
import preview.PreviewSurfaceView;
import preview.TaskAction;
import sylario.lkmp.skinner.c.designGroup;

/**
 * The one activity. onCreate runs the boot steps in order: InitTask kinds 0-3 (exit receiver,
 * settings, auth/server/library/database/downloader, skin), then MainStartupTask step 4 ("initApp":
 * main shell, routes, player service bind). "initApp" and "initService" are the two keys of the
 * startup gate; work queued under a key runs once the key completes.
 */
public class Main extends Activity implements SkinHost, SessionProvider, ListSource, MapProvider {

    /** Read-only markers the startup code reads; they carry no state. */
    public static int initMarker;
    public static int defaultOrientation;
    public static int stateVersion;

    public final String logTag = "LKMP";

    // Set by the boot steps (InitTask, MainStartupTask step 4, PlayerServiceConnection).
    public SkinManager skin;
    public AuthFlow authModule;
    public SessionTracker vkmpServer;
    public PlayerSettings globalSettings;
    public Playlist pageCache;
    public CacheDatabase effectsSettings;
    public CacheDatabase cacheDatabase;
    public AudioDownloader cacheStore;
    public ImageLoader imageLoader;
    public Drawable bigAlbumCover;
    public Drawable smallAlbumCover;
    public SkinBinding actionController;
    public OverlayPanel optionWindow;
    public BigPlayerController playerContainer;
    public AppAdapter taskRunner;
    public MediaPlaybackService musicService;
    public MediaPlaybackService playbackService;
    public boolean serviceBound;
    public boolean guest;
    public boolean offlineMode;
    public boolean dialogsBlocked;
    public boolean donationsDisabled;
    /** The bound service under the third name callers use (set and cleared with musicService). */
    public MediaPlaybackService player;
    /** The shown screen whose top bar the big player slides up (app.player.PlayerScreen), or null. */
    public app.player.PlayerScreen playerScreen;
    public AdapterBinding uiLoader;
    public final UiState uiState = new UiState();
    public Playlist mRootVPlaylist;
    public CountDownTimer hideTimer;

    public final q_2 storage = VKMPLite.instance.storageUtil;
    public final AudioState pageLoader = new AudioState(), playerContext = pageLoader, playbackState = pageLoader;
    public final CallDispatcher dataCaches = new CallDispatcher(7);
    public final PlayerServiceConnection serviceConnection = new PlayerServiceConnection(this);
    /** The startup gate, one event bus under the names its callers use. */
    public final AppAdapter backgroundExecutor = new AppAdapter(11), initEvents = backgroundExecutor,
            eventBus = backgroundExecutor, events = backgroundExecutor, globalMainLooper = backgroundExecutor,
            stageRunner = backgroundExecutor, startupRunner = backgroundExecutor, startup = backgroundExecutor;
    public final FragmentPager navigationHandler = new FragmentPager(this);
    /** Hides the bottom player while a page window that asks for it is attached (kind 1 reads the BigPlayerController; set once step 4 built it). */
    public AttachStateListener bridgeListener;
    public final Bridge bridge = new Bridge(null);
    public final AudioController permissionHelper = new AudioController(this, (Object) this, new HashMap<>()),
            permissionManager = permissionHelper;
    public final ArrayList<designGroup> designGroups = new ArrayList<>();
    public final ConsentGate consentGate = new ConsentGate();
    public final LiveData<Boolean> loadingFlag = new LiveData<>(Boolean.FALSE);
    public final LiveData<String> statusMessage = new LiveData<>("");

    // Load bookkeeping: a result is applied only while its generation is current.
    public int loadGeneration;
    public int libraryLoadId;
    public Future loadTask;
    public Future tertiaryLoadFuture;

    // Route screens and helpers, built on first use (ServiceFactory kinds).
    private final HashMap<PlaySource, LazyValue> routes = new HashMap<>();
    private final LazyValue audioPlayerLazy = new LazyValue(new ServiceFactory(this, 11));
    private final LazyValue radioLazy = new LazyValue(new ServiceFactory(this, 2));
    private final LazyValue presetTransferLazy = new LazyValue(new ServiceFactory(this, 1));
    /** A guest's offline route: the phone's music (a signed-in user's shows all saved tracks). */
    private final LazyValue phoneMusicLazy = new LazyValue(new ServiceFactory(this, 12));

    // ListSource/MapProvider: the activity observes LiveData and hosts the route screen slot.
    private ArrayList observerList;
    private final Dispatcher dispatcher = new Dispatcher();
    private final HashMap screens = new HashMap();

    /** The screens' host (page_container). */
    public ViewGroup rootContent;
    /** The shell of the current route screen, where page windows stack. */
    public ViewGroup routeGroup;
    public ViewGroup bigPlayerContainer;
    public View bottomBarView;
    public PlaySource currentRoute;

    /** "vkmp2.exit_app", the player notification's exit action, ends the task. */
    public final BroadcastReceiver networkReceiver = new ActionReceiver(2, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guest = getSharedPreferences("radio", 0).getBoolean("guest", false);
        routes.put(PlaySource.USER_LIKED, new LazyValue(new ServiceFactory(this, 4)));
        routes.put(PlaySource.USER_PLAYLIST, new LazyValue(new ServiceFactory(this, 7)));
        routes.put(PlaySource.USER_MENU, new LazyValue(new ServiceFactory(this, 5)));
        routes.put(PlaySource.USER_CACHE, new LazyValue(new ServiceFactory(this, 6)));
        routes.put(PlaySource.USER_STREAM, new LazyValue(new ServiceFactory(this, 8)));
        routes.put(PlaySource.OFFLINE_TRACKS, new LazyValue(new ServiceFactory(this, 9)));
        routes.put(PlaySource.RADIO_STATIONS, new LazyValue(new ServiceFactory(this, 13)));
        routes.put(PlaySource.RADIO_CATALOG, new LazyValue(new ServiceFactory(this, 0)));
        backgroundExecutor.registerKey("initApp");
        backgroundExecutor.registerKey("initService");
        setContentView(R.layout.activity_main);
        // page_container hosts the screens (auth, routes); the bottom player lies above it.
        rootContent = findViewById(R.id.page_container);
        bottomBarView = findViewById(R.id.bottomPlayer);
        bigPlayerContainer = rootContent;
        uiLoader = new AdapterBinding(findViewById(2131034225));
        try {
            for (int kind = 0; kind <= 3; kind++) {
                new InitTask(kind, this).call();
            }
        } catch (Exception e) {
            throw new IllegalStateException("startup failed", e);
        }
        // The backend's server messages, update and box dialogs show over the pages.
        vkmpServer.rootView = rootContent;
        if (Build.VERSION.SDK_INT >= 33) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackCallback(this));
        }
        new MainStartupTask(this, 4).run();
        bridge.attachStateListener = bridgeListener = new AttachStateListener(1, playerContainer);
        showSplash();
    }

    /** The animated logo over the starting UI: on first start, or every start if the user asks. */
    private void showSplash() {
        SharedPreferences prefs = (SharedPreferences) storage.g;
        if (prefs.getBoolean("logo_splash_shown", false) && !prefs.getBoolean("logo_splash_every_launch", false)) {
            return;
        }
        int background = SkinManager.resolveColor("main_background", skin.currentStyle);
        // When the splash ends, ServiceFactory kind 10 records that it was shown.
        PreviewSurfaceView splash = new PreviewSurfaceView(this, background, new TaskAction(1, new ServiceFactory(this, 10)));
        ((ViewGroup) getWindow().getDecorView()).addView(splash,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** End of "initApp": guests go to the stations, others sign in or resume their session. */
    public void onViewsReady() {
        if (guest) {
            new MainStartupTask(this, 0).run();
        } else {
            new BottomPanelCallback(this, 0).onChanged(authModule.restoreSession());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dispatchChanges turns delivery on and hands over what changed while paused.
        dispatcher.dispatchChanges();
        navigationHandler.start();
    }

    @Override
    protected void onPause() {
        navigationHandler.stop();
        dispatcher.dispatching = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cancelLoads();
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException ignored) {
            // InitTask kind 0 did not run
        }
        unbindMusicService();
        super.onDestroy();
    }

    // ---- routes and back ----

    public void selectRoute(PlaySource route) {
        if (route == null) {
            return;
        }
        currentRoute = route;
        BaseScreen screen = (BaseScreen) route(route).getValue();
        navigationHandler.showFragment(rootContent, screen);
        // Page windows of this route stack inside its shell.
        routeGroup = (ViewGroup) screen.getView();
        for (int i = 0; i < designGroups.size(); i++) {
            designGroups.get(i).setState(i == route.ordinal() ? 1 : 0);
        }
    }

    private LazyValue route(PlaySource route) {
        return route == PlaySource.OFFLINE_TRACKS && guest ? phoneMusicLazy : routes.get(route);
    }

    /** Guests see only the radio routes and their phone's music; signed-in users see all. */
    public void updateRouteVisibility() {
        for (int i = 0; i < designGroups.size(); i++) {
            boolean radio = i >= PlaySource.RADIO_STATIONS.ordinal() || i == PlaySource.OFFLINE_TRACKS.ordinal();
            designGroups.get(i).setVisibility(!guest || radio ? View.VISIBLE : View.GONE);
        }
    }

    /** Closes the top page or the option window; with none open, leaves to the home screen. */
    public void onBackAction() {
        if (optionWindow != null && optionWindow.isOpen()) {
            optionWindow.hide();
            return;
        }
        ArrayList pages = new ArrayList((java.util.Collection) navigationHandler.pendingFragments);
        if (!pages.isEmpty()) {
            ((SlideWindow) pages.get(pages.size() - 1)).animateOut();
            return;
        }
        moveTaskToBack(true);
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /** "Войти в аккаунт" in a guest's menus (radio options, phone music): leaves guest mode for the login screen. */
    public void enterGuestMode() {
        cancelLoads();
        guest = false;
        getSharedPreferences("radio", 0).edit().putBoolean("guest", false).apply();
        offlineMode = false;
        updateRouteVisibility();
        new MainStartupTask(this, 2).run();
    }

    public void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    // ---- loads ----

    /** Loads the offline library, then (DeferredAction) the online one; a newer load drops older results. */
    public void startLoad() {
        cancelLoads();
        loadGeneration++;
        libraryLoadId = loadGeneration;
        DeferredAction next = new DeferredAction(true, this, loadGeneration, 1);
        tertiaryLoadFuture = ExecutorHolder.executor.submit(
                new DeferredTask(this, libraryLoadId, new Handler(Looper.getMainLooper()), next, 3));
    }

    public void cancelLoads() {
        loadGeneration++;
        libraryLoadId = loadGeneration;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (tertiaryLoadFuture != null) {
            tertiaryLoadFuture.cancel(true);
            tertiaryLoadFuture = null;
        }
    }

    /** The music catalog (pl_catalog), as the account menu's recommendations open it. */
    public void loadFeaturedCatalog() {
        new app.ui.CatalogSectionsPage(rootContent).show();
    }

    /** The library's artists (pl_artists), as the account menu opens them. */
    public void loadArtistsCatalog() {
        new app.ui.PageController(rootContent, new app.core.Callback(22), 0).show();
    }

    /** The library's genres (pl_genres), as the account menu opens them. */
    public void loadGenresCatalog() {
        new app.ui.PageController(rootContent, new app.core.Callback(22), 1).show();
    }

    public void onListChanged() {
        updateRouteVisibility();
    }

    public void refreshSkinViews() {
        recreate();
    }

    // ---- permissions ----

    /** userAsked: the user asked to scan the phone (kind 1); otherwise a screen checks quietly (kind 0). */
    public void requestAudioPermission(boolean userAsked) {
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        permissionHelper.requestPermissions(new String[]{permission}, "Музыка с телефона",
                "Чтобы показать музыку с телефона, разрешите доступ к аудиофайлам.",
                new PermissionResultHandler(loadGeneration, this, userAsked ? 1 : 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 7301 && requestCode != 7302) {
            return;
        }
        PresetDialogHelper transfer = getPresetTransfer();
        String json = transfer.pendingExport;
        transfer.pendingExport = null;
        Uri uri = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || uri == null) {
            return;
        }
        transfer.busy = true;
        ExecutorHolder.executor.submit(new ContentTask(transfer, requestCode, getContentResolver(), uri, json));
    }

    // ---- player service ----

    public void unbindMusicService() {
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        musicService = null;
        playbackService = null;
        player = null;
    }

    // ---- messages ----

    public void showToast(String text) {
        showToast(text, false);
    }

    public void showToast(String text, boolean longer) {
        Toast.makeText(this, text, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String text) {
        showToast(text, true);
    }

    /** "A higher level needed" notice for level-gated actions; the message names the level. */
    public static void showUpgradeDialog(Main main, String message) {
        new AlertDialog.Builder(main).setTitle("Нужен более высокий уровень").setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    // ---- one object under several names ----

    @Override
    public SkinManager getSkin() { return skin; }
    public SkinManager skin() { return skin; }
    public SkinManager skinner() { return skin; }
    public SkinManager getSkinManager() { return skin; }
    public SkinManager skinState() { return skin; }

    public AuthFlow getAuthModule() { return authModule; }
    public AuthFlow auth() { return authModule; }
    public AuthFlow getApi() { return authModule; }
    public AuthFlow getAccount() { return authModule; }

    public SessionTracker getVkmpServer() { return vkmpServer; }
    public SessionTracker api() { return vkmpServer; }
    public SessionTracker guest() { return vkmpServer; }

    public MediaPlaybackService getMusicService() { return musicService; }
    public MediaPlaybackService getAudioService() { return musicService; }

    public PlayerSettings getGlobalSettings() { return globalSettings; }
    public PlayerSettings getSettings() { return globalSettings; }
    @Override
    public PlayerSettings getPlayer() { return globalSettings; }

    public q_2 getStorage() { return storage; }
    public q_2 getPrefs() { return storage; }
    public q_2 settings() { return storage; }
    @Override
    public q_2 getSession() { return storage; }

    public CallDispatcher getDataCaches() { return dataCaches; }
    public CacheDatabase getDbHelper() { return effectsSettings; }
    public CacheDatabase getCacheRepository() { return cacheDatabase; }
    public MediaPlaybackService getPlayback() { return musicService; }

    public AudioSaveHelper getAudioPlayer() { return (AudioSaveHelper) audioPlayerLazy.getValue(); }
    public AudioSaveHelper audioPlayer() { return getAudioPlayer(); }

    public RadioCatalog2 getServerBridge() { return (RadioCatalog2) radioLazy.getValue(); }
    public RadioCatalog2 serverBridge() { return getServerBridge(); }
    public RadioCatalog2 getRadio() { return getServerBridge(); }

    public PresetDialogHelper getPresetTransfer() { return (PresetDialogHelper) presetTransferLazy.getValue(); }

    public ImageLoader getMediaRouter() { return imageLoader; }
    public void setMediaRouter(ImageLoader loader) { imageLoader = loader; }
    public ImageLoader getRouter() { return imageLoader; }

    public Drawable getPlaceholder() { return smallAlbumCover; }

    public BigPlayerController getPlayerContainer() { return playerContainer; }
    public View getBottomBar() { return bottomBarView; }
    /** The bottom player panel (shown or hidden with setVisible). */
    public BigPlayerController bottomBar() { return playerContainer; }
    public OverlayPanel getOverlayPanel() { return optionWindow; }

    public ViewGroup getRootContent() { return rootContent; }
    public ViewGroup rootContent() { return rootContent; }
    public ViewGroup rootContainer() { return rootContent; }
    public ViewGroup currentRoot() { return routeGroup; }
    public ViewGroup activeContainer() { return routeGroup; }
    public ViewGroup getRouteGroup() { return routeGroup; }
    public ViewGroup getBigAlbumCover() { return routeGroup; }
    public ViewGroup player() { return rootContent; }
    public Main getMain() { return this; }
    public AdapterBinding uiLoader() { return uiLoader; }
    public AdapterBinding getUiLoader() { return uiLoader; }
    /** The user's library edits and playlist-membership index (the audioPlayer lazy). */
    public AudioSaveHelper getLibrary() { return getAudioPlayer(); }
    public app.player.PlayerScreen getPlayerScreen() { return playerScreen; }
    /** The effect presets store (the stem panel's state). */
    public PresetStore getState() { return PresetStore.getInstance(this); }
    /** The player's skin binding (bottom_player.xml: big player, lyrics list). */
    public SkinBinding getPanelHost() { return actionController; }

    /** The page the user looks at: the current route screen's view. */
    public View getActiveView() {
        BaseScreen screen = currentRoute == null ? null : (BaseScreen) route(currentRoute).getValue();
        return screen == null ? null : screen.getView();
    }

    /** The page window open on top of the route, if any. */
    public Object getOpenPopup() {
        ArrayList pages = new ArrayList((java.util.Collection) navigationHandler.pendingFragments);
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public UiState getUiState() {
        uiState.isBlocking = Boolean.TRUE.equals(loadingFlag.value);
        return uiState;
    }

    // ---- ListSource / MapProvider ----

    @Override
    public void setItems(ArrayList list) { observerList = list; }
    @Override
    public Object getKey() { return observerList; }
    @Override
    public Dispatcher getDispatcher() { return dispatcher; }
    @Override
    public HashMap getMap() { return screens; }

    /** Whether a load keeps the UI busy (no prompts over it). */
    public static final class UiState {
        public boolean isBlocking;
    }

    /** Holder of the view-attach listener that hides the mini player while a page covers it. */
    public static final class Bridge {
        public AttachStateListener attachStateListener;

        Bridge(AttachStateListener listener) {
            attachStateListener = listener;
        }
    }

    /** Listeners told when the colour scheme flips (ColorSchemeSelector); apply passes the args on. */
    public static final class ConsentGate {
        public final ArrayList<Object> elements = new ArrayList<>();

        public void apply(Object[] args) {
            for (Object element : new ArrayList<>(elements)) {
                ((AppAdapter) element).onEvent(args);
            }
        }
    }
}
