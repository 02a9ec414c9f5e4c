#!/usr/bin/env bash
# Starts the program under Robolectric (the host): the launcher activity, its views and texts
# printed, screenshots in target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
