#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and links the app's
# resources with theirs through Debian's aapt: R classes and the resource apk that Robolectric reads.
# Usage: android-resources.sh <target dir> <app package>
set -euo pipefail
target=$1
app_package=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
unpack() { # <aar> <classes dir>
    local dir=$work/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        local pkg
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
    fi
    return 0
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
# Test-only AARs (their folder holds the main ones too): classes only, onto the test class path.
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] && continue
    unzip -qo "$aar" classes.jar -d "$work/test" && unzip -qo "$work/test/classes.jar" -d "$target/test-classes"
done

# aapt v1 rejects some aapt2-era forms; mend them on the unpacked copies only.
find "$work" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -pi -e '
    s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
    s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
    s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g;
    s#<attr format="[^"]*" (name="android:[^"]+")#<attr $1#g;
    s#<dimen name="([^"]+)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g;
    s#"\@id/#"\@+id/# unless $ARGV =~ m#/res/values#;
    s#\@android:color/system_[a-z0-9_]+#\#808080#g if $ARGV =~ m#-v3[1-9]#;
'

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    --custom-package "$app_package" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
