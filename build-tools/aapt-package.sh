#!/usr/bin/env bash
# Android resource step of the Maven build (bound to generate-sources by exec-maven-plugin):
#  1. unzips every .aar that maven-dependency-plugin copied to target/aar-files/,
#  2. puts the AARs' classes.jar (+ libs/*.jar) into target/classes (compile/runtime AARs)
#     or target/test-classes (test-only AARs such as androidx.test:monitor),
#  3. compiles app + AAR resources with Debian's aapt (v1) against framework-res.apk into
#     target/robolectric/resources.ap_ and writes R.java for the app and every AAR package,
#  4. writes Robolectric's com/android/tools/test_config.properties onto the test class path.
# Usage: aapt-package.sh <basedir> <target dir> <framework-res.apk> <app package>
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3; APP_PKG=$4

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

AAR_FILES=$TARGET/aar-files   # main/: compile+runtime .aar files; all/: test scope too
AARS=$TARGET/aars             # each main .aar unzipped into its own folder
TEST_AARS=$TARGET/test-aars   # each test-only .aar unzipped
GEN=$TARGET/generated-sources/r
OUT=$TARGET/robolectric
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$OUT"

unz() {  # <zip> <dest>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# aapt v1 cannot read some aapt2-era syntax found in AARs; rewrite it in place:
#  * <id name="x"/>  (savedstate, lifecycle-*)            -> <item type="id" name="x"/>
#  * <attr name="android:x" format="..."/> in a declare-styleable (constraintlayout 2.x)
#    -> drop format= (aapt v1 reads it as re-defining the framework attr: "already been defined")
sanitize_res() {  # <res dir>
  local f
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] || continue
    perl -0pi -e '
      s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
      s{<id(\s+name="[^"]*")\s*>\s*</id>}{<item type="id"$1/>}g;
      s{<attr\b([^>]*)>}{ my $a=$1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>" }ge;
    ' "$f"
  done
}

unpack_classes() {  # <aar dir> <dest>
  local d=$1 dest=$2 j
  if [ -f "$d/classes.jar" ]; then unz "$d/classes.jar" "$dest"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unz "$j" "$dest"; fi; done
}

rm -rf "$AARS" "$TEST_AARS"
for f in "$AAR_FILES"/main/*.aar; do
  if [ -f "$f" ]; then unz "$f" "$AARS/$(basename "$f" .aar)"; fi
done
for f in "$AAR_FILES"/all/*.aar; do
  if [ -f "$f" ] && [ ! -f "$AAR_FILES/main/$(basename "$f")" ]; then unz "$f" "$TEST_AARS/$(basename "$f" .aar)"; fi
done

# The app's res comes first: with aapt v1 the first -S wins, later ones only add (--auto-add-overlay).
RES_ARGS=(-S "$BASE/src/main/res")
ASSET_DIRS=()
if [ -d "$BASE/src/main/assets" ]; then ASSET_DIRS+=("$BASE/src/main/assets"); fi
PKGS=()
for d in "$AARS"/*/; do
  [ -d "$d" ] || continue
  d=${d%/}
  unpack_classes "$d" "$TARGET/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sanitize_res "$d/res"
    RES_ARGS+=(-S "$d/res")
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
  fi
  if [ -d "$d/assets" ]; then ASSET_DIRS+=("$d/assets"); fi
done
for d in "$TEST_AARS"/*/; do
  if [ -d "$d" ]; then unpack_classes "${d%/}" "$TARGET/test-classes"; fi
done

# aapt v1 takes a single -A: merge app + AAR assets (app first, no overwrite)
ASSET_ARGS=()
rm -rf "$OUT/assets"; mkdir -p "$OUT/assets"
if [ ${#ASSET_DIRS[@]} -gt 0 ]; then
  for a in "${ASSET_DIRS[@]}"; do cp -rn "$a"/. "$OUT/assets"/; done
  ASSET_ARGS=(-A "$OUT/assets")
fi
EXTRA_ARGS=()
if [ ${#PKGS[@]} -gt 0 ]; then
  EXTRA_ARGS=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} \
  -J "$GEN" ${EXTRA_ARGS[@]+"${EXTRA_ARGS[@]}"} \
  -F "$OUT/resources.ap_"

# Robolectric (binary resources) reads android_merged_manifest, android_resource_apk and
# android_custom_package; assets are served from the resource apk (aapt -A above).
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=$APP_PKG
PROPS
echo "aapt: $(( ${#RES_ARGS[@]} / 2 )) res dirs, R.java for $APP_PKG + ${#PKGS[@]} library packages"
