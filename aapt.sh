#!/bin/bash
# Unpacks the AARs (classes onto the class path), then links the resources with Debian's aapt:
# R.java for the app and for each library package, and the resource APK that Robolectric reads.
set -e
build="$1"; framework="$2"; classes="$3"; base="$(cd "$(dirname "$0")" && pwd)"
out="$build/generated-sources/r"; config="$build/test-classes/com/android/tools"
mkdir -p "$out" "$config" "$classes"
for f in "$build"/aar-files/*.aar; do
  d="$build/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -qo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*.jar' -d "$d" 2>/dev/null || true
  # aapt 1 knows ids only as <item type="id">
  [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g'
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$classes"; done
done
args=(); pkgs=com.evrarex.androidcustomcamera
for d in "$build"/aars/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I "$framework" -J "$out" --extra-packages "$pkgs" -F "$build/resources.ap_"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.android.sys.pear
EOF
