#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the library .aar files that maven-dependency-plugin
# copied to target/aars, puts their classes into target/classes, and has Debian's aapt make the R
# classes (app and libraries) and the resource apk that Robolectric reads.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")"
root="$PWD"
out="$root/target"
rm -rf "$out/aar-res" "$out/generated-sources/r"
mkdir -p "$out/aar-res" "$out/classes/com/android/tools" "$out/generated-sources/r"

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$out"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$out/aar-res/$name"
	mkdir -p "$dir"
	unzip -q -o "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d "$out/classes"
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		# aapt1 refuses <id name="..."/> in values files; it takes the older form
		find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
	-J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"

cat > "$out/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.quadenex.artstrongid.sec
EOF
