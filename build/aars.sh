#!/bin/sh
# Unpacks the aar dependencies that Maven lists (it cannot put an .aar on the classpath): their classes go
# to target/classes (test-only aars to target/test-aar-classes), and Debian's aapt compiles their res with
# the app's into R classes and the resource apk that Robolectric reads.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r
res="" packages=""
unpack() { # aar, classes folder
    d=$T/aar/$(basename "$1" .aar)
    [ -d "$d" ] && return 1
    unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    return 0
}
for a in $(tr ':' ' ' < $T/aars-compile.txt); do
    unpack "$a" $T/classes
    d=$T/aar/$(basename "$a" .aar)
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -s "$d/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
for a in $(tr ':' ' ' < $T/aars-test.txt); do unpack "$a" $T/test-aar-classes || true; done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
