#!/bin/sh
# Builds the native stand-ins (USB board driver, range-Doppler library, radar SDK) into lib/linux/<arch>/ for this
# machine and, when Debian's cross compiler for the other architecture is installed, for that one too. This
# machine's libraries are also copied to target/native/ for plain JVM tests (-Djava.library.path=...).
# Usage: sh build-native.sh <JDK home with include/jni.h>
set -e
cd "$(dirname "$0")"
JDK=${1:-$JAVA_HOME}
build() {
    out=lib/linux/$2
    mkdir -p "$out"
    flags="-shared -fPIC -O2 -Wall -I$JDK/include -I$JDK/include/linux -Isrc"
    $1 $flags -o "$out/libUsbComProtocol.so" src/usbcom.c src/radarboard.c src/fivegboard.c src/bgt61board.c src/ltr11board.c src/genb.c -lm -lpthread
    $1 $flags -o "$out/libRangeDopplerProtocol.so" ../rangedoppler/rangedoppler.c -lm
    $1 $flags -o "$out/libradar_sdk_executable.so" ../radarsdk/radarsdk.c -lm
}
case $(uname -m) in
    x86_64) build gcc x86_64; other=aarch64 ;;
    aarch64) build gcc aarch64; other=x86_64 ;;
    *) echo "build-native.sh: unsupported architecture $(uname -m)" >&2; exit 1 ;;
esac
mkdir -p target/native && cp lib/linux/"$(uname -m)"/*.so target/native/
if command -v "$other-linux-gnu-gcc" >/dev/null; then build "$other-linux-gnu-gcc" "$other"; fi
