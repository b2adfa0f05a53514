#!/usr/bin/env bash
# Passo di build (maven-antrun, generate-sources): estrae le AAR, mette le loro classi nel class
# path e fa generare ad aapt di Debian R e target/resources.ap_.
set -euo pipefail
T=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
RES=(); PKG=()
for a in "$T"/aar-files/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'; fi; done
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  PKG+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# Le AAR di Robolectric (androidx.test) servono solo ai test.
for a in "$T"/aar-test/*.aar; do
  d=$T/aar/test-$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*'; fi
done
EXTRA=$(IFS=:; echo "${PKG[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FRAMEWORK --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
