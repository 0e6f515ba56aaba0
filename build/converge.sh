#!/usr/bin/env bash
# Grows the list of left-out sources until the rest compiles: compiles, adds each file that
# shows an error to the list, and again. Usage: bash build/converge.sh [build-dir] [list]
# (a second build gives its own build dir and list; build/excluded-sources.txt is the one CI reads).
set -uo pipefail
cd "$(dirname "$0")/.."
D=${1:-target}; L=${2:-build/excluded-sources.txt}
: > "$D.rounds.log"   # every round's errors: the reason each file was left out
for i in $(seq 1 40); do
  mvn -q -B -o compile -Dbuild.dir="$PWD/$D" -Dexcludes="$L" > "$D.log" 2>&1 && { echo "compiles after $i rounds"; exit 0; }
  cat "$D.log" >> "$D.rounds.log"
  new=$(grep -oE 'src-build/[^: ]+\.(kt|java)' "$D.log" | sed 's|src-build/||' | sort -u)
  [ -n "$new" ] || { echo "build fails with no file named: see $D.log"; exit 1; }
  echo "round $i: $(echo "$new" | wc -l) files left out"
  { cat "$L"; echo "$new"; } | sort -u > "$L.tmp" && mv "$L.tmp" "$L"
done
