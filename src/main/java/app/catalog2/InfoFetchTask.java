package app.catalog2;

// Выполняет поиск в фоновом потоке и передаёт результат на главный поток.
public final class InfoFetchTask implements Runnable {
    public final RadioInfoCache owner;
    public final TrackQuery matcher;
    public final String key;
    public final long lookupVersion;

    public InfoFetchTask(long version, String key, RadioInfoCache owner, TrackQuery matcher) {
        this.owner = owner;
        this.matcher = matcher;
        this.key = key;
        this.lookupVersion = version;
    }

    @Override
    public final void run() {
        RadioInfoCache cache = this.owner;
        TrackQuery query = this.matcher;
        E0.o_2 result = new E0.o_2();
        E0.n_2 ttl = new E0.n_2();
        // The 60-second default applies when the finder throws anything other than RateLimitException.
        // The null result is then cached for one minute.
        ttl.f = 60000L;
        E0.k_2 retryLater = new E0.k_2();

        try {
            if (false) {
                throw (RateLimitException) null;
            }
            // Найденный трек хранится сутки, пустой ответ — час.
            ttl.f = (result.g = cache.finder.invoke(query)) == null ? 3600000L : 86400000L;
        } catch (RateLimitException e) {
            // RateLimitException also makes ResultTask hold back new requests for at least 60 seconds.
            retryLater.f = true;
        } catch (Exception e) {
        }

        // Passes the lookup version, so a result that arrives after clearPending is cached but not
        // delivered.
        cache.handler.post(new ResultTask(cache, retryLater, this.key, result, ttl, this.lookupVersion));
    }
}
