#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources): copies src/main/java to
# target/app-src, less the files named in README.md's list of files left out of the build
# (between the left-out:begin and left-out:end marks), so the README and the build never disagree.
# usage: sources.sh BASEDIR
set -euo pipefail
B="$(cd "$1" && pwd)"; OUT="$B/target/app-src"; LIST="$B/target/left-out.txt"
mkdir -p "$B/target"; rm -rf "$OUT"; mkdir -p "$OUT"
sed -n '/<!-- left-out:begin -->/,/<!-- left-out:end -->/p' "$B/README.md" | sed -n 's/^- `\([^`]*\)`.*/\1/p' > "$LIST"
cd "$B/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort | grep -vxF -f "$LIST" | while read -r f; do
  mkdir -p "$OUT/$(dirname "$f")"; cp "$f" "$OUT/$f"
done
echo "sources.sh: $(find "$OUT" -type f | wc -l) source files in the build, $(grep -c . "$LIST" || true) left out"
