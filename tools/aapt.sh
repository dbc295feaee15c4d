#!/usr/bin/env bash
# Run by Maven (initialize), after maven-dependency-plugin copied every AAR (compile and test scope) into target/aar/ :
#  - puts each AAR's classes.jar (and libs/*.jar) into target/classes, so kotlinc, javac and surefire see them
#  - aapt (1, Debian) compiles app + library res against the API-29 framework-res:
#    R.java for the app package and every library package, target/resources.ap_ and target/R.txt
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

T=${1:-$PWD/target}
# always start target/classes afresh: kapt sees it (pom), and stale Dagger classes there stop it regenerating them
rm -rf "$T/classes" "$T/generated-sources/r" "$T/rtxt" "$T"/aar/*/
mkdir -p "$T/rtxt"
res=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/; unzip -qo "$a" -d "$d"; rm "$a"   # Maven copies it again next time: no stale versions
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d"res ]; then res+=(-S "$d"res); fi
  # aapt2-only syntax that aapt 1 rejects: <id name=".."/>, and a format on an android: attr in a styleable
  if [ -d "$d"res ]; then find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +; fi
  if [ -s "$d"R.txt ]; then
    cat "$d"R.txt >> "$T/rtxt/$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done

mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/ids/values"
# aapt 1 wants an @id declared before it is referenced (aapt2 does not): declare every id used anywhere
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res | sed 's#.*/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/ids/values/ids.xml"
res+=(-S "$T/ids")
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --output-text-symbols "$T"

# each library package gets an R class of its own symbols (its R.txt) with the values aapt gave them (as AGP does)
for f in "$T"/rtxt/*; do
  pkg=${f##*/}; out="$T/generated-sources/r/${pkg//.//}/R.java"; mkdir -p "${out%/R.java}"
  sort -u "$f" | awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
    (($2 " " $3) in v) { c[$2] = c[$2] "    public static final " $1 " " $3 " = " v[$2 " " $3] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in c) printf "  public static final class %s {\n%s  }\n", t, c[t]
          print "}" }' "$T/R.txt" - > "$out"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
EOF
