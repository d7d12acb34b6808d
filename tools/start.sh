#!/usr/bin/env bash
# The start command: the stand-in backend and the app under Robolectric, its host (tools/host/host/StartApp.java).
#   tools/start.sh                       starts the launcher activity, as a tap on the app's icon would
#   tools/start.sh ACTIVITY [EXTRAS...]  starts that activity with the extras, as am start would:
#                                        --es key value, --ei key 1, --el key 1, --ez key true
# It prints the texts on screen and saves a screenshot to target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-}
[[ $# -gt 0 ]] && shift
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.activity="$activity" -Dstart.extras="$*" -Dstart.screenshot="$PWD/target/screenshot.png"
