#!/usr/bin/env bash
# Starts the app: the stand-in slider server on this machine first, then the app's launcher
# screen under Robolectric (mvn -Pstart test), which prints the home screen and draws it to
# target/home.png. PORT picks the server's port (default 18766).
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-18766}
java stubs/SliderServer.java "$port" stubs/slides &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    sleep 0.1
done
mvn -Pstart test -Dslider.base="http://127.0.0.1:$port"
