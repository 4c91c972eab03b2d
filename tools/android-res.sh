#!/usr/bin/env bash
# Android build steps plain Maven cannot do. Run by exec-maven-plugin at generate-sources, after
# dependency:copy-dependencies (useSubDirectoryPerScope) has put every AAR in target/aar-files/<scope>/.
# Regenerates everything on every run (no stale state; ~2-3 s):
#   1. AAR classes.jar (+ libs/*.jar) -> target/aar-classes (compile/runtime AARs)
#                                      -> target/aar-test-classes (test-only AARs)
#   2. aapt over app res + assets + every main AAR's res -> target/resources.ap_ + app R.java in
#      target/generated-sources/r; one R.java per library package from that AAR's R.txt
#   3. target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs: bash, unzip, aapt + android-framework-res (Debian).
# Usage: android-res.sh <basedir> <build-dir>
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(cd "$2" && pwd)
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
AAR_FILES=$OUT/aar-files
AARS=$OUT/aars
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for t in aapt unzip; do command -v $t >/dev/null || { echo "ERROR: $t not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "ERROR: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }
[ -d "$AAR_FILES" ] || { echo "ERROR: $AAR_FILES missing: dependency:copy-dependencies did not run" >&2; exit 1; }
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
APP_PKG=$(manifest_package "$MANIFEST")

rm -rf "$AARS" "$OUT/aar-classes" "$OUT/aar-test-classes" "$GEN" "$OUT/generated-res" "$OUT/r-txt" "$APK"
mkdir -p "$AARS/main" "$AARS/test" "$OUT/aar-classes" "$OUT/aar-test-classes" "$GEN" "$OUT/r-txt"

# 1. unzip each AAR to target/aars/{main,test}/<name>/ and its jars into the classes dirs
for f in "$AAR_FILES"/*/*.aar; do
  [ -f "$f" ] || continue
  scope=$(basename "$(dirname "$f")")
  if [ "$scope" = test ]; then kind=test; classes=$OUT/aar-test-classes; else kind=main; classes=$OUT/aar-classes; fi
  d=$AARS/$kind/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes"; done
done
# the copied .aar files are consumed: dependency:copy-dependencies copies a fresh set next build, so an AAR
# removed from (or changed in) the POM never lingers
rm -rf "$AAR_FILES"

# 2. resources
# aapt (v1) rejects res/navigation ("invalid resource directory name"): copy app res, move navigation*/
# files to xml*/, rewrite @navigation/ -> @xml/, and add an R.navigation alias class to R.java below.
GEN_RES=$OUT/generated-res
mkdir -p "$GEN_RES/values"
[ -d "$APP_RES" ] && cp -r "$APP_RES"/. "$GEN_RES"/
NAV_NAMES=()
for nd in "$GEN_RES"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$GEN_RES/xml${nd#"$GEN_RES"/navigation}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do
    n=$(basename "$f" .xml)
    [ -e "$xd/$n.xml" ] && { echo "ERROR: res/navigation/$n.xml clashes with res/xml/$n.xml" >&2; exit 1; }
    mv "$f" "$xd/"; NAV_NAMES+=("$n")
  done
  rmdir "$nd"
done
{ grep -rlZ '@navigation/' "$GEN_RES" --include='*.xml' || true; } | xargs -0 -r sed -i 's#@navigation/#@xml/#g'

# aapt (v1) cannot resolve forward references (@id/x before the @+id/x that creates it, e.g. a navigation
# graph's app:startDestination): pre-declare every @+id/ of the app in a values file.
declared=$( { grep -rhoE '<item[^>]*type="id"[^>]*name="[A-Za-z0-9_]+"|<item[^>]*name="[A-Za-z0-9_]+"[^>]*type="id"' \
    "$GEN_RES"/values* 2>/dev/null || true; } | sed -E 's/.*name="([A-Za-z0-9_]+)".*/\1/' | sort -u)
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$GEN_RES" --include='*.xml' || true; } | sed 's#@+id/##' | sort -u \
    | { if [ -n "$declared" ]; then grep -vxF "$declared" || true; else cat; fi; } \
    | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$GEN_RES/values/zz_generated_ids.xml"

RES_ARGS=(-S "$GEN_RES")
for d in "$AARS"/main/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then RES_ARGS+=(-S "${d}res"); fi
done
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --output-text-symbols "$OUT/r-txt" -F "$APK"
APP_RTXT=$OUT/r-txt/R.txt

if [ ${#NAV_NAMES[@]} -gt 0 ]; then # R.navigation.<name> = R.xml.<name>
  RJ="$GEN/${APP_PKG//.//}/R.java"
  NAV_CLASS=$(awk -v names=" ${NAV_NAMES[*]} " '
    /public static final class xml \{/ { inxml=1; next }
    inxml && /^ *\}/ { inxml=0 }
    inxml && match($0, /int [A-Za-z0-9_]+=/) {
      n = substr($0, RSTART+4, RLENGTH-5); if (index(names, " " n " ")) print $0 }' "$RJ")
  { sed '$d' "$RJ"; echo "    public static final class navigation {"; echo "$NAV_CLASS"; echo "    }"; echo "}"; } > "$RJ.tmp"
  mv "$RJ.tmp" "$RJ"
fi

# library R classes: only the symbols in each AAR's R.txt, with the ids from the app's R.txt
# (aapt --extra-packages would also work but writes every resource into every package: ~34 MB of Java)
declare -A PKG_RTXT=()
for d in "$AARS"/main/*/; do
  [ -s "${d}R.txt" ] || continue
  p=$(manifest_package "${d}AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKG_RTXT[$p]="${PKG_RTXT[$p]:-} ${d}R.txt"
done
for p in "${!PKG_RTXT[@]}"; do
  out="$GEN/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  cat ${PKG_RTXT[$p]} | awk 'NR==FNR { want[$2 " " $3]=1; next } ($2 " " $3) in want' - "$APP_RTXT" \
    | sort -s -k2,2 | awk -v pkg="$p" '
      BEGIN { print "package " pkg ";"; print "public final class R {" }
      $2 != cur { if (cur != "") print "  }"; cur = $2; print "  public static final class " cur " {" }
      $1 == "int[]" { v = $0; sub(/^[^{]*/, "", v); print "    public static int[] " $3 " = " v ";"; next }
      { print "    public static int " $3 " = " $4 ";" }
      END { if (cur != "") print "  }"; print "}" }' > "$out"
  # shellcheck disable=SC2086
  missing=$(cat ${PKG_RTXT[$p]} | awk 'NR==FNR { have[$2 " " $3]=1; next } !(($2 " " $3) in have)' "$APP_RTXT" - | wc -l)
  [ "$missing" -gt 0 ] && echo "WARNING: $missing symbols of $p's R.txt are not in the merged resources"
done
echo "android-res.sh: R packages: $APP_PKG $(printf '%s ' "${!PKG_RTXT[@]}")"

# 3. Robolectric "build system API" config (keys read by org.robolectric.internal.DefaultManifestFactory)
CFG=$OUT/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<CFGEOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
CFGEOF
