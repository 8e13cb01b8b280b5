#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs of the dependency graph (classes into
# target/classes, resources rewritten so that Debian's aapt v1 on the API 29 framework reads them), then runs
# aapt once: target/resources.ap_ for Robolectric, and the R classes (the app's, and one per library package).
# Usage: aapt.sh <framework-res.apk> <aar>...
set -euo pipefail
framework=$1; shift
t=target; gen=$t/generated-sources/r
mkdir -p $t/aar $t/classes $gen
for aar in "$@"; do
    d=$t/aar/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
    [ -d "$d/res" ] || continue
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' \
        -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>|<item type="fraction" name="\1">\2</item>|g' {} +
    find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    for f in $(grep -rho '<item type="fraction" name="[^"]*"' "$d/res" | cut -d'"' -f4); do
        grep -rl "@dimen/$f\b" "$d/res" | xargs -r sed -i "s|@dimen/$f\b|@fraction/$f|g"
    done
done
res=(-S src/main/res)
for r in $t/aar/*/res; do [ -d "$r" ] && res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -J $gen -F $t/resources.ap_
app=$gen/com/welbebex/mocha/R.java
sed -i 's/public static final class/public static class/' $app
# library code reads its own R: each library package gets an R whose classes extend the app's
types=$(sed -n 's/^ *public static class \([a-z_]*\) {/\1/p' $app)
for m in $t/aar/*/AndroidManifest.xml; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != com.welbebex.mocha ] || continue
    f=$gen/${pkg//.//}/R.java
    mkdir -p "$(dirname "$f")"
    { echo "package $pkg;"; echo "public final class R {"
      for ty in $types; do echo "    public static class $ty extends com.welbebex.mocha.R.$ty {}"; done
      echo "}"; } > "$f"
done
