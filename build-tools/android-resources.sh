#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (no Android SDK, no Gradle):
#  1. explode every AAR that Maven resolved (copied by maven-dependency-plugin to $AAR_DIR/main and $AAR_DIR/all)
#  2. put each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (compile/runtime AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. copy the AARs' res/ folders, patch the few aapt2-only constructs that Debian's aapt (v1) rejects
#  4. run aapt: R.java for the app and for every library package that has resources, plus resources.ap_
#     (assets: the app's src/main/assets plus every main AAR's assets/, app first)
#  0. before all that: AARs written against the OLD support library (android.support.*, no androidx refs) are
#     rewritten to AndroidX with the jetifier (build-tools/Jetify.java, jars in $JETIFIER_LIB), like Gradle's
#     android.enableJetifier=true
# Needs: bash, unzip, sed, java, aapt (apt-get install aapt android-framework-res)
set -euo pipefail

: "${BASEDIR:?}" "${AAR_DIR:?}" "${R_DIR:?}" "${RES_APK:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}"
APP_RES="${APP_RES:-$BASEDIR/src/main/res}"
APP_ASSETS="${APP_ASSETS:-$BASEDIR/src/main/assets}"

command -v aapt >/dev/null || { echo "ERROR: aapt not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

EXPLODED="$AAR_DIR/exploded"
FIXED_RES="$AAR_DIR/res"
JETIFIED="$AAR_DIR/jetified"
rm -rf "$EXPLODED" "$FIXED_RES" "$JETIFIED" "$R_DIR"
mkdir -p "$EXPLODED" "$FIXED_RES" "$JETIFIED" "$R_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$(dirname "$RES_APK")"

extract_classes() { # $1 = exploded aar dir, $2 = destination class dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$2"
  done
}

# An AAR needs jetifying when its classes (classes.jar, libs/*.jar) or its XML (res/, manifest) name
# android.support.* but nothing in androidx.* (AndroidX AARs such as core keep a few android.support.v4.os/app
# AIDL classes on purpose: they have androidx refs too, and are left alone - jetifier skips them as well).
needs_jetifier() { # $1 = aar
  local tmp rc=1 text
  tmp="$(mktemp -d)"
  unzip -q -o "$1" -d "$tmp" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  text="$( { for j in "$tmp/classes.jar" "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -p "$j" '*.class' 2>/dev/null; done
             [ -d "$tmp/res" ] && find "$tmp/res" -name '*.xml' -exec cat {} +
             [ -f "$tmp/AndroidManifest.xml" ] && cat "$tmp/AndroidManifest.xml"; } | tr -c '[:alnum:]/._$' '\n' \
           | grep -aE '^(L?android[/.]support[/.]|L?androidx[/.])' | sed -E 's#^L##; s#^android[/.]support[/.].*#android.support#; s#^androidx[/.].*#androidx#' | sort -u || true)"
  if grep -qFx 'android.support' <<<"$text" && ! grep -qFx 'androidx' <<<"$text"; then rc=0; fi
  rm -rf "$tmp"
  return $rc
}

shopt -s nullglob
JET_ARGS=()
for aar in "$AAR_DIR"/all/*.aar; do
  if needs_jetifier "$aar"; then
    JET_ARGS+=("$aar" "$JETIFIED/$(basename "$aar")")
  fi
done
if [ "${#JET_ARGS[@]}" -gt 0 ]; then
  : "${JETIFIER_LIB:?JETIFIER_LIB (jetifier-processor jars) is needed to jetify ${JET_ARGS[*]}}"
  # single-file source launch (JDK 11+): no separate compile step for the 40-line driver
  "${JAVA_BIN:-java}" -cp "$JETIFIER_LIB/*" "$BASEDIR/build-tools/Jetify.java" "${JET_ARGS[@]}"
fi

S_ARGS=()
PACKAGES=()
ASSET_DIRS=()
[ -d "$APP_ASSETS" ] && ASSET_DIRS+=("$APP_ASSETS")
for aar in "$AAR_DIR"/all/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$EXPLODED/$name"
  mkdir -p "$dir"
  if [ -f "$JETIFIED/$name.aar" ]; then
    echo "using jetified $name.aar"
    unzip -q -o "$JETIFIED/$name.aar" -d "$dir"
  else
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$AAR_DIR/main/$name.aar" ]; then
    extract_classes "$dir" "$CLASSES_DIR"
    # resources only from main (compile/runtime) AARs
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
      cp -r "$dir/res" "$FIXED_RES/$name"
      S_ARGS+=(-S "$FIXED_RES/$name")
      pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
      PACKAGES+=("$pkg")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(find "$dir/assets" -type f -print -quit)" ]; then
      ASSET_DIRS+=("$dir/assets")
    fi
  else
    extract_classes "$dir" "$TEST_CLASSES_DIR"
  fi
done

# aapt v1 vs. resources written for aapt2:
#  - <id name="x"/> shorthand            -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> in a declare-styleable (re-declaring a framework attr's format) -> drop format
#  - forward references "@id/x" in layouts to ids declared later with @+id -> "@+id/x"
find "$FIXED_RES" -type f -name '*.xml' -path '*/values*' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
# android:lStar (API 31) is unknown to API-29 framework-res: drop it from styleables (core >= 1.7)
find "$FIXED_RES" -type f -name '*.xml' -path '*/values*' -exec sed -i -E 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
find "$FIXED_RES" -type f -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +

# the app's code reads its R as com.wellatec.ihome.mobile.release (custom package) and a few ids through the
# manifest package's R (com.wellatec.portal.mobile.release): both get the same ids
APP_R_PACKAGE="${APP_R_PACKAGE:-com.wellatec.ihome.mobile.release}"
MANIFEST_PACKAGE="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)"
PACKAGES=("$MANIFEST_PACKAGE" "${PACKAGES[@]}")
EXTRA_PKGS="$(IFS=:; echo "${PACKAGES[*]}")"
# assets: app first, then every main AAR's assets/ (e.g. threetenabp's org/threeten/bp/TZDB.dat, read at run time
# through AssetManager). aapt v1 takes several -A; for a path present twice the FIRST wins ("warning: overwriting").
ASSET_ARGS=()
for a in "${ASSET_DIRS[@]}"; do ASSET_ARGS+=(-A "$a"); done

set -x
aapt package -f -m --auto-add-overlay \
  --custom-package "$APP_R_PACKAGE" \
  --extra-packages "$EXTRA_PKGS" \
  -M "$MANIFEST" \
  -S "$APP_RES" "${S_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" \
  -F "$RES_APK"
set +x
# library code reads R.styleable.ColorStateListItem_android_lStar: alias it to the app-namespace lStar index
find "$R_DIR" -name R.java -exec sed -i -E 's#^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
