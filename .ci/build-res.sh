#!/bin/sh
# Called by exec-maven-plugin (generate-sources) from the project dir, after
# maven-dependency-plugin wrote the ':'-separated paths of all AARs to target/aars.txt.
set -eu
T=target; GEN=$T/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$GEN" $T/aars $T/assets; mkdir -p "$GEN" $T/aars $T/assets $T/classes $T/test-classes/com/android/tools
# main and test assets go into the one resource apk that Robolectric reads
for a in src/main/assets src/test/assets; do if [ -d $a ]; then cp -r $a/. $T/assets/; fi; done
RES=""; PKGS=""
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  # AAR code onto the compile/test class path: javac and surefire both see target/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes || [ $? -eq 1 ]; fi  # 1: warning (empty jar)
  done
  if [ -d "$d"/res ]; then
    RES="$RES -S $d/res"
    # aapt2-only shorthand <id name="x"/> -> <item type="id" name="x"/> for aapt 1
    sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
  fi
  # an AAR with a non-empty R.txt has code that reads <its package>.R
  if [ -s "$d"/R.txt ]; then
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done
# the first -S wins; later ones are overlays, hence --auto-add-overlay
aapt package -f -m --no-crunch --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A $T/assets \
  -I $FW --extra-packages "${PKGS#:}" -J "$GEN" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=mobi.android.rpcs3
EOP
