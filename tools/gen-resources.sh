#!/usr/bin/env bash
# Unpacks the library AARs, then has Debian's aapt build R (app and library packages) and the resource
# table that Robolectric reads. Called by the build (maven-antrun-plugin) with the build directory.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar-files"
work="$target/aar"
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$work" "$target/classes" "$target/generated-sources/r"
stamp="$work/.unpacked"
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" "$0" -newer "$stamp" \( -name '*.aar' -o -name '*.sh' \) | head -1)" ]; then
    rm -rf "$work"/* && mkdir -p "$work/res"
    for aar in "$aars"/*.aar; do
        name="$(basename "$aar" .aar)"
        unzip -q -o "$aar" -d "$work/$name"
        [ -f "$work/$name/classes.jar" ] && unzip -q -o "$work/$name/classes.jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 2>/dev/null
        for jar in "$work/$name"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 2>/dev/null; done
        if [ -d "$work/$name/res" ] && [ -n "$(ls -A "$work/$name/res")" ]; then
            cp -r "$work/$name/res" "$work/res/$name"
        fi
    done
    # The first aapt reads neither <id name=".."/> nor formats on android: attrs, nor "@id/" to ids of other layouts.
    find "$work/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$work/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    touch "$stamp"
fi

packages=""
libres=()
for dir in "$work"/*/; do
    name="$(basename "$dir")"
    [ "$name" = res ] && continue
    if [ -d "$work/res/$name" ]; then
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages="${packages:+$packages:}$pkg"
        libres+=(-S "$work/res/$name")
    fi
done

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${libres[@]}" \
    $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norrador.supertool
EOF
