#!/usr/bin/env bash
# Called by pom.xml in generate-sources: unpacks each AAR under target/aar/{main,test}/<its repository
# path> (two share the name runtime-1.1.1.aar), puts its classes in the class folders, and runs
# Debian's aapt over the app's and the AARs' resources to write R and target/resources.ap_.
# Arguments: local repository, main AARs, test AARs (both ','-joined, as local.repo/<path>),
# target folder, framework-res.apk.
set -e
repo=$1; target=$4; res=(); pkgs=()
unpack() {
  IFS=, read -ra files <<< "$1"
  for f in "${files[@]}"; do
    f=${f#local.repo/}
    [ -f "$repo/$f" ] || continue
    dir="$target/aar/$2/$(dirname "$f")"
    mkdir -p "$dir" "$3" && unzip -qo "$repo/$f" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$3"
    done
    if [ "$2" = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$2" main "$target/classes"
unpack "$3" test "$target/test-classes"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$5" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra" \
  -S src/main/res "${res[@]}" -A src/main/assets
printf 'android_resource_apk=%s/resources.ap_\nandroid_custom_package=com.dalvevel.the.hell.are.you\n' "$target" \
  > "$target/test-classes/com/android/tools/test_config.properties"
