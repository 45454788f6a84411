#!/bin/bash
# Starts the toolbox here: builds it if needed, starts the stand-ins for the hosts this machine
# lacks (stubs/, see README) unless they already run, then the program in the LOCAL environment.
#   ./run.sh            the program with the stand-ins
#   ./run.sh standins   only the stand-ins (foreground)
# BUILD_DIR picks the build output folder (default target); TOOLBOX_JAVA_OPTS adds JVM options.
# TOOLBOX_PROXY_PORT picks the mirror proxy: 9443, or 9444 for a device on the campus network.
set -e
cd "$(dirname "$0")"
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx6g}"
BUILD_DIR="${BUILD_DIR:-target}"
if [ ! -f "$BUILD_DIR/classpath.txt" ] || [ ! -d "$BUILD_DIR/classes" ] || [ pom.xml -nt "$BUILD_DIR/classpath.txt" ]; then
  mvn -q -B -Dbuild.dir="$PWD/$BUILD_DIR" package -DskipTests
  mvn -q -B -Dbuild.dir="$PWD/$BUILD_DIR" dependency:build-classpath -Dmdep.outputFile="$PWD/$BUILD_DIR/classpath.txt" -Dmdep.includeScope=runtime
fi
CP="$BUILD_DIR/classes:$(cat "$BUILD_DIR/classpath.txt")"
STATE="${STANDIN_STATE:-${TMPDIR:-/tmp}/toolbox-standins}"
export STANDIN_STATE="$STATE"
mkdir -p "$STATE"

if [ "$1" = standins ]; then exec java -cp "$CP" ch.ethz.toolbox.stubs.StandInsKt; fi

# The stand-ins: backend + Trustnix on :9000, sign-in on :6003, mirror proxy on :9443, helper socket
if ! (exec 3<>/dev/tcp/localhost/9000) 2>/dev/null; then
  java -cp "$CP" ch.ethz.toolbox.stubs.StandInsKt > "$STATE/standins.log" 2>&1 &
  for _ in $(seq 1 60); do (exec 3<>/dev/tcp/localhost/9000) 2>/dev/null && break; sleep 0.5; done
fi

# What the installed package puts on the machine, where missing: the desktop entry (start on login
# copies it) and the launcher (it and a restart start the program; it runs this script)
[ -f /usr/share/applications/eth-toolbox.desktop ] || install -D -m 644 packaging/linux/eth-toolbox.desktop /usr/share/applications/eth-toolbox.desktop
if [ ! -f "/opt/eth-toolbox/bin/ETH Toolbox" ]; then
  mkdir -p /opt/eth-toolbox/bin
  sed "s|^RUN_SH=.*|RUN_SH='$PWD/run.sh'|" "packaging/linux/ETH Toolbox" > "/opt/eth-toolbox/bin/ETH Toolbox"
  chmod 755 "/opt/eth-toolbox/bin/ETH Toolbox"
fi

# The OS key ring (secret-tool) needs a session bus and an unlocked keyring. A bus started here ends
# with the program, so a program restarted from it starts one again.
if [ -z "$DBUS_SESSION_BUS_ADDRESS" ] || [ "${TOOLBOX_OWN_BUS:-$PPID}" != "$PPID" ]; then TOOLBOX_OWN_BUS=$$ exec dbus-run-session -- "$0" "$@"; fi
if [ -n "$TOOLBOX_OWN_BUS" ]; then
  mkdir -p "$STATE/keyring"
  printf '%s' "${KEYRING_PASSWORD:-toolbox}" | XDG_DATA_HOME="$STATE/keyring" gnome-keyring-daemon --unlock --components=secrets >/dev/null 2>&1
fi

export TOOLBOX_ENVIRONMENT=LOCAL TRUSTNIX_ENVIRONMENT=LOCAL
export BROWSER="${BROWSER:-$PWD/stubs/bin/browser}"
export PATH="$PWD/stubs/bin:$PATH"
exec java -Dskiko.renderApi="${SKIKO_RENDER_API:-SOFTWARE}" $TOOLBOX_JAVA_OPTS \
  -Dhttps.proxyHost=localhost -Dhttps.proxyPort="${TOOLBOX_PROXY_PORT:-9443}" -Dhttp.nonProxyHosts='localhost|127.0.0.1' \
  -Djavax.net.ssl.trustStore="$STATE/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "$CP" MainKt "$@"
