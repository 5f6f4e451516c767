#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path (target/classes; androidx.test's only on the test class path), links the app's and
# the AARs' resources with Debian's aapt 1 into target/resources.ap_, writes R for the app's
# packages and each AAR's, and points Robolectric at the result.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aar=$target/aar
classes=$target/classes
mkdir -p "$classes" "$aar/test-classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

res_args=()
packages=app.resources
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aar/$name
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$f" -d "$dir"
    out=$classes
    [ "$name" = monitor ] && out=$aar/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
      # Kotlin finds top-level functions (core-ktx's extensions) through these module files.
      [ -f "$jar" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
    done
    if [ "$name" = material ]; then
      # aapt 1 rejects these three lines of material 1.3.0.
      sed -i 's#@id/material_clock_period_am_button#@+id/material_clock_period_am_button#' "$dir/res/layout/material_clock_period_toggle.xml"
      sed -i -e 's#@id/material_timepicker_ok_button#@+id/material_timepicker_ok_button#' -e '/barrierMargin/d' "$dir/res/layout/material_timepicker_dialog.xml"
    fi
    touch "$dir"
  fi
  [ "$name" = monitor ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.garlevan.android.tikapp
PROPS
