#!/bin/sh
# Links the app's resources and those of each unpacked AAR with Debian's aapt into R classes ($2) and a resources apk ($3).
# $1 is the project root.
set -e
root=$1
res="-S $root/src/main/res"
pkgs="com.evrinex.lmv:com.evrinex.lmv.helpers"
for d in "$root"/lib/aar/*; do
    [ -d "$d/res" ] && res="$res -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
assets=
[ -d "$root/src/main/assets" ] && assets="-A $root/src/main/assets"
mkdir -p "$2"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk $res $assets --extra-packages "$pkgs" -J "$2" -F "$3"
