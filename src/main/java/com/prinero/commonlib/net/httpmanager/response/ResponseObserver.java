package com.prinero.commonlib.net.httpmanager.response;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.util.LoginUtils;
import com.prinero.commonlib.util.NullStringToEmptyAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口返回处理：{code, msg, data}。
 * <p>
 * code 0 hands data, converted to T, to onSuccess; code 3 (token invalid) calls onFail with msg
 * and then logs out; any other code calls onFail with msg, and so does a network or parse error.
 * T comes from the subclass's type argument: JSONObject, JSONArray, String, Boolean, Integer,
 * Object (data as it is) or a bean parsed with Gson. A missing data becomes an empty JSONObject or
 * JSONArray, "" or false for those types, and null otherwise. The request is disposed when the
 * lifecycle reaches ON_DESTROY, after which no callback runs.
 */
public abstract class ResponseObserver<T> implements Observer<JSONObject>, LifecycleEventObserver {
    /** 业务成功 */
    public static final int CODE_SUCCESS = 0;
    /** token 失效 */
    public static final int CODE_TOKEN_INVALID = 3;

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
            .create();

    private final Lifecycle lifecycle;
    private Disposable disposable;

    public ResponseObserver(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(String msg);

    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        if (isGone()) {
            return;
        }
        try {
            int code = jsonObject.optInt("code", -1);
            String msg = jsonObject.optString("msg");
            if (code == CODE_SUCCESS) {
                onSuccess(convert(jsonObject));
            } else if (code == CODE_TOKEN_INVALID) {
                onFail(msg);
                new LoginUtils().exitLogin(BaseApplication.instance);
            } else {
                onFail(msg);
            }
        } catch (Exception e) {
            onFail(getErrorMsg(e));
        }
    }

    @Override
    public void onError(Throwable e) {
        release();
        if (!isGone()) {
            onFail(getErrorMsg(e));
        }
    }

    @Override
    public void onComplete() {
        release();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            release();
        }
    }

    /**
     * 错误提示：异常信息，没有信息时为异常类名
     */
    public String getErrorMsg(Throwable e) {
        String message = e.getMessage();
        return message != null ? message : e.getClass().getSimpleName();
    }

    /**
     * Turns the whole response into the value handed to onSuccess; by default its data as T.
     */
    @SuppressWarnings("unchecked")
    protected T convert(JSONObject response) {
        Type type = resultType();
        Object data = response.isNull("data") ? null : response.opt("data");
        if (type == JSONObject.class) {
            return (T) (data instanceof JSONObject ? data : new JSONObject());
        } else if (type == JSONArray.class) {
            return (T) (data instanceof JSONArray ? data : new JSONArray());
        } else if (type == String.class) {
            return (T) (data == null ? "" : data.toString());
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(response.optBoolean("data"));
        } else if (type == Integer.class) {
            return (T) (data == null ? null : Integer.valueOf(response.optInt("data")));
        } else if (type == Object.class || data == null) {
            return (T) data;
        }
        return GSON.fromJson(data.toString(), type);
    }

    /**
     * The type argument given to ResponseObserver by the observer's class or one of its
     * superclasses.
     */
    private Type resultType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != ResponseObserver.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls == null ? null : cls.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * A request sent by a page already gone (e.g. while it closes) still goes out, but its answer
     * is not handed to the page.
     */
    private boolean isGone() {
        return lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private void release() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }
}
