#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar: their classes go to target/classes, their
# resources are linked with the app's by aapt, which writes R and the resource package.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r
res=() packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")")
    [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../../$d/classes.jar")
    if [ -d "$d/res" ]; then
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$extra"
