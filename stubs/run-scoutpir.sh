#!/bin/bash
# Starts ScoutPIR against the PIR controller stand-in: socat makes a pty pair (ScoutPIR's end
# /tmp/scoutpir-serial, the stand-in's end /tmp/scoutpir-device), the stand-in answers on its end,
# and ScoutPIR finds its end through -Dserialio.ports. Run from the repository root after the build.
# socat and the stand-in are stopped when ScoutPIR exits.
set -eu
cd "$(dirname "$0")/.."
PROG=/tmp/scoutpir-serial
DEV=/tmp/scoutpir-device
rm -f "$PROG" "$DEV"
socat pty,raw,echo=0,link="$PROG" pty,raw,echo=0,link="$DEV" &
SOCAT=$!
STANDIN=
trap 'kill $STANDIN $SOCAT 2>/dev/null || true; rm -f "$PROG" "$DEV"' EXIT
for i in $(seq 50); do [ -e "$PROG" ] && [ -e "$DEV" ] && break; sleep 0.1; done
java -cp stubs/target/stubs.jar standin.scoutpir.PIRStandIn "$DEV" &
STANDIN=$!
cd scoutpir
java -Dserialio.ports="$PROG" -jar target/scoutpir.jar
