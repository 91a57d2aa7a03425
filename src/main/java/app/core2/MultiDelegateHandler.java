/*
 * Acts as a java.lang.reflect InvocationHandler that calls the same interface method on every
 * object in delegates, in list order, while holding the list's lock. For boolean methods a combine
 * mode can merge all the results; otherwise returnPolicy picks the result of the first or the last
 * delegate. When a handler is set and the caller is on another thread, the call is posted to that
 * handler's thread, and the caller can optionally wait for the result. A null result for a
 * primitive return type is replaced by that type's zero value.
 */
package app.core2;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个接口的代理，通过反射把接口方法的调用分发给多个代理对象
 */

public class MultiDelegateHandler implements InvocationHandler {

    public static final String TAG = "q";

    private final Handler handler;

    /**
     * 是否等待结果返回
     */
    private final boolean waitForResult;

    /**
     * With this constructor, handler is null and waitForResult is false, so invoke always runs on
     * the calling thread.
     */
    MultiDelegateHandler() {
        this.handler = null;
        this.waitForResult = false;
    }

    /**
     * 多个代理对象
     */
    private final List<Object> delegates = new ArrayList<>();

    /************************************多个代理间的返回值设定 start******************************************/

    // 所有代理都会被调用，这里决定取哪一个代理的调用结果作为返回值
    private static final int RETURN_POLICY_DEFAULT = 0; // 默认的返回值为第一个代理中所调用方法的结果
    private static final int RETURN_POLICY_FINAL = 1; // 返回值为最后一个代理中所调用方法的结果

    private volatile int returnPolicy = RETURN_POLICY_DEFAULT;

    /************************************多个代理间的返回值设定 end********************************************/

    /************************************多个代理间的布尔返回值合并方式设定 start******************************************/

    // 仅当方法的返回值是布尔类型时才有效
    private static final int COMBINE_MODE_DEFAULT = 0; // 默认不合并，按返回值设定取结果
    private static final int COMBINE_MODE_OR = 1; // 合并模式为所有代理调用方法的返回值相或的结果
    private static final int COMBINE_MODE_AND = 2; // 合并模式为所有代理调用方法的返回值相与的结果
    private static final int COMBINE_MODE_ONLY = 3; // 合并模式为：只要任意一个代理调用方法返回true,就拦截事件不再进入其他的代理中了

    private volatile int combineMode = COMBINE_MODE_DEFAULT;

