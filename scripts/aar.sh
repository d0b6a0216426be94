#!/bin/sh
# Puts the classes of each AAR in $1 into $2, and writes each library's R class into $3 from the
# R.txt inside the AAR. Ids are made app-specific (0x7f......), since View.setTag(key, ...) refuses 0.
set -e
aars=$1; classes=$2; gen=$3
tmp=$(mktemp -d)
n=0
for a in "$aars"/*.aar; do
  [ -e "$a" ] || continue
  unzip -p "$a" classes.jar > "$tmp/c.jar" 2>/dev/null && unzip -o -q "$tmp/c.jar" -d "$classes" -x 'META-INF/*' || true
  pkg=$(unzip -p "$a" AndroidManifest.xml | tr '\n' ' ' | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || continue
  # androidx.cardview.R is in the source tree already.
  [ "$pkg" = "androidx.cardview" ] && continue
  unzip -p "$a" R.txt > "$tmp/R.txt" 2>/dev/null || continue
  [ -s "$tmp/R.txt" ] || continue
  dir="$gen/$(echo "$pkg" | tr . /)"
  mkdir -p "$dir"
  n=$((n + 1))
  awk -v pkg="$pkg" -v base=$((0x7f000000 + n * 0x10000)) '
    { type[NR]=$2; cls[NR]=$1; name[NR]=$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[NR]=v; if (!($2 in seen)) { order[++t]=$2; seen[$2]=1 } }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= t; i++) {
        ty = order[i]; print "  public static final class " ty " {"
        for (j = 1; j <= NR; j++) if (type[j] == ty) {
          if (cls[j] == "int[]") { print "    public static int[] " name[j] " = " val[j] ";" }
          else if (ty == "styleable") { print "    public static int " name[j] " = " val[j] ";" }
          else { print "    public static int " name[j] " = " sprintf("0x%08x", base + (++k)) ";" }
        }
        print "  }"
      }
      print "}"
    }' "$tmp/R.txt" > "$dir/R.java"
done
rm -rf "$tmp"
