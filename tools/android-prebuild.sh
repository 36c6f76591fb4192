#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# has copied every AAR dependency to
#   target/aar/main/<groupId>.<artifactId>-<version>.aar   (compile/provided scope)
#   target/aar/test/<groupId>.<artifactId>-<version>.aar   (runtime/test scope, e.g. androidx.test:monitor)
# $1 = the extra packages, $2 = the build folder (default target/). It
#   1. unzips each AAR next to itself, then its classes.jar (and libs/*.jar) into
#      target/classes resp. target/test-classes, which javac and surefire already have on
#      their class paths;
#   2. runs Debian's aapt once over src/main/res plus every main AAR's res/ (as overlays),
#      writing R.java for the manifest package, for the packages given in $1 (colon
#      separated) and for every AAR's own package, and the resource apk that Robolectric
#      loads in binary resources mode (target/app-res.apk).
# R.java files are copied over only when their content changed, so javac's stale-source
# check does not rebuild everything on each run.
set -euo pipefail

EXTRA_PACKAGES="${1:-}"
BASEDIR="$(cd "$(dirname "$0")/.." && pwd)"
TARGET="${2:-$BASEDIR/target}"
FRAMEWORK_RES="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# 1. AARs: unpack, classes onto the class path --------------------------------------------
explode_aars() {   # $1 = folder of .aar files, $2 = class folder to fill
  local dir="$1" dest="$2" aar x
  [ -d "$dir" ] || return 0
  mkdir -p "$dest"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    x="${aar%.aar}"
    if [ ! -f "$x/.unpacked" ] || [ "$aar" -nt "$x/.unpacked" ]; then
      rm -rf "$x"; mkdir -p "$x"
      unzip -qo "$aar" -d "$x"
      touch "$x/.unpacked"
    fi
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
  done
}
explode_aars "$TARGET/aar/main" "$TARGET/classes"
explode_aars "$TARGET/aar/test" "$TARGET/test-classes"

# 2. aapt: R.java for all packages + resource apk ----------------------------------------
res_args=(-S "$BASEDIR/src/main/res")     # first -S wins, later ones are overlays
packages="$EXTRA_PACKAGES"
for manifest in "$TARGET"/aar/main/*/AndroidManifest.xml; do
  [ -f "$manifest" ] || continue
  dir="$(dirname "$manifest")"
  pkg="$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)"
  [ -n "$pkg" ] && packages="${packages:+$packages:}$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

gen_tmp="$TARGET/aapt-gen.tmp"
gen="$TARGET/generated-sources/r"
rm -rf "$gen_tmp"; mkdir -p "$gen_tmp" "$gen"

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$packages" \
  -J "$gen_tmp" \
  -F "$TARGET/app-res.apk"

# copy only changed R.java files (keeps javac's stale-source check quiet)
(cd "$gen_tmp" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$gen_tmp/$f" "$gen/$f"; then
    mkdir -p "$(dirname "$gen/$f")"; cp "$gen_tmp/$f" "$gen/$f"
  fi
done
rm -rf "$gen_tmp"
