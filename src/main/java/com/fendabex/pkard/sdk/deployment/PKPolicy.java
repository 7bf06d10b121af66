/*
 * Maintains one process-wide policy cache: a JSON object whose sections map keys to plain values
 * or {"value","isForced"} wrappers, built from a bundled asset, JWS-wrapped policy files, MDM
 * payloads and the default shared preferences. The load and MDM entry points take a shared
 * ReentrantLock, rebuild or merge the cache, overlay user preferences onto the operational
 * section, refresh a static X.509 record, write values back to preferences and, from a fixed set
 * of packages, broadcast the result. Instances wrap one section: typed getters read it with
 * defaults, and setValue writes through to the cache and, for the operational section, to
 * preferences.
 */
package com.fendabex.pkard.sdk.deployment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.fendabex.pkard.sdk.jws.Jws;
import com.fendabex.pkard.util.Log;
import com.fendabex.pkard.util.MiscHelper;
import com.fendabex.pkard.util.PKBuffer;
import com.fendabex.pkard.util.PKComparisonResult;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface the application may use to interface with the managed policies, user defaults, and defaults bundled with the PK@rd.
 *
 * Policy data comes from the bundled defaults (assets/pkardmanagement/default.pkardmanagement), from JWS-wrapped policy
 * files, from MDM updates, and from the user's shared preferences.
 *
 * Only keys in the POLICY_NAME_OPERATIONALPOLICY category are mirrored into the shared preferences.
 */
public class PKPolicy
{
    private static final String TAG = PKPolicy.class.getSimpleName();
    /**
     * Keys whose MDM values arrive as integer codes; mapMdmPolicy turns them into boolean {value,
     * isForced} wrappers. The set is filled in the static initializer.
     */
    private static final HashSet<String> userChooseBooleanKeys;

    /**
     * Both policy broadcasts are sent with this permission, so only receivers holding it get them.
     */
    public static final String PERMISSION_RECEIVE_POLICY = "com.fendabex.pkard.PERMISSION_RECEIVE_POLICY";
    /**
     * Action sent by PKPolicyManagementLoadRemote with a flushCache boolean extra, only from
     * packages outside the fixed set that sendNotification checks.
     */
    public static final String ACTION_POLICY_LOAD = "com.fendabex.pkard.ACTION_POLICY_LOAD";
    /**
     * Action sent by sendNotification, with the whole cache as JSON text in the "pkardmanagement"
     * extra.
     */
    public static final String ACTION_POLICY_UPDATED = "com.fendabex.pkard.ACTION_POLICY_UPDATED";

    /**
     * Top-level section names in the cache. The static getters and loaders read these sections,
     * and only the operational one is mirrored into shared preferences.
     */
    public static final String POLICY_NAME_X509POLICY = "X509Policy";
    public static final String POLICY_NAME_OPERATIONALPOLICY = "OperationalPolicy";
    public static final String POLICY_NAME_SITEAUTHENTICATIONDATABASE = "SiteAuthenticationDatabase";

    /**
     * Keys inside the operational section. applyUserPreferences and setUserDefaults use them
     * directly as shared-preference keys.
     */
    public static final String OPERATIONAL_KEY_REGISTER_DEFAULTS = "registerDefaults";
    public static final String OPERATIONAL_KEY_PREFERRED_IP_VERSION = "preferredIPVersion";
    public static final String OPERATIONAL_KEY_AUDIT_CERTIFICATE = "AuditCertificate";
    public static final String OPERATIONAL_KEY_AUDIT_UPLOAD_URL = "AuditUploadURL";
    public static final String OPERATIONAL_KEY_AUDIT_MAX_SIZE = "AuditMaximumSetSize";
    public static final String OPERATIONAL_KEY_LOGGING_MAX_SIZE = "LoggingMaximumLogSize";
    public static final String OPERATIONAL_KEY_FIPS140_MODE = "enableFIPS140Mode";
    public static final String OPERATIONAL_KEY_ENABLE_SCREENLOCK = "enableScreenLock";
    public static final String OPERATIONAL_KEY_SCREENLOCK_DELAY = "screenLockDelay";
    public static final String OPERATIONAL_KEY_DIAGNOSTICS_ENABLED = "DiagnosticsEnabled";
    public static final String OPERATIONAL_KEY_USE_APPLE_HTTP = "UseAppleHTTP";
    public static final String OPERATIONAL_KEY_TLS_VERSION = "TLS_VersionNumber";
    public static final String OPERATIONAL_KEY_OPERATION_DELAY = "operationDelay";
    public static final String OPERATIONAL_KEY_NETWORK_ERROR_RATE = "networkErrorRate";
    public static final String OPERATIONAL_KEY_VPN_CONFIG = "VPN configurations";
    public static final String OPERATIONAL_KEY_HOST_ALIASES = "HostAliases";
    public static final String OPERATIONAL_KEY_DEFAULT_HOMEPAGE = "DefaultHomePage";
    public static final String OPERATIONAL_KEY_DEFAULT_SEARCH_AGENT = "SearchAgent";
    public static final String OPERATIONAL_KEY_DUAL_PERSONA_MODE = "EnableCACDualPersona";
    public static final String OPERATIONAL_KEY_HTTP_METHOD_BLACKLIST = "HTTPMethodBlacklist";
    public static final String OPERATIONAL_KEY_ENABLED_SCHEMES = "EnabledSchemes";
    public static final String OPERATIONAL_KEY_DISABLED_SCHEMES = "DisabledSchemes";
    public static final String OPERATIONAL_KEY_DATA_LOSS_PREVENTION = "DataLossPreventionOn";
    public static final String OPERATIONAL_KEY_DIAGNOSTIC_EMAIL_ADDRESS = "DiagnosticEmailAddress";
    public static final String OPERATIONAL_KEY_SEARCH_SERVER_URL = "searchServerURL";
    public static final String OPERATIONAL_KEY_DO_NOT_TRACK = "DoNotTrack";
    public static final String OPERATIONAL_KEY_PROGRESS_VIEW_DELAY = "ProgressViewDelay";
    public static final String OPERATIONAL_KEY_MANAGED_APP_MODE = "ManagedApplicationMode";
    public static final String OPERATIONAL_KEY_OPENIN_WHITE_LIST = "OpenInWhitelist";
    public static final String OPERATIONAL_KEY_ALLOW_WEB_POPUPS = "allowWebPopUps";
    public static final String OPERATIONAL_KEY_ACCEPT_COOKIES = "acceptCookies";
    public static final String OPERATIONAL_KEY_PASTEBOARD_MODE = "PasteboardMode";
    public static final String OPERATIONAL_KEY_PRINT_MODE = "PrintMode";
    public static final String OPERATIONAL_KEY_DISABLE_EMAIL_FEATURES = "DisableEmailFeatures";
    public static final String OPERATIONAL_KEY_EXTERNAL_READER_ID = "externalReaderID";
    public static final String OPERATIONAL_KEY_USER_AGENT = "UserAgent";
    public static final String OPERATIONAL_KEY_CONTENT_SECURITY = "ContentSecurityPolicy";

