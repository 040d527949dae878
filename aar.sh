#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes,
# and runs aapt over the app's and the libraries' resources (R.java + resources.ap_ for Robolectric).
set -e
T=target; G=$T/generated-sources/r
mkdir -p $T/classes $G $T/generated-test-resources/com/android/tools
res="" pkgs=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")")
  out=$T/classes; case $a in */androidx.test.*) out=$T/test-classes;; esac; mkdir -p $out
  [ -f "$d/classes.jar" ] && (cd $out && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' || true)
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -J $G -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/generated-test-resources/com/android/tools/test_config.properties
