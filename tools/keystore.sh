#!/usr/bin/env bash
# Build helper: makes the server stand-in's TLS key and certificate for localhost, and a trust store with that
# certificate for the test JVM (surefire's javax.net.ssl.trustStore).
set -euo pipefail
cd "$(dirname "$0")/../target"
[ -f stubs-truststore.p12 ] && exit 0
rm -f stubs-keystore.p12 stubs-cert.pem
keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -keystore stubs-keystore.p12 -storetype PKCS12 \
  -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias localhost -keystore stubs-keystore.p12 -storepass changeit -file stubs-cert.pem
keytool -importcert -noprompt -alias localhost -file stubs-cert.pem -keystore stubs-truststore.p12 \
  -storetype PKCS12 -storepass changeit
