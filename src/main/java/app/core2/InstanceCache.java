/*
 * Caches one instance per key, where a key is made of a class and an optional parameter. The
 * instance is created on first request through a Factory when one is set, and through the class's
 * no-argument constructor otherwise. A newly created instance goes to the Initializer before it is
 * stored, and later requests with an equal key return that same object. In thread-safe mode the
 * map is concurrent and creation is guarded by a lock on the map, so each key is created once.
 */
package app.core2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实例化之后的对象缓存，按class和参数缓存实例，
 * 相同的class配合不同的参数会生成不同的实例
 */
public class InstanceCache<Type, Params> {

    public static final String TAG = "l";

    /**
     * 具体的实例管理Map
     */
    private final Map<String, Type> instances;
    /**
     * 自定义的实例生成器
     */
    private Factory<Type, Params> factory;
    /**
     * 自定义的实例初始化器
     */
    private Initializer<Type, Params> initializer;
    /**
     * 是否支持线程安全
     */
    private final boolean threadSafe;

    public InstanceCache() {
        this(true);
    }

    public InstanceCache(boolean threadSafe) {
        this.threadSafe = threadSafe;
        this.instances = this.threadSafe ? new ConcurrentHashMap<String, Type>() : new HashMap<String, Type>();
    }

    /**
     * 通过Class拿到一个实例，对于该Class之前没有生成过实例那么就生成一个以备下次使用，生成过则直接返回
     *
     * @param clazz 具体的实例类型
     */
    public Type getInstance(Class<? extends Type> clazz) {
        return getInstance(clazz, null);
    }

    public Type getInstance(Class<? extends Type> clazz, Params params) {
        try {
            return resolve(clazz, params);
        } catch (Throwable e) {
            // Any failure during creation, including the lack of an accessible no-argument
            // constructor, comes out as an IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    private String buildKey(Class<? extends Type> clazz, Params params) {
        // For example, class app.Foo with Integer 3 gives the key "app.Foo_java.lang.Integer_3",
        // and with null params the key is "app.Foo_". Params of the same class with equal toString
        // text share one instance.
        return (clazz != null ? clazz.getCanonicalName() : "instance") + "_" + (params != null ? (params.getClass().getCanonicalName() + "_" + params) : "");
    }

    private Type resolve(Class<? extends Type> clazz, Params params) throws Throwable {
        String key = buildKey(clazz, params);
        Type instance = instances.get(key);
        if (instance == null) {
            if (threadSafe) {
                synchronized (instances) {
                    // Checked again under the lock, because another thread may have created the
                    // instance between the unlocked read and the taking of the lock.
                    instance = instances.get(key);
                    if (instance == null) {
                        instance = create(clazz, params, key);
                    }
                }
            } else {
                instance = create(clazz, params, key);
            }
        }
        return instance;
    }

    private Type create(Class<? extends Type> clazz, Params params, String key) throws Throwable {
        Type instance = factory != null ? factory.create(clazz, params) : null;
        if (instance == null) {
            instance = clazz.newInstance();
        }
        if (initializer != null) {
            initializer.setup(instance, params);
        }
        instances.put(key, instance);
        return instance;
    }

    public interface Initializer<Type, Params> {
        void setup(Type instance, Params params);
    }

    public interface Factory<Type, Params> {
        Type create(Class<? extends Type> clazz, Params params);
    }

    public InstanceCache<Type, Params> setFactory(Factory<Type, Params> factory) {
        this.factory = factory;
        return this;
    }

    public InstanceCache<Type, Params> setInitializer(Initializer<Type, Params> initializer) {
        this.initializer = initializer;
        return this;
    }
}
