#!/usr/bin/env bash
# Starts (start) or stops (stop) the real Samba that serves the AVOD videos: Debian's smbd, as root, with
# stubs/samba/smb.conf, its state in target/samba and the share target/samba/share (the AVOD tests write
# their videos there). Installs samba when smbd is missing. Run it in the network namespace the app runs in.
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=$PWD/target/samba
pid=$(cat "$dir/smbd.pid" 2>/dev/null || true)
if [ -n "$pid" ] && [ "$(cat "/proc/$pid/comm" 2>/dev/null)" = smbd ]; then kill "$pid"; fi   # ours, from an earlier start
rm -f "$dir/smbd.pid"
case "${1:-}" in
    start)
        command -v smbd >/dev/null || { apt-get update -qq; apt-get install -y -qq samba; }
        mkdir -p "$dir/share"
        sed "s|DIR|$dir|g" stubs/samba/smb.conf > "$dir/smb.conf"
        smbd -D -s "$dir/smb.conf"
        ;;
    stop) ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
