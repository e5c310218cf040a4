#!/bin/bash
# Run by Maven (generate-sources) in target/: unpacks the AARs' classes onto the class paths, links
# the app's resources with the libraries' into R and a resource apk with aapt, and tells
# Robolectric where the manifest and that apk are.
set -e
base=$(cd .. && pwd)
mkdir -p classes test-classes/com/android/tools generated-sources/r
for d in aars aars-test; do
  out=classes; [ $d = aars-test ] && out=test-classes
  for a in $d/*/*.aar; do
    x=${a%.aar}; rm -rf $x; unzip -qo $a -d $x
    for j in $x/classes.jar $x/libs/*.jar; do
      [ -f $j ] && unzip -qo $j -d $out -x 'META-INF/*'
    done
  done
done
res=(); pkgs=''
for x in aars/*/*/; do
  [ -d $x/res ] && res+=(-S $x/res)
  if [ -s $x/R.txt ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -M $base/src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S $base/src/main/res "${res[@]}" -A $base/src/main/assets \
  --extra-packages ${pkgs#:} -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=galbenor.pushupsperfect\n' \
  $base/src/main/AndroidManifest.xml $PWD/resources.ap_ > test-classes/com/android/tools/test_config.properties
