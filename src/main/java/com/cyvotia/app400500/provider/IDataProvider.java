/*
 * Describes a data source with a three-step life: init, then getData for each IProvidable request,
 * returning a typed result, then destroy.
 */
package com.cyvotia.app400500.provider;

import android.content.Context;

import com.cyvotia.app400500.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {

    public void init(Context context);
    public R getData(Context context, P providable, ICallback<?> callback);
    public void destroy(Context context);

}
