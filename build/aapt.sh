#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources into target/aar) and runs
# aapt over the app's and the AARs' resources: R.java for every package, and target/resources.ap_.
set -euo pipefail
T=${1:-target}
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=() pkgs=()
for f in $T/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    d=$T/aar/$name
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -qo "$f" -d "$d"
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# Robolectric's own AARs (androidx.test) are for the tests only.
mkdir -p $T/test-classes
for f in $T/test-aar-files/*.aar; do
    unzip -qo "$f" classes.jar -d "$T/aar/test-$(basename "$f" .aar)"
    unzip -qo "$T/aar/test-$(basename "$f" .aar)/classes.jar" -d $T/test-classes -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
