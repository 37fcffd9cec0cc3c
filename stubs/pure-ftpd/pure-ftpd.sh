#!/bin/sh
# Stand-in for the start script of the app's Android pure-ftpd package.
# Usage: pure-ftpd.sh <log file> <anonymous root> <pure-ftpd options>
# Debian's pure-ftpd puts anonymous users in the home of the `ftp` system user, so that home is set
# to the root; its syslog lines reach the log file through syslog-shim.so, preloaded from beside
# this script. pure-ftpd runs in the foreground.
bin=$(dirname "$0")
log=$1
root=$2
shift 2
if id ftp >/dev/null 2>&1; then
	usermod -d "$root" ftp >/dev/null
else
	useradd --system --home-dir "$root" --no-create-home --shell /usr/sbin/nologin ftp
fi
LD_PRELOAD="$bin/syslog-shim.so" exec "$bin/pure-ftpd" "$@" >> "$log"
