#!/bin/sh
# Run by Maven from target/: unpacks the AARs, puts their classes on the class path and
# makes R of the app and of each AAR's package with Debian's aapt.
set -e
rm -rf u r
mkdir -p u r classes
res=""
pkgs=""
for a in aar/*.aar; do
    n=$(basename "$a" .aar)
    unzip -qo "$a" -d "u/$n"
    [ -f "u/$n/classes.jar" ] && unzip -qo "u/$n/classes.jar" -d classes -x 'META-INF/*'
    [ -d "u/$n/res" ] && res="$res -S u/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "u/$n/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$p"
done
aapt p -fm --auto-add-overlay --extra-packages "$pkgs" -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk
rm -rf u aar
