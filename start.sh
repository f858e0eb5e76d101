#!/bin/sh
# Starts the launcher product built by `./mvnw -B verify` (under Xvfb when no display is set).
# Extra arguments go to the product, e.g. ./start.sh -deneon.launcher.starttool <featureId>
arch=$(uname -m); [ "$arch" = arm64 ] && arch=aarch64
product="$(cd "$(dirname "$0")" && pwd)/products/com.zalrilio.tb.product/target/products/com.zalrilio.tb.product/linux/gtk/$arch/toolbox"
[ -x "$product/Belvozo-Toolbox" ] || { echo "No product at $product: build it first with ./mvnw -B verify" >&2; exit 1; }
if [ -z "$DISPLAY" ]; then
  Xvfb :77 -screen 0 1400x900x24 >/dev/null 2>&1 &
  export DISPLAY=:77
  sleep 1
fi
exec "$product/Belvozo-Toolbox" "$@"
