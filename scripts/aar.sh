#!/bin/sh
# Puts the classes of each AAR in $1 into $2, and unpacks each AAR's res/ into $3/<aar>/res, to be
# compiled with the app's own in one aapt run. $3/aapt.args gets that run's arguments (-S per library,
# --auto-add-overlay) and $3/packages the package of each library whose R.txt lists resources, for
# --extra-packages: each library's R comes from the run and holds the table's ids.
# What Debian's aapt 0.2 can't read is mended by name:
# - values files that declare ids as <id name="..."/> (it takes <item type="id" name="..."/>);
# - constraintlayout's values redefine android:translationX/Y/Z with a format;
# - core's ColorStateListItem names android:lStar (API 31), which framework-res (API 29) lacks; the
#   pom gives core's R that index as core's own lStar;
# - facebook-common's two device-login layouts are a CardView, which the build doesn't hold.
set -e
aars=$1; classes=$2; res=$3
tmp=$(mktemp -d)
rm -rf "$res"; mkdir -p "$res"
args="--auto-add-overlay"; pkgs=""
for a in "$aars"/*.aar; do
  [ -e "$a" ] || continue
  unzip -p "$a" classes.jar > "$tmp/c.jar" 2>/dev/null && unzip -o -q "$tmp/c.jar" -d "$classes" -x 'META-INF/*' || true
  d="$res/$(basename "$a" .aar)"
  unzip -o -q "$a" 'res/*' -d "$d" 2>/dev/null || true
  [ -z "$(find "$d" -type f 2>/dev/null | head -1)" ] || args="$args -S $d/res"
  pkg=$(unzip -p "$a" AndroidManifest.xml | tr '\n' ' ' | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || continue
  # androidx.cardview.R is in the source tree already.
  [ "$pkg" = "androidx.cardview" ] && continue
  [ -z "$(unzip -p "$a" R.txt 2>/dev/null)" ] || pkgs="$pkgs:$pkg"
done
find "$res" -path '*/res/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' {} +
sed -i 's|<attr format="dimension" name="android:\(translation[XYZ]\)"/>|<attr name="android:\1"/>|' "$res"/constraintlayout-*/res/values/values.xml
sed -i '/<attr name="android:lStar"\/>/d' "$res"/core-[0-9]*/res/values/values.xml
rm -f "$res"/facebook-common-*/res/layout/com_facebook_device_auth_dialog_fragment.xml \
  "$res"/facebook-common-*/res/layout/com_facebook_smart_device_dialog_fragment.xml
echo "$args" > "$res/aapt.args"
echo "${pkgs#:}" > "$res/packages"
rm -rf "$tmp"
