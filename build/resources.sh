#!/usr/bin/env bash
# The resource step of the build (run by Maven before the sources compile): puts each AAR's classes on the
# classpath (target/classes), makes a copy of its res/ readable for Debian's old aapt (the rewrites in NOTES.md),
# then one aapt run writes R for the app and every library package, and the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
# Skipped while the app's resources, the manifest, the AARs and this script are as they were at the last run
stamp=$(cat "$0" src/main/AndroidManifest.xml $(find src/main/res src/main/assets $t/aar -type f 2>/dev/null | sort) | sha1sum)
[ -f $t/resources.ap_ ] && [ "$(cat $t/res.stamp 2>/dev/null)" = "$stamp" ] && exit 0
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/classes $t/aar-res $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1; done
  [ -d "$d/res" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  res+=(-S "$d/res")
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\([3-9][0-9]\|[1-9][0-9][0-9]\)' -exec rm -rf {} +
done
# material's macros: the definitions go, each use gets its value
export MACROS=$(cat $t/aar-res/*/res/values/values.xml | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
find $t/aar-res -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  BEGIN { %m = map { split /\t/ } grep { length } split /\n/, $ENV{MACROS} }
  s/<macro name="[^"]+">[^<]*<\/macro>//g;
  s/\@macro\/([\w.]+)/$m{$1}/g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
  s/<attr name="android:lStar"[^>]*\/>/<attr name="android_lStar" format="float"\/>/g;
  s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
  s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
  s/\s+android:lStar="[^"]*"//g;
  s/="\@id\//="\@+id\//g if $ARGV =~ m{/layout[^/]*/};
'
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
# R is compiled here, once, rather than with the sources at every build
find $t/generated-sources/r -name R.java > $t/r-files.txt
javac -nowarn -encoding UTF-8 --release 17 -d $t/classes @$t/r-files.txt
echo "$stamp" > $t/res.stamp
