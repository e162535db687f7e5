#!/usr/bin/env bash
# Run by Maven in generate-sources, from the project's folder: $1 is the target folder, $2
# Debian's framework-res.apk. Maven puts no AAR on a class path, so their classes are unpacked into
# target/classes (test-only ones into target/test-classes); aapt then makes R and the resource
# package that Robolectric reads through com/android/tools/test_config.properties.
set -e
target=$1
aars=$target/aars

# A changed library list clears what was unpacked, so no stale library version survives.
if ! cmp -s "$target/aar-main.txt" "$aars/main.txt" || ! cmp -s "$target/aar-test.txt" "$aars/test.txt"; then
    rm -rf "$aars" "$target/classes" "$target/test-classes"
    for scope in main:classes test:test-classes; do
        for aar in $(tr ':' ' ' < "$target/aar-${scope%%:*}.txt"); do
            dir=$aars/$(basename "$aar" .aar)
            [ -d "$dir" ] && continue
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$target/${scope#*:}"
        done
    done
    cp "$target/aar-main.txt" "$aars/main.txt"
    cp "$target/aar-test.txt" "$aars/test.txt"
fi

# Library code reads its own R class, which AARs don't ship: aapt writes one for each package.
res=() packages=()
for dir in "$aars"/*/; do
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    [ ! -s "$dir/R.txt" ] || packages+=($(sed -n 's/.* package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" -S src/main/res "${res[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renrodex.android
EOF
