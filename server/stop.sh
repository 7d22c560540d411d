#!/usr/bin/env bash
# Stops the servers that server/start.sh started.
cd "$(dirname "$0")"
for p in run/parse.pid run/backend.pid; do
  [ -f "$p" ] && kill "$(cat "$p")" 2>/dev/null; rm -f "$p"
done
[ -f run/pg/PG_VERSION ] && su postgres -c "/usr/lib/postgresql/15/bin/pg_ctl -D '$PWD/run/pg' -m fast stop" >/dev/null 2>&1
exit 0
