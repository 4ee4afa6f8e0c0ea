#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aars to use: their classes go into target/classes, and
# Debian's aapt compiles their res/ with the app's into the R classes and a resources APK that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/aar-res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o -p "$aar" classes.jar > "$t/aar-res/$name.jar"
  unzip -q -o "$t/aar-res/$name.jar" -x 'META-INF/*' -d "$t/classes"
  # Only libraries whose classes read their R get res/ and an R class.
  if unzip -p "$aar" R.txt 2>/dev/null | grep -q .; then
    unzip -q -o "$aar" 'res/*' -d "$t/aar-res/$name" 2>/dev/null || mkdir -p "$t/aar-res/$name/res"
    # Debian's framework-res predates API 31, so attributes it lacks are dropped from styleables.
    find "$t/aar-res/$name/res" -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"/d' {} +
    res_args+=(-S "$t/aar-res/$name/res")
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --debug-mode -0 mp3 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
base=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.jallafen.tv
PROPS
