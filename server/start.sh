#!/usr/bin/env bash
# Starts every server the app talks to, on 127.0.0.1, installing what they need when missing:
# PostgreSQL 15 with PostGIS (port 5433, data in run/pg), Parse Server (1337, seeded) and the
# back-end stand-in for OAuth, HRM, Mailgun and Firebase (8090). server/stop.sh stops them.
set -euo pipefail
cd "$(dirname "$0")"
PG=/usr/lib/postgresql/15/bin
if [ ! -x "$PG/postgres" ] || [ ! -f /usr/share/postgresql/15/extension/postgis.control ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 postgresql-15-postgis-3
fi
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
mkdir -p run
RUN="$PWD/run"
if [ ! -f run/pg/PG_VERSION ]; then
  mkdir -p run/pg && chown postgres run/pg
  su postgres -c "$PG/initdb -D '$RUN/pg' -A trust -U postgres" >/dev/null
fi
chown -R postgres run/pg
su postgres -c "$PG/pg_ctl -D '$RUN/pg' -o '-p 5433 -k /tmp -c listen_addresses=127.0.0.1' -l '$RUN/pg/server.log' -w start" >/dev/null
psql -h 127.0.0.1 -p 5433 -U postgres -tc "select 1 from pg_database where datname = 'employeeapp'" | grep -q 1 ||
  psql -h 127.0.0.1 -p 5433 -U postgres -qc "create database employeeapp"
psql -h 127.0.0.1 -p 5433 -U postgres -d employeeapp -qc "create extension if not exists postgis"
cd run # Parse Server keeps its logs and files under the folder it runs in
DATABASE_URI=postgres://postgres@127.0.0.1:5433/employeeapp nohup node ../parse.js > parse.log 2>&1 &
echo $! > parse.pid
cd ..
nohup node ../stubs/backend/server.js > run/backend.log 2>&1 &
echo $! > run/backend.pid
for i in $(seq 60); do
  curl -sf http://127.0.0.1:1337/parse/health >/dev/null && curl -s http://127.0.0.1:8090/ >/dev/null && break
  sleep 1
done
node seed.js
