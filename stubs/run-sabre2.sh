#!/bin/bash
# Starts the Sabre2 device stand-in and Sabre2 on this machine, with Sabre2's network prefix
# pointed at 127.0.0 so that its discovery broadcast (127.0.0.255) reaches the stand-in.
# Build first (see README). Stops the stand-in when Sabre2 exits.
cd "$(dirname "$0")/.."
java -cp stubs/target/stubs.jar standin.sabre2.StandIn "${1:-stand-in}" &
STANDIN=$!
trap 'kill $STANDIN 2>/dev/null' EXIT
java -Dsabre2.network=127.0.0 -jar sabre2/target/sabre2.jar
