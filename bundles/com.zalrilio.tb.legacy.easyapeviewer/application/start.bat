#!/bin/sh
# Stand-in for the Windows host program of a Toolbox tool (not on this machine): records that it
# was started, with its arguments and working directory, in $TOOLBOX_STANDIN_LOG (default
# /tmp/toolbox-standin.log). A copy sits at the path each tool's IsdtAppImpl.getExecuteable names.
echo "$(date '+%F %T') started $0 in $(pwd) with [$*]" >> "${TOOLBOX_STANDIN_LOG:-/tmp/toolbox-standin.log}"
