#!/usr/bin/env bash
# Build step that Maven cannot do itself (called by pom.xml in generate-sources):
# puts the classes of the unpacked AARs on the class path (target/classes), generates R for the
# app, the design package and every AAR's package with Debian's aapt, writes the resource APK and
# the test_config.properties through which Robolectric finds it.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# AARs, unpacked once each, and their classes
for aar in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]; }
done

# Two things aapt v1 rejects in these AARs: format= on android: attributes inside styleables
# (constraintlayout), and the short <id name=".."/> tag (lifecycle, savedstate)
for values in "$aars"/*/res/values/values.xml; do
  perl -pi -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' "$values"
done

# R classes and the resource APK. aapt writes R for the app and the design package; the R of each
# AAR's package holds the same ids, so it extends the app's inner classes instead of repeating them.
res_args=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  --extra-packages com.github.kr328.clash.design -J "$gen" -F "$target/resources.ap_"
# The native core is a stand-in (stubs/.../core/bridge/Bridge.kt): the APK carries an empty
# lib/<abi>/libclash.so for each ABI, which the app's install check (remote/ApkVerifier.kt) looks for.
(cd "$target" && for abi in armeabi-v7a arm64-v8a x86 x86_64; do mkdir -p "lib/$abi" && : > "lib/$abi/libclash.so"; done &&
  aapt add -f resources.ap_ lib/*/libclash.so > /dev/null)
app_r=$gen/com/twinsoft/nodenow/external/R.java
sed -i 's/public static final class/public static class/' "$app_r"
kinds=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$app_r")
for pkg in "${packages[@]}"; do
  file=$gen/${pkg//.//}/R.java
  [ -f "$file" ] && continue
  mkdir -p "$(dirname "$file")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for kind in $kinds; do
      echo "  public static final class $kind extends com.twinsoft.nodenow.external.R.$kind {}"
    done
    echo "}"
  } > "$file"
done
find "$gen" -name R.java > "$target/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/r-sources.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.twinsoft.nodenow.external
PROPS
