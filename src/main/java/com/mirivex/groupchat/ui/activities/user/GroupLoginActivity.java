/*
 * Signs a user into group chat by email and password or through Google, Facebook or Apple, then
 * posts one login request to the server and, on success, stores the email and may register a push
 * token. Every path ends by filling either the email and password fields or the shared lid field
 * and calling login with a type constant. login builds the form body and hands it to the login
 * presenter. The presenter answers through the ILoginView callbacks: bindData(Group) on success,
 * plus showError, showLoading and hideLoading. Google and Facebook results come back through
 * onActivityResult, which routes them by request code. Google can also finish silently in onStart.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.applesignin.SignInWithAppleCallback;
import com.applesignin.SignInWithAppleConfiguration;
import com.applesignin.SignInWithAppleResult;
import com.applesignin.SignInWithAppleService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvp.presenter.LoginPresenter;
import com.mirivex.groupchat.mvp.view.IFcmView;
import com.mirivex.groupchat.mvp.view.ILoginView;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Acts as the view for two presenters. Each is handed this activity through init just before its
 * request, so its callbacks land in the bindData overloads and the loading and error methods
 * below.
 */
public class GroupLoginActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, ILoginView, IFcmView {

    @Inject
    LoginPresenter presenter;
    @Inject
    FcmPresenter fcmPresenter;
    @Inject
    SharedPrefsHelper sharedPrefsHelper;

    private TextView tvForgotPassword;
    private EditText etEmail, etPassword;

    private ImageView ivLoginGoogle, ivLoginFacebook, ivLoginApple, ivGroupWelcome;

    private LoginManager loginManager;

    private GoogleApiClient mGoogleApiClient;

    private CallbackManager callbackManager;

    /**
     * onActivityResult sends every request code other than this one to the Facebook callback
     * manager, so a Facebook result arriving with this code would be handled as a Google result.
     */
    private static final int RC_SIGN_IN = 0;

    private String email, password;

    /**
     * lid holds the identifier from the latest social sign-in: the Google account id, the Facebook
     * user id or the Apple id token. login reads it for every non-email type, so each provider
     * path must set it before calling login.
     */
    private String TAG = getClass().getSimpleName(), lid = "";

