/*
 * Runs the splash screen's network calls through NetworkApi on the io scheduler and hands the
 * results to ISplashView on the main thread. getAppMaintenance reduces the maintenance response to
 * one MVERSION that carries the title and message. getConfig and getLastActivity both look up the
 * last active group's member in GroupDB. All subscriptions share one CompositeDisposable that
 * onStop clears and disposes.
 */
package com.mirivex.groupchat.mvp.presenter;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.appMaintenance.APPMAINTENANCE;
import com.mirivex.groupchat.mvp.data.appMaintenance.MVERSION;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvp.presenter.base.BasePresenter;
import com.mirivex.groupchat.mvp.repository.NetworkApi;
import com.mirivex.groupchat.mvp.view.ISplashView;
import com.mirivex.groupchat.utilities.Constants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SplashPresenter extends BasePresenter<ISplashView> {

    /**
     * Field-injected after construction, so it is null if the presenter is built through the
     * constructor alone.
     */
    @Inject
    GroupDB database;

    private final NetworkApi mNetworkApi;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    SplashPresenter(NetworkApi mNetworkApi) {
        this.mNetworkApi = mNetworkApi;
    }

    public void getAppMaintenance(String url, Map<String, String> map) {

        getView().showLoading();

        disposables.add(mNetworkApi.getAppMaintenance(url, map)
                .map(maintenaces -> {
                    // Starts as an empty MVERSION so the view always gets a non-null object, even
                    // when the response has no APPMAINTENANCE block.
                    MVERSION mversion = new MVERSION();
                    if (maintenaces.getAPPMAINTENANCE() != null) {
                        APPMAINTENANCE appmaintenance = maintenaces.getAPPMAINTENANCE();
                        List<MVERSION> mvversionList = appmaintenance.getMVERSION();
                        if (mvversionList != null && !mvversionList.isEmpty()) {
                            // Keeps the last entry whose version is "1.0" and whose status is "1",
                            // both compared ignoring case; if none matches, the empty object is
                            // kept. For example, entries ("1.0","1") and ("1.0","0") yield the
                            // first one.
                            for (MVERSION mv : mvversionList) {

                                if ("1.0".equalsIgnoreCase(mv.getMAINTENANCEVERSION()) &&
                                        mv.getMAINTENANCESTATUS().equalsIgnoreCase("1") ) {
                                    mversion = mv;
                                }
                            }
                        }
                        // Title and message are set even when no entry matched, so the view can
                        // receive them on an otherwise empty MVERSION.
                        mversion.setTitle(appmaintenance.getMAINTENANCETITLE());
                        mversion.setMessage(appmaintenance.getMAINTENANCEMESSAGE());
                    }
                    return mversion;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mversion -> {
                    getView().bindAppMaintenance(mversion);
                    getView().hideLoading();
                }, error -> {
                    // Exceptions thrown by the view while it reports the error are printed rather
                    // than passed on to RxJava.
                    try {
                        getView().hideLoading();
                        getView().showError(error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
    }

    public void getConfig(String url, Map<String, String> map) {
        getView().showLoading();
        // Same request and mapping as getLastActivity.
        disposables.add(mNetworkApi.getLastActivity(url, map)
                .map(lastActivity -> {
                    GroupMember gm = null;
                    // Only rc 0 triggers the database lookup, which runs on the io thread; the
                    // group id is turned into a String and paired with Constants.GroupUID.
                    if (lastActivity.getRc() == 0) {
                        gm = database.getGroupMember(String.valueOf(lastActivity.getLastActivityGroupId()), Constants.GroupUID);
                    }
                    // A missing row or a non-zero rc both give an empty GroupMember, so
                    // bindLastActivityData never receives null.
                    return gm != null ? gm : new GroupMember();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupMember -> {
                    getView().bindLastActivityData(groupMember);
                    getView().hideLoading();
                }, error -> {
                    getView().hideLoading();
                    getView().showError(error.getMessage());
                }));
    }

    public void getLastActivity(String url, Map<String, String> map) {
        getView().showLoading();
        disposables.add(mNetworkApi.getLastActivity(url, map)
                .map(lastActivity -> {
                    GroupMember gm = null;
                    if (lastActivity.getRc() == 0) {
                        gm = database.getGroupMember(String.valueOf(lastActivity.getLastActivityGroupId()), Constants.GroupUID);
                    }
                    return gm != null ? gm : new GroupMember();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupMember -> {
                    getView().bindLastActivityData(groupMember);
                    getView().hideLoading();
                }, error -> {
                    getView().hideLoading();
                    getView().showError(error.getMessage());
                }));
    }

    public void onStop() {
        // clear() disposes the running requests, and dispose() then marks the container disposed
        // for good.
        disposables.clear();
        disposables.dispose();
    }
}
