#!/bin/bash
# Called by Maven (exec-maven-plugin) in generate-sources, cwd = project basedir.
# For each AAR copied to target/aar: unzip it to target/aars/NAME/, copy classes.jar (+ libs/*.jar) classes into target/classes,
# collect res dirs + packages, then run aapt v1 to make R.java and target/app.ap_.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars; mkdir -p $T/classes $T/generated-sources/r $T/aars
RES=(-S src/main/res); PKGS=()
for a in $T/aar/*.aar; do
  d=$T/aars/$(basename "$a" .aar)/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  # old support-library AARs (e.g. for glide 3.x): classes only, their res clash with androidx's
  case "$(basename "$a")" in com.android.support.*|android.arch.*) continue;; esac
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    # aapt2-isms aapt v1 rejects: <id name=".."/>, format="" on android: attrs
    find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 needs forward @id/ refs in layouts etc. to be @+id/
    find "$d"res -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "${d}res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay ${EXTRA:+--extra-packages $EXTRA} \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets -I $FW \
  -J $T/generated-sources/r -F $T/app.ap_
