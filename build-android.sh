#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars
# (classes into target/classes) and target/test-aars (classes into target/test-classes), then has
# Debian's aapt build R.java and target/resources.ap_ from src/main/res and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/assets
unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  done
}
unpack $T/aars $T/classes
[ -d $T/test-aars ] && ls $T/test-aars/*.aar >/dev/null 2>&1 && unpack $T/test-aars $T/test-classes
res=(-S src/main/res); pkgs=()
# libraries before those they depend on: the left-most -S wins
for lib in com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7; do
  [ -d $T/aar/$lib/res ] && res+=(-S $T/aar/$lib/res)
done
for d in $T/aar/*/; do
  n=$(basename "$d")
  case " ${res[*]} " in *"aar/$n/res"*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
