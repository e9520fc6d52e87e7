#!/bin/sh
# Rebuilds src/main/assets/db/cyvarixV30.zip, the prebuilt "cyvarix" database that
# DatabaseCreateAsyncTask unzips on first start, from db/tables.sql and the data files
# of Constants.SQL_FILES (one statement per line). Needs sqlite3 and python3.
set -e
cd "$(dirname "$0")/../src/main/assets"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
{
	echo 'PRAGMA journal_mode=DELETE;'
	sed 's/$/;/' db/tables.sql
	echo 'BEGIN;'
	for f in airports_create_1.sql airports_create_2.sql airports_create_3.sql \
		airports_create_4.sql tel-codes.sql airlines.sql doy.sql; do
		sed 's/$/;/' "$f"
	done
	echo 'COMMIT;'
	echo 'VACUUM;'
	echo 'PRAGMA user_version=30;'
	# The file is copied over the open, freshly created database: a schema cookie unlike
	# that one's makes the open connection reload the schema instead of using stale root pages.
	echo 'PRAGMA schema_version=1000;'
} | sqlite3 -bail "$tmp/cyvarix" >/dev/null
# Tools.unzip writes every entry to the database path: one file entry only.
python3 - "$tmp/cyvarix" db/cyvarixV30.zip <<'PY'
import sys, zipfile
info = zipfile.ZipInfo('cyvarix', (1980, 1, 1, 0, 0, 0))
info.compress_type = zipfile.ZIP_DEFLATED
with zipfile.ZipFile(sys.argv[2], 'w') as z:
    z.writestr(info, open(sys.argv[1], 'rb').read())
PY
