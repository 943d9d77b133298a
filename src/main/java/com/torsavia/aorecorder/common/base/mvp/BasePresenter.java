package com.torsavia.aorecorder.common.base.mvp;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Presenter base: holds its view from attachView until onDestroy, and a main-thread coroutine
 * scope that onDestroy cancels.
 */
public abstract class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter<V> {

    private V view;

    private final CoroutineScope scope = CoroutineScopeKt.MainScope();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Null before attachView and after onDestroy.
     */
    public V getView() {
        return view;
    }

    public void detachView() {
        view = null;
    }

    protected CoroutineScope getScope() {
        return scope;
    }

    @Override
    public void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        view = null;
    }
}
