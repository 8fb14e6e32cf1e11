#!/usr/bin/env bash
# Links the app's resources with the AARs' (unpacked by ../libs) using Debian's aapt: R.java for the
# app and every AAR package, the resource table for Robolectric, and Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"
aars=../libs/target/aar
args=(-S ../src/main/res)
pkgs=()
while read -r pkg name; do
  args+=(-S "$aars/$name/res")
  pkgs+=("$pkg")
done < "$aars/packages"
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=../src/main/AndroidManifest.xml
android_resource_apk=target/resources.ap_
android_custom_package=com.teltezo.tunnel.connect
PROPS
