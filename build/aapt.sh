#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then writes R.java for the app and every unpacked AAR with resources, the resource
# table Robolectric loads, and the test_config.properties that points Robolectric at it.
# Usage: aapt.sh <project dir> <target dir>
set -euo pipefail
base=$1 target=$2
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
done
for dir in "$target"/aars/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mitebex.mitebex
PROPS
