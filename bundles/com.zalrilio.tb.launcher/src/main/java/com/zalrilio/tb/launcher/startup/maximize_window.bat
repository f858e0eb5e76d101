@echo off
rem Stand-in for the window helper this machine lacks: brings the window titled %2 to the front.
powershell -NoProfile -Command "(New-Object -ComObject WScript.Shell).AppActivate(\"%~2\")"
