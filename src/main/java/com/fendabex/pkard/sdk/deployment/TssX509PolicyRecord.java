/*
 * Holds X.509 validation settings as public fields and converts them to and from JSON whose keys
 * use different names from the fields. toJson nests the settings under an outer "X509Policy" key,
 * while fromJson and updateWithJson read the keys straight from the object they are given, so
 * toJson output must be unwrapped before it is read back. fromJson needs every key except
 * "OCSPResponder" and fails as a whole; updateWithJson changes only the fields whose key reads
 * cleanly. Both set certificate_policies to null, and toJson does not write it.
 */
package com.fendabex.pkard.sdk.deployment;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TssX509PolicyRecord {
    public boolean trust_system_certs;
    public boolean perform_revocation_crl_checks;
    public boolean perform_revocation_crl_checks_always;
    public boolean allow_proxy_certs;
    /**
     * Read and written under the JSON key "UserMayApproveUntrustedCerts", not under a key matching
     * this field's name.
     */
    public boolean userMayApproveUnverifiedCerts;
    public int ocsp_mode;
    public String ocsp_responder;
    public int revocation_validity_period_allowance;
    public int revocation_default_maximum_age;
    public String certificate_policies;

    public TssX509PolicyRecord(boolean trust_system_certs,
                               boolean perform_revocation_crl_checks,
                               boolean perform_revocation_crl_checks_always,
                               boolean allow_proxy_certs,
                               boolean userMayApproveUnverifiedCerts,
                               int ocsp_mode,
                               String ocsp_responder,
                               int revocation_validity_period_allowance,
                               int revocation_default_maximum_age,
                               String certificate_policies) {

        this.trust_system_certs = trust_system_certs;
        this.perform_revocation_crl_checks = perform_revocation_crl_checks;
        this.perform_revocation_crl_checks_always = perform_revocation_crl_checks_always;
        this.allow_proxy_certs = allow_proxy_certs;
        this.userMayApproveUnverifiedCerts = userMayApproveUnverifiedCerts;
        this.ocsp_mode = ocsp_mode;
        this.ocsp_responder = ocsp_responder;
        this.revocation_validity_period_allowance = revocation_validity_period_allowance;
        this.revocation_default_maximum_age = revocation_default_maximum_age;
        this.certificate_policies = certificate_policies;
    }

    /**
     * Leaves every field at its Java default (false, 0 or null); fromJson fills the fields in
     * afterwards.
     */
    public TssX509PolicyRecord() {

    }

    public JSONObject toJson() {
        // policy collects the settings and json is the outer wrapper that holds it under
        // "X509Policy".
        JSONObject policy = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            policy.put("AllowProxyCerts", allow_proxy_certs);
            policy.put("OCSPMode", ocsp_mode);
            // With org.json, putting a null value removes the key, so a null ocsp_responder leaves
            // "OCSPResponder" out; fromJson accepts that because it reads this key with optString.
            policy.put("OCSPResponder", ocsp_responder);
            policy.put("PerformCRLChecks", perform_revocation_crl_checks);
            policy.put("PerformCRLChecksAlways", perform_revocation_crl_checks_always);
            policy.put("RevocationDefaultMaximumAge", revocation_default_maximum_age);
            policy.put("RevocationValidityPeriodAllowance", revocation_validity_period_allowance);
            policy.put("UserMayApproveUntrustedCerts", userMayApproveUnverifiedCerts);
            policy.put("TrustSystemCertificates", trust_system_certs);
            json.put("X509Policy", policy);
        } catch (JSONException e) {
            // json gets its only key last, so any failure above returns an empty object rather
            // than a partial policy.
            Log.e("X509PolicyRecord", "failed to convert to JSON", e);
        }
        return json;
    }

    public static TssX509PolicyRecord fromJson(JSONObject json) throws JSONException {
        TssX509PolicyRecord pol = new TssX509PolicyRecord();
        // A missing or non-boolean key throws JSONException to the caller, so no partly filled
        // record is ever returned.
        pol.perform_revocation_crl_checks = json.getBoolean("PerformCRLChecks");
        pol.perform_revocation_crl_checks_always = json.getBoolean("PerformCRLChecksAlways");
        pol.allow_proxy_certs = json.getBoolean("AllowProxyCerts");
        pol.userMayApproveUnverifiedCerts = json.getBoolean("UserMayApproveUntrustedCerts");
        pol.ocsp_mode = json.getInt("OCSPMode");
        // An absent key yields null here instead of an exception, unlike every other key in this
        // method.
        pol.ocsp_responder = json.optString("OCSPResponder", null);
        pol.revocation_validity_period_allowance = json.getInt("RevocationValidityPeriodAllowance");
        pol.revocation_default_maximum_age = json.getInt("RevocationDefaultMaximumAge");
        pol.trust_system_certs = json.getBoolean("TrustSystemCertificates");
        pol.certificate_policies = null;
        return pol;
    }

    /**
     * Each key sits in its own try block so a bad or missing key skips only that field; for
     * example {"OCSPMode":2} changes ocsp_mode alone and keeps the other values.
     */
    public void updateWithJson(JSONObject json) {
        try {
            perform_revocation_crl_checks = json.getBoolean("PerformCRLChecks");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            perform_revocation_crl_checks_always = json.getBoolean("PerformCRLChecksAlways");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            allow_proxy_certs = json.getBoolean("AllowProxyCerts");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            userMayApproveUnverifiedCerts = json.getBoolean("UserMayApproveUntrustedCerts");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            ocsp_mode = json.getInt("OCSPMode");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            ocsp_responder = json.getString("OCSPResponder");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            revocation_validity_period_allowance = json.getInt("RevocationValidityPeriodAllowance");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            revocation_default_maximum_age = json.getInt("RevocationDefaultMaximumAge");
        } catch (JSONException ex) {
            // leave alone
        }
        try {
            trust_system_certs = json.getBoolean("TrustSystemCertificates");
        } catch (JSONException ex) {
            // leave alone
        }
        // Cleared on every call, even when no key in json matched.
        certificate_policies = null;
    }

}
