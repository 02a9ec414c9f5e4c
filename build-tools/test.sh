#!/usr/bin/env bash
# Builds the app and runs every test: installs Debian's aapt and android-framework-res where they
# are missing, then runs Maven (resources, compile, Robolectric tests).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
  $SUDO apt-get update -qq
  $SUDO apt-get install -y -qq aapt android-framework-res
fi
exec mvn -B -ntp verify "$@"
