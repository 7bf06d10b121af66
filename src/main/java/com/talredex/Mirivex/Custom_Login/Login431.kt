/*
 * Guards the contact form with a password check. On create, a saved password skips straight to
 * ContactForm341; otherwise the squadron feed is fetched to learn the help and login URLs. Submit
 * disables the button and calls doLogin, which sends the encoded password to loginUrl. A positive
 * numeric reply opens the form with the squadrons, saves the password and finishes this activity;
 * any other reply clears the field and shows a toast.
 */
package com.talredex.Mirivex.Custom_Login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.talredex.Mirivex.ApplicationController.ApplicationController
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.Contact.Activity.ContactForm341
import com.talredex.Mirivex.Contact.Model.Squadrons
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener
import com.talredex.Mirivex.R
import com.talredex.Mirivex.Utils.DeviceUuidFactory
import com.talredex.Mirivex.Utils.Utils
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI

import java.net.HttpURLConnection
import java.net.URLEncoder

class Login431 : BaseFrameActivity(), View.OnClickListener {

    lateinit var loginProgress: View
    lateinit var etPassword: EditText
    lateinit var btnSubmit: View
    /**
     * These three stay null until getSquadronData's callback gets an HTTP 200 reply; doLogin
     * checks loginUrl to see whether that has happened.
     */
    var squadrons: Squadrons? = null
    var helpUrl: String? = null
    var loginUrl: String? = null
    /**
     * Computed once at construction and sent as clientguid with every login request.
     */
    val deviceUUID = DeviceUuidFactory(ApplicationController.getContext()).deviceUuid

    /**
     * Read from the "ModuleID" extra and defaults to 0 when absent.
     */
    var mid: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentPane(R.layout.activity_login341)

        setActivityTitle(R.string.form341)

        etPassword = findViewById(R.id.common_login_password)
        loginProgress = findViewById(R.id.common_login_progressBar)
        mid = intent.getIntExtra("ModuleID", 0)
        findViewById<View>(R.id.common_login341_help_text).setOnClickListener(this)
        btnSubmit = findViewById(R.id.tv_common_login341_submit)
        btnSubmit.setOnClickListener(this)

        progressBar.visibility = View.VISIBLE
        // isEmpty is true for both a missing pref and an empty string, so either case triggers the
        // download.
        if (TextUtils.isEmpty(mPrefs.getString("pwd_login341", null))) {
            getSquadronData()
        } else {
            // Reuses the launching intent, so its extras, including ModuleID, carry over to the
            // form.
            intent.setClass(context, ContactForm341::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun getSquadronData() {
        hideKeyboard()
        progressBar.visibility = View.VISIBLE
        var strUrl = Utils.buildFeedUrl(context, R.string.form341info)
        // For example, mid 7 appends "&mid=7"; 0 or a negative value leaves the URL unchanged.
        if (mid > 0)
            strUrl = strUrl + "&mid=" + mid

        val downloadOrRetreiveTask = DownloadOrRetreiveTask(this, "Login431", null, "Login431", strUrl,
            squadrons, Squadrons::class.java, true, object : OnGsonRetreivedListener {
                override fun onGsonReceived(model: Any?, result: Int) {
                    progressBar.visibility = View.GONE
                    // On any other result the fields keep their earlier values, so loginUrl can
                    // stay null and the next submit refetches.
                    if (result == HttpURLConnection.HTTP_OK) {
                        squadrons = model as Squadrons
                        helpUrl = squadrons?.needHelp
                        loginUrl = squadrons?.loginURL
                    }
                }
            })
        downloadOrRetreiveTask.execute()
    }

    private fun doLogin() {
        hideKeyboard()
        // onClick disabled the button, so it is re-enabled here; the feed is refetched and the
        // user must press submit again.
        if (loginUrl == null) {
            btnSubmit.isEnabled = true
            showToast("Login Failed, Please try again!")
            getSquadronData()
            return
        }
        loginProgress.visibility = View.VISIBLE
        // Encoding keeps characters such as & or = in the password from splitting the query
        // string.
        val password = URLEncoder.encode(etPassword.text.toString(), "UTF-8")
        val url = "$loginUrl?i=${ApplicationController.getInstanceName()}&clientguid=$deviceUUID&password=$password"
        val downloadOrRetreiveTask = DownloadOrRetreiveTask(this, "Login431", null, "Login431", url,
            Any(), Any::class.java, true, object : OnGsonRetreivedListener {
                override fun onGsonReceived(model: Any?, result: Int) {
                    loginProgress.visibility = View.GONE
                    btnSubmit.isEnabled = true;
                    if (result == HttpURLConnection.HTTP_OK && model != null) {
                        var status = 0.0
                        try {
                            // A reply that is not a Double makes the cast throw, leaving status
                            // 0.0 so the failure branch runs.
                            status = model as Double
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // For example, 1.0 opens the form, while 0.0 or -1.0 falls through to the
                        // failure path.
                        if (status > 0) {
                            val formIntent = Intent(context, ContactForm341::class.java)
                            formIntent.putExtra("Title", activityTitle)
                            formIntent.putExtra("squadrons", squadrons)
                            formIntent.putExtra("ModuleId", mid)
                            startActivity(formIntent)
                            finish()
                            // finish() does not stop execution, so the password is still saved;
                            // the next onCreate then sees it and skips this screen.
                            mPrefs.edit().putString("pwd_login341", etPassword.text.toString()).apply()
                            return
                        }
                    }
                    // Reached on a non-200 result, a null model, a non-numeric reply or a
                    // non-positive status.
                    etPassword.setText("")
                    showToast("Login Failed, Please try again!")
                }
            })
        downloadOrRetreiveTask.execute()
    }

    override fun onClick(v: View) {
        // helpUrl is still null if the feed has not loaded, and the null goes into the extra.
        if (v.id == R.id.common_login341_help_text) {
            val intent = Intent(context, URLWebViewAPI::class.java)
            intent.putExtra("url", helpUrl)
            intent.putExtra("Title", activityTitle)
            startActivity(intent)
        } else if (v.id == R.id.tv_common_login341_submit) {
            // Blocks repeat submissions while a request is pending; both outcomes of doLogin
            // re-enable it.
            btnSubmit.isEnabled = false;
            doLogin()
        }
    }
}
