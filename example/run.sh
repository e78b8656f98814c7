#!/usr/bin/env bash
# Builds the library and runs the example with this folder on the classpath.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package dependency:build-classpath \
    -Dmdep.outputFile=target/example.classpath -Dmdep.includeScope=test
CP="target/classes:$(cat target/example.classpath)"
mkdir -p target/example
javac -nowarn -d target/example -cp "$CP" example/*.java
java -cp "example:target/example:$CP" Example
