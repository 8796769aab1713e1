#!/bin/sh
# Installs React Native's Android classes from its npm package into the local Maven repository.
set -e
V=0.70.15
[ -f ~/.m2/repository/com/facebook/react/react-native/$V/react-native-$V.jar ] && exit 0
cd "$(mktemp -d)"
npm pack -q react-native@$V >/dev/null
A=package/android/com/facebook/react/react-native/$V/react-native-$V-release.aar
tar xzf react-native-$V.tgz $A
unzip -q $A classes.jar
mvn -q install:install-file -Dfile=classes.jar -DgroupId=com.facebook.react \
  -DartifactId=react-native -Dversion=$V -Dpackaging=jar
