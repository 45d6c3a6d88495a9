#!/usr/bin/env bash
# Builds and starts the local replacement server (usage in stubs/server/Server.java's header).
#   bash stubs/server/run.sh [bind-ip]      (default 127.0.0.1; listens on <bind-ip>:443 in the foreground)
set -euo pipefail
cd "$(dirname "$0")/../.."
BIND="${1:-127.0.0.1}"
LIB=target/stub-lib
OUT=target/stub-server
mkdir -p "$LIB" "$OUT"
for a in com.google.code.gson:gson:2.10.1 com.google.zxing:core:3.5.3; do
  IFS=: read -r g n v <<<"$a"
  if [ ! -f "$LIB/$n-$v.jar" ]; then
    mvn -B -q -o dependency:copy -Dartifact="$a" -DoutputDirectory="$LIB" >/dev/null 2>&1 \
      || mvn -B -q dependency:copy -Dartifact="$a" -DoutputDirectory="$LIB"
  fi
done
CP="$LIB/gson-2.10.1.jar:$LIB/core-3.5.3.jar"
rm -rf "$OUT"/*.class
javac -nowarn -encoding UTF-8 -d "$OUT" -cp "$CP" stubs/server/*.java
exec java -cp "$OUT:$CP" Main "$BIND"
