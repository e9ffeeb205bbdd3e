#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips the AARs that copy-dependencies put in target/aar-files,
# puts their classes on the class path (target/classes) and makes the R classes and
# target/resources.ap_ with aapt from src/main/res, the AARs' res, the assets and the manifest.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aars target/generated-sources/r
mkdir -p target/aars target/classes target/generated-sources/r src/main/assets
res=()
pkgs=()
for aar in target/aar-files/*.aar; do
  dir=target/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # The old support library (under facebook-core) brings classes only: androidx core holds its
  # resources, which aapt refuses to define twice.
  case "$pkg" in android.support.*) continue ;; esac
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" dorlaza.iu.com.amlibrary | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --custom-package com.drabeza.android.maisappscore --extra-packages "$extra"
