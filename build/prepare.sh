#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): copies the sources that compile, unpacks the AARs,
# and turns their resources and src/main/res into R classes and the resources apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
EXCLUDES=$(realpath "${2:-build/excluded-sources.txt}")
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.evravan.jewelflowpro

# 1. sources less build/excluded-sources.txt (paths under src/main/java)
rm -rf $T/src-build && mkdir -p $T/src-build
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort \
  | grep -vxF -f "$EXCLUDES" | tar -cf - -T -) | tar -xf - -C $T/src-build

# 2. AAR classes onto the class path (main AARs into classes, test AARs into test-classes)
# uCrop and Picasso are built on the old support library: jetified to AndroidX once (build/Jetify.java, jars from pom.xml)
for aar in $T/aars/com.yalantis.ucrop-*.aar $T/aars/com.squareup.picasso.picasso-*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  if [ ! -e $T/jetified/$name.aar ]; then
    mkdir -p $T/jetified && java -cp "$T/jetifier/*" build/Jetify.java "$aar" $T/jetified/$name.aar
    rm -rf $T/aar/$name $T/aapt/$name.zip # unpacked before, as it was
  fi
  cp $T/jetified/$name.aar "$aar"
done
unpack() { # dir-of-aars out-classes
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$T/aar/$name
    if [ "$1" != $T/aars ] && [ -e $T/aars/$name.aar ]; then continue; fi
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; }
    if [ ! -e "$dir/.in-$(basename "$2")" ]; then
      mkdir -p "$2"
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
      done
      touch "$dir/.in-$(basename "$2")"
    fi
  done
}
unpack $T/aars $T/aar-classes
unpack $T/test-aars $T/test-classes
# the app's classes are built anew each time (stale ones would hide a file that no longer compiles)
rm -rf $T/classes $T/kotlin-classes && cp -a $T/aar-classes $T/classes

# 3. resources
mkdir -p $T/aapt $T/generated-sources/r
overlays=(); extra=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/aapt/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/aapt/$name.zip
    overlays+=(-R $T/aapt/$name.zip)
  fi
  if [ -s "$dir/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    extra+=("$p")
  fi
done
rm -f $T/aapt/app.zip
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R $T/aapt/app.zip --java $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" --stable-ids <(cat build/stable-ids/*.txt) \
  --output-text-symbols $T/R.txt --no-version-vectors

# 4. what Robolectric reads from the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T)/resources.ap_
android_custom_package=$PKG
PROPS