    /**
     * These type constants only pick which lf code and credentials login adds to the body. They do
     * not equal the lf values: GOOGLE (1) sends lf 2 and FACEBOOK (2) sends lf 1.
     */
    private static final int EMAIL = 0;
    private static final int GOOGLE = 1;
    private static final int FACEBOOK = 2;
    private static final int APPLE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_login_layout);

        ivGroupWelcome = findViewById(R.id.iv_group_welcome);
        ivGroupWelcome.setImageResource(R.drawable.denali_groupchat_header);

        findViewById(R.id.header_layout).setVisibility(View.GONE);
        ImageView ivRoot = findViewById(R.id.iv_root);
        ivRoot.setBackground(ContextCompat.getDrawable(this, R.drawable.groups_background));
        progressBar.setVisibility(View.GONE);

        TextView tvTitle = findViewById(R.id.common_topbar_title);
        tvTitle.setText("Login");
        findViewById(R.id.common_topbar_leftarrow).setOnClickListener(v -> finish());

        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        ivLoginGoogle = findViewById(R.id.iv_login_google);
        ivLoginFacebook = findViewById(R.id.iv_login_facebook);
        ivLoginApple = findViewById(R.id.iv_login_apple);
        tvForgotPassword = findViewById(R.id.tv_forgot_password);

        // Fires on the custom login IME action or on a hardware Enter key-down, which arrives as
        // IME_NULL with an ACTION_DOWN event. The event is consumed even when validation fails.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == R.id.login || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Validate email and password before logging in.
                if (checkValidation()) {
                    // Copied into fields because login reads the credentials from here, not from
                    // the views.
                    email = etEmail.getText().toString();
                    password = etPassword.getText().toString();
                    login(EMAIL);
                }
                return true;
            }
            return false;
        });

        ivLoginGoogle.setOnClickListener(this);
        ivLoginFacebook.setOnClickListener(this);
        ivLoginApple.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);


        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();


        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports unresolved connection errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // FB Login Callback Initialization
        callbackManager = CallbackManager.Factory.create();

        loginManager = LoginManager.getInstance();

        // Facebook success yields only an access token, so a Graph request fetches the profile
        // asynchronously and login runs from its response.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    try {
                        // Only the id is used. The Facebook session is logged out once the id is
                        // read, and the login continues with lid alone.
                        lid = object.getString("id");
                        loginManager.logOut();
                        login(FACEBOOK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Neither cancel nor error calls login. The progress bar shown on tap was already
            // hidden in onActivityResult before the callback manager ran.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Timber.e("FacebookException" + exception.getMessage());
            }
        });

        ApplicationController.sendTrackerAppScreen(this, getClass().getSimpleName());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_google) {
            // Shown here and hidden in onActivityResult when the Google screen returns. The Apple
            // branch never shows it.
            progressBar.setVisibility(View.VISIBLE);
            signIn();
        } else if (id == R.id.iv_login_facebook) {
            progressBar.setVisibility(View.VISIBLE);
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
        } else if (id == R.id.iv_login_apple) {
            // Apple sign-in runs in a web-view dialog. Only the id token from a successful result
            // is kept; the authorization code and user details are logged or ignored.
            SignInWithAppleConfiguration signInWithAppleConfiguration = new SignInWithAppleConfiguration.Builder()
                    .clientId("YOUR_APPLE_CLIENT_ID")
                    .redirectUri("https://auth-project.example/__/auth/handler")
                    .responseType(SignInWithAppleConfiguration.ResponseType.ALL)
                    .scope(SignInWithAppleConfiguration.Scope.ALL)
                    .build();
            SignInWithAppleCallback signInWithAppleCallback = new SignInWithAppleCallback() {
                @Override
                public void onSignInWithAppleSuccess(@NotNull String authorizationCode, @NotNull String idToken, @NotNull SignInWithAppleResult.User user) {
                    Timber.d("User details from (JSON):" + user);
                    lid = idToken;
                    login(APPLE);
                }

                @Override
                public void onSignInWithAppleFailure(@NonNull Throwable throwable) {
                    Timber.d("Received error from Apple Sign In " + throwable.getMessage());
                }

                @Override
                public void onSignInWithAppleCancel() {
                    Timber.d("User canceled Apple Sign In");
                }
            };
            setUpSignInWithAppleOnClick(getSupportFragmentManager(), signInWithAppleConfiguration, signInWithAppleCallback);
        } else if (id == R.id.tv_forgot_password) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        }
    }

    private void setUpSignInWithAppleOnClick(FragmentManager manager, SignInWithAppleConfiguration signInWithAppleConfiguration, SignInWithAppleCallback signInWithAppleCallback) {
        // A new service and dialog are created on each tap and shown through the given fragment
        // manager.
        SignInWithAppleService signInWithAppleService = new SignInWithAppleService(manager,
                "SignInWithAppleButton-$id-SignInWebViewDialogFragment", signInWithAppleConfiguration, signInWithAppleCallback);
        signInWithAppleService.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start. If a cached Google sign-in exists, it resolves at once and logs in
        // with no UI. Otherwise the progress bar stays up until the callback. handleSignInResult
        // acts only on success, so a failed silent attempt just hides the bar.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    progressBar.setVisibility(View.GONE);
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Timber.d("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Timber.d("Google login was successful");
            GoogleSignInAccount acct = result.getSignInAccount();
            lid = acct.getId();
            login(GOOGLE);
            // login has already copied lid into the request body, so signing out of Google
            // afterwards does not change what is sent.
            signOut();
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        // Skipped when the client is null or not yet connected, so no sign-out happens in that
        // case.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    status -> {
                    });
        }
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                status -> {
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(context, "Connection failed", Toast.LENGTH_SHORT).show();
        Timber.d("onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception in either branch is printed and swallowed, after the progress bar has
        // already been hidden.
        try {
            progressBar.setVisibility(View.GONE);
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The body always holds the i, v and a entries, then type-specific ones. EMAIL adds e and p;
     * the social types add lid. Any other loginType adds neither lf nor credentials, and the
     * request is still sent.
     */
    private void login(int loginType) {
        hideKeyboard();

        String feedUrl = Constants.buildFeedUrlForRetrofit(this, R.string.group_member_reassign);
        Map<String, String> postBodyList = new HashMap<>();
        postBodyList.put("i", ApplicationController.getContext().getString(R.string.instanceName));
        postBodyList.put("v", ApplicationController.getContext().getString(R.string.coreVersion));
        postBodyList.put("a", "1");
        // LF 0 - Standard (Email)
        // LF 1 - Facebook
        // LF 2 - Google
        // LF 3 - Apple
        switch (loginType) {
            case EMAIL:
                postBodyList.put("lf", "0");
                postBodyList.put("e", email);
                postBodyList.put("p", password);
                break;
            case GOOGLE:
                postBodyList.put("lf", "2");
                postBodyList.put("lid", lid);
                break;
            case FACEBOOK:
                postBodyList.put("lf", "1");
                postBodyList.put("lid", lid);
                break;
            case APPLE:
                postBodyList.put("lf", "3");
                postBodyList.put("lid", lid);
                break;
        }

        // Binding the view right before each request makes the presenter report back to this
        // activity instance.
        presenter.init(this);
        presenter.login(feedUrl, postBodyList);
    }

    /**
     * All three checks run without short-circuiting, so each one is applied even after an earlier
     * failure. For example, with an empty email and an empty password, both hasText checks fail
     * and the result is false.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (!Validation.hasText(etEmail)) ret = false;
        if (!Validation.hasText(etPassword)) ret = false;
        if (!Validation.isEmailAddress(etEmail, true)) ret = false;

        return ret;
    }

    /**
     * The stored email prefers the server's value. If that is null or empty, it falls back to
     * whatever the email field holds, which after a social login is only what was typed, if
     * anything.
     */
    @Override
    public void bindData(Group group) {
        if (group.getEmail() != null && !TextUtils.isEmpty(group.getEmail()))
            sharedPrefsHelper.put("key_email", group.getEmail());
        else sharedPrefsHelper.put("key_email", etEmail.getText().toString());

        ApplicationController.isPushCheckDone = false;
        // Push registration is sent only when live_user_test is false and getFcmTokenParams
        // returns a map.
        if (!getResources().getBoolean(R.bool.live_user_test) && !getResources().getBoolean(R.bool.live_user_test)) {
            Map<String, String> postBodyList = getFcmTokenParams();
            if (postBodyList != null) {
                String feedUrl = Constants.buildFeedUrlForRetrofit(this, R.string.baseGroupsPushRegistrationUrl, false);
                fcmPresenter.init(this);
                fcmPresenter.sendTokenToServer(feedUrl, postBodyList);
            }
        }
        // Runs whether or not registration was sent. The activity finishes without waiting for the
        // FCM reply, whose success arrives in bindData().
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void bindData() {
        Timber.d("FCM Registration to our server done.");
    }

    @Override
    public void showLoading() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        showSnackBar(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
