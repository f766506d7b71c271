/*
 * Holds a presenter's model and the RxJava subscriptions it starts, and releases both in
 * onDestroy.
 */
package me.jessyan.art.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 基类 Presenter. onDestroy 之后 presenter 还可以复用: 重新设置 mModel 后, addDispose 照常工作
 */
public class BasePresenter<M extends IModel> implements IPresenter {
    /**
     * Created lazily by addDispose and set back to null by unDispose, because a disposed
     * CompositeDisposable disposes anything added to it afterwards.
     */
    private CompositeDisposable mCompositeDisposable;
    protected M mModel;

    public BasePresenter(M model) {
        this.mModel = model;
    }

    /**
     * 将请求加入集合, onDestroy 时统一取消
     */
    public void addDispose(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 取消全部已加入的请求; 之后 addDispose 仍可使用
     */
    protected void unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        unDispose();
        // A second onDestroy finds no model and nothing to dispose.
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
    }
}
