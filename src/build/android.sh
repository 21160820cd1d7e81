#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs and the apklib that Maven fetched into target/aars,
# then runs Debian's aapt over the app's and the libraries' resources: R classes + target/resources.ap_.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
	name=$(basename "$aar" .aar)
	out=$target/classes
	case "$name" in androidx.test*) out=$target/test-classes ;; esac
	tmp=$target/aar-res/$name
	rm -rf "$tmp" && mkdir -p "$tmp"
	unzip -q -o "$aar" -d "$tmp"
	for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
		[ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
	done
	if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
		res_args+=(-S "$tmp/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)")
	fi
done
for apklib in "$aars"/*.apklib; do
	[ -f "$apklib" ] || continue
	rm -rf "$target/apklib" && mkdir -p "$target/apklib"
	unzip -q -o "$apklib" -d "$target/apklib"
	res_args+=(-S "$target/apklib/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/apklib/AndroidManifest.xml" | head -n 1)")
done
# The RongCloud IM kit is a stand-in (stubs/) without resources; the app reads ids from its R
# (io.rong.imkit.R.id.tv_title), which in an app build holds the app's merged ids: aapt writes it too.
packages+=(io.rong.imkit)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${res_args[@]}" \
	-A "$base/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_" \
	--extra-packages "$extra"
