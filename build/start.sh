#!/usr/bin/env bash
# The start command: builds, then runs the app from its launcher in Robolectric against the backend
# stand-in (stubs/server/backend/StartApp.java) and prints the screen reached.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B test -Dtest=StartApp -Dquiet.tests=false
