#!/usr/bin/env bash
# Builds the app's resource table with Debian's aapt, run by Maven in generate-sources.
# - unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their classes
#   go to target/classes (test-only ones to target/test-classes), their res to target/aar/res
# - pins the ids of the hand-written R.java files with a generated public.xml (two aapt passes)
# - writes the R classes of the AAR packages to target/generated-sources/r
# - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar/unpacked" "$T/generated-res" "$T/generated-sources/r" "$T/aapt"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-res/values" "$T/generated-sources/r" "$T/aapt/pass1"

# unpack the AARs
packages=() resdirs=()
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    if [[ -f "$T/aar/main/$name.aar" ]]; then out="$T/classes"; else out="$T/test-classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -q -o "$jar" -d "$out"
    done
    [[ $out == "$T/classes" ]] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    # aapt 1 takes no <id name="x"/>; the support library's res clash with androidx's: only androidx and Fresco res go in
    if [[ -d $dir/res ]] && [[ $name == androidx.* || $name == com.facebook.* ]]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        resdirs+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

# type, name and id of each field of the hand-written R classes
find src/main/java -name R.java -print0 | xargs -0 awk '
    /(static final|final static) class [a-z]+/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
    /public static int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+);/ {
        if (type == "styleable") next
        match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
        match($0, /= *[0-9a-fA-Fx]+/); v = substr($0, RSTART + 1, RLENGTH - 1); gsub(/ /, "", v)
        printf "%s %s %s\n", type, name, (v ~ /^0x/ ? tolower(v) : sprintf("0x%08x", v))
    }' | sort -u >"$T/aapt/ids.txt"

run_aapt() { # $1 = R.java dir, $2 = symbols dir, rest = more options
    local j=$1 s=$2; shift 2
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
        -S src/main/res -S "$T/generated-res" "${resdirs[@]}" \
        -A src/main/assets --extra-packages "$extra" \
        -J "$j" --output-text-symbols "$s" "$@"
}

# pass 1: which resources exist
run_aapt "$T/aapt/pass1" "$T/aapt/pass1"
# public.xml: pin each that an R.java names to its id
awk 'NR == FNR { id[$1 " " $2] = $3; next }
     { k = $2 " " $3 } (k in id) && !(k in done) { done[k] = 1; print $2, $3, id[k] }' \
    "$T/aapt/ids.txt" "$T/aapt/pass1/R.txt" >"$T/aapt/pinned.txt"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    awk '{ printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", $1, $2, $3 }' "$T/aapt/pinned.txt"
    echo '</resources>'
} >"$T/generated-res/values/public.xml"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    awk '$1 == "id" { printf "    <item type=\"id\" name=\"%s\"/>\n", $2 }' "$T/aapt/pinned.txt"
    echo '</resources>'
} >"$T/generated-res/values/pinned_ids.xml"

# pass 2: the table with the pinned ids
run_aapt "$T/generated-sources/r" "$T/aapt" -F "$T/resources.ap_"

# each pinned resource must have its id, so each type that holds one has the type id that the
# R.java files give it (a type that holds none gets a free type id)
awk 'NR == FNR { id[$1 " " $2] = $3; next }
     (($2 " " $3) in id) && $4 != id[$2 " " $3] { print "resources: " $2 "/" $3 " got " $4 ", R.java says " id[$2 " " $3] > "/dev/stderr"; bad = 1 }
     END { exit bad }' "$T/aapt/pinned.txt" "$T/aapt/R.txt"

# the app's R classes are the hand-written ones in src/main/java
rm -rf "$T/generated-sources/r/com/teldalin"

cat >"$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.teldalin.cronus
EOF
