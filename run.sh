#!/usr/bin/env bash
# Starts the app under Robolectric: bash run.sh [ActivityClass] [key=value ...]
# (values: 12 -> Int, 12L -> Long, true/false -> Boolean, else String). Prints the screen's texts, writes target/screen.png.
set -e
cd "$(dirname "$0")"
act=""; if [ $# -gt 0 ] && [[ "$1" != *=* ]]; then act="$1"; shift; fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="$act" -Dstart.extras="$*" -DtrimStackTrace=false -Dsurefire.useFile=false \
  -DargLine.extra= 2>&1 | grep -v '^\[INFO\]\|WARNING' || true
test -f target/screen.png