    /**
     * Keys inside the X.509 section, which updateX509Record hands to the static record after each
     * load.
     */
    public static final String X509_KEY_TRUST_SYSTEM_CERTIFICATES = "TrustSystemCertificates";
    public static final String X509_KEY_DO_CRL_CHECKS = "PerformCRLChecks";
    public static final String X509_KEY_DO_CRL_CHECKS_ALWAYS = "PerformCRLChecksAlways";
    public static final String X509_KEY_ALLOW_PROXY_CERTS = "AllowProxyCerts";
    public static final String X509_KEY_USER_APPROVES_UNTRUSTED_CERTS ="UserMayApproveUntrustedCerts";
    public static final String X509_KEY_REVOCATION_MAX_AGE = "RevocationDefaultMaximumAge";
    public static final String X509_KEY_REVOCATION_VALIDITY_ALLOWANCE ="RevocationValidityPeriodAllowance";
    public static final String X509_KEY_OCSP_MODE = "OCSPMode";
    public static final String X509_KEY_OCSP_RESPONDER = "OCSPResponder";

    // Values for above policy
    public static final int kOCSPModeUseNever = 0;
    public static final int kOCSPModeUseIfSpecified = 1;
    public static final int kOCSPModeUseResponder = 2;

    /**
     * Integer codes for policy values; this class only defines them and never reads them.
     */
    public static final int kAcceptCookiesAlways = 0;
    public static final int kAcceptCookiesNever = 1;
    public static final int kAcceptCookiesFromVisitedOnly = 2;

    public static final int kCopyPasteDisabled = 0;
    public static final int kCopyPasteEnabled = 1;

    public static final int kPrintDisabled = 0;
    public static final int kPrintEnabled = 1;

    public static final int kCRLCheckNever = 0;
    public static final int kCRLCheckWifiOnly = 1;
    public static final int kCRLCheckWifiCellular = 2;

    /**
     * Integer codes an MDM payload uses for the user-choosable boolean keys. mapMdmPolicy turns 0
     * and 1 into forced false and forced true, -1 and -2 into non-forced false and non-forced
     * true, and any other number into non-forced true.
     */
    private static final int kDefaultFalse = -0x01;
    private static final int kDefaultTrue = -0x02;
    private static final int kForceFalse = 0x0;
    private static final int kForceTrue = 0x01;

    // null until the policy has been loaded
    private static JSONObject sgPolicyCache = null;
    /**
     * Built-in X.509 record created in the static initializer. updateX509Record calls
     * updateWithJson on this same instance, getX509PolicyRecord hands it out, and its toJson()
     * becomes the cache when no bundled policy can be read.
     */
    private static final TssX509PolicyRecord sg_DefaultPolicy;
    /**
     * Guards sgPolicyCache during loads, MDM merges, setValue and bundling. It is created lazily
     * by initialize_policy, which the load, set-from-JSON and MDM entry points call before
     * locking.
     */
    static ReentrantLock sgPolicyLock = null;

    /**
     * Modification time picked by the file-sort comparator during a load; compared with
     * sgLastUpdate to decide whether a non-flush load can skip re-reading files.
     */
    static Date mostRecentUpdate = null;
    /**
     * Assigned only while still null, from the first full load's mostRecentUpdate, and not
     * advanced afterwards anywhere in this class.
     */
    static Date sgLastUpdate = null;

    private static final int kSourceNone = 0;
    private static final int kSourceUserDefaults = 0x01;
    private static final int kSourcePolicyDatabase = 0x02;

    /**
     * Used only by setInSharedPreferences, so setContext must run before setValue on an
     * operational policy.
     */
    private Context context = null;
    /**
     * The section this instance reads and writes. It is null after the no-argument constructor,
     * and then the typed getters return their defaults and setValue returns false.
     */
    private JSONObject policyJsonObject = null;
    /**
     * Section name under which setValue stores policyJsonObject in the cache. The static getters
     * set it; an instance built directly keeps "dynamic", so its writes land in a "dynamic"
     * section and never reach preferences.
     */
    private String activeKey = "dynamic";

    public PKPolicy()
    {
    }

    /**
     * Wraps the given object itself, so reads see later changes made to that object.
     */
    public PKPolicy(JSONObject jsonObject)
    {
        policyJsonObject = jsonObject;
    }

