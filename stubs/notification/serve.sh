#!/bin/sh
# Stand-in for the notification source (https://apps.example/notification/notification.txt, one "<id>_<message>" a
# line, and https://tools.example/notification/<featureId>/notification.json {"available","message","url"}): serves
# the files under www/ on this machine with Python's http.server (port: first argument, default 8767).
# Point the program at it: -Dtoolbox.notification.url=http://localhost:8767/notification/notification.txt
#                          -Dtoolbox.notification.base=http://localhost:8767/notification
cd "$(dirname "$0")/www" && exec python3 -m http.server "${1:-8767}" --bind 127.0.0.1
