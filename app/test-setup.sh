#!/usr/bin/env bash
# The run's settings for the local service stand-in (../stubs): a hosts file that points the app's
# service host at this machine, and a self-signed certificate for it (key store for the stand-in,
# trust store for the app's HTTPS client).
set -euo pipefail
cd "$(dirname "$0")/target"
printf '127.0.0.1 localhost ts.service-host.example\n::1 localhost\n' > hosts
if [ ! -f local.p12 ]; then
  keytool -genkeypair -alias local -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=ts.service-host.example -ext SAN=dns:ts.service-host.example \
    -storetype PKCS12 -keystore local.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias local -keystore local.p12 -storepass changeit -file local.crt >/dev/null 2>&1
  rm -f trust.p12
  keytool -importcert -noprompt -alias local -file local.crt -storetype PKCS12 \
    -keystore trust.p12 -storepass changeit >/dev/null 2>&1
fi
