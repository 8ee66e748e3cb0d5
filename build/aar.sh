#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the support library AARs that Maven
# copied to target/aar (main) and target/aar-test (test), puts their classes where javac and the
# tests see them, and runs Debian's aapt over the app's resources and theirs, which makes R for
# the app and for each library package and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aarx && mkdir -p $t/aarx $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar $t/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$t/aarx/$name
  [ -d "$dir" ] && continue
  unzip -qo "$aar" -d "$dir"
  out=$t/classes; case "$aar" in $t/aar-test/*) [ -e $t/aar/$name.aar ] || out=$t/test-classes;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  ${extra:+--extra-packages "$extra"} -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.cyletra.foozer
PROPS
