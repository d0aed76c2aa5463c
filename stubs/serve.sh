#!/usr/bin/env bash
# Stand-in of the news site: serves stubs/site over HTTP on this machine (port 8765 unless given),
# where the app's setting R.string.site_url points.
exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1 --directory "$(dirname "$0")/site"
