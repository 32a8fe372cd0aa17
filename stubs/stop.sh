#!/usr/bin/env bash
# Stops the local stand-in for geocaching.com and the maker's connect service (server.js), started
# by start.sh, by the pid it wrote to run/pid.
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PIDFILE="$DIR/run/pid"

[ -f "$PIDFILE" ] || { echo "stand-in server not running"; exit 0; }
PID="$(cat "$PIDFILE")"
if kill -0 "$PID" 2>/dev/null; then
	kill "$PID"
	for _ in $(seq 1 50); do
		kill -0 "$PID" 2>/dev/null || break
		sleep 0.1
	done
	kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
	echo "stand-in server stopped (pid $PID)"
fi
rm -f "$PIDFILE"
