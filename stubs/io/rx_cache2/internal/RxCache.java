// Replaces io.rx_cache2.internal.RxCache of RxCache 2 (own code, from the callers): using(cacheInterface) gives a
// Proxy whose methods take (Observable loader, DynamicKey, EvictProvider) and keep the loader's data per method and
// key, in memory and as JSON files under the cache directory, honouring eviction, @LifeCache and
// useExpiredDataIfLoaderNotAvailable.
package io.rx_cache2.internal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class RxCache {
    private final File directory;
    private final Gson gson;
    private final boolean useExpiredDataIfLoaderNotAvailable;
    private final Map<String, Record> memory = new HashMap<>();

    private RxCache(File directory, Gson gson, boolean useExpiredDataIfLoaderNotAvailable) {
        this.directory = directory;
        this.gson = gson;
        this.useExpiredDataIfLoaderNotAvailable = useExpiredDataIfLoaderNotAvailable;
        directory.mkdirs();
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers}, (proxy, method, args) ->
                method.getDeclaringClass() == Object.class ? method.invoke(this, args) : provide(method, args));
    }

    @SuppressWarnings("unchecked")
    private Observable<Object> provide(Method method, Object[] args) {
        Observable<Object> loader = null;
        String key = method.getName();
        boolean evict = false;
        for (Object arg : args) {
            if (arg instanceof Observable) {
                loader = (Observable<Object>) arg;
            } else if (arg instanceof DynamicKey) {
                key += "$" + ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof EvictProvider) {
                // Any EvictProvider here drops only the entry of this call's method and dynamic
                // key, unlike RxCache, where a plain EvictProvider(true) evicts every dynamic key
                // stored for the provider and only EvictDynamicKey limits eviction to one key.
                evict = ((EvictProvider) arg).evict();
            }
        }
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifeMillis = life == null ? 0 : life.timeUnit().toMillis(life.duration());
        Observable<Object> source = loader;
        String entry = key;
        boolean evictEntry = evict;
        return Observable.defer(() -> {
            if (evictEntry) {
                remove(entry);
            }
            Record stored = read(entry, type);
            if (stored != null && (lifeMillis == 0 || System.currentTimeMillis() - stored.savedAt < lifeMillis)) {
                return Observable.just(stored.data);
            }
            return source.map(data -> {
                write(entry, data, type);
                return data;
            }).onErrorResumeNext((Throwable error) -> useExpiredDataIfLoaderNotAvailable && stored != null
                    ? Observable.just(stored.data) : Observable.error(error));
        });
    }

    private File file(String entry) {
        return new File(directory, URLEncoder.encode(entry, StandardCharsets.UTF_8));
    }

    private synchronized Record read(String entry, Type type) {
        Record record = memory.get(entry);
        File file = file(entry);
        if (record == null && file.exists()) {
            try {
                JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                record = new Record(gson.fromJson(json.get("data"), type), json.get("savedAt").getAsLong());
                memory.put(entry, record);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        return record;
    }

    private synchronized void write(String entry, Object data, Type type) throws IOException {
        Record record = new Record(data, System.currentTimeMillis());
        memory.put(entry, record);
        JsonObject json = new JsonObject();
        json.addProperty("savedAt", record.savedAt);
        json.add("data", gson.toJsonTree(data, type));
        Files.write(file(entry).toPath(), gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void remove(String entry) {
        memory.remove(entry);
        file(entry).delete();
    }

    private static final class Record {
        final Object data;
        final long savedAt;

        Record(Object data, long savedAt) {
            this.data = data;
            this.savedAt = savedAt;
        }
    }

    public static final class Builder {
        private boolean useExpiredDataIfLoaderNotAvailable;

        public Builder useExpiredDataIfLoaderNotAvailable(boolean useExpiredDataIfLoaderNotAvailable) {
            this.useExpiredDataIfLoaderNotAvailable = useExpiredDataIfLoaderNotAvailable;
            return this;
        }

        /**
         * Takes a Gson directly, unlike RxCache, whose persistence takes a Jolyglot serializer
         * such as GsonSpeaker.
         */
        public RxCache persistence(File cacheDirectory, Gson gson) {
            return new RxCache(cacheDirectory, gson, useExpiredDataIfLoaderNotAvailable);
        }
    }
}
