#!/usr/bin/env bash
# Unpacks the aar libraries that Maven copied (their classes into target/classes or, for the
# tests' own, target/test-classes), then has aapt make R and the resource apk for Robolectric.
set -e
t=target res=(-S src/main/res) pkgs=
for kind in main test; do
	out=$t/classes; [ $kind = test ] && out=$t/test-classes
	for a in $t/aar/$kind/*.aar; do
		d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
		[ $kind = main ] || continue
		[ -d "$d/res" ] && res+=(-S "$d/res")
		pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
	done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
	"${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
