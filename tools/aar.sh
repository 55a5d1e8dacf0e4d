#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project folder with the main and the test-only
# AARs as two ':'-separated lists. Needs: apt-get install aapt android-framework-res unzip
# Unzips the AARs' classes into target/classes (test-only ones: target/test-classes), compiles src/main/res and
# each AAR's res/ with aapt2 and links them into target/resources.ap_ (with manifest and assets), writing R.java
# for the app and each library package, except those whose R is hand-kept in src/main/java (e.g. androidx.cardview:
# src/main/stable-ids.txt gives its resources the ids of that R).
set -e
T=target A=target/aar G=target/generated-sources/r apk=target/resources.ap_
[ -f $apk ] && [ -z "$(find pom.xml "$0" src/main/res src/main/assets src/main/AndroidManifest.xml \
  src/main/stable-ids.txt -newer $apk)" ] && exit
rm -rf $A $G && mkdir -p $A $G
x() { # unzip AAR $1 into $d, its classes into folder $2
  d=$A/$(basename "$1" .aar) && unzip -qo "$1" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $2; done
}
IFS=:
for a in $2; do x "$a" $T/test-classes; done
for a in $1; do
  x "$a" $T/classes
  # link -R: the last one wins a conflict, so the app goes last and the AARs in reverse Maven order
  if [ -d $d/res ]; then aapt2 compile --dir $d/res -o $d.zip; R=(-R $d.zip "${R[@]}"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ ! -s $d/R.txt ] || [ -f src/main/java/${p//.//}/R.java ] || P=$P:$p
done
aapt2 compile --dir src/main/res -o $A/app.zip
aapt2 link -o $apk --manifest src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets --java $G --auto-add-overlay --stable-ids src/main/stable-ids.txt --extra-packages "${P#:}" \
  "${R[@]}" -R $A/app.zip