    /**
     * Creates the lock only once; synchronized so two threads entering together cannot each create
     * a different lock.
     */
    static synchronized void initialize_policy()
    {
        if (sgPolicyLock == null)
            sgPolicyLock = new ReentrantLock();
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Returns an empty bundle when nothing has been loaded yet. Otherwise it converts the whole
     * cache with Jws.toMap under the lock and stores it under "pkardmanagement"; a conversion
     * failure is logged and the bundle comes back empty.
     */
    public static Bundle getPolicyBundle()
    {
        Bundle bundle = new Bundle();

        if (sgPolicyCache == null)
            return bundle;

        try
        {
            sgPolicyLock.lock();
            bundle.putSerializable("pkardmanagement", Jws.toMap(sgPolicyCache));
        }
        catch (JSONException e)
        {
            Log.e(TAG, "failed to bundle policy", e);
        }
        finally
        {
            sgPolicyLock.unlock();
        }
        return bundle;
    }

    /**
     * Returns the shared static record itself rather than a copy; updateX509Record calls
     * updateWithJson on this same instance after each load.
     */
    public static TssX509PolicyRecord getX509PolicyRecord()
    {
        return sg_DefaultPolicy;
    }

    /**
     * Wraps the cache's X.509 section. A null cache (NullPointerException) or a missing or
     * non-object section (JSONException) yields an empty instance whose getters return defaults.
     * activeKey is set either way, so setValue targets the right section name.
     */
    public static PKPolicy getX509Policy()
    {
        PKPolicy object = null;

        try
        {
            // getJSONObject returns the nested object held by the cache, so this instance and the
            // cache share it and edits made through setValue show in the cache at once.
            object = new PKPolicy(sgPolicyCache.getJSONObject(POLICY_NAME_X509POLICY));
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        if (object == null)
            object = new PKPolicy();

        object.activeKey = POLICY_NAME_X509POLICY;

        return object;
    }

    /**
     * Same as getX509Policy for the operational section, the only section whose setValue writes
     * also reach shared preferences.
     */
    public static PKPolicy getOperationalPolicy()
    {
        PKPolicy object = null;

        try
        {
            object = new PKPolicy(sgPolicyCache.getJSONObject(POLICY_NAME_OPERATIONALPOLICY));
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        if (object == null)
            object = new PKPolicy();

        object.activeKey = POLICY_NAME_OPERATIONALPOLICY;

        return object;
    }

    /**
     * Requires a non-null section; on an instance built without data this call throws
     * NullPointerException instead of returning a default.
     */
    public Iterator<String> iterator() { return policyJsonObject.keys(); }

    /**
     * Reads an int from either a {"value": n} wrapper or a plain Integer, and returns 0 when the
     * key is missing, the section is null or the value has another type. Example:
     * {"screenLockDelay":{"value":30,"isForced":true}} gives 30, while a plain Long or Double
     * gives 0 because only the wrapper path goes through JSONObject's numeric conversion.
     */
    public int getInt(String key) {
        int value = 0;

        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
                value = ((JSONObject)object).getInt("value");
            else if (object instanceof Integer)
                value = (Integer)object;
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return value;
    }

    /**
     * Same lookup as getInt, but any miss returns fallback instead of 0; a wrapper whose "value"
     * is not a number also returns fallback, because the exception leaves value untouched.
     */
    public int getIntFallback(String key, int fallback) {
        int value = fallback;

        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
                value = ((JSONObject)object).getInt("value");
            else if (object instanceof Integer)
                value = (Integer)object;
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return value;
    }

    /**
     * Boolean form of getInt, defaulting to false. A plain value must be a Boolean, while the
     * wrapper's "value" goes through getBoolean.
     */
    public boolean getBool(String key) {
        boolean value = false;

        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
                value = ((JSONObject)object).getBoolean("value");
            else if (object instanceof Boolean)
                value = (Boolean)object;
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return value;
    }

    /**
     * Like getBool, but any miss returns fallback, which lets a caller tell an absent key from an
     * explicit false.
     */
    public boolean getBoolFallback(String key, boolean fallback) {
        boolean value = fallback;

        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
            {
                Log.d(TAG, "getting object's value for " + key);
                value = ((JSONObject)object).getBoolean("value");
            }
            else if (object instanceof Boolean)
                value = (Boolean)object;
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return value;
    }

    /**
     * Returns the string from a wrapper or a plain String, or null when the key is absent, the
     * section is null or the plain value has another type.
     */
    public String getString(String key) {
        String result = null;

        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
                result = ((JSONObject)object).getString("value");
            else if (object instanceof String)
                result = (String)object;
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return result;
    }

    /**
     * Accepts only the wrapper form, for example {"HostAliases":{"value":["a","b"]}} giving
     * ["a","b"]. A plain array, a missing key or a "value" that is not an array all return null.
     */
    public ArrayList<String> getStringList(String key) {
        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
            {
                JSONArray array = ((JSONObject) object).getJSONArray("value");
                ArrayList<String> strings = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    strings.add(array.getString(i));
                }

                return strings;
            }
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return null;
    }

    /**
     * String lookup that returns fallback instead of null on any miss.
     */
    public String getStringFallback(String key, String fallback) {
        String result = fallback;

        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
                result = ((JSONObject)object).getString("value");
            else if (object instanceof String)
                result = (String)object;
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return result;
    }

    /**
     * Reports the wrapper's "isForced" flag. Plain values, missing keys, a null section and
     * wrappers without the flag all give fallback.
     */
    public boolean isForced(String key, boolean fallback)
    {
        boolean result = fallback;

        try
        {
            Object object = policyJsonObject.get(key);

            if (object instanceof JSONObject)
                result = ((JSONObject)object).getBoolean("isForced");
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return result;
    }

    /**
     * Returns the stored object as it is, wrapper or plain, without unwrapping; null when the key
     * is missing or the section is null.
     */
    public Object getValueForKey(String key)
    {
        Object value = null;

        try
        {
            value = policyJsonObject.get(key);
        }
        catch (JSONException | NullPointerException e)
        {
            ;
        }

        return value;
    }

    /**
     * Replaces the section object but keeps activeKey, so a later setValue stores the new object
     * under the old section name.
     */
    public void setPolicyData(JSONObject jsonObject)
    {
        policyJsonObject = jsonObject;
    }

    /**
     * The typed setters box the value so setInSharedPreferences can pick the matching editor
     * method from its runtime type.
     */
    public boolean setBool(String key, boolean value) {
        return setValue(key, new Boolean(value));
    }

    public boolean setInt(String key, int value) {
        return setValue(key, new Integer(value));
    }

    public boolean setFloat(String key, float value) {
        return setValue(key, new Float(value));
    }

    public boolean setString(String key, String value) {
        return setValue(key, value);
    }

    /**
     * Set either a boolean, float, int, or String value for the key, unless the key is forced by policy.
     *
     * The value is stored in the policy cache under the activeKey. Only values of the
     * POLICY_NAME_OPERATIONALPOLICY domain are also written to the shared preferences.
     *
     * @param key policy key
     * @param value new value
     * @return true if the value was stored
     */
    public boolean setValue(String key, Object value) {
        // Stays false unless the cache update below completes; a forced key or a null section
        // returns false.
        boolean result = false;

        Log.d(TAG, "setting value for " + key);

        try
        {
            // Forced keys are never changed here and the method returns false. A key with no entry
            // gets a new {"value": ...} entry without an isForced flag, and a plain value is
            // replaced by the new plain value.
            if (!this.isForced(key, false))
            {
                // An existing wrapper keeps its other fields, such as isForced, and only "value"
                // changes. Example: {"DoNotTrack":{"value":false,"isForced":false}} set to true
                // becomes {"value":true,"isForced":false}.
                if (policyJsonObject.has(key))
                {
                    Object object = policyJsonObject.get(key);
                    if (object instanceof JSONObject)
                    {
                        ((JSONObject)object).put("value", value);
                        // Puts the same wrapper back under the key; it was already changed in
                        // place by the line above.
                        policyJsonObject.put(key, object);
                    }
                    else
                        policyJsonObject.put(key, value);
                }
                else
                {
                    JSONObject obj = new JSONObject();
                    obj.put("value", value);
                    policyJsonObject.put(key, obj);
                }

                try {
                    // The section is stored back under activeKey while holding the lock; this is
                    // also how a section not taken from the cache, such as one with activeKey
                    // "dynamic", enters it.
                    PKPolicy.sgPolicyLock.lock();
                    PKPolicy.sgPolicyCache.put(this.activeKey, this.policyJsonObject);
                    // Operational edits survive a full reload because applyUserPreferences reads
                    // them back from preferences. Edits to other sections live only in the cache
                    // and are dropped when loadBundledPolicy replaces it.
                    if (this.activeKey.equals(POLICY_NAME_OPERATIONALPOLICY))
                        this.setInSharedPreferences(key, value);
                    else
                        Log.w(TAG, "application modified policy value that is not OPERATIONAL in nature");
                    result = true;
                } catch (JSONException e) {
                }
                finally {
                    PKPolicy.sgPolicyLock.unlock();
                }
            }
        }
        catch (JSONException | NullPointerException e)
        {
            Log.e(TAG, "set policy failed", e);
        }

        return result;
    }

    /**
     * Writes one value with the editor method matching its runtime type and saves it
     * asynchronously with apply(). Values of other types, such as Long or JSON objects, are not
     * stored, but apply() still runs.
     */
    private void setInSharedPreferences(String key, Object value)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof Integer)
            editor.putInt(key, (int)value);
        else if (value instanceof String)
            editor.putString(key, (String)value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (boolean)value);
        else if (value instanceof Float)
            editor.putFloat(key, (float)value);

        Log.d(TAG, "commit value for " + key + " to value " + value);

        editor.apply();
    }

    /**
     * Deep-merges policyData into a target: where the target holds an object the two are merged
     * key by key, and any other incoming value overwrites the target's entry. The target is
     * jsonObject, else the cache, else a fresh toJson() of the built-in record. Example:
     * {"X509Policy":{"OCSPMode":1,"AllowProxyCerts":true}} merged with
     * {"X509Policy":{"OCSPMode":2}} gives {"X509Policy":{"OCSPMode":2,"AllowProxyCerts":true}}.
     * Returns 0, or 8 when a JSON access fails.
     */
    private static int merge_policy(JSONObject policyData, JSONObject jsonObject)
    {
        JSONObject policy = jsonObject;
        if (policy == null)
        {
            policy = sgPolicyCache;
            if (policy == null)
                policy = sg_DefaultPolicy.toJson();
        }

        try
        {
            Iterator<String> iterator = policyData.keys();

            while (iterator.hasNext())
            {
                String key = iterator.next();
                Log.d(TAG, "merging key from new policy: " + key);

                Object existingObject = null;
                try
                {
                    // A key missing from the target throws here and leaves existingObject null,
                    // which sends the key to the overwrite branch.
                    existingObject = policy.get(key);
                }
                catch (JSONException ee) {}

                // When the target holds an object, the incoming value must be an object too;
                // otherwise getJSONObject throws and the merge returns 8, with the keys handled so
                // far already applied.
                if ((existingObject != null) && (existingObject instanceof JSONObject))
                    merge_policy(policyData.getJSONObject(key), (JSONObject)existingObject);
                else
                    policy.put(key, policyData.get(key));
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "failed to merge policy into cache", e);
            return 8;
        }

        return 0;
    }

    /**
     * Loads one policy file: the name must end in "pkardmanagement" (else 2), the file is
     * JWS-decoded (null gives 6), its JSON payload is extracted (null gives 1), and the status of
     * load_policy_data is returned.
     */
    private static int load_policy(Context context, File file)
    {
        Date attributes = new Date(file.lastModified());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // This check has no leading dot, unlike the folder filter in PKPolicyManagementLoad, so an
        // explicitly imported file only needs its name to end in the bare word.
        if (file.getName().endsWith("pkardmanagement"))
        {
            // JWS-wrapped (managed) policy data is always Code Signing

            PKBuffer jwsData = Jws.decodeJwsFile(file.getAbsolutePath(), "1.3.6.1.5.5.7.3.3", 0);

            if (jwsData == null)
                return 6;

            JSONObject policyObject = Jws.GetJsonFromData(jwsData);

            if (policyObject == null)
                return 1;

            int result = load_policy_data(context, policyObject);

            if ((result == 0) ||
                (result == 10) ||
                (result == 9))
                Log.d(TAG, "Loaded managed policy - " + file.getName());

            return result;
        }
        else
            return 2;

    }

    /**
     * Applies one policy document to the cache and to shared preferences. The top-level flags
     * RemoveAllPolicies and RemoveOtherPolicies first delete the policy files in the policy
     * folder. With RemoveAllPolicies the document itself is not merged and the status is 10;
     * otherwise it is merged into the cache through merge_policy and that status is returned. Keys
     * listed in RemovePreferences are then removed from preferences. A null document returns 0 and
     * changes nothing.
     */
    private static int load_policy_data(Context context, JSONObject jsonObject)
    {
        int result = 0;

        if (jsonObject == null)
            return result;

        /*
         * Compute the delete behavior semantics
         */
        boolean deleteAll = false;
        try {
            // A missing or non-boolean flag throws and leaves the default false.
            deleteAll = jsonObject.getBoolean("RemoveAllPolicies");
        } catch (JSONException e) {
        }

        boolean deleteOthers = false;
        try {
            deleteOthers = jsonObject.getBoolean("RemoveOtherPolicies");
        } catch (JSONException e) {
        }

        try {
            boolean deleteMe = true;

            if (deleteAll || deleteOthers)
            {
                // The same folder that PKPolicyManagementLoad scans and getPath returns.
                File policyDirectory = new File(context.getFilesDir(), "pkardmanagement");
                // Makes the folder owner-writable so the files in it can be deleted.
                if (policyDirectory.canWrite() == false)
                    policyDirectory.setWritable(true, true);

                File[] policyFiles = policyDirectory.listFiles();
                if (policyFiles != null)
                {
                    for (File file : policyFiles)
                    {
                        // Only files ending in ".pkardmanagement" are removed; anything else in
                        // the folder stays.
                        if (file.getAbsolutePath().endsWith("." + "pkardmanagement"))
                        {
                            Log.d(TAG, "Removed managed policy - " + file.getName());
                            file.delete();
                        }
                    }
                }

                if (policyDirectory.canWrite() == false)
                    policyDirectory.setWritable(false, true);

                // RemoveAllPolicies takes precedence when both flags are set: no merge happens, so
                // the cache keeps what it had before this document.
                if (deleteAll)
                {
                    deleteMe = false;
                    result = 10;
                }
                else if (deleteOthers)
                {
                    result = 9;
                }
            }

            // The document is merged whole, so top-level flags such as RemovePreferences also end
            // up as keys in the cache.
            if (deleteMe)
                result = merge_policy(jsonObject, null);

            if ((result == 0) ||
                (result == 10) ||
                (result == 9))
                Log.d(TAG, "Loaded managed policy data");

            /*
             * Compute the user defaults to delete
             */
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            JSONArray userDefaultsToDelete = null;

            try {
                jsonObject.getBoolean("RemoveAllPreferences");
            } catch (JSONException e) {
                if (editor != null)
                    editor.commit();
                userDefaultsToDelete = null;
            }

            // RemovePreferences must be a JSON array of key strings; when it is absent or not an
            // array, nothing is removed.
            try {
                userDefaultsToDelete = jsonObject.getJSONArray("RemovePreferences");
            } catch (JSONException e) {
                if (editor != null)
                    editor.commit();

                userDefaultsToDelete = null;
            }

            // Example: {"RemovePreferences":["DoNotTrack","UserAgent"]} removes those two keys
            // from the default shared preferences on the commit below.
            if (userDefaultsToDelete != null) {
                int count = userDefaultsToDelete.length();
                for (int i = 0; i < count; i++)
                    editor.remove(userDefaultsToDelete.getString(i));
            }

            // commit() writes synchronously, unlike the apply() used elsewhere in this class.
            editor.commit();

            return result;
        } catch (JSONException e) {
            // Reached only when reading a RemovePreferences element fails, because the earlier
            // JSON reads catch their own errors; by then the file deletions and the merge have
            // already happened.
            Log.e(TAG, "problem in loading policy:\n", e);

            // failed to unserialize the JSON buffer
            return 8;
        }
    }

    /**
     * Primary interface to loading the policy. The cache field is set as well as returned as an object.
     *
     * @param context application context
     * @param path optional policy file to import, may be null
     * @param flush reload even if the cache is current
     * @return the policy cache, or null if the policy lock could not be taken
     */
    public static JSONObject PKPolicyManagementLoad(Context context, String path, boolean flush)
    {
        // Creates the lock on first use; every locking path below relies on it.
        initialize_policy();

        // Fast path: with no import path and no flush, an existing cache is returned without
        // locking or touching files.
        if ((path == null) && (sgPolicyCache != null) && (flush == false))
            return sgPolicyCache;

        // A flush waits for the lock; any other call gives up at once and returns null while
        // another thread holds it, so callers must handle null.
        if (flush)
            sgPolicyLock.lock();
        else if (!sgPolicyLock.tryLock())
        {
            Log.d(TAG, "policy lock problem");
            return null;
        }

        // Cleared so the comparator below sets it again from this load's files only.
        mostRecentUpdate = null;

        ArrayList<File> policies = new ArrayList<File>();

        if (path != null) {
            // An explicit import path joins the folder files and is sorted with them by name; it
            // is not loaded first.
            policies.add(new File(path));
            Log.d(TAG, "importing " + path);
        }

        File policyDirectory = context.getFilesDir();
        if (policyDirectory != null) {
            policyDirectory = new File(policyDirectory, "pkardmanagement");
            // The folder is created when missing so that imports kept under status 9 can be copied
            // into it later.
            if (policyDirectory.exists() == false)
                policyDirectory.mkdirs();

            // Only names ending in ".pkardmanagement" are picked up from the folder.
            File[] policyFiles = policyDirectory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith("." + "pkardmanagement");
                }
            });

