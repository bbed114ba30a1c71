#!/usr/bin/env bash
# Builds the example plug-in (examples/demo) into plugins/com.sf.module.demo-<version>.jar,
# compiled against the framework's classes and its dependencies. Run it from any folder.
set -euo pipefail
cd "$(dirname "$0")/.."

VERSION=1.0
OUT=target/demo-plugin

mvn -q compile
mvn -q dependency:build-classpath -Dmdep.outputFile="$OUT.classpath"

rm -rf "$OUT"
mkdir -p "$OUT" plugins
javac --release 17 -encoding UTF-8 -d "$OUT" -cp "target/classes:$(cat "$OUT.classpath")" \
    $(find examples/demo/src -name '*.java')
cp -R examples/demo/resources/. "$OUT"/
jar cf "plugins/com.sf.module.demo-$VERSION.jar" -C "$OUT" .
echo "built plugins/com.sf.module.demo-$VERSION.jar"
