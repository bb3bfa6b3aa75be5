#!/bin/sh
# Stand-in for the root module's box.tool, used by tests: the subcommands the app runs (upkernel,
# upxui, subs) only log a line to run/box.log; nothing is downloaded.
box=$(cd "$(dirname "$0")/.." && pwd)
case $1 in
  upkernel|upxui|subs)
    echo "$(date '+%F %T') [tool] $1: stand-in, nothing downloaded" >> "$box/run/box.log"
    echo "$1: done" ;;
  *) echo "usage: $0 upkernel|upxui|subs" >&2; exit 2 ;;
esac
