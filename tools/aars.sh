#!/usr/bin/env bash
# Build helper, run by Maven at generate-sources: unpacks the AAR libraries (classes onto the class path,
# resources for aapt), jetifies the support-library AARs, then runs Debian's aapt to make R and the resource
# apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/aars
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
if [ "$(ls $A/*.aar)" != "$(cat $A/.unpacked 2>/dev/null)" ]; then
  for f in $A/dagger-android-support-*.aar $A/facebook-*.aar; do
    [ -e "$f" ] || continue
    java -cp "$T/jetifier/*" tools/Jetify.java "$f" "$f.jetified" && mv "$f.jetified" "$f"
  done
  : > $A/packages
  for f in $A/*.aar; do
    d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
      # old aapt reads <item type="id"> but not <id>
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> $A/packages
    fi
  done
  ls $A/*.aar > $A/.unpacked
fi
RES=()
for d in $A/*/res; do RES+=(-S "$d"); done
PKGS=$(sort -u $A/packages | paste -sd: -)
# the stand-in's certificates and the PKard policy asset naming their CA
bash tools/keystore.sh
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS:com.fendabex.pkard.sdk:com.quadetra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talredex.Mirivex
PROPS
