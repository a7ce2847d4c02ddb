#!/usr/bin/env bash
# Android resource step of the Maven build, run by exec-maven-plugin in generate-sources after
# maven-dependency-plugin has copied the AARs into <target>/aar-files/{main,test}/.
#   1. every AAR is unzipped into <target>/aars/{main,test}/<name>/; its classes.jar (and
#      libs/*.jar) goes into <target>/classes (main) or <target>/test-classes (test-only AARs),
#      the directories that javac, kotlinc and surefire all have on their class path;
#   2. Debian's aapt compiles the app's res + every main AAR's res/ (as overlays) against the
#      API-29 framework-res.apk into <target>/resources.ap_, with R.java for the app (final ids);
#   3. aapt again with --non-constant-id writes R.java for every library package.
# usage: aapt-build.sh MANIFEST RES_DIR ASSETS_DIR TARGET_DIR
set -euo pipefail
manifest=$1 appres=$2 assets=$3 target=$4
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$target/aars gen=$target/generated-sources/aapt

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt-build.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1
fi

# unjar JAR DEST; keeps META-INF/*.kotlin_module (kotlinc needs them for -ktx extension
# functions); unzip exits 11 when the excluded name is absent
unjar() {
  mkdir -p "$2"; unzip -qo "$1" -x 'META-INF/MANIFEST.MF' -d "$2" 2>/dev/null || [ $? -eq 11 ]
}

# copy-dependencies never cleans its folder: drop the copies on any exit, so that a changed
# version leaves no stale AAR behind (duplicates make aapt fail: "already defined with incompatible format")
trap 'rm -rf "$target/aar-files"' EXIT
rm -rf "$gen" "$aars"; mkdir -p "$gen"
res=() pkgs=()
for aar in "$target"/aar-files/test/*.aar; do   # test = all scopes
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  if [ -f "$target/aar-files/main/$name.aar" ]; then scope=main classes=$target/classes
  else scope=test classes=$target/test-classes; fi
  dir=$aars/$scope/$name
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unjar "$jar" "$classes"; fi
  done
  [ "$scope" = main ] || continue
  if [ -d "$dir/res" ]; then
    # aapt 1 knows only <item type="id" name=.../>, not the <id name=.../> short form
    { grep -rlZ '<id name=' "$dir/res" || true; } |
      xargs -0r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    # nor a format given again on a framework attribute (<attr format=".." name="android:alpha"/>)
    { grep -rlZ 'format="[^"]*" name="android:' "$dir/res" || true; } |
      xargs -0r sed -i 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
    # and it resolves @id/x only after an @+id/x: declare every id of the library's layouts first
    ids=$(cat "$dir"/res/layout*/*.xml 2>/dev/null | grep -o '@+id/[A-Za-z0-9_]*' | sort -u | cut -c6- || true)
    if [ -n "$ids" ]; then
      mkdir -p "$dir/res/values"
      { echo '<resources>'; sed 's#.*#<item type="id" name="&"/>#' <<<"$ids"; echo '</resources>'; } \
        > "$dir/res/values/aapt-layout-ids.xml"
    fi
    res+=(-S "$dir/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
libpkgs=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u)

common=(package -f --auto-add-overlay -M "$manifest" -I "$framework" -S "$appres" "${res[@]}")
if [ -d "$assets" ]; then common+=(-A "$assets"); fi

# app: resource apk + R.java for the manifest package, final ids (public.xml pins honoured)
aapt "${common[@]}" -F "$target/resources.ap_" -m -J "$gen"

# libraries: same table, an R.java per library package, non-final ids
if [ -n "$libpkgs" ]; then
  first=$(head -n1 <<<"$libpkgs")
  rest=$(tail -n +2 <<<"$libpkgs" | paste -sd: -)
  aapt "${common[@]}" --non-constant-id -m -J "$gen" --custom-package "$first" \
       ${rest:+--extra-packages "$rest"}
fi
echo "aapt-build.sh: $((${#res[@]} / 2)) AAR res dirs, $(wc -l <<<"$libpkgs") library R packages"
