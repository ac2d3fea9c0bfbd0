#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources). Unpacks the AARs that the dependency plugin
# copied into target/aars: their classes go into target/classes (androidx.test monitor's into
# target/test-classes), and their res/ folders are compiled with the app's own by Debian's aapt,
# which writes R.java for the app and for each library whose classes use their own R. Last, it
# tells Robolectric where the manifest and the compiled resources are.
set -euo pipefail
target=$1 r=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$r"
res=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'res/*' -d "$dir" || [ $? -eq 11 ]
  out="$target/classes"
  if [[ $aar == */monitor-*.aar ]]; then out="$target/test-classes"; fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out"; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
packages=androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout
packages+=:androidx.core:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.bumptech.glide
packages+=:com.github.clans.fab:com.google.android.material:com.akexorcist.roundcornerprogressbar:pl.droidsonroids.gif
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$r" -F "$target/resources.ap_" \
  --extra-packages "$packages" "${res[@]}"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.drabeno.testing
PROPS
