/*
 * Base for one HTTP call: subclasses build the Request, and execute2 sends it through a lazily
 * created OkHttpClient, checks the response and parses the body. The steps run as onBeforeRequest,
 * buildRequest, executeCall, interceptResponse, the success and body checks, and then parseBody.
 * Each failing check raises HttpException. The FluentTask methods wrap this same synchronous
 * execute2 in a TaskBuilder so callers can run it as a task.
 */
package com.mivoria.data.http.task;

import android.text.TextUtils;

import com.mivoria.util.LuckyLog;

import app.task.FluentTask;
import app.task.TaskBuilder;
import app.core2.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpTask<T> {
    protected final String logTag;
    protected final Type responseType;
    /**
     * While false, a body that parses to null is rejected with HttpException.
     */
    private volatile boolean nullBodyAllowed = false;

    public HttpTask(String logTag, Type responseType) {
        this.logTag = logTag;
        this.responseType = responseType;
    }

    private volatile OkHttpClient client;

    /**
     * On first use this builds a plain default client, using double-checked locking on this task.
     * A subclass can override the method to supply a different client.
     */
    protected OkHttpClient getClient() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = new OkHttpClient.Builder().build();
                }
            }
        }
        return client;
    }

    public T execute2() throws Exception {

        // Runs before the request is built, so it can set state that buildRequest reads.
        onBeforeRequest();

        LuckyLog.verbose(logTag, "[HttpLog] ", "start===================================================================");

        Request request = buildRequest();
        LuckyLog.verbose(logTag, "[HttpLog] ", "Request URL:" + request.url());
        // The call runs on the current thread, and network failures come out of here as
        // exceptions.
        Response response = executeCall(request);
        ResponseBody body = response.body();


        // A non-null value from interceptResponse skips everything below: status and body are not
        // checked, and the body is closed unread.
        T res = interceptResponse(response);
        if (res != null) {
            LuckyLog.debug(logTag, "[HttpLog] ", "强制拦截返回并将结果替换为:", res);
            if (body != null) {
                body.close();
            }
            return res;
        }

        // The error body goes into the message. For example, a failed response with body "not
        // found" gives "Resp is not successful: not found".
        if (!response.isSuccessful()) {
            String msg = "Resp is not successful";
            if (body != null) {
                msg += (": " + readBody(body));
            }
            throw new HttpException(msg);
        }

        if (body == null) {
            String msg = "get null body from request:" + request + ", code:" + response.code();
            LuckyLog.error(logTag, "proceed: ", msg);
            throw new HttpException(msg);
        }

        // string() reads the whole body into memory and closes it, so the body cannot be read
        // again.
        String rawData = body.string();
        // A zero-length body fails here, while whitespace-only text goes on to parsing.
        if (TextUtils.isEmpty(rawData)) {
            String msg = "get empty content from body, request:" + request;
            LuckyLog.error(logTag, "proceed: ", msg);
            throw new HttpException(msg);
        }

        LuckyLog.verbose(logTag, "[HttpLog] ", "body = ", rawData);

        T instance = parseBody(rawData);

        LuckyLog.verbose(logTag, "[HttpLog] ", "Response Body:" + instance);
        LuckyLog.verbose(logTag, "[HttpLog] ", "end===================================================================");

        if (instance == null && !nullBodyAllowed) {
            throw new HttpException("raw data " + rawData + " could not be parsed into bean instance");
        }
        return instance;
    }

    /**
     * Kept as its own step so a subclass can replace how the call is sent.
     */
    protected Response executeCall(Request request) throws Exception {
        Call call = getClient().newCall(request);
        return call.execute();
    }

    protected String readBody(ResponseBody body) throws IOException {
        return body.string();
    }

    protected T parseBody(String rawData) throws Exception {
        // The identity test works because String.class is a single Class object. A String response
        // type returns the raw text unparsed.
        if (responseType == String.class) {
            @SuppressWarnings("unchecked") T instance = (T) rawData;
            return instance;
        }
        // responseType may be any Type, so parameterised types can be passed on to
        // JsonUtils.fromJson.
        return JsonUtils.fromJson(rawData, responseType);
    }

    protected abstract Request buildRequest() throws Exception;

    /**
     * Returning null, as the default does, lets execute2 go on with the normal checks.
     */
    protected T interceptResponse(Response response) {
        return null;
    }

    protected void onBeforeRequest() throws Exception {
    }

    /**
     * Runs the request on the calling thread, like execute2.
     */
    public T execute() throws Exception {
        return execute2();
    }

    /**
     * A new task that runs this request off the main thread and reports on it. Each of the names
     * below starts the same chain; see {@link FluentTask}.
     */
    public FluentTask<Void, T> toTask() {
        // Each call creates a new TaskBuilder around this HttpTask and calls that builder's
        // execute2.
        return toRxTask().execute2();
    }

    public FluentTask<Void, T> prepare() {
        return toTask();
    }

    public FluentTask<Void, T> build() {
        return toTask();
    }

    public FluentTask<Void, T> asTask() {
        return toTask();
    }

    public FluentTask<Void, T> setup() {
        return toTask();
    }

    public FluentTask<Void, T> init() {
        return toTask();
    }

    public FluentTask<Void, T> newTask() {
        return toTask();
    }

    public FluentTask<Void, T> withDefaults() {
        return toTask();
    }

    public FluentTask<Void, T> async() {
        // The three async names return toTask() after async(); the other names return toTask()
        // itself.
        return toTask().async();
    }

    public FluentTask<Void, T> inBackground() {
        return toTask().async();
    }

    public FluentTask<Void, T> subscribeOnIo() {
        return toTask().async();
    }

    public TaskBuilder<Void, T> toRxTask() {
        // run ignores its Void input and calls this task's execute2, so the work and its
        // exceptions are those of the synchronous path.
        return new TaskBuilder<Void, T>() {
            @Override
            public T run(Void nil) throws Exception {
                return HttpTask.this.execute2();
            }
        };
    }
}
