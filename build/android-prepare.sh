#!/usr/bin/env bash
# Unzip the AARs copied by maven-dependency-plugin, then compile app + library resources with aapt v1; emit R.java for the app and every library package,
# a binary resources apk, the manifest, and Robolectric's test_config.properties.
# Args: <basedir> <build dir> <app package>
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS=$TARGET/aars
OUT=$TARGET/aapt
GEN=$TARGET/generated-sources/aapt
CFG=$TARGET/generated-test-resources/robolectric/com/android/tools
rm -rf "$OUT" "$GEN" "$AARS"; mkdir -p "$OUT" "$GEN" "$CFG" "$AARS"

for f in "$TARGET"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d "$AARS/$n"
done
# aapt v1 rejects a format on a framework attr inside <declare-styleable> ('Attribute "android:alpha" has
# already been defined', constraintlayout 2.0.4): drop format="..." from <attr name="android:..."> in library values.
find "$AARS" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'

# aapt v1 has no "navigation" resource type ("invalid resource directory name: .../res navigation"):
# stage the app res, move navigation*/ to xml*/, rewrite @navigation/ to @xml/, alias R.navigation later.
STAGE=$OUT/res-app
cp -r "$BASEDIR/src/main/res" "$STAGE"
nav_names=()
for d in "$STAGE"/navigation*; do
  [ -d "$d" ] || continue
  q=${d#"$STAGE"/navigation}
  mkdir -p "$STAGE/xml$q"
  for f in "$d"/*.xml; do nav_names+=("$(basename "$f" .xml)"); mv "$f" "$STAGE/xml$q/"; done
  rmdir "$d"
done
grep -rl --include='*.xml' '@navigation/' "$STAGE" | xargs -r sed -i 's#@navigation/#@xml/#g' || true
# aapt v1 cannot resolve a forward reference "@id/x" to an id created later in the same file by "@+id/x"
# (aapt2 can), e.g. app:startDestination="@id/firstFragment": turn "@id/ into "@+id/ in the staged copy.
grep -rl --include='*.xml' '"@id/' "$STAGE" | xargs -r sed -i 's#"@id/#"@+id/#g' || true

res_args=(-S "$STAGE")   # app first: aapt v1 gives the first -S dir precedence
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# No manifest merger in aapt v1: the app manifest is used as the "merged" manifest.
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

cmd=(aapt package -f -m --auto-add-overlay
     -M "$OUT/AndroidManifest.xml"
     -I "$FRAMEWORK"
     -J "$GEN"
     --extra-packages "$extra"
     -F "$OUT/resources.ap_"
     "${res_args[@]}")
[ -d "$BASEDIR/src/main/assets" ] && cmd+=(-A "$BASEDIR/src/main/assets")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
# aapt's messages also go to aapt.log: Maven's -q hides what the script prints
"${cmd[@]}" > "$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log" >&2; exit 1; }

# R.navigation.<name> -> same id as R.xml.<name> in the app's R.java
if [ ${#nav_names[@]} -gt 0 ]; then
  R_JAVA=$GEN/${APP_PKG//.//}/R.java
  block="    public static final class navigation {"
  for n in $(printf '%s\n' "${nav_names[@]}" | sort -u); do
    id=$(awk '/public static final class xml \{/{f=1} f&&/^    \}/{f=0} f' "$R_JAVA" | sed -n "s/.*int $n=\(0x[0-9a-fA-F]*\);.*/\1/p")
    block="$block\n        public static final int $n=$id;"
  done
  block="$block\n    }"
  sed -i '$d' "$R_JAVA"   # drop the final "}" of class R
  printf '%b\n}\n' "$block" >> "$R_JAVA"
fi

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
