/*
 * Sends login credentials to LoginApi off the main thread, stores the returned user fields in
 * SharedPrefsHelper when the response code is 0, and reports the outcome to the attached
 * ILoginView. Each request is tracked in one CompositeDisposable, which onStop clears and
 * disposes, so the presenter is not meant to be reused after onStop.
 */
package com.mirivex.groupchat.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mirivex.groupchat.api.LoginApi;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.presenter.base.BasePresenter;
import com.mirivex.groupchat.mvp.view.ILoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import javax.inject.Inject;

public class LoginPresenter extends BasePresenter<ILoginView> {

    @Inject
    Context context;
    @Inject
    SharedPrefsHelper sharedPrefsHelper;

    /**
     * Holds every login subscription; once dispose() has run, RxJava disposes any subscription
     * added later straight away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LoginApi loginApi;

    @Inject
    LoginPresenter(LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    public void login(String url, Map<String, String> userDetails) {
        getView().showLoading();
        disposables.add(loginApi.login(url, userDetails)
                .map(group -> {
                    // Runs on the io scheduler because of subscribeOn, so these preference writes
                    // finish before the main-thread callback sees the result; only rc 0 is
                    // persisted.
                    if (group.getRc() == 0) {
                        sharedPrefsHelper.put("key_uid", group.getUid());
                        sharedPrefsHelper.put("key_user_role", group.getRoleLabel());
                        sharedPrefsHelper.put("key_first_name", group.getFirstName());
                        sharedPrefsHelper.put("key_last_name", group.getLastName());
                        sharedPrefsHelper.put("key_first_visit", true);
                        sharedPrefsHelper.put("key_active", true);
                    }
                    return group;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> {
                    // rc 1 shows the server message, or the fallback text when that is null or
                    // empty; any other rc, e.g. 2, reaches bindData without being stored above.
                    if (group.getRc() == 1) {
                        String message = !TextUtils.isEmpty(group.getRm()) ? group.getRm() : "Email or Password incorrect.";
                        getView().showError(message);
                    } else {
                        getView().bindData(group);
                    }
                    getView().hideLoading();

                }, e -> {
                    getView().hideLoading();
                    getView().showError(e.getMessage());
                }));
    }


    public void onStop() {
        disposables.clear();
        disposables.dispose();
    }
}
