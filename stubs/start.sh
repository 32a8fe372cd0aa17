#!/usr/bin/env bash
# Starts the local stand-in for geocaching.com and the maker's connect service, which cannot be had
# here (server.js). Makes run/ (key, certificate, trust store, jvm.options), installs the npm
# packages when missing, (re)starts the server in the background and waits for its port.
# Then: java @stubs/run/jvm.options -jar target/garleno-lite.jar
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/run"
PORT="${PORT:-3128}"
mkdir -p "$RUN"

"$DIR/stop.sh" >/dev/null 2>&1 || true

if [ ! -f "$RUN/cert.pem" ] || [ ! -f "$RUN/key.pem" ] || [ ! -f "$RUN/truststore.p12" ]; then
	rm -f "$RUN/cert.pem" "$RUN/key.pem" "$RUN/truststore.p12"
	openssl req -x509 -newkey rsa:2048 -nodes -days 825 -sha256 \
		-keyout "$RUN/key.pem" -out "$RUN/cert.pem" \
		-subj "/CN=www.geocaching.com/O=Local stand-in" \
		-addext "subjectAltName=DNS:www.geocaching.com,DNS:www.appserver.example" 2>/dev/null
	keytool -importcert -noprompt -alias stand-in -file "$RUN/cert.pem" \
		-keystore "$RUN/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

if [ ! -d "$DIR/node_modules" ]; then
	(cd "$DIR" && npm ci --no-audit --no-fund --loglevel=error)
fi

if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
	echo "port $PORT is in use by another process" >&2
	exit 1
fi

PORT="$PORT" nohup node "$DIR/server.js" >"$RUN/server.log" 2>&1 &
echo $! >"$RUN/pid"

for _ in $(seq 1 100); do
	if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
		break
	fi
	if ! kill -0 "$(cat "$RUN/pid")" 2>/dev/null; then
		echo "stand-in server did not start, see $RUN/server.log" >&2
		cat "$RUN/server.log" >&2
		exit 1
	fi
	sleep 0.1
done

cat >"$RUN/jvm.options" <<OPTS
-Dhttps.proxyHost=127.0.0.1
-Dhttps.proxyPort=$PORT
-Djavax.net.ssl.trustStore=$RUN/truststore.p12
-Djavax.net.ssl.trustStorePassword=changeit
-Djavax.net.ssl.trustStoreType=PKCS12
OPTS

echo "stand-in server running on 127.0.0.1:$PORT (pid $(cat "$RUN/pid")); JVM flags in $RUN/jvm.options"
