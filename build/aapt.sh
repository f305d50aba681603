#!/usr/bin/env bash
# Puts the AARs' classes into target/classes and makes R and target/resources.ap_ with aapt
# (Maven puts no AAR on a class path). Needs Debian's aapt, android-framework-res and unzip.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-res"
pkgs=()
res=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aar-res/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# the skin pack (raw resource "res") is made from src/main/skin by build/skinpack.py
if [ -d src/main/skin ]; then
  python3 build/skinpack.py src/main/skin "$T/skin-res/raw/res"
  res=(-S "$T/skin-res" "${res[@]}")
fi
extra=$(IFS=:; echo "app${pkgs[*]:+:${pkgs[*]}}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -F "$T/resources.ap_" -J "$T/generated-sources/r"
