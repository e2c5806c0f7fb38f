#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   android-res.sh <basedir> <buildDir> <main AARs, ':'-separated> <test-scoped AARs, ':'-separated>
# Unzips every AAR's classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes)
# and runs aapt (v1) once over the app's res/ plus every AAR's res/, producing R.java for the app and
# every library package (same ids) and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1 build=$2 main_aars=${3:-} test_aars=${4:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$build/generated-sources/r
rm -rf "$gen" "$build/aar" && mkdir -p "$gen" "$build/classes" "$build/test-classes"

res=() pkgs=()
unpack() {   # $1 = ':'-separated AAR paths, $2 = class output dir, $3 = take resources (yes/no)
  local aar d j
  IFS=: read -ra list <<< "$1"
  for aar in "${list[@]}"; do
    d=$build/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ "$3" = yes ] && [ -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ]; then
      # aapt v1 does not know the <id name=".."/> shorthand that newer AARs use
      find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
}
unpack "$main_aars" "$build/classes" yes
unpack "$test_aars" "$build/test-classes" no

args=()
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
[ ${#pkgs[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" \
  -I "$fw" -J "$gen" -F "$build/resources.ap_" "${args[@]}"
