#!/usr/bin/env bash
# Build step (run by the pom): unpacks each AAR of a folder and puts its classes into a class
# folder, since Maven puts no AAR on a class path. Given Debian's framework-res.apk, it then makes
# R for the app and for each AAR's package, and the resource table, with aapt.
# Usage: aapt-package.sh <framework-res.apk|-> <aar folder> <R source folder> <.ap_ out> <class folder>
set -euo pipefail
framework=$1 aars=$2 gen=$3 apk=$4 classes=$5
mkdir -p "$classes"
res=() packages=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
[ "$framework" = - ] && exit 0
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" -F "$apk"
