#!/bin/sh
# Stand-in for the application that webInstaller relaunches after the update: it marks that it was started.
echo "relaunched $(date)" >> "$(dirname "$0")/relaunched.txt"
