#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (their classes onto the class paths), runs Debian's aapt for R and the resource apk, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
rm -rf "$T/aar" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/assets" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for a in "$T/aar-$scope"/*.aar; do
    [ -f "$a" ] || continue
    d="$T/aar/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
    if [ "$scope" = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      res+=(-S "$d/res")
      [ -f "src/main/java/${pkg//.//}/R.java" ] || pkgs+=("$pkg")
    fi
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.meltarex.mobiledev.employeeapp
PROPS
