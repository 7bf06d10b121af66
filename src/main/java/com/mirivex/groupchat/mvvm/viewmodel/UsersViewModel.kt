/*
 * Sends OTP email-generation and OTP-validation requests through a UsersApi built from the
 * injected Retrofit and publishes each outcome to its own LiveData for the screen to observe. Each
 * call runs its request on the io scheduler and posts either the FeedResult or null on any error.
 * All subscriptions share one CompositeDisposable, which dispose() clears.
 */
package com.mirivex.groupchat.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mirivex.groupchat.api.UsersApi
import com.mirivex.groupchat.mvp.data.FeedResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Retrofit

class UsersViewModel @Inject constructor() : ViewModel() {

    @Inject
    lateinit var retrofit:Retrofit

    /**
     * Both observers carry a FeedResult on success and null after a failed request, so observers
     * must handle null.
     */
    val emailObserver = MutableLiveData<FeedResult>()
    val otpObserver = MutableLiveData<FeedResult>()

    private val disposables = CompositeDisposable()


    fun validateOTP(map: Map<String, String>){
        disposables.add(retrofit.create(UsersApi::class.java)
            .validateOTP(map)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                run{
                    otpObserver.postValue(it)
                }
            },{
                run{
                    // The error itself is dropped; only the null reaches observers.
                    otpObserver.postValue(null)
                }
            }))

    }


    fun generateOTPEmail(map: Map<String, String>){
        disposables.add(retrofit.create(UsersApi::class.java)
            .generateOTPEmail(map)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                run{
                    emailObserver.postValue(it)
                }
            },{
                run{
                    emailObserver.postValue(null)
                }
            }))

    }

    // The screen gets this view model injected, not from a ViewModelProvider, so onCleared never
    // runs: the screen disposes it when it is destroyed.
    fun dispose() {
        // clear() disposes the current subscriptions but leaves the container usable, so requests
        // made after this call are still tracked.
        disposables.clear()
    }
}
