/*
 * Calls FcmApi.share with an email and a query map and reports the outcome to its view.
 * sendTokenToServer shows loading and runs the call on an IO thread. On the main thread it then
 * either stores a "token" flag of true in DataManager and binds the view, or hides loading and
 * shows the error message. Subscriptions go into one CompositeDisposable, which onStop clears and
 * disposes.
 */
package com.mirivex.groupchat.mvp.presenter;

import com.mirivex.groupchat.api.FcmApi;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.presenter.base.BasePresenter;
import com.mirivex.groupchat.mvp.view.IFcmView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class FcmPresenter extends BasePresenter<IFcmView> {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private FcmApi fcmApi;

    @Inject
    FcmPresenter(FcmApi fcmApi) {
        this.fcmApi = fcmApi;
    }

    @SuppressWarnings("ConstantConditions")
    public void sendTokenToServer(String email, Map<String, String> queryMap) {
        getView().showLoading();
        disposables.add(fcmApi.share(email, queryMap)
                .map(new Function<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody apply(final ResponseBody body) throws Exception {
                        return body;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                               @Override
                               public void accept(ResponseBody body) throws Exception {
                                   Timber.d("FCM Registration to our server done.");

                                   // Written only on success, so a failed call leaves the stored
                                   // "token" flag as it was.
                                   DataManager.getInstance().setBoolean("token", true);

                                   // bindData runs before hideLoading, the same order as the
                                   // success path of the events presenter.
                                   getView().bindData();
                                   getView().hideLoading();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // No flag is written on this path, so DataManager keeps its
                                // earlier value.
                                getView().hideLoading();
                                getView().showError(e.getMessage());
                            }
                        }));
    }

    /**
     * After this, any sendTokenToServer subscription added to the disposed container is cancelled
     * at once.
     */
    public void onStop() {
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
    }
}
