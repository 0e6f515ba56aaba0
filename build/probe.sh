#!/usr/bin/env bash
# Shows every compile error of the whole tree at once: leaves out only the Kotlin files that fail
# (Kotlin errors stop the build before javac), then lets javac report all Java errors.
# Usage: bash build/probe.sh DIR  -> DIR.kt-excl.txt (Kotlin files left out), DIR.log (all errors),
# and a count of errors per file on stdout.
set -uo pipefail
cd "$(dirname "$0")/.."
D=${1:-target-probe}; L=$D.kt-excl.txt
: > "$L"
for i in $(seq 1 10); do
  mvn -q -B -o compile -Dbuild.dir="$PWD/$D" -Dexcludes="$PWD/$L" > "$D.log" 2>&1 && break
  new=$(grep -oE 'src-build/[^: ]+\.kt' "$D.log" | sed 's|src-build/||' | sort -u)
  [ -n "$new" ] || break
  { cat "$L"; echo "$new"; } | sort -u > "$L.tmp" && mv "$L.tmp" "$L"
done
echo "Kotlin files left out: $(wc -l < "$L") (listed in $L)"
grep -E '^\[ERROR\] /.*src-build/.*\.java' "$D.log" | sed -E 's|.*src-build/([^:]+):.*|\1|' | sort | uniq -c | sort -rn
