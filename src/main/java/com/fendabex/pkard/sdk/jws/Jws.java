/*
 * Verifies compact JWS text and files whose header carries the signer certificate under "x5c", and
 * returns the decoded payload. verifyJws and verifyJwsFile both split the text into three
 * base64url parts, take the certificate from the header and pass the encoded "header.payload"
 * text, the decoded signature and the certificate bytes to verify. verify maps the header "alg" to
 * a Java Signature algorithm. The overloads that take an OID store it in the static assertOid for
 * the length of one call, and while it is set verify also requires that extended key usage. An
 * instance follows the same path: initWithData stores the text, and properties verifies it on
 * first use and turns the payload into nested Maps and Lists.
 */
package com.fendabex.pkard.sdk.jws;

import android.util.Base64;

import com.fendabex.pkard.util.Log;
import com.fendabex.pkard.util.MiscHelper;
import com.fendabex.pkard.util.PKBuffer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jws {
    static String TAG = "Jws";

    // JWS Errors
    final public static int TSSJwsErrSucceed = 0;
    /**
     * These are the values for error; in the code here decode sets kJWSErrorSignatureNotVerified
     * and properties sets kJWSErrorInvalidPayload, and nothing resets error afterwards.
     */
    final public static int TSSJwsErrFailedToVerify  = 1;
    final public static int kJWSErrorInvalidFileStructure           = 2;
    final public static int kJWSErrorInvalidHeader                  = 3;
    final public static int kJWSErrorHeaderCertificate              = 4;
    final public static int kJWSErrorNotSigned                      = 5;
    final public static int kJWSErrorSignatureNotVerified           = 6;
    final public static int kJWSErrorSignerCertificateInvalid       = 7;
    final public static int kJWSErrorInvalidPayload                 = 8;
    final public static int TSSJwsErrSucceedSaveFile                  = 9;
    final public static int TSSJwsErrSucceedRemoveFile                = 10;
    final public static int TSSJwsErrFailed                           = 11;

    public int error;
    /**
     * content is the compact JWS text; payload caches the verified payload and stays null until
     * decode succeeds.
     */
    public PKBuffer content;
    public PKBuffer payload;

    /**
     * Static, so it is shared by every call in the process; the overloads set it before verifying
     * and set it back to null after.
     */
    private static String assertOid;

    /**
     * Only stores the text; no verification happens until properties runs.
     */
    public Jws initWithData(PKBuffer content) {
        this.content = content;
        return this;
    }

    private PKBuffer decode() {
        // Passing a null certificate makes verifyJws take the signer certificate from the header's
        // "x5c".
        String js = verifyJws(content.toString(), null);
        if (js == null) {
            error = kJWSErrorSignatureNotVerified;
            return null;
        }
        try {
            payload = new PKBuffer(js);
        } catch (Exception e) {
            Log.e(TAG, "failed to decode, signature invalid", e);
        }
        return payload;
    }

    /**
     * Verification runs only while payload is null, so after one success later calls reuse the
     * cached payload.
     */
    public Map<String, Object> properties() {
        Map<String, Object> rv = null;
        if (payload == null) {
            this.decode();
        }
        if (payload != null) {
            rv = GetDictionaryFromData(payload);
            // The signature verified but the payload is not a JSON object.
            if (rv == null) {
                error = kJWSErrorInvalidPayload;
            }
        }
        return rv;
    }

    /**
     * Returns null when the text is not a JSON object; nested objects and arrays become HashMaps
     * and Lists.
     */
    public static Map<String, Object> GetDictionaryFromData(PKBuffer data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data.toString());
        } catch (JSONException e) {
            Log.d(TAG, "Failed to Parse JSON file", e);
            Log.d(TAG, data.toString());
        }

        if (json == null) {
            return null;
        }

        try {
            return toMap(json);
        }
        catch (JSONException e) {
            return null;
        }
    }
    /**
     * Same parse as above but keeps the JSONObject, so header lookups can tell an "x5c" array from
     * a string.
     */
    public static JSONObject GetJsonFromData(PKBuffer data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data.toString());
        } catch (JSONException e) {
            Log.d(TAG, "Failed to Parse JSON file", e);
            Log.d(TAG, data.toString());
        }

        return json;
    }

    /**
     * Passes false for writeFiles, so no verify folder is created; returns null when verification
     * fails or the payload is empty.
     */
    public static PKBuffer decodeJwsFile(String fileName, int kDocMgmtPolicy_Default) {
        PKBuffer content  = new PKBuffer();
        boolean isVerified = false;      //don't write out verification files
        if (!verifyJwsFile(fileName, content, isVerified)) {
            return null;
        }

        // An empty payload is turned into null so callers have a single value to check for
        // failure.
        if (content.length() == 0) {
            content = null;
        }

        return (content);
    }

    /**
     * The OID is kept only for this call and is cleared before returning.
     */
    public static PKBuffer decodeJwsFile(String fileName, String assertOid, int kDocMgmtPolicy_Default)
    {
        Jws.assertOid = assertOid;
        PKBuffer rv = decodeJwsFile(fileName, kDocMgmtPolicy_Default);
        Jws.assertOid = null;
        return rv;
    }

    /**
     * Returns true only when fileName is non-null, splits on "/" into at least two parts and no
     * file exists at that path. For example "/doc" splits into "" and "doc" and passes, while
     * "doc" alone fails. An existing file is deleted and reported as false. Every exception is
     * caught and logged, so callers see only the boolean.
     */
    public static boolean savePKardManagementDoc (String fileName) {
        boolean success = true;
        String JwsErrorMessage="";

        try {

            if (fileName != null) {

                //make sure the path has at least two components
                String[] fileParts = fileName.split (Pattern.quote("/"));


                if (fileParts.length >= 2) {

                    //an existing file at this path is removed and reported as a failure
                    File jwdsFile = new File (fileName);

                    if (jwdsFile.exists ()) {
                        jwdsFile.delete ();
                        success = false;
                        JwsErrorMessage="JWS File Exception - Could not verify JWS File.";
                        throw new JwsException(JwsErrorMessage);
                    }
                } else {
                    success = false;
                    JwsErrorMessage="JWS File Exception - File Format is not consistant with JWS.";
                    throw new JwsException(JwsErrorMessage);
                }
            } else {

                success = false;
                JwsErrorMessage="JWS File Exception = FileName is NULL";
                throw new JwsException(JwsErrorMessage);
            }
        } catch (Exception e) {
            success = false;
            Log.e("SavePKardManagementDoc exception - %s", e.getLocalizedMessage());
        }
        return success;
    }

    /**
     * Returns true only when the signature checks out. data, when non-null, receives the payload
     * before the signature is checked, so it can be filled even when the result is false.
     */
    public static boolean verifyJwsFile (String file, PKBuffer data, boolean writeFiles) {
        boolean verfied = false;
        /*
         * JWS file structure looks like this:
         * contents:
         *  /jws.cer
         *  /content.data
         *  /header.json
         *
         * the JWS file itself is the header, the content and the signature,
         * each base64 url encoded, "." separated:
         *  base64.base64.signature
         */
        try {
            String verifyPath = null;

            // check the file type
            File jwsFile = new File(file);
            // A missing file returns false directly instead of going through the exception path.
            if (!jwsFile.exists()) {
                return false;
            }

            String pathExtension = MiscHelper.pathExtension(file);
            // The extension must be exactly "pkardmanagement"; anything else throws and the method
            // returns false.
            if (pathExtension == null || !pathExtension.equals("pkardmanagement")) {
                throw new JwsException("invalid file extension");
            }

            if (writeFiles) {
                // The debug copies go into a "verify" folder beside the input file.
                verifyPath = MiscHelper.stringByAppendingPathComponent(jwsFile.getAbsoluteFile().getParent(), "verify");
                new File(verifyPath).mkdir();
            }

            // read the file contents
            if (!jwsFile.exists()) {
                throw new JwsException("failed to open file");
            }

            byte[] fileData = MiscHelper.readDataToEndOfFile(jwsFile);
            PKBuffer buf = new PKBuffer(fileData);
            String text = buf.toString();
            // The dot is quoted because split takes a regex. split also drops trailing empty
            // strings, so "a.b." gives two parts and is rejected below.
            String parts[] = text.split(Pattern.quote("."));
            Log.d(TAG, "file data: \n" + text);

            if (parts.length != 3) {
                throw new JwsException("invalid file structure: only " + parts.length + " components");
            }

            // split out the parts
            // /header.json
            PKBuffer hl = base64urldecode(parts[0]);
            // Writes the decoded header bytes out as header.json.
            if (writeFiles) {
                String select2 = MiscHelper.stringByAppendingPathComponent(verifyPath, "header.json");
                File fl = new File(select2);
                fl.createNewFile();
                MiscHelper.createFileAtPath(fl, hl);
            }

            // A header that fails to parse, or has no "x5c", throws below and ends in a false
            // result.
            Map<String,Object> header = GetDictionaryFromData(hl);
            Object x5c = header.get("x5c");
            // "x5c" may be a JSON array, in which case its first certificate is used, or a plain
            // string.
            String cs = x5c instanceof List ? (String) ((List<?>) x5c).get(0) : (String) x5c;
            PKBuffer jc = new PKBuffer(cs);
            // x5c uses standard base64, not base64url, so it is decoded differently from the three
            // JWS parts.
            PKBuffer js = jc.base64Decoded();

            if (writeFiles) {
                // /jws.cer
                String select2 = MiscHelper.stringByAppendingPathComponent(verifyPath, "jws.cer");
                File fl = new File(select2);
                fl.createNewFile();
                MiscHelper.createFileAtPath(fl, js);
            }

            // /content.data
            PKBuffer content = base64urldecode(parts[1]);
            if (data != null) {
                data.setTo(content);
            }
            if (writeFiles) {
                String select2 = MiscHelper.stringByAppendingPathComponent(verifyPath, "content.data");
                File fl = new File(select2);
                MiscHelper.createFileAtPath(fl, content);
            }

            // /signature
            PKBuffer signature = base64urldecode(parts[2]);

            // now verify the JWS
            String signedInput = String.format("%s.%s", parts[0], parts[1]);
            // When the header has no "alg", "sha1RSA" is used, which verify maps to SHA1withRSA.
            String alg = (String) header.get("alg");
            if (alg == null) {
                alg = "sha1RSA";
            }

            verfied = verify(signedInput, signature, js, alg);
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error in VerifyJwsFile", e);
        }
        return(verfied);
    }

    /**
     * Sets the static assertOid for this one verification and clears it afterwards.
     */
    public static String verifyJws(String js, String cs, String rollAssertOid) {
        assertOid = rollAssertOid;
        String rv = verifyJws(js, cs);
        assertOid = null;
        return rv;
    }

	/**
	 * Returns the payload text when the signature verifies and null on any failure. A non-null cs
	 * replaces the certificate in the header.
	 */
	public static String verifyJws (String js, String cs)
    {
        try {
            // split out the parts
            String sv[] = js.split(Pattern.quote("."));
            // Exactly three dot-separated parts are required: header, payload and signature.
            if (sv.length != 3) {
                throw new JwsException("JWS File Exception - Invalid File Structure");
            }

            JSONObject header = GetJsonFromData(base64urldecode(sv[0]));

            // getJSONArray throws when "x5c" is a string, so the catch below reads it as text
            // instead.
            if (cs == null) {
                try {
                    JSONArray arr = header.getJSONArray("x5c");
                    cs = arr.getString(0);
                }
                catch (JSONException e) {
                    cs = header.getString("x5c");
                    // A string that looks like an array is unwrapped by hand; for example
                    // "[MIIB...]" becomes "MIIB...".
                    if (cs.startsWith("[")) {
                        cs = cs.substring(1);
                        if (cs.contains("]")) {
                            cs = cs.substring(0, cs.indexOf("]"));
                        }
                    }
                }
            }

            PKBuffer jc = new PKBuffer(cs);
            PKBuffer jcb = jc.base64Decoded();
            PKBuffer c  = base64urldecode(sv[1]);
            PKBuffer s  = base64urldecode(sv[2]);

            // now verify the JWS
            String signedInput = String.format("%s.%s", sv[0], sv[1]);
            // The default "HS256" maps in verify to SHA256WithRSA, unlike verifyJwsFile's default,
            // which maps to SHA1.
            String alg = (String) header.get("alg");
            if (alg == null) {
                alg = "HS256";
            }

            boolean verified = verify(signedInput, s, jcb, alg);
            if (!verified) {
                // failed validation
                Log.d(TAG, "JWS signature not verified");
                return null;
            }
            else {
                // The payload is returned as text and is not parsed here.
                return c != null ? c.toString() : null;
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error in VerifyJws", e);
        }

        return(null);
    }

    /**
     * Uses the URL-safe alphabet without line breaks; the '=' padding is kept because NO_PADDING
     * is not set.
     */
    public static String base64urlencode(PKBuffer data) {
        return Base64.encodeToString(data.readfrom(), Base64.URL_SAFE|Base64.NO_WRAP);
    }

    /**
     * Returns null instead of throwing when the text is not valid base64url.
     */
    public static PKBuffer base64urldecode(String data) {
        PKBuffer dp = null;
        try {
            byte[] d = Base64.decode(data, Base64.URL_SAFE|Base64.NO_WRAP);
            dp = new PKBuffer(d);
        }
        catch (Exception e)
        {
            Log.d(TAG, "failed to base64url decode", e);
            dp = null;
        }
        return dp;
    }

    /**
     * data is the encoded "header.payload" text, sig the raw signature and cert a DER certificate.
     * "HS256" and "sha256RSA" map to SHA256WithRSA, and any other alg maps to SHA1withRSA. Every
     * failure returns false instead of throwing.
     */
    public static boolean verify(String data, PKBuffer sig, PKBuffer cert, String alg) {
        Signature sign;
        boolean verified = false;
        String kAlg = "SHA1withRSA";
        if (alg.equals("HS256") || alg.equals("sha256RSA")) {
            kAlg = "SHA256WithRSA";
        }

        try {
            sign = Signature.getInstance(kAlg);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "algorithm for signature verify: " + kAlg);
            Log.d(TAG, "no algorithm found for verification", e);
            return false;
        }

        X509Certificate certificate;
        try {
            // The certificate bytes are parsed as a single X.509 certificate, and its public key
            // is the key that verifies the signature.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            byte[] certData = cert.copyData();
            InputStream in = new ByteArrayInputStream(certData);
            certificate = (X509Certificate)certificateFactory.generateCertificate(in);
            Log.d(TAG, "verifying with cert issued by " + certificate.getIssuerDN().getName());
            Log.d(TAG, "issued to " + certificate.getSubjectDN().getName());
            Log.d(TAG, "using alg = " + kAlg + " from provider " + sign.getProvider());
        } catch (CertificateException e) {
            Log.e(TAG, "no good certificate from certData", e);
            return false;
        }

        try {
            sign.initVerify(certificate);
        }
        catch (InvalidKeyException x) {
            Log.e(TAG, "no good key from certData", x);
            return false;
        }

        // While an OID is set, the certificate's extended key usage list must contain it, or
        // verification fails before the signature is checked.
        if (assertOid != null) {
            try {
                List<String> eku = certificate.getExtendedKeyUsage();
                if (!eku.contains(assertOid)) {
                    Log.e(TAG, "cert does not contain EKU: " + assertOid);
                    return false;
                }
            }
            catch (CertificateParsingException e) {
                Log.e(TAG, "could not verify EKU: " + assertOid, e);
                return false;
            }
        }

        // now verify the signature
        try {
            // The signature covers the base64url text itself, not the decoded bytes.
            byte[] ds = data.getBytes();
            byte[] sv = sig.copyData();
            sign.update(ds);
            verified = sign.verify(sv);
            Log.d(TAG, "verify operation complete ==> " + (verified ? "OK" : "failed"));
        } catch (SignatureException x) {
            Log.e(TAG, "no good signature from signature data", x);
            return false;
        }

        return(verified);
    }

    /**
     * Converts the object recursively, so the returned map holds no JSONObject or JSONArray
     * values.
     */
    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            map.put(key, cvtFromJson(value));
        }
        return map;
    }

    public static List<Object> cvtToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            list.add(cvtFromJson(value));
        }
        return list;
    }
    private static Object cvtFromJson(Object json) throws JSONException {
        // JSON null becomes Java null, so containsKey and get can disagree for that key.
        if(json == JSONObject.NULL) {
            return null;
        } else if(json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if(json instanceof JSONArray) {
            return cvtToList((JSONArray) json);
        } else {
            return json;
        }
    }
}
