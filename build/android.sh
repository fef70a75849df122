#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs into the class path, links the
# resources of the app and of the AARs with Debian's aapt into R classes and a resource apk, and
# writes the file that points Robolectric at the manifest and that apk.
# Arguments: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1; out=$2; framework=$3
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
unpack() { # aar, folder for its classes
  local aar=$1 dest=$2 dir
  dir="$out/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] && return 0
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
  fi
  return 0
}
res=(-S "$base/src/main/res"); packages=com.tallanor.cpt_dialog:com.tallanor.cpt_background:com.tallanor.romate
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  unpack "$aar" "$out/classes"
  dir="$out/aar/$(basename "$aar" .aar)"
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    [ "$pkg" = androidx.cardview ] || packages="$packages:$pkg"
  fi
done
for aar in "$out"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$out/aars/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" "${res[@]}" "${assets[@]}" -J "$out/generated-sources/r" \
  --extra-packages "$packages" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.tallanor.tcnstand
PROPS
