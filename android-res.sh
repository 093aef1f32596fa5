#!/usr/bin/env bash
# Called by pom.xml with the AARs that Maven resolved: unpacks each into target/aar, puts its
# classes in target/classes, makes R for the app and every AAR package with Debian's aapt, and
# tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
out=$PWD/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$@"; do
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && "$JAVA_HOME/bin/jar" xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$out/classes" && "$JAVA_HOME/bin/jar" xf "$jar"); fi
    done
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -F "$out/resources.ap_" -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
"$JAVA_HOME/bin/javac" -nowarn -d "$out/classes" $(find "$out/generated-sources/r" -name R.java)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=pritabex.notifybubble.whatschat
PROPS
