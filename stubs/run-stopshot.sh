#!/bin/bash
# Starts StopShot (stopshot/) against the stand-ins in stubs/: a socat pty pair (StopShot's end
# /tmp/stopshot-serial, the device end /tmp/stopshot-device), the controller stand-in on the device
# end, and the stand-in update page on http://127.0.0.1:8765/update.html. Build first (README).
# The socat pair, the stand-in and the page server are stopped when StopShot exits.
set -eu
cd "$(dirname "$0")/.."
PORT=8765
SERIAL=/tmp/stopshot-serial
DEVICE=/tmp/stopshot-device
pids=()
cleanup() { for p in "${pids[@]}"; do kill "$p" 2>/dev/null || true; done; }
trap cleanup EXIT

socat pty,raw,echo=0,link=$SERIAL pty,raw,echo=0,link=$DEVICE &
pids+=($!)
for i in $(seq 50); do [ -e $SERIAL ] && [ -e $DEVICE ] && break; sleep 0.1; done
java -cp stubs/target/stubs.jar standin.stopshot.ControllerStandIn $DEVICE &
pids+=($!)
python3 -m http.server $PORT --bind 127.0.0.1 --directory stubs/update >/dev/null 2>&1 &
pids+=($!)
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.1; done

cd stopshot
java -Dserialio.ports=$SERIAL -Dstopshot.updateUrl=http://127.0.0.1:$PORT/update.html -jar target/stopshot.jar