            if (policyFiles != null)
            {
                for (File file : policyFiles)
                {
                    Log.d(TAG, "found policy file: " + file.getName());
                    policies.add(file);
                }
            }
        }

        File[] fileArray = policies.toArray(new File[policies.size()]);

        if (policies.size() == 0)
        {
            Log.d(TAG, "no policy files found for merged load");
        }
        else
        {
            // Sorts by the last path component, ignoring case. As a side effect, each comparison
            // picks one of the pair's modification times, using
            // PKComparisonResult.PKOrderedAscending, and folds it into mostRecentUpdate.
            // Arrays.sort makes no comparisons for a single file, so with one file
            // mostRecentUpdate stays null and gets the current time below.
            Comparator<File> cmp = new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    Date leftDate = null;
                    Date rightDate = null;
                    Date oldestDate;

                    leftDate = new Date(lhs.lastModified());
                    rightDate = new Date(rhs.lastModified());

                    if (leftDate.compareTo(rightDate) == PKComparisonResult.PKOrderedAscending.getValue())
                        oldestDate = rightDate;
                    else
                        oldestDate = leftDate;

                    String a = MiscHelper.lastPathComponent(lhs.getAbsolutePath());
                    String b = MiscHelper.lastPathComponent(rhs.getAbsolutePath());

                    // Names that differ only in case compare equal and keep their list order,
                    // since Arrays.sort on objects is stable.
                    int result = a.compareToIgnoreCase(b);

                    if (mostRecentUpdate != null)
                    {
                        if (mostRecentUpdate.compareTo(oldestDate) == PKComparisonResult.PKOrderedAscending.getValue())
                            mostRecentUpdate = oldestDate;
                    }
                    else
                        mostRecentUpdate = oldestDate;

                    // sorts policy files by name, ignoring case
                    return result;
                }

            };

            Arrays.sort(fileArray, cmp);
        }

        // A non-flush load with unchanged files returns early. The test needs both dates, so the
        // first load, a load with zero or one file, and any flush always go through the full
        // rebuild.
        if (flush == false)
        {
            if ((mostRecentUpdate != null) && (sgLastUpdate != null))
            {
                // Skips only when sgLastUpdate is strictly later than this load's date; equal
                // dates reload.
                if (sgLastUpdate.compareTo(mostRecentUpdate) > 0)
                {
                    Log.d(TAG, "no data changed, skip reloading");
                    Log.d(TAG, "most recent update: " + mostRecentUpdate.toString());
                    Log.d(TAG, "last update: " + sgLastUpdate.toString());
                    Log.d(TAG, "should flush cache: " + flush);

                    // Even when skipping, a missing cache is rebuilt: first from the JSON text
                    // stored under "pkardmanagement" in shared preferences, else from the bundled
                    // policy plus user preferences.
                    if (sgPolicyCache == null) // no cached policy -- try read from preferences..
                    {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String str = preferences.getString("pkardmanagement", "");

                        // Unparsable stored text is discarded and handled like absent text.
                        if ((str != null) && !str.equals(""))
                        {
                            try
                            {
                                sgPolicyCache = new JSONObject(str);
                            } catch (JSONException e)
                            {
                                sgPolicyCache = null;
                            }
                        }

                        if (sgPolicyCache == null)
                        {
                            loadBundledPolicy(context);
                            applyUserPreferences(context);
                            mostRecentUpdate = new Date();
                        }
                    }

                    // This early return releases the lock itself; on this path the files are
                    // neither merged nor deleted.
                    sgPolicyLock.unlock();

                    return sgPolicyCache;
                }
            }
        }

        // When the comparator set nothing (zero or one file) the current time is used, and the
        // very first full load also sets sgLastUpdate to that value.
        if (mostRecentUpdate == null)
            mostRecentUpdate = new Date();
        if (sgLastUpdate == null)
            sgLastUpdate = mostRecentUpdate;

        // Starts from a fresh bundled policy that replaces the whole cache, so earlier merges and
        // setValue edits not held in preferences are dropped before the files are merged on top.
        loadBundledPolicy(context);

        if (policies.size() <= 0)
        {
            Log.d(TAG, "no policy files to merge");
        }
        else
        {
            Log.d(TAG, "Sorted policy list (a -- z)");
            for (File file : fileArray)
            {
                Log.d(TAG, file.getName() + " " + file.lastModified());
            }

            File finalManagedPolicyDirectory = new File(context.getFilesDir(), "pkardmanagement");
            if (finalManagedPolicyDirectory.exists() == false)
                finalManagedPolicyDirectory.mkdir();

            // Files merge in sorted name order, so a later name overrides keys set by an earlier
            // one. Example: a.pkardmanagement setting OCSPMode 1 and b.pkardmanagement setting 2
            // leave OCSPMode at 2.
            for (File file : fileArray)
            {
                int result = load_policy(context, file);
                // Failed files are only logged and left in place, so the next full load tries them
                // again.
                if ((result != 0) &&
                    (result != 10) &&
                    (result != 9))
                    Log.d(TAG, "load policy failure ==> " + result);
                else
                {
                    Log.d(TAG, "loaded policy file and merged to cache: " + file.getName());
                    try
                    {
                        // Status 9 keeps the file and copies it into the policy folder when it
                        // came from elsewhere; statuses 0 and 10 delete the loaded file, whether
                        // it was an import or a folder file.
                        if (result == 9)
                        {
                            if (file.getParent().equals(finalManagedPolicyDirectory.getPath()) == false)
                                MiscHelper.copyFile(file, new File(finalManagedPolicyDirectory, file.getName()));
                        }
                        else
                            file.delete();
                    }
                    catch (IOException e)
                    {
                        Log.d(TAG, "failed to load policy", e);
                    }
                }
            }
        }

        //set standard user defaults
        applyUserPreferences(context);
        // Order matters: user preferences are overlaid first, then the X.509 record is refreshed,
        // then setUserDefaults writes forced and new values back into preferences, all before the
        // lock is released.
        updateX509Record();
        setUserDefaults(context);
        // The lock is released before the broadcast, which goes out only from the fixed package
        // set checked in sendNotification.
        sgPolicyLock.unlock();

        // notify
        sendNotification(context);

        return sgPolicyCache;
    }

    /**
     * Hands the cache's X.509 section to the shared record; a cache without that section makes
     * getJSONObject throw first, so updateWithJson is not called and only a log line results.
     */
    private static void updateX509Record()
    {
        try
        {
            sg_DefaultPolicy.updateWithJson(sgPolicyCache.getJSONObject(POLICY_NAME_X509POLICY));
        }
        catch (JSONException e)
        {
            Log.d(TAG, "failed to update x509 policy record", e);
        }
    }

    /**
     * Overlays every entry of the default shared preferences onto the operational section.
     * Non-forced wrappers take the preference value, forced wrappers keep the policy value, plain
     * entries stay as they are with a warning, and keys the policy lacks are added as non-forced
     * wrappers. Example: preference DoNotTrack=true over {"value":false,"isForced":true} stays
     * false, but over {"value":false,"isForced":false} it becomes true.
     */
    private static void applyUserPreferences(Context context)
    {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Map<String, ?> keys = preferences.getAll();

            JSONObject jsonObject;
            try {
                jsonObject = sgPolicyCache.getJSONObject(PKPolicy.POLICY_NAME_OPERATIONALPOLICY);
            }
            catch (JSONException e)
            {
                // With no operational section yet, one is built from preferences alone and stored
                // at the end.
                jsonObject = new JSONObject();
            }

            // Every preference key is copied, including keys the policy does not define.
            for (String key : keys.keySet())
            {
                boolean isForced = false;

                Object newValue = keys.get(key);
                Object policyObject = null;

                if (jsonObject.has(key))
                {
                    policyObject = jsonObject.get(key);

                    if (policyObject instanceof JSONObject)
                        isForced = ((JSONObject)policyObject).optBoolean("isForced", false);
                    else
                        Log.w(TAG, "cached operation policy is not an object, rather a "+policyObject.getClass().getName());

                    if ((isForced == false) && (policyObject instanceof JSONObject))
                    {
                        ((JSONObject)policyObject).put("value", newValue);
                        jsonObject.put(key, policyObject);
                    }
                }
                else
                {
                    JSONObject obj = new JSONObject();
                    obj.put("value", newValue);
                    obj.put("isForced", false);
                    jsonObject.put(key, obj);
                }
            }

            // Puts the section back, which is how a newly built section enters the cache.
            sgPolicyCache.put(PKPolicy.POLICY_NAME_OPERATIONALPOLICY, jsonObject);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "failed to merge preferences into operational policy", e);
        }
    }

    /**
     * Broadcasts only when the package name is one of five fixed names;
     * PKPolicyManagementLoadRemote uses the opposite check, so one package never sends both
     * actions.
     */
    private static void sendNotification(Context context)
    {
        if (context.getPackageName().equals("com.fendabex.pkard.service") ||
            context.getPackageName().equals("com.fendabex.pkard.service.legacy") ||
            context.getPackageName().equals("com.fendabex.pkard.good") ||
            context.getPackageName().equals("com.fendabex.pkard.knox") ||
                context.getPackageName().equals("com.fendabex.pkard.r2s"))
        {
            Intent intent = new Intent(PKPolicy.ACTION_POLICY_UPDATED);
            // The extra carries the whole cache, every section, as JSON text.
            intent.putExtra("pkardmanagement", sgPolicyCache.toString());
            context.sendBroadcast(intent, PERMISSION_RECEIVE_POLICY);

            Log.d(TAG, "sending broadcast for policy change");
        }
    }

    /**
     * Replace the policy cache from JSON text, then update the X.509 policy record and the shared preferences.
     *
     * @param context application context
     * @param jsonObject policy as JSON text
     * @return true if the JSON was parsed
     */
    public static boolean setPolicyFromJson(Context context, String jsonObject)
    {
        boolean result = true;

        initialize_policy();
        sgPolicyLock.lock();

        try
        {
            // Replaces the cache as a whole, without merging and without loading the bundled
            // policy; if parsing throws, the assignment never happens and the old cache stays.
            sgPolicyCache = new JSONObject(jsonObject);
        }
        catch (JSONException e)
        {
            result = false;
        }
        finally
        {
            sgPolicyLock.unlock();
        }

        // The X.509 record and preference updates run after the lock has been released.
        if (result == true) {
            updateX509Record();
            setUserDefaults(context);
        }

        return result;
    }

    /**
     * Same as the two-argument form, plus the update broadcast when asked for and the parse
     * succeeded.
     */
    public static boolean setPolicyFromJson(Context context, String jsonObject, boolean broadcast)
    {
        boolean result = setPolicyFromJson(context, jsonObject);

        if ((result == true) && broadcast)
            sendNotification(context);

        return result;
    }

    /**
     * Writes operational wrapper values into the default shared preferences: forced values always,
     * non-forced ones only when the user has no value for that key yet, and plain entries not at
     * all. Example: {"screenLockDelay":{"value":60,"isForced":false}} writes 60 only if
     * screenLockDelay is not already a preference, while isForced true overwrites it.
     */
    private static void setUserDefaults(Context context) {
        try {
            JSONObject jsonObject = sgPolicyCache.getJSONObject(POLICY_NAME_OPERATIONALPOLICY);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();

            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                Object valueObject = null;

                try {
                    valueObject = jsonObject.get(key);
                } catch (JSONException e) {
                    // A key that cannot be read is skipped instead of ending the loop.
                    continue;
                }

                if (valueObject instanceof JSONObject) {
                    boolean isForced = false;
                    // A wrapper without "value" throws here; the catch at the end then drops every
                    // pending edit, since apply() is never reached.
                    Object value = ((JSONObject) valueObject).get("value");

                    isForced = ((JSONObject) valueObject).optBoolean("isForced", false);

                    // if the setting is not forced by admin, then only write if absent user default
                    if (isForced || !preferences.getAll().containsKey(key)) {
                        // Values of other types, such as Double or nested JSON, are not written.
                        if (value instanceof String) {
                            editor.putString(key, (String) value);
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (int) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (boolean) value);
                        } else if (value instanceof Float) {
                            editor.putFloat(key, (float) value);
                        } else if (value instanceof Long) {
                            editor.putLong(key, (long) value);
                        }
                    }
                }
            }

            // apply() saves asynchronously; reads from the same SharedPreferences object see the
            // new values at once.
            editor.apply();
        } catch (JSONException e) {
        }
    }

    /**
     * Resets the cache from the asset "pkardmanagement/default.pkardmanagement", read as text in
     * the platform default charset and parsed as JSON. Content of two characters or fewer, a
     * missing asset or unparsable JSON all fall back to the built-in record's toJson(). Example:
     * an asset holding just "{}" has length 2, so the built-in defaults are used instead of an
     * empty object.
     */
    private static void loadBundledPolicy(Context context)
    {
        AssetManager assetManager = context.getAssets();

        // Load application policy from the application bundle
        try
        {
            InputStream stream = assetManager.open("pkardmanagement/default.pkardmanagement");
            String str;

            if (stream != null) {
                byte[] data = new byte[0];

                try {
                    data = MiscHelper.readFully(stream, -1);
                }
                finally {
                    stream.close();
                }

                if (data != null) {
                    str = new String(data);
                    if (str.length() > 2) {
                        sgPolicyCache = new JSONObject(str);
                    }
                    else {
                        Log.d(TAG, "no bundled policy loaded: using predetermined defaults");
                        sgPolicyCache = sg_DefaultPolicy.toJson();
                    }
                }
            }
            else
            {
                Log.d(TAG, "no default.pkardmanagememnt input stream");
            }
        }
        catch (IOException | JSONException e)
        {
            Log.e(TAG, "failed to load bundle policy, default.pkardmanagement may not exist");
            sgPolicyCache = sg_DefaultPolicy.toJson();
        }
    }

    /**
     * Returns the policy folder under the app's files directory without creating it;
     * PKPolicyManagementLoad creates it when missing.
     */
    public static File getPath(Context context)
    {
        final String managementFolder = "pkardmanagement";
        File path;

        path = new File(context.getFilesDir(), managementFolder);

        return path;
    }

    /**
     * Update policy based on values from MDM provider.
     *
     * @param context application context
     * @param buffer policy as JSON text
     * @param flush wait for the policy lock and merge even if the cache is loaded
     * @return load status
     */
    public static int PKPolicyManagementMdmUpdated(Context context, String buffer, boolean flush)
    {
        int status;
        initialize_policy();

        // With no buffer, a loaded cache and no flush, returns 11 without locking.
        if ((buffer == null) && (sgPolicyCache != null) && (flush == false))
        {
            Log.d(TAG, "skipping mdm policy merge");
            return 11;
        }

        // Locking works as in PKPolicyManagementLoad: flush waits, otherwise contention returns
        // 11.
        if (flush)
            sgPolicyLock.lock();
        else if (!sgPolicyLock.tryLock())
        {
            Log.d(TAG, "policy lock problem");
            return 11;
        }

        // merge_policy targets the cache, so MDM data lands on top of the bundled policy when
        // nothing has been loaded yet.
        if (sgPolicyCache == null)
            loadBundledPolicy(context);

        try
        {
            JSONObject jsonConfig = new JSONObject(buffer);

            // Field names and value shapes are normalized before the merge so the payload uses the
            // cache's section names and wrapper form.
            mapMdmPolicy(context, jsonConfig);

            // The MDM JSON goes through the same removal flags and merge as a policy file, and
            // user preferences are overlaid afterwards.
            status = load_policy_data(context, jsonConfig);

            applyUserPreferences(context);
        }
        catch (JSONException | RuntimeException e)
        {
            Log.e(TAG, "failed to load mdm policy data", e);
            // RuntimeException is caught too, which covers the casts in mapMdmPolicy; any failure
            // reports 8.
            status = 8;
        }

        Log.d(TAG, "Mdm Policy Update --> " + status);
        sgPolicyLock.unlock();

        // These run even when the status is 8, so the record, preferences and broadcast reflect
        // whatever was merged before the failure.
        updateX509Record();
        setUserDefaults(context);
        sendNotification(context);

        return status;
    }

    /**
     * Rewrites an MDM payload in place, only when the package name contains a fixed substring. An
     * "X509" section is renamed to X509Policy, and the "Operational" section (or OperationalPolicy
     * when Operational is absent) is turned into wrapper form and stored as OperationalPolicy.
     * Example: {"Operational":{"enableScreenLock":1,"screenLockDelay":60}} becomes
     * {"OperationalPolicy":{"enableScreenLock":{"value":true,"isForced":true},"screenLockDelay":{"value":60,"isForced":false}}}.
     * Other packages get the payload unchanged.
     */
    private static void mapMdmPolicy(Context context, JSONObject jsonConfig)
    {
        JSONObject cert = new JSONObject();
        if (context.getPackageName().contains("good")) {
            try {
                if (jsonConfig.has("X509")) {
                    Object object = null;
                    try {
                        object = jsonConfig.get("X509");
                        jsonConfig.remove("X509");
                        jsonConfig.put("X509Policy", object);
                    } catch (JSONException e) {
                    }
                }

                if (jsonConfig.has("Operational") || jsonConfig.has("OperationalPolicy")) {
                    Object object = null;
                    try {
                        // When only OperationalPolicy is present this get throws and the catch
                        // reads that section instead; when both are present, Operational wins and
                        // replaces OperationalPolicy below.
                        object = jsonConfig.get("Operational");
                        jsonConfig.remove("Operational");
                    } catch (JSONException e) {
                        object = jsonConfig.get(POLICY_NAME_OPERATIONALPOLICY);
                    }

                    // GD delivers the user-choosable boolean keys as integers that encode
                    // forced or default true/false
                    for (String key : userChooseBooleanKeys) {
                        // getInt throws when the key already holds a wrapper or a non-number,
                        // which ends the rest of the mapping through the outer catch and leaves
                        // the payload partly converted.
                        if (((JSONObject) object).has(key)) {
                            JSONObject jObj = new JSONObject();
                            int val = ((JSONObject) object).getInt(key);
                            // Example: 0 gives {"value":false,"isForced":true}, -2 gives
                            // {"value":true,"isForced":false}, and an unlisted code such as 5
                            // gives non-forced true.
                            switch (val) {
                                case PKPolicy.kForceFalse:
                                    jObj.put("value", false);
                                    jObj.put("isForced", true);
                                    break;
                                case PKPolicy.kForceTrue:
                                    jObj.put("value", true);
                                    jObj.put("isForced", true);
                                    break;
                                case PKPolicy.kDefaultTrue:
                                    jObj.put("value", true);
                                    jObj.put("isForced", false);
                                    break;
                                case PKPolicy.kDefaultFalse:
                                    jObj.put("value", false);
                                    jObj.put("isForced", false);
                                    break;
                                default:
                                    jObj.put("value", true);
                                    jObj.put("isForced", false);
                                    break;

                            }
                            ((JSONObject) object).put(key, jObj);
                        }
                    }

                    // Runs after the boolean pass, so the keys converted there are already objects
                    // and are skipped. Each remaining plain value becomes a non-forced wrapper,
                    // which lets applyUserPreferences and setUserDefaults treat it as
                    // user-overridable.
                    Iterator<String> keys = ((JSONObject) object).keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!(((JSONObject) object).get(key) instanceof JSONObject)) {
                            Object value = ((JSONObject) object).get(key);
                            JSONObject jObj = new JSONObject();
                            jObj.put("value", ((JSONObject) object).get(key));
                            jObj.put("isForced", false);
                            ((JSONObject) object).put(key, jObj);
                        }
                    }
                    jsonConfig.put(POLICY_NAME_OPERATIONALPOLICY, object);
                }
            } catch (JSONException e) {
                Log.e(TAG, "error mapping GD keys to internal keys");
            }
        }
    }

    /**
     * Update policy based on JWS-wrapped values from MDM provider.
     *
     * @param context application context
     * @param buffer JWS-wrapped policy
     * @param flush wait for the policy lock and merge even if the cache is loaded
     * @return load status
     */
    public static int PKPolicyManagementMdmUpdatedJws(Context context, String buffer, boolean flush)
    {
        int status;
        initialize_policy();
        if ((buffer == null) && (sgPolicyCache != null) && (flush == false))
        {
            Log.d(TAG, "skipping mdm policy merge");
            return 11;
        }

        if (flush)
            sgPolicyLock.lock();
        else if (!sgPolicyLock.tryLock())
        {
            Log.d(TAG, "policy lock problem");
            return 11;
        }

        if (sgPolicyCache == null)
            loadBundledPolicy(context);

        try
        {
            // Verification comes before parsing; a null result from verifyJws is turned into a
            // JSONException so it takes the same status-8 path as malformed JSON.
            String plainBuffer = Jws.verifyJws(buffer, null);

            if (plainBuffer == null)
                throw new JSONException("policy not well formed JSON");
            JSONObject jsonConfig = new JSONObject(plainBuffer);
            // From here on the steps match PKPolicyManagementMdmUpdated.
            mapMdmPolicy(context, jsonConfig);

            status = load_policy_data(context, jsonConfig);

            applyUserPreferences(context);
        }
        catch (JSONException | RuntimeException e)
        {
            Log.e(TAG, "failed to load mdm policy data", e);
            status = 8;
        }

        Log.d(TAG, "Mdm Policy Update --> " + status);
        sgPolicyLock.unlock();

        updateX509Record();
        setUserDefaults(context);
        sendNotification(context);

        return status;
    }

    /**
     * Send Intent to reload policy for remote clients. In the case where a client does not have the PKDeployment capabilities,
     * this service can offer a hook to allow a client to still use MDM policy.
     *
     * @param context application context
     * @param flush asks the receiver to flush its policy cache
     */
    public static void PKPolicyManagementLoadRemote(Context context, boolean flush)
    {
        // Only packages outside the fixed set that sendNotification checks send this request, so
        // the two broadcasts never come from the same package.
        if (!context.getPackageName().equals("com.fendabex.pkard.service") &&
            !context.getPackageName().equals("com.fendabex.pkard.service.legacy") &&
            !context.getPackageName().equals("com.fendabex.pkard.good") &&
            !context.getPackageName().equals("com.fendabex.pkard.knox") &&
                !context.getPackageName().equals("com.fendabex.pkard.r2s"))
        {
            Intent intent = new Intent(PKPolicy.ACTION_POLICY_LOAD);
            intent.putExtra("flushCache", flush);
            context.sendBroadcast(intent, PERMISSION_RECEIVE_POLICY);

            Log.d(TAG, "sending broadcast for policy load");
        }
    }

    static {
        // Runs when the class is loaded, so userChooseBooleanKeys and sg_DefaultPolicy exist
        // before any static method runs.
        userChooseBooleanKeys = new HashSet<String>();
        // These entries equal the values of the OPERATIONAL_KEY_ constants for FIPS mode, screen
        // lock, dual persona, do-not-track and web pop-ups.
        userChooseBooleanKeys.add("enableFIPS140Mode");
        userChooseBooleanKeys.add("enableScreenLock");
        userChooseBooleanKeys.add("EnableCACDualPersona");
        userChooseBooleanKeys.add("DoNotTrack");
        userChooseBooleanKeys.add("allowWebPopUps");
        // built-in X.509 policy defaults, used when no bundled policy is available
        sg_DefaultPolicy = new TssX509PolicyRecord(
                true,
                true,
                false,
                true,
                true,
                kOCSPModeUseIfSpecified,
                null,
                300,
                -1,
                null);
    }
}
