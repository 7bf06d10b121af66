#!/usr/bin/env bash
# Build helper: makes the server stand-in's TLS key and certificate for localhost, and a trust store with that
# certificate for the test JVM (surefire's javax.net.ssl.trustStore).
# Also a small CA (the stand-in's "Stand-in CA") that signs three more localhost certificates (stubs-ca-good.p12,
# stubs-ca-revoked.p12, stubs-ca-archive.p12) naming the CA's CRL at http://localhost:18080/crl/stand-in-ca.crl;
# the good and revoked ones also name the CA's OCSP responder, http://localhost:18080/ocsp (stubs/server Ocsp). The
# CRL (stubs-ca.crl) lists the revoked and the archive one. The app's bundled PKard policy (assets/pkardmanagement/
# default.pkardmanagement, the SDK's defaults) names the CA as a trusted root, so the SDK checks revocation.
set -euo pipefail
mkdir -p "$(dirname "$0")/../target"
cd "$(dirname "$0")/../target"
[ -f assets/pkardmanagement/default.pkardmanagement ] && [ -f stubs-ca-archive.p12 ] && [ -f stubs-truststore.p12 ] \
  && [ -f stubs-hosts ] && exit 0
rm -f stubs-keystore.p12 stubs-cert.pem stubs-truststore.p12 stubs-ca*.p12 stubs-ca*.pem stubs-ca.crl
K="-storetype PKCS12 -storepass changeit -keypass changeit"
keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,dns:graph.facebook.localhost,ip:127.0.0.1 -keystore stubs-keystore.p12 -storetype PKCS12 \
  -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias localhost -keystore stubs-keystore.p12 -storepass changeit -file stubs-cert.pem
keytool -importcert -noprompt -alias localhost -file stubs-cert.pem -keystore stubs-truststore.p12 \
  -storetype PKCS12 -storepass changeit

keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 3650 -startdate -1d -dname "CN=Stand-in CA" \
  -ext bc:c -keystore stubs-ca.p12 $K
keytool -exportcert -rfc -alias ca -keystore stubs-ca.p12 -storepass changeit -file stubs-ca.pem
keytool -importcert -noprompt -alias stand-in-ca -file stubs-ca.pem -keystore stubs-truststore.p12 \
  -storetype PKCS12 -storepass changeit
# CRL distribution point (2.5.29.31) as DER: SEQUENCE { SEQUENCE { [0] { [0] { [6] uri } } } }
CRL_URL=http://localhost:18080/crl/stand-in-ca.crl
hex() { printf '%02x' "$1"; }
N=${#CRL_URL}
CRLDP="30$(hex $((N + 8)))30$(hex $((N + 6)))a0$(hex $((N + 4)))a0$(hex $((N + 2)))86$(hex $N)$(printf %s "$CRL_URL" | od -An -tx1 | tr -d ' \n')"
for name in good revoked archive; do
  AIA=(-ext AIA=ocsp:uri:http://localhost:18080/ocsp)
  [ $name = archive ] && AIA=()
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -dname "CN=localhost, OU=$name" \
    -keystore stubs-ca-$name.p12 $K
  keytool -certreq -alias localhost -keystore stubs-ca-$name.p12 -storepass changeit \
    | keytool -gencert -rfc -alias ca -keystore stubs-ca.p12 -storepass changeit -validity 3650 -startdate -1d \
      -ext SAN=dns:localhost,ip:127.0.0.1 -ext "2.5.29.31=$CRLDP" "${AIA[@]}" -outfile stubs-ca-$name.pem
  keytool -importcert -noprompt -alias ca -file stubs-ca.pem -keystore stubs-ca-$name.p12 $K
  keytool -importcert -noprompt -alias localhost -file stubs-ca-$name.pem -keystore stubs-ca-$name.p12 $K
done
# keytool -gencrl takes the serial in decimal; -printcert shows it in hex
serial() { keytool -printcert -file stubs-ca-$1.pem | sed -n 's/^Serial number: //p'; }
cat > Hex.java <<'JAVA'
public class Hex { public static void main(String[] a) { System.out.print(new java.math.BigInteger(a[0], 16)); } }
JAVA
keytool -gencrl -id "$(java Hex.java "$(serial revoked)")" -id "$(java Hex.java "$(serial archive)")" -alias ca -keystore stubs-ca.p12 -storepass changeit -file stubs-ca.crl
rm -f Hex.java

mkdir -p assets/pkardmanagement
cat > assets/pkardmanagement/default.pkardmanagement <<JSON
{"X509Policy": {"TrustSystemCertificates": true, "PerformCRLChecks": true, "PerformCRLChecksAlways": false,
  "AllowProxyCerts": true, "UserMayApproveUntrustedCerts": true, "OCSPMode": 1, "OCSPResponder": "",
  "RevocationValidityPeriodAllowance": 300, "RevocationDefaultMaximumAge": -1},
 "trusted_roots": ["$(sed '/-----/d' stubs-ca.pem | tr -d '\n\r')"]}
JSON

# The test JVM's hosts file (surefire's -Djdk.net.hosts.file): this machine's, plus the Graph API host of the app's
# facebook_domain setting, which the stand-in answers (its certificate names it).
{ cat /etc/hosts 2>/dev/null || echo "127.0.0.1 localhost"; echo "127.0.0.1 graph.facebook.localhost"; } > stubs-hosts
