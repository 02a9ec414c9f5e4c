#!/usr/bin/env bash
# Starts the stand-in server (stubs/standin: the IPTV portal and the app's backend) on 127.0.0.1.
# Usage: bash build-tools/server.sh [port]   (default 8080, the port ApiUrls.backendBaseUrl names)
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests compile
exec mvn -B -q exec:java -Dexec.mainClass=standin.StandInServer \
  -Dexec.classpathScope=compile -Dexec.args="${1:-8080}"
