#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res/ beside the app's) and
# compiles the resources with Debian's aapt into R classes and the apk Robolectric loads.
set -euo pipefail
BASE=${1:-$(cd "$(dirname "$0")/.." && pwd)}
TARGET=${2:-$BASE/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
# R packages the code imports besides the manifest's own
APP_PKGS=(com.aliyun.demo.crop com.aliyun.svideo.editor)

extract_classes() { # aar-dir dest
  local d=$1 dest=$2 j
  mkdir -p "$dest"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$dest"
  done
  rm -rf "$dest/META-INF"
}

res_args=(-S "$BASE/src/main/res")
pkgs=("${APP_PKGS[@]}")
for kind in main test; do
  for aar in "$TARGET/aar-files/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # the test set is every AAR on the test class path: keep only the test-only ones
    [ $kind = test ] && [ -f "$TARGET/aar-files/main/$name.aar" ] && continue
    d=$TARGET/aar/$kind/$name
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ $kind = main ]; then
      extract_classes "$d" "$TARGET/classes"
      if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
        res_args+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && pkgs+=("$pkg")
      fi
    else
      extract_classes "$d" "$TARGET/test-classes"
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" -F "$APK" \
  --extra-packages "$extra"

cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
PROPS
