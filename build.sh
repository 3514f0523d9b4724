#!/bin/bash
# Called by the pom (generate-sources) after maven-dependency-plugin copied the AARs to
# $T/aar-files/{main,test}. Unpacks them, puts each AAR's classes.jar (+ libs/*.jar) into target/classes
# (test AARs: target/test-classes),
# compiles the app's and the AARs' resources with Debian's aapt into one resource APK + R.java
# (com.landerex.opera.R, an identical com.landerex.R and each AAR package's R), and writes
# Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
T=$(realpath "${1:-target}")       # project.build.directory
PKG=${2:-com.landerex.opera}        # app package (must match AndroidManifest.xml)
B=$PWD                              # project.basedir (antrun runs us there)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "build.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res unzip)" >&2
  exit 1
fi

for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out"
  for a in "$T"/aar-files/$scope/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar/$scope/$(basename "$a" .aar)
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  done
done

# One merged resource set: the app's res first (highest priority), then every AAR with resources.
RES=(-S "$B/src/main/res"); PKGS=(com.landerex)
for d in "$T"/aar/main/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
CONF