    /************************************多个代理间的布尔返回值合并方式设定 end********************************************/


    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        Class retClass = method.getReturnType();
        Object result = null;
        // 1、当handler为空时，在当前线程获取结果
        // 2、当handler不为空时，根据情况返回结果，比如：
        //  2.1 当前线程就是handler对应的线程，在当前线程获取结果
        //  2.2 当前线程不是handler对应的线程，且handler不为空，则将该调用post到handler中并做相应的后续处理
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            try {
                // 布尔返回值按合并模式合并所有代理的结果
                if (combineMode != COMBINE_MODE_DEFAULT && (retClass == Boolean.class || retClass == boolean.class)) {
                    result = invokeAll(method, args);
                } else {
                    synchronized (delegates) {
                        int size = delegates.size();
                        for (int i = 0; i < size; i++) {
                            Object delegate = delegates.get(i);
                            Object resultOfStep = method.invoke(delegate, args);
                            // Every delegate is still invoked; only the result that is kept
                            // differs. With three delegates, the default policy keeps the result
                            // at index 0 and the final policy keeps the one at index 2. With an
                            // empty list, result stays null.
                            if (result == null && ((returnPolicy == RETURN_POLICY_DEFAULT && i == 0) || (returnPolicy == RETURN_POLICY_FINAL && i == size - 1))) {
                                result = resultOfStep;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                FlowLog.error(TAG, "invoke: error was thrown while invoke method method with args ", Arrays.toString(args));
                FlowLog.error(TAG, e);
                // The original exception is rethrown after logging. Exceptions thrown inside a
                // delegate arrive wrapped in InvocationTargetException by Method.invoke.
                throw e;
            }
        } else {
            result = invokeOnHandler(proxy, method, args);
        }
        // As a result, an int method with no delegates returns 0 and a boolean method returns
        // false, instead of null.
        if (result == null) {
            // 基本类型的方法返回null不安全，改为返回对应的默认值
            result = defaultValue(retClass);
        }
        return result;
    }

    /**
     * 获取基本类型的默认值，用于方法有基本类型返回值但没有拿到结果的情况
     *
     * @param clazz 当前返回结果的类型
     * @return 基本类型所对应的默认值，非基本类型返回null
     */
    private Object defaultValue(Class clazz) {
        // Only primitive types pass this check, so Boolean, Integer and other object return types
        // get null.
        if (clazz.isPrimitive()) {
            if (clazz == Boolean.class || clazz == Boolean.TYPE) {
                return false;
            } else if (clazz == Character.class || clazz == Character.TYPE) {
                return (char) 0;
            } else if (clazz == Byte.class || clazz == Byte.TYPE) {
                return (byte) 0;
            } else if (clazz == Short.class || clazz == Short.TYPE) {
                return (short) 0;
            } else if (clazz == Integer.class || clazz == Integer.TYPE) {
                return 0;
            } else if (clazz == Long.class || clazz == Long.TYPE) {
                return 0L;
            } else if (clazz == Float.class || clazz == Float.TYPE) {
                return 0f;
            } else if (clazz == Double.class || clazz == Double.TYPE) {
                return 0d;
            }
        }
        return null;
    }

    /**
     * 在handler对应的线程执行，需要等待结果时阻塞到执行结束后再返回结果
     *
     * @param proxy  代理对象
     * @param method 代理方法
     * @param args   方法的参数
     * @return 执行方法的结果
     * @throws Throwable 执行抛出异常
     */
    private Object invokeOnHandler(Object proxy, final Method method, final Object[] args) throws Throwable {
        // The one-slot holder exists only when the caller waits. The posted task stores a pair of
        // result and throwable in it.
        final Object[] resultHolder = waitForResult ? new Object[1] : null;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable throwable = null;
                try {
                    // Going through invoke again on the handler's own thread takes the direct
                    // branch, so the delegates run on that thread.
                    result = invoke(null, method, args);
                } catch (Throwable e) {
                    throwable = e;
                    FlowLog.error(TAG, "invoke: error was thrown while invoke method method in specified thread with args ", Arrays.toString(args));
                    FlowLog.error(TAG, throwable);
                }
                if (resultHolder != null) {
                    synchronized (resultHolder) {
                        // 结果和异常一起交给等待的线程
                        resultHolder[0] = new Object[]{result, throwable};
                        resultHolder.notifyAll();
                    }
                }
            }
        });
        // The wait is skipped when the task has already filled the slot before the caller took the
        // lock, so a task that finishes early is not missed.
        if (resultHolder != null) {
            synchronized (resultHolder) {
                if (resultHolder[0] == null) {
                    resultHolder.wait();
                }
            }
        }
        Object[] results = resultHolder != null ? (Object[]) resultHolder[0] : null;
        Throwable throwable = results != null ? (Throwable) results[1] : null;
        if (throwable != null) {
            throw throwable;
        }
        // When the caller does not wait, it gets null here, which invoke turns into the default
        // value of the return type.
        return results != null ? results[0] : null;
    }

    // 触发所有代理
    private boolean invokeAll(Method method, Object[] args) throws Throwable {
        // The mode is read once, so a change made during the loop cannot mix two rules.
        int mode = combineMode;
        synchronized (delegates) {
            int size = delegates.size();
            boolean result = false;
            for (int i = 0; i < size; i++) {
                Object delegate = delegates.get(i);
                // A null or non-Boolean return counts as false.
                boolean resultOfStep = Boolean.TRUE.equals(method.invoke(delegate, args));
                // In ONLY mode, the first true stops the loop and later delegates are not called.
                // For example, results [false, true, false] return true after two calls. In OR
                // mode the same list gives true, in AND mode [true, false] gives false, and an
                // empty list gives false.
                if (resultOfStep && mode == COMBINE_MODE_ONLY) {
                    return true;
                } else if (i == 0) {
                    result = resultOfStep;
                } else {
                    if (mode == COMBINE_MODE_OR) {
                        result |= resultOfStep;
                    } else if (mode == COMBINE_MODE_AND) {
                        result &= resultOfStep;
                    }
                }
            }
            return result;
        }
    }

    /**
     * 获取代理的被代理对象
     *
     * @param <T> 被代理对象的类型
     * @return 被代理对象
     */
    public @SuppressWarnings("unchecked")
    <T> T getTarget() {
        // The caller chooses T, so a wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) target;
    }

    /**
     * 被代理的对象
     */
    protected Object target;

}
