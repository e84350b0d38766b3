#!/usr/bin/env bash
# Stand-in for the compliance client's start of a collector (the host can't be had here): builds
# the project, points SYSTEMROOT, PATH and the registry file at the sample input in stubs/ unless
# they are set already, and runs the host's runner with the arguments given, e.g.
#   bash stubs/run.sh win.multi.IESettingsV1 REPORT_EXISTING_ONLY=true
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
cd "$stubs/.."
mvn -B -q compile
export SYSTEMROOT=${SYSTEMROOT:-$stubs/SystemRoot}
export REGISTRY_FILE=${REGISTRY_FILE:-$stubs/registry.reg}
case ":$PATH:" in
  *":$stubs/bin:"*) ;;
  *) export PATH="$stubs/bin:$PATH" ;;
esac
exec java -Dregistry.file="$REGISTRY_FILE" -cp target/classes host.RunCollector "$@"
