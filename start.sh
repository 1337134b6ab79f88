#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric (its host) against the stand-in server,
# reading console commands from standard input (see README.md).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$HOME/.m2/repository" \
	-cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.selnono.client.StartConsole
