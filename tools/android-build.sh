#!/usr/bin/env bash
# Maven puts no AAR on a class path, so this unpacks the AARs that it copied to target/aar and
# target/test-aar: their classes go onto the main and the test class path, and Debian's aapt reads
# their resources with the app's and the stand-ins' (stubs/res). aapt writes R for the app and for
# each library package, whose classes read their own R, and the resource package that Robolectric
# loads (target/drugs.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=()
packages=()
for aar in "$t"/aar/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$t"/test-aar/*.aar; do
    unzip -qo "$aar" classes.jar -d "$t/test-aar/$(basename "$aar" .aar)"
    unzip -qo "$t/test-aar/$(basename "$aar" .aar)/classes.jar" -d "$t/test-aar-classes"
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res -S stubs/res "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/drugs.ap_"
