#!/usr/bin/env bash
# Development aid: compiles the main sources (one build at a time, shared by everyone working in this
# checkout) and prints the errors, optionally only those of paths matching the given patterns.
# Usage: tools/check.sh [grep-pattern ...]
base="$(cd "$(dirname "$0")/.." && pwd)"
out=/tmp/supertool-check; mkdir -p "$out"
req=$(date +%s%N)
exec 9>"$out/lock"
flock 9
last=$(cat "$out/start" 2>/dev/null || echo 0)
if [ "$last" -lt "$req" ]; then
    date +%s%N > "$out/start"
    (cd "$base" && mvn -o -B compile -Dbuild.dir="$base/target-check" > "$out/log.tmp" 2>&1; echo "rc=$?" >> "$out/log.tmp")
    mv "$out/log.tmp" "$out/log"
fi
flock -u 9
log="$out/log"
echo "build started $(date -d @$(( $(cat "$out/start") / 1000000000 )) +%T): $(tail -1 "$log")"
grep -E "aapt|ERROR: |error:" "$log" | grep -v "^\[ERROR\] file:" | grep -v "Failed to execute\|To see the full\|Re-run Maven\|For more information\|Help 1\|^\[ERROR\] *$\|^\[ERROR\] -> " | head -40
errs=$(grep -E "^\[ERROR\] (file:|/).*(\.kt|\.java)" "$log" | sort -u)
echo "all errors: $(echo -n "$errs" | grep -c .)"
if [ $# -gt 0 ]; then
    pat=$(IFS='|'; echo "$*")
    echo "$errs" | grep -E "$pat" | sed -E 's#^\[ERROR\] (file://)?'"$base"'/##'
fi
