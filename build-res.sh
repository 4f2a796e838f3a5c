#!/bin/bash
# Part of the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (androidx.test ones on the test class path), and lets
# Debian's aapt make R for com.zenvotec.dps (and the AARs' packages) and the resource apk that
# Robolectric reads.
set -e
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res=(); pkgs=()
for aar in $(find $T/aar -name '*.aar' | sort); do
  d=$T/aar-x/$(echo "${aar#$T/aar/}" | tr / _)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case "$aar" in */androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.zenvotec.dps ${extra:+--extra-packages $extra} \
  -J $T/generated-sources/r -F $T/resources.ap_
