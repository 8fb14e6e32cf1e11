#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into this
# module's target/classes, their resources into target/aar/<name>/res, rewritten so that Debian's
# aapt (v1, API 29) links them. target/aar/packages lists each AAR's package (for R classes).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes
: > aar/packages
for f in aars/*.aar; do
  name=$(basename "$f" .aar)
  d=aar/$name
  mkdir -p "$d/x"
  unzip -q -o "$f" -d "$d/x"
  for j in "$d"/x/classes.jar "$d"/x/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes
  done
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/x/AndroidManifest.xml")
  if [ -d "$d/x/res" ] && [ -n "$(ls -A "$d/x/res")" ]; then
    mkdir -p "$d/res"
    for rd in "$d"/x/res/*/; do
      q=$(basename "$rd")
      # aapt v1 knows resources up to API 29 only
      if [[ "$q" =~ -v([0-9]+)($|-) ]] && [ "${BASH_REMATCH[1]}" -gt 29 ]; then continue; fi
      cp -r "$rd" "$d/res/$q"
    done
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<macro\b[^>]*>.*?<\/macro>\s*//gs;
      s/<macro\b[^>]*\/>\s*//g;
      s/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
      s/<attr\s+name="android:lStar"\s*\/>\s*//g;'
    find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
    [ -n "$pkg" ] && echo "$pkg $name" >> aar/packages
  fi
done
rm -f classes/META-INF/MANIFEST.MF classes/module-info.class
