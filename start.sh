#!/bin/bash
# The start: builds the app, brings up the server stand-in as its own process on port 80, then
# launches the app in Robolectric from its launcher activity (UserApplication, then MainActivity),
# prints what the screen shows and saves target/screen.png. The fix: LOCATION="lat,lng,city".
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -Djava.net.preferIPv4Stack=true -cp "target/test-classes:$(cat target/cp.txt)" stubserver.AppServer 80 &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false \
	-Dlocation.fix="${LOCATION:-39.9087,116.3975,北京市}" -Dtest.redirect=false
