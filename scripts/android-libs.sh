#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/aar: their classes go to target/classes,
# their res to aapt, which makes R for the app and each library and the resources Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/libs $t/generated-sources/r $t/generated-sources/vpi
vpi=$t/generated-sources/vpi/com/viewpagerindicator
mkdir -p $t/libs $t/classes $t/generated-sources/r $vpi
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    dir=$t/libs/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for apklib in $t/aar/*.apklib; do
    dir=$t/libs/$(basename "$apklib" .apklib)
    unzip -qo "$apklib" -d "$dir"
    cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java $vpi/
    res+=(-S "$dir/res")
    pkgs+=(com.viewpagerindicator)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
