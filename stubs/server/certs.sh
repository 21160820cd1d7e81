#!/usr/bin/env bash
# Stand-in backend (stubs/server), build step (generate-test-resources): makes in <out> the files the server
# and the app's JVM need to meet on port 443 without any change to the app's URLs:
#   keystore.p12    the server's self-signed key, one SAN per host name below
#   truststore.p12  that certificate alone (-Djavax.net.ssl.trustStore)
#   hosts           every host name -> the loopback address (-Djdk.net.hosts.file)
#   server.properties  where XPaiServer finds the above and its catalogue
# The default build dir (<basedir>/target, CI and README) uses 127.0.0.1; any other build dir gets its own
# loopback address, so builds in several dirs can run their tests at the same time.
set -euo pipefail
base=$1
target=$2
out=$target/server
pass=xpaistub
# API, WebView and media hosts the app names, the OSS endpoint snap_token.jsp hands out, and the two outside
# hosts (mapped too, so no test reaches the internet)
hosts="server.example app.service.example api.service.example api.platform.example app.example api.example
app.backend.example app.media-host.example app.tribe-server.example api.demosrv.example app.orderservice.example
app.helpcenter.example app.about-host.example share.example app.sharing.example media.example cdn.app.example
oss.example api.weibo.com img04.tooopen.com"
if [ "$(realpath -m "$target")" = "$(realpath -m "$base/target")" ]; then
	ip=127.0.0.1
else
	n=$(echo "$(realpath -m "$target")" | cksum | cut -d' ' -f1)
	ip=127.0.$((n % 250 + 1)).$((n / 250 % 250 + 2))
fi
mkdir -p "$out"
if [ ! -f "$out/keystore.p12" ] || [ "$0" -nt "$out/keystore.p12" ]; then
	rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/server.pem"
	san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
	keytool -genkeypair -alias xpai -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=XPai stand-in server" \
		-ext "SAN=${san%,}" -keystore "$out/keystore.p12" -storetype PKCS12 -storepass $pass -keypass $pass 2>/dev/null
	keytool -exportcert -rfc -alias xpai -keystore "$out/keystore.p12" -storepass $pass -file "$out/server.pem" 2>/dev/null
	keytool -importcert -noprompt -alias xpai -file "$out/server.pem" -keystore "$out/truststore.p12" \
		-storetype PKCS12 -storepass $pass 2>/dev/null
fi
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "$ip $h"; done; } > "$out/hosts"
cat > "$out/server.properties" <<EOF
address=$ip
keystore=$out/keystore.p12
password=$pass
catalogue=$base/stubs/server/catalogue.json
EOF
