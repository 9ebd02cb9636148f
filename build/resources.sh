#!/usr/bin/env bash
# Opens the AAR dependencies onto the class paths and runs aapt over the app's and the AARs'
# resources: R sources for every R package that the code names, and the resource APK that
# Robolectric reads. Called by Maven in generate-sources, from the project's root.
set -euo pipefail
framework_res="$1"
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$target/generated-sources/r" "$target/aar"

res_dirs=()
open_aar() { # aar file, destination for its classes
  local dir="$target/aar/$(echo "${1#$target/aars/*/}" | tr '/' '_')"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
  fi
  if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
}
for aar in $(cd "$target/aars/main" && find . -name '*.aar' | sort); do
  open_aar "$target/aars/main/${aar#./}" "$target/classes"
done
for aar in $(cd "$target/aars/all" && find . -name '*.aar' | sort); do
  [ -f "$target/aars/main/${aar#./}" ] || open_aar "$target/aars/all/${aar#./}" "$target/test-classes"
done

extra=(
  org.syneno.bcollage org.syneno.libadphotoselect org.syneno.libbeautiful org.syneno.libsquare
  org.syneno.libcolorphoto org.syneno.libfacestickercamera org.syneno.libsticker
  org.aurona.lib org.aurona.lib.sysphotoselector org.aurona.SysSnap org.aurona.admanager
  com.calnevio.scences com.google.android.gms pl.droidsonroids.gif com.yalantis.ucrop
  android.support.v7.appcompat android.support.design android.support.compat android.support.transition
  android.support.v7.recyclerview android.support.v7.cardview android.support.coordinatorlayout
)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I "$framework_res" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
