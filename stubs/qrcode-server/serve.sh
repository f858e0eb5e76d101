#!/bin/sh
# Stand-in for the QR-code data server (https://apps.example/qrcode/<code>.json, fallback .../qr/<code>.json): serves
# the product entries under www/ on this machine with Python's http.server (port: first argument, default 8765).
# Point the program at it: -Dcom.zalrilio.tb.qrcode.url=http://localhost:8765/qrcode/
cd "$(dirname "$0")/www" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
