// Stand-in for okhttp-utils (com.zhy.http.okhttp.callback.ResultCallback): the answer of a request,
// parsed into the type argument of the anonymous subclass, delivered on the main thread.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {
    /** The type argument of the subclass, e.g. Basebean<BaseList<UserBean>>, String or a raw class. */
    public final Type mType;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
